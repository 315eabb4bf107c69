/*
 * Decodes VP8 or VP9 frames with an Android MediaCodec hardware decoder and hands each decoded
 * frame to a DecoderCallback, either as separate Y, U and V planes or converted to ABGR pixels.
 * initDecode picks a hardware decoder that supports the stream type and one of the listed YUV
 * color formats, then configures and starts the codec without a surface. enqueueFrame pushes
 * compressed frames onto a bounded queue, and an input thread feeds them to the codec. An output
 * thread drains decoded buffers, applies format changes and copies the planes out. Both threads
 * loop on the shared volatile running flag, and any error or a missing first frame sets failed so
 * that the output thread releases the codec and calls the fallback.
 */
package com.valdeto.desktop.common_module.utils;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.Range;

import androidx.annotation.Nullable;

import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase;
import com.valdeto.desktop.common_module.net.util.YuvUtil;
import com.valdeto.desktop.module_vpx.DecoderCallback;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One instance holds one decoder session, and its public mutable fields are shared by the caller's
 * thread, the input thread, the output thread and the first-frame timer thread.
 */
public class VideoDecodeUtil {
    public final String logTag = "VideoDecodeUtil";
    /**
     * The order of this list is a preference order: findColorFormat walks it first, so the
     * earliest entry that the codec also lists is the one chosen. isSupportedColorFormat checks a
     * format reported later by the codec against the same seven values.
     */
    public static final int[] yuvColorFormats =
            new int[] {
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                    MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar,
                    2141391873,
                    2141391874,
                    2141391875,
                    2141391876};
    // Name prefixes of software decoders, checked below API 29.
    public static final String[] softwareCodecPrefixes =
            new String[] {"OMX.google.", "OMX.SEC.", "c2.android", "OMX.hisi."};
    public static final String[] hisiCodecPrefixes = new String[] {"OMX.hisi."};

    /**
     * From API 29 the platform's software-only flag decides; below that a name prefix match
     * decides, e.g. "OMX.google.vp9.decoder" matches "OMX.google." and counts as software.
     */
    public static boolean isSoftwareCodec(MediaCodecInfo info) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return isSoftwareOnly(info);
        }
        final String name = info.getName();
        for (String codecPrefix : softwareCodecPrefixes) {
            if (name.startsWith(codecPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both wrappers call API 29 methods, so they are reached only behind the SDK_INT checks in
     * isSoftwareCodec and isHardwareCodec.
     */
    @TargetApi(29)
    public static boolean isSoftwareOnly(MediaCodecInfo info) {
        return info.isSoftwareOnly();
    }

    @TargetApi(29)
    public static boolean isHardwareAccelerated(MediaCodecInfo info) {
        return info.isHardwareAccelerated();
    }

    /**
     * Below API 29 any decoder whose name matches none of the software prefixes counts as
     * hardware, including decoders with unfamiliar vendor names.
     */
    public final boolean isHardwareCodec(MediaCodecInfo info) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return isHardwareAccelerated(info);
        }
        return !isSoftwareCodec(info);
    }

    /**
     * True only when the codec lists the exact MIME type and at least one of yuvColorFormats;
     * checking the type first keeps getCapabilitiesForType from being asked about a type the codec
     * does not declare.
     */
    public final boolean hasSupportedColorFormat(MediaCodecInfo info, String mime) {
        if (!supportsType(info, mime)) {
            return false;
        }
        final MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mime);
        final Integer colorFormat = findColorFormat(yuvColorFormats, capabilities);
        if (colorFormat == null) {
            return false;
        }
        return true;
    }

    /**
     * Works in two passes: first it collects, in MediaCodecList order, every decoder that passes
     * hasSupportedColorFormat, then it returns the first of them that counts as hardware. It
     * returns null below API 19 or when only software decoders qualify.
     */
    @Nullable
    public final MediaCodecInfo findDecoder(String mime) {
        /// 找到支持硬解的解码器
        List<MediaCodecInfo> hw_list = new ArrayList<MediaCodecInfo>();
        hw_list.clear();
        MediaCodecInfo info = null;
        // device_type is built only for the log line below.
        String device_type = Build.MANUFACTURER + "_" + (Build.MODEL.replace(" ",""));
        device_type = device_type.replace(" ","");
        LogX.infoWithTag(logTag, "current device_type:" + device_type);

        if(Build.VERSION.SDK_INT < 19)
        {
            return null;
        }
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo codec = null;
            try {
                // A failing index is logged and skipped, so one bad entry does not stop the scan.
                codec = MediaCodecList.getCodecInfoAt(i);
            } catch (IllegalArgumentException e) {
                LogX.error(logTag,"Cannot retrieve decoder codec info", e);
            }
            if (codec == null) {
                continue;
            }
            if (codec.isEncoder()) {
                continue;
            }

            LogX.infoWithTag(logTag, "decoder name:" + codec.getName());

            if (hasSupportedColorFormat(codec, mime)) {
                hw_list.add(codec);
            }
        }

        // Enumeration order decides among several hardware decoders; the loop stops at the first
        // match.
        for (MediaCodecInfo hw_info : hw_list) {
            if (isHardwareCodec(hw_info)) {
                // codec为硬解码器
                info = hw_info;
                break;
            }
        }
        return info;
    }

    /**
     * initDecode maps decodeType 2 to the VP8 type and every other value to the VP9 type.
     */
    private static final String VP8_MIME_TYPE = "video/x-vnd.on2.vp8";
    private static final String VP9_MIME_TYPE = "video/x-vnd.on2.vp9";

    /**
     * Matching uses exact, case-sensitive String.equals on each declared type, and the loop stops
     * at the first hit.
     */
    public final boolean supportsType(MediaCodecInfo codec,String type)
    {
        boolean bFound = false;
        for (String t : codec.getSupportedTypes())
        {
            if (t.equals(type))
            {
                bFound = true;
                break;
            }
        }
        return bFound;
    }

    /**
     * The outer loop runs over the preference list, so preference order wins over the codec's own
     * order: if the codec lists semi-planar before planar, planar is still returned. It returns
     * null when there is no overlap.
     */
    public final Integer findColorFormat(int[] supportedColorFormats, MediaCodecInfo.CodecCapabilities capabilities) {
        for (int supportedColorFormat : supportedColorFormats) {
            for (int codecColorFormat : capabilities.colorFormats) {
                if (codecColorFormat == supportedColorFormat) {
                    return codecColorFormat;
                }
            }
        }
        return null;
    }

    public final boolean isSupportedColorFormat(int colorFormat) {
        for (int supported : yuvColorFormats) {
            if (supported == colorFormat) {
                return true;
            }
        }
        return false;
    }
    public Thread inputThread;
    public Thread outputThread;
    /**
     * Holds compressed frames from enqueueFrame until the input thread takes them; its capacity is
     * set to 5000 in the constructor.
     */
    public LinkedBlockingQueue<byte[]> m_videoQueue;
    public String codecName;

    /**
     * Armed when the first input buffer is queued and cancelled by the first decoded output
     * buffer; if it fires after 1000 ms, it marks the session failed and stops both loops.
     */
    public Timer m_first_frame_decode_timer = null;

    public MediaCodec mediaCodec = null;
    public DecoderCallback callback = null;
    public DecoderFallback fallback = null;
    /**
     * Held around every callback invocation and around the whole setup in initDecode, so a new
     * session cannot start while a frame is being delivered.
     */
    public final Object callbackLock = new Object();
    public int inputCount = 0;
    /**
     * Loop condition for both worker threads; it is cleared by onError, the first-frame timer,
     * output errors and releaseDecoder.
     */
    public volatile boolean running = false;
    public int frameCount = 0; // Number of frames output by the decoder.
    /**
     * width, height, stride and sliceHeight form one geometry set; they are written by initDecode
     * and onOutputFormatChanged and read as a snapshot in deliverOutputBuffer, with the writes
     * after initDecode done under sizeLock.
     */
    public int width = 0;
    public int height = 0;
    public int stride;
    public int sliceHeight;
    public int decodeType;
    /**
     * Chosen from yuvColorFormats in initDecode and replaced by the value the codec reports on a
     * format change; it selects the planar or the semi-planar copy path.
     */
    public int colorFormat = 0;
    public final Object sizeLock = new Object();
    /**
     * These scratch arrays persist across frames and are reallocated only when a required size
     * changes, so arrays handed to the callback are overwritten by the next frame. nv21_buff
     * receives width*height*4 bytes from I420ToAbgr.
     */
    public byte[] nv21_buff = null;
    public byte[] y_buff = null;
    public byte[] u_buff = null;
    public byte[] v_buff = null;
    public byte[] uv_buff = null;
    public byte[] all_buff = null;
    /**
     * Set by the timer, by output-side IllegalStateExceptions and by rejected format changes; the
     * output thread checks it after its loop to decide whether to call the fallback.
     */
    public boolean failed = false;
    public boolean yuvOutput = false;

    public void setCallback(DecoderCallback callback)
    {
        this.callback = callback;
    }
    /**
     * The fallback is invoked on the output thread after that thread's loop ends with failed set.
     */
    public void setFallback(DecoderFallback fallback)
    {
        this.fallback = fallback;
    }

    /**
     * Drops queued frames, cancels a pending first-frame timer and stops the session through
     * releaseDecoder before clearing both listeners.
     */
    public void release()
    {
        m_videoQueue.clear();
        if (m_first_frame_decode_timer != null)
        {
            m_first_frame_decode_timer.cancel();
            m_first_frame_decode_timer = null;
        }
        releaseDecoder();
        this.callback = null;
        this.fallback = null;
    }

    /**
     * Only clears running; the exception is neither stored nor rethrown, and the output loop then
     * ends and releases the codec.
     */
    public final void onError(Exception e)
    {
        running = false;
    }


    /**
     * With a capacity of 5000, enqueueFrame's timed offer waits up to one second once the queue is
     * full.
     */
    public VideoDecodeUtil() {
        m_videoQueue = new LinkedBlockingQueue<byte[]>(5000);
    }

    /**
     * The thread runs until running is cleared. Each frame taken from the queue is used once: when
     * no codec input buffer frees up within 0.5 s, the buffer is too small, or a codec call
     * throws, that frame is dropped and the loop moves on. Any other exception in the loop is
     * swallowed.
     */
    public final Thread createInputThread() {
        Thread thread = new Thread("inputThread") {
            @Override
            public void run() {
                while (running) {
                    // Checking the size first keeps the thread from blocking in poll while the
                    // queue is empty; it sleeps 1 ms instead and rechecks running.
                    int qSize = m_videoQueue.size();
                    if (qSize > 0) {
                        try {
                            byte[] buffer = m_videoQueue.poll(1, TimeUnit.SECONDS);
                            if (buffer == null) {
                                // Returning here ends this input thread's run entirely, not just
                                // this iteration.
                                return;
                            }

                            int index=0;
                            try {
                                // The timeout is in microseconds, so the wait is 0.5 s.
                                index = mediaCodec.dequeueInputBuffer(500000);
                            } catch (IllegalStateException e) {
                                LogX.error(logTag, "dequeueInputBuffer failed", e);
                                reportError("IllegalStateException");
                                continue;
                            }
                            if (index < 0) {
                                LogX.errorWithTag(logTag, "decode() - no HW buffers available; decoder falling behind");
                            } else {
                                ByteBuffer buf;
                                try {
                                    buf = mediaCodec.getInputBuffers()[index];
                                } catch (IllegalStateException e) {
                                    LogX.error(logTag, "getInputBuffers failed", e);
                                    reportError("IllegalStateException");
                                    continue;
                                }

                                if (buf.capacity() < buffer.length) {
                                    LogX.errorWithTag(logTag, "decode() - HW buffer too small");
                                } else {
                                    // 解码帧数据输入到解码器
                                    // 解码一帧起始时间
                                    buf.put(buffer);
                                    // 帧时间戳，单位毫秒
                                    long timestampUs = System.currentTimeMillis();
                                    try {
                                        // first_frame is reset to true by initDecode, so the
                                        // one-second watchdog is armed once per session, just
                                        // before the first input buffer is queued.
                                        if(first_frame){
                                            first_frame = false;

                                            m_first_frame_decode_timer =  new Timer();
                                            LogX.infoWithTag(logTag, "start decode first frame,m_first_frame_decode_timer started");
                                            m_first_frame_decode_timer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    failed = true;
                                                    running = false;
                                                }
                                            }, 1000);
                                        }
                                        // The whole frame is sent as one access unit at offset 0
                                        // with no flags.
                                        mediaCodec.queueInputBuffer(index, 0, buffer.length, timestampUs, 0);
                                    } catch (IllegalStateException e) {
                                        LogX.error(logTag, "queueInputBuffer failed", e);
                                        reportError("IllegalStateException");
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            Thread.sleep(1L);
                        } catch (Exception e) {
                        }
                    }
                }
                LogX.infoWithTag(logTag, "exit input thread");
            }
        };

        return thread;
    }

    /**
     * Stopping and releasing the codec happens on this thread after its loop, so releaseDecoder
     * only needs to join this thread; the fallback runs afterwards, only when failed is set.
     */
    public final Thread createOutputThread() {
        Thread thread = new Thread("outputThread") {
            @Override
            public void run() {
                while (running) {
                    processOutput();
                }
                releaseCodec();
                if (failed)
                {
                    if (fallback != null)
                    {
                        fallback.onFallback();
                    }
                }
            }
        };

        return thread;
    }

    /**
     * Waits up to 100 ms for an output buffer. A format change updates the geometry and returns,
     * and other negative indexes are logged and return, so each call handles at most one event.
     */
    public void processOutput() {
        try {
            final int timeoutUs = 100000;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int index = mediaCodec.dequeueOutputBuffer(info, timeoutUs);

            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                onOutputFormatChanged(mediaCodec.getOutputFormat());
                return;
            }
            if (index < 0) {
                LogX.infoWithTag(logTag, "dequeueOutputBuffer returned " + index);
                return;
            }
            // From here on, onOutputFormatChanged treats any change of size as an error.
            sizeConfirmed = true;
            if (m_first_frame_decode_timer != null)
            {
                // 抛出一个frame用来确定解码器工作正常
                m_first_frame_decode_timer.cancel();
                m_first_frame_decode_timer = null;
                LogX.infoWithTag(logTag, "decode frame successfully,cancel m_first_frame_decode_timer");
            }

            deliverOutputBuffer(index, info, 0, 0);
        } catch (IllegalStateException e) {
            LogX.error(logTag, "deliverDecodedFrame failed", e.toString());
            reportError("IllegalStateException");
            running = false;
            failed = true;
        }
    }

    /**
     * The four geometry fields are read together under sizeLock so the size checks and copies
     * below use one consistent set of values.
     */
    public final void deliverOutputBuffer(int index, MediaCodec.BufferInfo info, int defaultWidth,
                                     Integer colorFormat) {
        int width;
        int height;
        int stride;
        int sliceHeight;
        synchronized (sizeLock) {
            width = this.width;
            height = this.height;
            stride = this.stride;
            sliceHeight = this.sliceHeight;
        }

        // A buffer smaller than one tightly packed 4:2:0 frame (width*height*3/2, e.g. 1382400
        // bytes for 1280x720) is dropped. The output buffer is still released back to the
        // codec.
        if (info.size < width * height * 3 / 2) {
            LogX.errorWithTag(logTag,"Insufficient output buffer size: " + info.size);
            mediaCodec.releaseOutputBuffer(index, false);
            return;
        }

        // Example: at 1280x720 with sliceHeight 720, a reported stride of 1344 needs 1451520
        // bytes, but info.size is 1382400, so stride becomes 1382400*2/(720*3) = 1280.
        if (info.size < stride * height * 3 / 2 && sliceHeight == height && stride > width) {
            // The reported stride does not fit the buffer; derive it from the buffer size,
            // assuming size == stride * height * 3 / 2.
            stride = info.size * 2 / (height * 3);
        }

        // Setting position and limit before slice() yields a view that starts at 0 and holds
        // exactly info.size bytes, which the copy methods read with one get into an array of that
        // size.
        final ByteBuffer buffers[] = mediaCodec.getOutputBuffers();
        buffers[index].position(info.offset);
        buffers[index].limit(info.offset + info.size);
        ByteBuffer buffer = buffers[index].slice();

        // The count rises even when a copy method later returns early without calling the
        // callback.
        ++frameCount;
        if (buffer != null) {
            // Only COLOR_FormatYUV420Planar takes the planar path; every other accepted format is
            // treated as a Y plane followed by one interleaved chroma plane.
            if (this.colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                copyI420Planes(buffer, stride,  sliceHeight, width, height,info.size);
            } else {
                copySemiPlanarPlanes(buffer, stride, sliceHeight, width, height,info.size);
            }
        }
        // The buffer is returned with render=false because the codec was configured without an
        // output surface.
        if (mediaCodec!=null) {
            mediaCodec.releaseOutputBuffer(index, false);
        }
    }

    /**
     * Expects the Y plane at offset 0, the U plane at stride*sliceHeight and the V plane a further
     * (stride/2)*sliceHeight/2 bytes on. Example at 1280x720 with stride 1280 and sliceHeight 720:
     * Y is 921600 bytes, U starts at 921600 with 640*360 = 230400 bytes, V starts at 1152000 and
     * ends at 1382400.
     */
    public final void copyI420Planes(ByteBuffer buffer, int stride, int sliceHeight, int width, int height,int buffersize) {
        // AssertionError is not an IllegalStateException, so processOutput does not catch it and
        // it ends the output thread's run.
        if (stride % 2 != 0) {
            throw new AssertionError("Stride is not divisible by two: " + stride);
        }

        int chroma_width = (width + 1) / 2;
        // An even sliceHeight rounds the chroma rows up (height 721 gives 361); an odd one rounds
        // down.
        int chroma_height = sliceHeight % 2 == 0 ? (height + 1) / 2 : height / 2;
        int uv_stride = stride/2;

        int y_pos = 0;
        int y_size = stride * height;
        int u_pos = y_pos + stride * sliceHeight;
        int u_size = uv_stride * chroma_height;
        int v_pos = u_pos + uv_stride * sliceHeight/2;
        int v_size = u_size;

        // Each plane array is reused across frames and reallocated only when its required length
        // differs from the current one.
        if (y_buff == null)
        {
            y_buff = new byte[y_pos+y_size];
        }else if(y_buff.length!=(y_pos+y_size))
        {
            y_buff = null;
            y_buff = new byte[y_pos+y_size];
        }
        if(u_buff==null){
            u_buff = new byte[u_pos+u_size-u_pos];
        }else if(u_buff.length!=(u_pos+u_size-u_pos))
        {
            u_buff = null;
            u_buff = new byte[u_pos+u_size-u_pos];
        }
        if (v_buff == null)
        {
            v_buff = new byte[v_pos+v_size-v_pos];
        }else if(v_buff.length!=(v_pos+v_size-v_pos))
        {
            v_buff = null;
            v_buff = new byte[v_pos+v_size-v_pos];
        }

        // all_buff is sized to buffersize, which is info.size, so buffer.get fills it exactly from
        // the sliced view.
        if (all_buff == null)
        {
            all_buff = new byte[buffersize];
        }else if(all_buff.length!=(buffersize))
        {
            all_buff = null;
            all_buff = new byte[buffersize];
        }
        buffer.get(all_buff);
        // When the frame is shorter than a plane's end, the method returns and no callback is made
        // for that frame.
        if (all_buff.length < y_pos+y_size) {
            return ;
        }

        System.arraycopy(all_buff,y_pos,y_buff,0,y_pos+y_size-y_pos);
        if (all_buff.length < u_pos+u_size) {
            return ;
        }
        System.arraycopy(all_buff,u_pos,u_buff,0,u_pos+u_size-u_pos);
        if (all_buff.length < v_pos+v_size) {
            return ;
        }
        System.arraycopy(all_buff,v_pos,v_buff,0,v_pos+v_size-v_pos);

        // With yuvOutput the planes go out as they are, with the decoder's stride; otherwise they
        // are converted to ABGR with a packed row stride of width*4.
        if (yuvOutput)
        {
            synchronized (callbackLock) {
                if (callback != null)
                {
                    callback.OnDecodedYUVData(y_buff, stride, u_buff, uv_stride, v_buff, uv_stride, width, height);
                }
            }
        }
        else {
            //convert
            if (nv21_buff == null)
            {
                nv21_buff = new byte[width * height * 4];
            }else if(nv21_buff.length!=width * height * 4)
            {
                nv21_buff = null;
                nv21_buff = new byte[width * height * 4];
            }

            YuvUtil.I420ToAbgr(
                    y_buff,
                    stride,
                    u_buff,
                    uv_stride,
                    v_buff,
                    uv_stride,
                    nv21_buff,
                    width*4,
                    width,
                    height);

            // The callback runs while callbackLock is held, so initDecode waits for a delivery in
            // progress to finish.
            synchronized (callbackLock) {
                if (callback != null)
                {
                    callback.OnDecodedImage(nv21_buff, width, height);
                }
            }
        }
    }


    /**
     * Expects the Y plane at offset 0 and one interleaved chroma plane at stride*sliceHeight,
     * (stride/2)*2*chroma_height bytes long. Example at 1280x720 with stride 1280: the UV plane
     * starts at 921600 and is 460800 bytes long, ending at 1382400, and splitting it yields U and
     * V arrays of 230400 bytes each.
     */
    public final void copySemiPlanarPlanes(ByteBuffer buffer, int stride, int sliceHeight, int width, int height, int buffersize) {
        if (stride % 2 != 0) {
            throw new AssertionError("Stride is not divisible by two: " + stride);
        }

        int chroma_width = (width + 1) / 2;
        int chroma_height = sliceHeight % 2 == 0 ? (height + 1) / 2 : height / 2;
        int uv_stride = stride/2;

        int y_pos = 0;
        int y_size = stride * height;
        int uv_pos = y_pos + stride * sliceHeight;
        int uv_size = uv_stride * 2 * chroma_height;

        if (y_buff == null)
        {
            y_buff = new byte[y_pos+y_size];
        }else if(y_buff.length!=(y_pos+y_size))
        {
            y_buff = null;
            y_buff = new byte[y_pos+y_size];
        }
        if(uv_buff==null){
            uv_buff = new byte[uv_pos+uv_size-uv_pos];
        }else if(uv_buff.length!=(uv_pos+uv_size-uv_pos))
        {
            uv_buff = null;
            uv_buff = new byte[uv_pos+uv_size-uv_pos];
        }

        if(u_buff==null){
            u_buff = new byte[uv_size/2];
        }else if(u_buff.length!=(uv_size/2))
        {
            u_buff = null;
            u_buff = new byte[uv_size/2];
        }

        if (v_buff == null)
        {
            v_buff = new byte[uv_size/2];
        }else if(v_buff.length!=(uv_size/2))
        {
            v_buff = null;
            v_buff = new byte[uv_size/2];
        }

        if (all_buff == null)
        {
            all_buff = new byte[buffersize];
        }else if(all_buff.length!=(buffersize))
        {
            all_buff = null;
            all_buff = new byte[buffersize];
        }
        buffer.get(all_buff);

        // As in the planar path, a buffer too short for a plane returns early, and no callback
        // is made for that frame.
        if (all_buff.length < y_pos+y_size) {
            return ;
        }
        System.arraycopy(all_buff,y_pos, y_buff,0,y_pos+y_size-y_pos);
        if (all_buff.length < uv_pos+uv_size) {
            return ;
        }
        System.arraycopy(all_buff,uv_pos,uv_buff,0,uv_pos+uv_size-uv_pos);

        // Split the interleaved UV plane into separate U and V planes.
        long start = System.currentTimeMillis();
        // Even bytes of each pair go to U and odd bytes to V, producing the same three-plane
        // layout as the planar path.
        for (int i = 0; i < uv_size; i+=2) {
            u_buff[i/2] = uv_buff[i];
            v_buff[i/2] = uv_buff[i+1];
        }
        long end = System.currentTimeMillis();


        if (yuvOutput)
        {
            synchronized (callbackLock) {
                if (callback != null)
                {
                    callback.OnDecodedYUVData(y_buff, stride, u_buff, uv_stride, v_buff, uv_stride, width, height);
                }
            }
        }
        else {
            //convert
            if (nv21_buff == null)
            {
                nv21_buff = new byte[width * height * 4];
            }else if(nv21_buff.length!=width * height * 4)
            {
                nv21_buff = null;
                nv21_buff = new byte[width * height * 4];
            }

            YuvUtil.I420ToAbgr(
                    y_buff,
                    stride,
                    u_buff,
                    uv_stride,
                    v_buff,
                    uv_stride,
                    nv21_buff,
                    width*4,
                    width,
                    height);

            synchronized (callbackLock) {
                if (callback != null)
                {
                    callback.OnDecodedImage(nv21_buff, width, height);
                }
            }
        }
    }

    /**
     * sizeConfirmed is reset by initDecode and set by the first decoded buffer, while first_frame
     * gates the one-time watchdog in the input thread.
     */
    public boolean sizeConfirmed = false;
    public boolean first_frame = true;
    /**
     * The offer waits up to one second and its result is ignored, so a frame is silently dropped
     * if the queue stays full. initDecode creates the input thread without starting it, and the
     * first frame after a successful init starts it here; any exception is swallowed.
     */
    public void enqueueFrame(byte[] frame) {
        try {

            m_videoQueue.offer(frame, 1, TimeUnit.SECONDS);
            if (inputThread == null)
            {
                LogX.infoWithTag(logTag, "create and start inputThread");
                inputThread = createInputThread();
                inputThread.start();
            }
            else if ((!inputThread.isAlive()) && running)
            {
                LogX.infoWithTag(logTag, "start inputThread");
                inputThread.start();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns false when no hardware decoder qualifies, the size is unsupported, an earlier
     * session fails to stop within 5 s, or the codec cannot be created, configured or started. On
     * success the output thread is running and the input thread waits for enqueueFrame.
     */
    public boolean initDecode(int width,int height,int decodeType,boolean yuvOutput)
    {
        this.yuvOutput = yuvOutput;

        LogX.infoWithTag(logTag, "initDecode,width:" + width + ",height:" +  height
                + ",decodeType:" + decodeType);

        LogX.infoWithTag(logTag, "initDecode current thread id:" + Thread.currentThread().getId());

        // stride and sliceHeight start equal to the frame size and are corrected only when the
        // codec reports a format change.
        this.width = width;
        this.height = height;
        this.sliceHeight = height;
        this.stride = width;
        this.decodeType = decodeType;
        String mime =
                decodeType == 1 ? VP9_MIME_TYPE
                        : (decodeType == 2 ? VP8_MIME_TYPE : VP9_MIME_TYPE);
        MediaCodecInfo info = findDecoder(mime);
        if (info == null)
        {
            LogX.errorWithTag(logTag, "Cannot retrieve decoder codec info");
            return false;
        }
        else
        {
            LogX.infoWithTag(logTag, "find decode codec:" + info.getName());
            codecName = info.getName();
        }

        Range<Integer> widthsrange = info.getCapabilitiesForType(mime).getVideoCapabilities().getSupportedWidths();
        Range<Integer> heightsrange = info.getCapabilitiesForType(mime).getVideoCapabilities().getSupportedHeights();

        // 检测支持宽高
        LogX.infoWithTag(logTag, "supports width from " + widthsrange.getLower() + " to " + widthsrange.getUpper());
        LogX.infoWithTag(logTag, "supports height from " + heightsrange.getLower() + " to " + heightsrange.getUpper());

        // The size is accepted if supported as given or with width and height swapped, e.g.
        // 720x1280 passes on a decoder that supports 1280x720.
        if (!info.getCapabilitiesForType(mime).getVideoCapabilities().isSizeSupported(this.width, this.height) &&
                !info.getCapabilitiesForType(mime).getVideoCapabilities().isSizeSupported(this.height, this.width))
        {
            LogX.errorWithTag(logTag, "decoder " + info.getName() + " not support width:" + this.width  + ",height:" +  this.height);
            return false;
        }
        else
        {
            LogX.infoWithTag(logTag, "decoder " + info.getName() + " support width:" + this.width  + ",height:" +  this.height);
        }
        // The result is not null here, because findDecoder only returns codecs that passed
        // hasSupportedColorFormat for this MIME type.
        colorFormat = findColorFormat(yuvColorFormats, info.getCapabilitiesForType(mime));
        synchronized (callbackLock) {
            // A previous session is stopped first; if its output thread does not end within
            // releaseDecoder's 5 s wait, setup is abandoned.
            if (outputThread != null) {
                if (!releaseDecoder()) {
                    return false;
                }
            }
            try {
                mediaCodec = MediaCodec.createByCodecName(info.getName());
                MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);

                // This only requests a format; the format the codec actually reports is checked
                // again in onOutputFormatChanged.
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                // 初始化解码器
                mediaCodec.configure(format, null, null, 0);
                frameCount = 0;
                // 启动解码器
                mediaCodec.start();
            }
            catch (IOException | IllegalArgumentException | IllegalStateException e)
            {
                LogX.error(logTag,"initDecode failed", e);
                mediaCodec = null;
                return false;
            }
            // These resets must come before running is set and the threads are created, so the new
            // session starts with an unconfirmed size and an unarmed watchdog.
            sizeConfirmed = false;
            first_frame = true;
            running = true;
            inputThread = createInputThread();
            outputThread = createOutputThread();
            outputThread.start();
            return true;
        }

    }

    /**
     * Returns true right away when the loops are already stopped. Otherwise it clears running and
     * joins the output thread for up to 5 s; the references are cleared only once that thread has
     * ended, so after a timeout the still-running thread keeps its codec.
     */
    public final boolean releaseDecoder() {
        if (!running) {
            LogX.infoWithTag(logTag, "release: Decoder is not running.");
            return true;
        }
        try {
            running = false;
            if (!waitForThread(outputThread, 5000)) {
                LogX.error(logTag, "Media decoder release timeout",new RuntimeException());
                return false;
            }
            return true;
        } finally {
            if (outputThread == null || !outputThread.isAlive()) {
                mediaCodec = null;
                outputThread = null;
            }
        }
    }

    /**
     * The deadline uses elapsedRealtime, which wall-clock changes do not affect. An interrupted
     * join is retried with the remaining time, and the interrupt flag is restored before returning
     * whether the thread has ended.
     */
    public final boolean waitForThread(Thread th, long msTimeout) {
        final long endTimeMs = SystemClock.elapsedRealtime() + msTimeout;
        boolean wasInterrupted = false;
        for (;;) {
            try {
                long joinTimeout = endTimeMs - SystemClock.elapsedRealtime();
                if (joinTimeout <= 0)
                    break;

                th.join(joinTimeout);
                break;
            } catch (InterruptedException e) {
                wasInterrupted = true;
            }
        }
        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }

        return !th.isAlive();
    }


    /**
     * Runs on the output thread from processOutput. Crop values are inclusive, so crop-left 0 and
     * crop-right 1279 give a width of 1280. A size change after the first decoded buffer, or a
     * reported color format outside yuvColorFormats, stops the session with failed set.
     */
    public final void onOutputFormatChanged(MediaFormat mediaFormat) {
        LogX.infoWithTag(logTag, "Decoder format changed: " + mediaFormat.toString());
        final int newWidth;
        final int newHeight;
        if (mediaFormat.containsKey("crop-left") && mediaFormat.containsKey("crop-right")
                && mediaFormat.containsKey("crop-bottom") && mediaFormat.containsKey("crop-top")) {
            newWidth = 1 + mediaFormat.getInteger("crop-right") - mediaFormat.getInteger("crop-left");
            newHeight = 1 + mediaFormat.getInteger("crop-bottom") - mediaFormat.getInteger("crop-top");
        } else {
            newWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            newHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        }
        LogX.infoWithTag(logTag,
                "before Decoder format changed: mWidth " + this.width + " mHeight " + this.height
        );
        // Compare to existing width, height, and save values under the sizeLock.
        synchronized (sizeLock) {
            // Before sizeConfirmed any new size is simply adopted, since the first format change
            // may correct the size passed to initDecode.
            if (sizeConfirmed && (width != newWidth || height != newHeight)) {
                onError(new RuntimeException("Unexpected size change. Configured " + width + "*"
                        + height + ". New " + newWidth + "*" + newHeight));
                failed = true;
                reportError("RuntimeException");
                return;
            }
            width = newWidth;
            height = newHeight;
        }
        LogX.infoWithTag(logTag,
                "after Decoder format changed: mWidth " + this.width + " mHeight " + this.height
                + " newWidth " + newWidth + " newHeight " + newHeight
        );

        if (mediaFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            colorFormat = mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
            LogX.infoWithTag(logTag, "Color: 0x" + Integer.toHexString(colorFormat));
            if (!isSupportedColorFormat(colorFormat)) {
                onError(new IllegalStateException("Unsupported color format: " + colorFormat));
                failed = true;
                reportError("IllegalStateException");
                return;
            }
        }
        synchronized (sizeLock) {
            if (mediaFormat.containsKey(MediaFormat.KEY_STRIDE)) {
                stride = mediaFormat.getInteger(MediaFormat.KEY_STRIDE);
            }
            if (mediaFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT)) {
                sliceHeight = mediaFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
            }
            LogX.infoWithTag(logTag, "before Frame stride and slice height: " + stride + " x " + sliceHeight);

            // Clamping keeps stride and sliceHeight at least the frame size, e.g. a reported
            // stride of 0 becomes the width.
            stride = Math.max(this.width, stride);
            sliceHeight = Math.max(this.height, sliceHeight);

            LogX.infoWithTag(logTag, "after Frame stride and slice height: " + stride + " x " + sliceHeight);
        }
    }

    /**
     * Stops and then releases the codec, clearing the scratch arrays in every path; if stop
     * throws, the method clears them and returns without calling release. The mediaCodec reference
     * itself is cleared by releaseDecoder.
     */
    public final void releaseCodec() {
        LogX.infoWithTag(logTag, "Releasing MediaCodec on output thread");
        try {
            if (mediaCodec != null) {
                mediaCodec.stop();
            }
        }  catch (IllegalStateException e) {
            LogX.error(logTag, "Media decoder stop failed", e.toString());
            reportError("IllegalStateException");
            this.v_buff = null;
            this.u_buff = null;
            this.y_buff = null;
            this.uv_buff = null;
            this.all_buff = null;
            return;
        }
        try {
            if (mediaCodec != null) {
                mediaCodec.release();
            }
        }  catch (IllegalStateException e) {
            LogX.error(logTag, "Media decoder release failed", e.toString());
            reportError("IllegalStateException");
        }
        LogX.infoWithTag(logTag, "Release on output thread done");
        this.v_buff = null;
        this.u_buff = null;
        this.y_buff = null;
        this.uv_buff = null;
        this.all_buff = null;
    }

    /**
     * Logs the error with the current frame size, codec name and a local timestamp, then sends the
     * same four values as a "control_decoder" event in the "decoder_tech" group; a null message
     * defaults to "IllegalStateException".
     */
    public final void reportError(String error_msg)
    {
        if (error_msg == null)
        {
            error_msg = "IllegalStateException";
        }
        final String video_size = Integer.toString(width) + "X" + Integer.toString(height);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        final String error_time = formatter.format(date);
        LogX.infoWithTag(logTag,
                "report IllegalStateException at "
                + error_time + " when use " + codecName + " decode " + video_size + " video");

        final String errorMessage = error_msg;
        // The map is filled by an instance initializer in an anonymous HashMap subclass, which
        // reads the captured final locals and the codecName field.
        TechReporterBase.INSTANCE.reportEvent("decoder_tech", "control_decoder", new HashMap<String, Object>() {
            {
                put("video_size", video_size);
                put("codec_name", codecName);
                put("error_msg", errorMessage);
                put("error_time", error_time);
            }
        });
    }
}
