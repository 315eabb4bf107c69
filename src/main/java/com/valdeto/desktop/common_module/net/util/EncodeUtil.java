/*
 * Encodes raw video frames into VP8 or VP9 packets and forwards them to a server. It uses an
 * Android MediaCodec encoder when one can handle the requested size, and the native VpxEncodeUtil
 * encoder otherwise. checkSizeSupported/testEncoders choose the MIME type and codec, start()
 * launches a sender thread and creates the codec, and feedFrame() stores the newest frame in a
 * one-slot holder that the codec input callback or a VPX task on encodeExecutor reads. Encoded
 * packets from either path enter packetQueue; the sender thread drains it through takePacket(),
 * and each send reply toggles GlobalStat's touch flag so only one packet is in flight. reInit()
 * rebuilds the encoder for a new size, stop() halts encoding, release() ends the sender, and codec
 * errors or creation failures switch to the VPX path through startVpxFallback().
 */
package com.valdeto.desktop.common_module.net.util;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Range;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.core.callback.Callback;
import com.valdeto.desktop.common_module.core.connector.CameraHostConnector;
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector;
import com.valdeto.desktop.common_module.core.protobean.ReqCameraHostForward65;
import com.valdeto.desktop.common_module.core.protobean.ReqForward65;
import com.valdeto.desktop.common_module.event_track.core.tech.LinkCycleCacheAccusedReporter;
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.request.ProtoHelper;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.module_vpx.EncoderCallback;
import com.valdeto.desktop.module_vpx.VpxEncodeUtil;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

import belvitec.android.todesk.proto.Protocol;

/**
 * 编码工具
 */
public class EncodeUtil {
    /**
     * Timeout of 20000 microseconds, which is 20 ms.
     */
    public final long dequeueTimeoutUs = 20000;
    public MediaCodec mediaCodec;
    /**
     * The VP8 MIME type is restored on every switch to VPX, and startVpxFallback initialises the
     * native encoder in VP8 mode when mime equals this string.
     */
    public final String defaultMime = "video/x-vnd.on2.vp8";
    /**
     * Size used until start() or reInit() supplies one.
     */
    public final int defaultWidth = 1280;
    public final int defaultHeight = 720;
    /**
     * Written into the MediaFormat as KEY_FRAME_RATE; iFrameInterval goes into
     * KEY_I_FRAME_INTERVAL, which the platform reads in seconds, so periodic key frames are rare
     * and most key frames come from requestKeyFrame or requestRecapture.
     */
    public final int frameRate = 30;
    public final int iFrameInterval = 100;
    /**
     * Current encoder MIME type. testEncoders sets it to VP9 or VP8, and every fallback resets it
     * to defaultMime; start() and reInit() derive videoEncoding from it.
     */
    public String mime = defaultMime;
    public int width = defaultWidth;
    public int height = defaultHeight;

    /**
     * Encoding tag attached to every forwarded packet. start(), reInit() and the VPX init task set
     * it from mime.
     */
    public Protocol.VideoEncoding videoEncoding;

    // encoder status
    public final int STATE_IDLE = 9;
    /**
     * Lifecycle states. Codec callbacks return early in STOPPED or RELEASED, and pending VPX frame
     * tasks skip work in STOPPED.
     */
    public final int STATE_STOPPED = 10;
    public final int STATE_STARTED = 11;
    public final int STATE_RELEASED = 12;
    /**
     * Written by start paths, reInit, stop and release, and read by both codec callbacks and
     * encodeExecutor tasks.
     */
    public int state = STATE_IDLE;

    /**
     * Wall-clock millis of the last non-null codec output buffer. The value -1 means no output
     * since start or reInit, which turns off the sender thread's stall logging.
     */
    public long lastOutputTime = -1;

    /**
     * start() and reInit() reset this to false. onOutputFormatChanged, the VPX init task and each
     * VPX output set it back to true.
     */
    public boolean ready = false;  //编码好的包是否可以发送

    /**
     * 如果要保证{@link #reInit(int,int)}线程安全，必须在{@link #start(int,int)},{@link #stop()},{@link #release()},{@link #reInit(int,int)}中都进行加锁
     */
    public final Object stateLock = new Object();
    /**
     * Millis at which a real frame was last queued into the codec. The input callback submits a
     * frame only if more than 30 ms have passed; the reset to 0 in start() makes the first
     * interval huge, so the first frame always goes in.
     */
    public long lastInputTime = 0L;
    /**
     * checkSizeSupported sets this from the testEncoders result. When true, the encoder is
     * configured with COLOR_FormatSurface and an input surface is created, so frames arrive
     * through the surface rather than through queued byte buffers.
     */
    public boolean useI420Format = false;

    /**
     * Created only in surface mode, between configure() and start(), which is the only window in
     * which the platform allows createInputSurface.
     */
    public Surface inputSurface;

    /**
     * requestRecapture sets this when no key frame is cached. The next key frame the codec emits
     * then sets GlobalStat's cameraOn flag and clears it.
     */
    public boolean pendingKeyFrame = false;
    /**
     * Holds up to 3600 encoded packets. The codec output callbacks and the VPX callback produce
     * into it and the sender thread consumes; each offer waits at most one second on a full queue
     * and the packet is dropped if space never frees.
     */
    public ArrayBlockingQueue<byte[]> packetQueue = new ArrayBlockingQueue<>(3600);
    /**
     * Set by release(). Every sender loop checks it and exits.
     */
    public boolean released = false;
    /**
     * start() increments this. Each sender thread keeps the value it saw and exits once a newer
     * start() changes it, so only the latest sender runs; volatile makes the increment visible to
     * older threads.
     */
    private volatile int senderGeneration = 0;
    /**
     * Sizes of sent packets, checked in batches of six by the sender loop.
     */
    public List<Long> frameSizes = new ArrayList<>();

    /**
     * VP9 encoders that testEncoders found accepting the tested size. The list is rebuilt on every
     * call.
     */
    public List<MediaCodecInfo> candidateEncoders = new ArrayList<>();

    /**
     * Entries have the form manufacturer_model with spaces removed. On a listed device,
     * testEncoders never picks a hardware VP9 encoder.
     */
    public List<String> blacklistedDevices = new ArrayList<>();

    /**
     * When non-null, start() and reInit() create the codec by this exact name; otherwise they
     * create it by MIME type.
     */
    public String selectedCodecName = null;

    /**
     * Private copy of the most recent key-frame packet, re-queued by requestRecapture. stop(),
     * reInit() and release() clear it.
     */
    public byte[] lastKeyFrame = null;

    /**
     * Name of the created codec, used only in error reports; it stays "none" until a codec is
     * created.
     */
    public String codecName = "none";

    /**
     * Plane buffers reused across VPX encodes and reallocated only when the frame size changes.
     */
    public byte[] yBuffer = null;
    public byte[] uBuffer = null;
    public byte[] vBuffer = null;
    /**
     * When true, frames go to the native VPX encoder on encodeExecutor instead of MediaCodec.
     * stop() and testEncoders reset it to false.
     */
    public boolean fallbackVpx = false;
    public boolean vpxReady = false;

    /**
     * Set by disableHardware(). testEncoders then returns false at once, and start()/reInit() must
     * find an encoder through selectSupportedCodec or fall back to VPX.
     */
    public boolean hardwareDisabled = false;

    public final int[] candidateColorFormats = new int[]{19, 21, 2141391872, 2141391876};

    /**
     * Color format put into the MediaFormat when not in surface mode, and the format
     * selectSupportedCodec requires an encoder to list.
     */
    public int colorFormat = 19;

    /**
     * Also chooses the camera-host request type and skips the screen-capturer reset in the sender
     * loop.
     */
    public boolean cameraMode = false; //true：相机模式

    /**
     * One-slot holder for the newest raw frame, accessed only through the synchronized
     * exchangePacket. Reading does not clear it, so the same frame can be encoded again if no
     * newer frame arrives.
     */
    public byte[] pendingPacket;
    /**
     * Before API 29, a codec whose name starts with any of these prefixes is treated as software.
     */
    public static final String[] softwareCodecPrefixes = new String[]{
            "OMX.google.", "OMX.SEC.", "c2.android"
    };

    /**
     * Screen mode (cameraMode stays false). Fills the device list used by testEncoders.
     */
    public EncodeUtil() {
        blacklistedDevices.add("OPPO_PDVM00");
        blacklistedDevices.add("HUAWEI_OCE-AN50");
        blacklistedDevices.add("HUAWEI_EML-AL00");
        blacklistedDevices.add("HUAWEI_NOH-AN00");
    }

    /**
     * Same device list as the default constructor, with the mode chosen by the caller.
     */
    public EncodeUtil(boolean cameraMode) {
        this.cameraMode = cameraMode;
        blacklistedDevices.add("OPPO_PDVM00");
        blacklistedDevices.add("HUAWEI_OCE-AN50");
        blacklistedDevices.add("HUAWEI_EML-AL00");
        blacklistedDevices.add("HUAWEI_NOH-AN00");
    }

    /**
     * A single worker thread shared by every instance, so VPX init, VPX frame encodes, stopVpx and
     * codec release run one at a time, in submission order.
     */
    public static final ExecutorService encodeExecutor =
            Executors.newSingleThreadExecutor();

    /**
     * Receives output from the native VPX encoder. OnError and OnFallback do nothing, so VPX
     * errors are not reported from here.
     */
    public EncoderCallback encoderCallback = new EncoderCallback() {
        @Override
        public void OnEncodedImage(byte[] buffer, int length, boolean keyframe) {
            // Copies exactly length bytes, so the queued packet owns an array sized to its
            // payload.
            final byte[] copy_buffer = new byte[length];
            System.arraycopy(buffer, 0, copy_buffer, 0, length);
            LogX.debugWithTag("EncodeUtil", "OnEncodedImage,length:" + length + ",keyframe:" + keyframe);

            // Any VPX output marks the encoder ready, even before the init task sets its own
            // flags.
            ready = true;

            if (keyframe) {
                lastKeyFrame = copy_buffer;
            }
            try {
                // If the queue stays full for a second, offer returns false and the packet is
                // silently lost.
                packetQueue.offer(copy_buffer, 1, TimeUnit.SECONDS);
            } catch (Exception e) {
                LogX.errorWithException(e);
            }
        }

        @Override
        public void OnError(int error_code) {
        }

        @Override
        public void OnFallback() {
        }
    };

    /**
     * Always stores the frame in the slot. In MediaCodec mode that is all, because the codec's
     * input callback picks it up. In VPX mode a non-null frame also schedules an encode task,
     * while null just empties the slot.
     */
    public void feedFrame(final byte[] packet) {
        exchangePacket(true, packet);
        if (fallbackVpx && packet != null) {
            encodeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // stop() sets STOPPED before its lock, so tasks queued earlier are skipped
                    // once it runs.
                    if (state == STATE_STOPPED) {
                        return;
                    }
                    // Re-reads the slot at run time instead of using the argument, so when frames
                    // arrive faster than tasks run, several tasks may encode the same newest
                    // frame.
                    byte[] packet = exchangePacket(false, null);

                    if (packet != null) {
                        if (fallbackVpx) {
                            // I420：Y 平面后接 U、V 平面，各为 Y 的四分之一
                            int ysize = width * height;
                            // For 1280x720: ysize 921600, uvSize 230400, so a valid packet has
                            // 1382400 bytes. Frames of any other length, such as one still at the
                            // old size after reInit, are dropped.
                            int uvSize = ysize / 4;
                            if ((packet.length != ysize + (uvSize << 1))) {
                                return;
                            }

                            // Each plane buffer is reallocated only when its length no longer
                            // matches, so steady-state encoding allocates nothing here.
                            if (yBuffer != null) {
                                if (yBuffer.length != ysize) {
                                    yBuffer = null;
                                    yBuffer = new byte[ysize];
                                }
                            } else {
                                yBuffer = new byte[ysize];
                            }

                            if (uBuffer != null) {
                                if (uBuffer.length != uvSize) {
                                    uBuffer = null;
                                    uBuffer = new byte[uvSize];
                                }
                            } else {
                                uBuffer = new byte[uvSize];
                            }

                            if (vBuffer != null) {
                                if (vBuffer.length != uvSize) {
                                    vBuffer = null;
                                    vBuffer = new byte[uvSize];
                                }
                            } else {
                                vBuffer = new byte[uvSize];
                            }

                            System.arraycopy(packet, 0, yBuffer, 0, ysize);
                            System.arraycopy(packet, ysize, uBuffer, 0, uvSize);
                            System.arraycopy(packet, ysize + uvSize, vBuffer, 0, uvSize);

                            // Passes a Y stride of width and a chroma stride of width/2. The
                            // encoded result comes back asynchronously through encoderCallback.
                            VpxEncodeUtil.Encode(yBuffer, uBuffer, vBuffer, width, width / 2);

                        }
                    }


                }
            });
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Configures and starts the codec that start() has just created. If mediaCodec is null it does
     * nothing and returns true. The whole body holds stateLock, so codec callbacks wait until
     * configuration ends. On any exception it reports the error, falls back to VPX and returns
     * false.
     */
    public final boolean initMediaCodec() {

        synchronized (stateLock) {

            try {
                if (mediaCodec != null) {
                    mediaCodec.stop();
                    // The asynchronous callback has to be set before configure() for MediaCodec to
                    // run in callback mode.
                    mediaCodec.setCallback(new MediaCodec.Callback() {
                        @Override
                        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
                            LogX.errorWithTag("EncodeUtil", "todesk==onError: " + e.toString());
                            String videoSize = Integer.toString(width) + "X" + Integer.toString(height);
                            String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                            LogX.infoWithTag("EncodeUtil", "report Exception at " + errorTime + " when use " + codecName + " encode " + videoSize + " video");
                            // Reports the video size, codec name, message and time under the
                            // encoder_tech/controlled_encoder event; each catch below sends the
                            // same four-field report.
                            TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                                {
                                    put("video_size", videoSize);
                                    put("codec_name", codecName);
                                    put("error_msg", e.getMessage());
                                    put("error_time", errorTime);
                                }
                            });
                            synchronized (stateLock) {
                                LogX.infoWithTag("EncodeUtil", "OnError will call fallbackVpx");
                                // releaseCodec only queues the release on encodeExecutor, so
                                // mediaCodec may still be set when startVpxFallback runs right
                                // after.
                                releaseCodec();
                                fallbackVpx = true;
                                mime = defaultMime;
                                startVpxFallback();
                            }
                        }

                        @Override
                        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
                            synchronized (stateLock) {
                                // Buffers offered after stop or release are ignored without being
                                // queued back.
                                if (codec == null || state == STATE_STOPPED || state == STATE_RELEASED) {
                                    return;
                                }
                                if (mediaCodec == null) {
                                    LogX.debugWithTag("EncodeUtil", "onInputBufferAvailable,mMediaCodec is null,index:" + index);
                                    return;
                                }
                                // Compares the string forms of the two instances to drop callbacks
                                // from a codec that start() or reInit() has since replaced.
                                if (!codec.toString().equals(mediaCodec.toString())) {
                                    LogX.debugWithTag("EncodeUtil", "onInputBufferAvailable,codec is changed,index:" + index);
                                    return;
                                }

                                long currentTimeMillis = System.currentTimeMillis();
                                // Measured before the buffer is filled; right after start() it
                                // equals the current epoch millis, because lastInputTime is 0.
                                long intervalTimeMillis = currentTimeMillis - lastInputTime;
                                ByteBuffer inputBuffer = null;
                                try {
                                    inputBuffer = codec.getInputBuffer(index);
                                } catch (IllegalStateException e) {
                                    LogX.infoWithTag("EncodeUtil", "onInputBufferAvailable,IllegalStateException:" + e.getMessage());
                                    String videoSize = width + "X" + height;
                                    String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                                    LogX.infoWithTag("EncodeUtil", "report Exception at " + errorTime + " when use " + codecName + " encode " + videoSize + " video");
                                    TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                                        {
                                            put("video_size", videoSize);
                                            put("codec_name", codecName);
                                            put("error_msg", e.getMessage());
                                            put("error_time", errorTime);
                                        }
                                    });
                                    return;
                                }
                                if (inputBuffer != null) {
                                    inputBuffer.clear();
                                    byte[] image = null;
                                    try {

                                        image = exchangePacket(false, null);
                                        // 没有新帧或距上次输入不足30ms时提交空缓冲区
                                        if (image == null || intervalTimeMillis <= 30) {
                                            // Queuing an empty buffer hands the index back so the
                                            // codec keeps offering buffers. With frames fed every
                                            // 16 ms, a callback 20 ms after the last real input
                                            // gets an empty buffer, which caps real input at
                                            // roughly one frame per 31 ms.
                                            codec.queueInputBuffer(index, 0, 0, 0, 0);
                                        } else {
                                            // A frame larger than the buffer throws here; the
                                            // catch below then queues an empty buffer so the index
                                            // is not lost.
                                            inputBuffer.put(image, 0, image.length);
                                            // Every input is stamped with presentation time 0.
                                            codec.queueInputBuffer(index, 0, image.length, 0, 0);
                                            lastInputTime = currentTimeMillis;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        try {
                                            // Hands the buffer back even after a failure, ignoring
                                            // a second failure.
                                            codec.queueInputBuffer(index, 0, 0, 0, 0);
                                        } catch (Exception ignored) {
                                        }
                                        LogX.debugWithTag("EncodeUtil", "input exception:" + e.getMessage());
                                        String videoSize = width + "X" + height;
                                        String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                                        LogX.infoWithTag("EncodeUtil", "report Exception at " + errorTime + " when use " + codecName + " encode " + videoSize + " video");
                                        TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                                            {
                                                put("video_size", videoSize);
                                                put("codec_name", codecName);
                                                put("error_msg", e.getMessage());
                                                put("error_time", errorTime);
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
                            synchronized (stateLock) {
                                if (codec == null || state == STATE_STOPPED || state == STATE_RELEASED) {
                                    return;
                                }
                                if (mediaCodec == null) {
                                    LogX.debugWithTag("EncodeUtil", "onOutputBufferAvailable,mMediaCodec is null,index:" + index);
                                    return;
                                }
                                if (!codec.toString().equals(mediaCodec.toString())) {
                                    LogX.debugWithTag("EncodeUtil", "onOutputBufferAvailable,codec is changed,index:" + index);
                                    return;
                                }
                                // Only the codec's key-frame flag decides key-frame handling
                                // below; packet contents are never inspected.
                                boolean isKeyFrame = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;

                                if (isKeyFrame) {
                                    LogX.infoWithTag("EncodeUtil", "Sync frame generated");
                                    // Completes a requestRecapture that found no cached key frame.
                                    if (pendingKeyFrame) {
                                        GlobalStat.INSTANCE.setCameraOn(true);
                                        pendingKeyFrame = false;
                                    }
                                }
                                ByteBuffer outputBuffer = null;
                                try {
                                    outputBuffer = codec.getOutputBuffer(index);
                                } catch (IllegalStateException e) {
                                    LogX.infoWithTag("EncodeUtil", "onOutputBufferAvailable,IllegalStateException:" + e.getMessage());
                                    String videoSize = Integer.toString(width) + "X" + Integer.toString(height);
                                    String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                                    LogX.infoWithTag("EncodeUtil", "report Exception at " + errorTime + " when use " + codecName + " encode " + videoSize + " video");
                                    TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                                        {
                                            put("video_size", videoSize);
                                            put("codec_name", codecName);
                                            put("error_msg", e.getMessage());
                                            put("error_time", errorTime);
                                        }
                                    });
                                    return;
                                }
                                if (outputBuffer != null) {
                                    lastOutputTime = System.currentTimeMillis();
                                    // Output produced while neither connector is connected is
                                    // discarded, but the buffer is still released below.
                                    if (ScreenProjectionConnector.getInstance().isConn() || CameraHostConnector.getInstance().isConn()) {
                                        int remaining = outputBuffer.remaining();
                                        byte[] bytes = new byte[remaining];
                                        outputBuffer.get(bytes);

                                        // Keeps a separate copy, so a later clear of the queue
                                        // cannot lose the cached key frame.
                                        if (isKeyFrame) {
                                            if (lastKeyFrame != null)
                                                lastKeyFrame = null;
                                            lastKeyFrame = new byte[remaining];
                                            System.arraycopy(bytes, 0, lastKeyFrame, 0, remaining);
                                        }

                                        try {
                                            // 关键帧到来时丢弃积压的包
                                            if (GlobalStat.INSTANCE.getCameraOn() || packetQueue.size() > 5) {
                                                // A key frame drops the whole backlog when cameraOn
                                                // is set or more than five packets wait, so the
                                                // receiver resumes from the key frame; delta frames
                                                // never clear the queue.
                                                if (isKeyFrame) {
                                                    LogX.infoWithTag("EncodeUtil", "todesk==onOutputBufferAvailable,待发送视频包个数:" + packetQueue.size());
                                                    packetQueue.clear();
                                                    LogX.infoWithTag("EncodeUtil", "key frame size:" + remaining);
                                                }
                                            }
                                            // After a clear, the key frame becomes the queue head
                                            // and is the next packet sent.
                                            packetQueue.offer(bytes, 1, TimeUnit.SECONDS);

                                        } catch (InterruptedException e) {
                                            LogX.errorWithException(e);
                                        }
                                    }


                                    // Every obtained output buffer is returned to the codec,
                                    // whether or not it was sent, so the codec never runs out of
                                    // output buffers.
                                    codec.releaseOutputBuffer(index, true);
                                    outputBuffer.clear();
                                } else {
                                    LogX.infoWithTag("EncodeUtil", "todesk== send======0");
                                }
                            }
                        }

                        @Override
                        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
                            // Runs without stateLock except for the clear. It drops packets
                            // produced before the format change and sets cameraOn, so the next key
                            // frame clears any backlog.
                            ready = true;
                            LogX.infoWithTag("EncodeUtil", "todesk==onOutputFormatChanged: " + format.toString());
                            synchronized (stateLock) {
                                packetQueue.clear();
                            }
                            GlobalStat.INSTANCE.setCameraOn(true);
                        }
                    });
                    // Width and height come from start(), so they match the frames expected in
                    // feedFrame.
                    MediaFormat outputFormat = MediaFormat.createVideoFormat(mime, width, height);

                    if (useI420Format) {
                        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                        LogX.infoWithTag("EncodeUtil", "set media format width:" + width + ",height:" + height + ",color format:" + MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                    } else {
                        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                        LogX.infoWithTag("EncodeUtil", "set media format width:" + width + ",height:" + height + ",color format:" + colorFormat);

                    }
                    // Bitrate is three bits per pixel per second at constant rate: 1280x720 gives
                    // 2764800 bps. The reporter's target is width*height, here 921600.
                    outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 3);
                    outputFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                    LinkCycleCacheAccusedReporter.INSTANCE.setTargetRate(width * height);
                    outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                    outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);

                    // No output surface and no crypto; the encode flag makes this codec an
                    // encoder.
                    mediaCodec.configure(
                            outputFormat,
                            null,
                            null,
                            MediaCodec.CONFIGURE_FLAG_ENCODE);
                    if (useI420Format) {
                        inputSurface = mediaCodec.createInputSurface();
                    }
                    mediaCodec.start();  // 调用 configure 之后需要调用 start
                    // Only now do the callbacks stop returning early on state.
                    state = STATE_STARTED;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogX.errorWithTag("EncodeUtil", "exception:" + ex.getMessage());
                String videoSize = Integer.toString(width) + "X" + Integer.toString(height);
                String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                LogX.infoWithTag("EncodeUtil", "report Exception at " + errorTime + " when use " + codecName + " encode " + videoSize + " video");
                TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                    {
                        put("video_size", videoSize);
                        put("codec_name", codecName);
                        put("error_msg", ex.getMessage());
                        put("error_time", errorTime);
                    }
                });
                // fallbackVpx and mime are set before the fallback starts because startVpxFallback
                // does nothing unless fallbackVpx is true, and its init task reads mime.
                fallbackVpx = true;
                mime = defaultMime;
                releaseCodec();
                startVpxFallback();
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing unless fallbackVpx is set. It marks the encoder started, empties the queue and
     * the frame slot, sizes the plane buffers, then queues VPX init on encodeExecutor behind any
     * earlier tasks. ready and vpxReady turn true only when that task runs.
     */
    public final void startVpxFallback() {
        if (fallbackVpx) {
            state = STATE_STARTED;
            packetQueue.clear();
            // Empties the frame slot so a frame of the old size is not encoded; with null,
            // feedFrame schedules no task.
            feedFrame(null);

            int ysize = width * height;
            int uvSize = ysize / 4;

            if (yBuffer != null) {
                if (yBuffer.length != ysize) {
                    yBuffer = null;
                    yBuffer = new byte[ysize];
                }

            } else {
                yBuffer = new byte[ysize];
            }

            if (uBuffer != null) {
                if (uBuffer.length != uvSize) {
                    uBuffer = null;
                    uBuffer = new byte[uvSize];
                }
            } else {
                uBuffer = new byte[uvSize];
            }

            if (vBuffer != null) {
                if (vBuffer.length != uvSize) {
                    vBuffer = null;
                    vBuffer = new byte[uvSize];
                }
            } else {
                vBuffer = new byte[uvSize];
            }

            encodeExecutor.execute(new Runnable() {  //在编码线程中初始化vpx编码器
                @Override
                public void run() {
                    LogX.infoWithTag("EncodeUtil", "fallbackVpx,init vpx encoder");

                    // Stops any previous native encoder first, so a size change replaces it.
                    VpxEncodeUtil.stopVpx();

                    // Drops packets the previous encoder emitted while this task waited in the
                    // executor.
                    packetQueue.clear();
                    // Every caller in this class sets mime to defaultMime before calling, so this
                    // normally selects VP8; the value is read when the task runs.
                    if (mime.equals("video/x-vnd.on2.vp8")) {

                        videoEncoding = Protocol.VideoEncoding.VIDEO_ENCODING_VP8;

                        VpxEncodeUtil.initVpx(encoderCallback, true, width, height);
                    } else {
                        videoEncoding = Protocol.VideoEncoding.VIDEO_ENCODING_VP9;

                        VpxEncodeUtil.initVpx(encoderCallback, false, width, height);
                    }
                    // Marks the stream as fresh, so the next key frame clears any backlog.
                    GlobalStat.INSTANCE.setCameraOn(true);
                    vpxReady = true;
                    ready = true;
                }
            });
        }
    }

    /**
     * Maps the current MIME type to "vp8" or "vp9"; null or any other type gives an empty string.
     */
    public String getCodecShortName() {
        if (mime == null) {
            return "";
        }
        if (mime.equals("video/x-vnd.on2.vp8")) {
            return "vp8";
        } else if (mime.equals("video/x-vnd.on2.vp9")) {
            return "vp9";
        }
        return "";
    }

    public int getHeightValue() {
        return height;
    }

    public int getWidthValue() {
        return width;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Locks on the instance, not on stateLock. It returns null on an empty queue, requests a key
     * frame when more than ten packets wait, and hands out a packet only while the touch flag is
     * set, clearing the flag. With 12 queued and the flag set, it requests a key frame, returns
     * one packet and leaves the flag false, so later calls return null until a send reply sets it
     * again.
     */
    public final synchronized byte[] takePacket() {
        if (packetQueue.isEmpty()) {
            return null;
        }

        int packcount = packetQueue.size();
        if (packcount > 10) {
            LogX.infoWithTag("EncodeUtil", "todesk==handlePacket 积压超过10帧 请求关键帧。。。");
            // requestKeyFrame acts only while mediaCodec is non-null, so on the VPX path this
            // usually has no effect.
            requestKeyFrame();
        }

        GlobalStat globalStat = GlobalStat.INSTANCE;
        LogX.infoWithTag("EncodeUtil", "todesk==handlePacket  " + globalStat.getTouchEnabled() + "===size:" + packcount);

        if (globalStat.getTouchEnabled()) {
            globalStat.setTouchEnabled(false);
            try {
                // The queue was just found non-empty, so this normally returns at once; the
                // one-second timeout only applies if another consumer empties it in between.
                return packetQueue.poll(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;

    }

    /**
     * Single synchronized gate to the frame slot. With put true it stores the packet, null
     * included, and returns null; with put false it returns the current frame without removing it.
     */
    public final synchronized byte[] exchangePacket(boolean put, byte[] packet) {
        if (put) {
            pendingPacket = packet;
            return null;
        } else {
            return pendingPacket;
        }
    }

    /**
     * Records the size, enables sending and starts a new sender thread before choosing an encoder,
     * so the sender runs even when this returns false. Returns true only after a MediaCodec
     * encoder is configured; false means VPX fallback, an unsupported MIME type, or a failure.
     */
    public boolean start(int mwidth, int mheight) {
        ready = false;
        GlobalStat.INSTANCE.setCameraOn(true);
        this.width = mwidth;
        this.height = mheight;
        GlobalStat.INSTANCE.setTouchEnabled(true);

        // 发送线程：取出编码好的包并转发
        final int generation = ++senderGeneration;
        AppExecutor.INSTANCE.runNewThread(new Function0() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public Object invoke() {
                // The loop ends through release() or when a later start() begins a new sender;
                // stop() leaves the thread running.
                while (!released && generation == senderGeneration) {
                    try {
                        byte[] packet = takePacket();
                        // 记录距上次编码输出的时长
                        if (lastOutputTime != -1) {
                            // Logs once per loop pass while output is stalled: 45 seconds since
                            // the last output falls in the 30-to-60-second band.
                            long encodeOutputTime = System.currentTimeMillis() - lastOutputTime;
                            if (encodeOutputTime > 10 * 1000 && encodeOutputTime <= 30 * 1000) {
                                LogX.infoWithTag("EncodeUtil", "encoded interval 超过10秒没有编码的包");
                            } else if (encodeOutputTime > 30 * 1000 && encodeOutputTime <= 60 * 1000) {
                                LogX.infoWithTag("EncodeUtil", "encoded interval 超过30秒没有编码的包");
                            } else if (encodeOutputTime > 60 * 1000) {
                                LogX.infoWithTag("EncodeUtil", "encoded interval 超过60秒没有编码的包");
                            }
                        }

                        // 未连接时额外休眠
                        if ((!ScreenProjectionConnector.getInstance().isConn() && !CameraHostConnector.getInstance().isConn())) {
                            // With no connection each pass sleeps 35 + 30 ms, and a packet already
                            // taken above is not sent.
                            Thread.sleep(35);
                        }

                        if ((ScreenProjectionConnector.getInstance().isConn() || CameraHostConnector.getInstance().isConn()) && packet != null) {
                            // Every sent packet is recorded. Once six sizes are collected, the
                            // capturer is reset only if all six are at least 1000000 bytes, and
                            // the list is cleared either way: six packets of 1.2 MB trigger a
                            // reset, while one 800 KB packet among them does not.
                            frameSizes.add((long) packet.length);
                            if (frameSizes.size() > 5) {
                                boolean isGreaterThanLimit = true;
                                for (int i = 0; i < frameSizes.size(); i++) {
                                    long frameSize = frameSizes.get(i);
                                    if (frameSize < 1000 * 1000) {
                                        isGreaterThanLimit = false;
                                        LogX.info("EncodeUtil", "todesk==key frame lenght:%d", frameSize);
                                        break;
                                    }
                                }
                                frameSizes.clear();
                                if (isGreaterThanLimit) {
                                    LogX.infoWithTag("EncodeUtil", "todesk==key frame count > 5 isCameraMode=" + cameraMode);
                                    if (!cameraMode && ScreenProjectionConnector.getInstance().getValdetoScreenCapturer() != null) {
                                        LogX.infoWithTag("EncodeUtil", "resetValdetoScreenCapturer resolution width " + width + " height " + height);
                                        ScreenProjectionConnector.getInstance().getValdetoScreenCapturer().resetValdetoScreenCapturer(width, height);
                                    }
                                }
                            }
                            LogX.infoWithTag("EncodeUtil", "todesk==key Forward65Worker " + packet.length + ",isCameraMode=" + cameraMode);
                            // Counts one packet and its byte size toward link statistics and
                            // records the send time.
                            LinkCycleCacheAccusedReporter utilObj = LinkCycleCacheAccusedReporter.INSTANCE;
                            utilObj.setSendPackets(utilObj.getSendPackets() + 1);
                            utilObj.setSendCount(utilObj.getSendCount() + packet.length);
                            utilObj.recordInterval(System.currentTimeMillis());

                            if (cameraMode) {
                                // Both request types take the packet copy, then height before
                                // width, then the encoding tag.
                                ReqCameraHostForward65 req = new ReqCameraHostForward65(0,
                                        ByteString.copyFrom(packet),
                                        height,
                                        width,
                                        videoEncoding);
                                // The reply re-enables takePacket on success. On failure the flag
                                // stays false until the branch below re-enables it.
                                ProtoHelper.getInstance().sendToServerAsync(req, new Callback() {
                                    @Override
                                    public void afterReqStatus(boolean is_ok) {
                                        super.afterReqStatus(is_ok);
                                        if (is_ok) {
                                            GlobalStat.INSTANCE.setTouchEnabled(true);
                                            LogX.infoWithTag("EncodeUtil", "afterReqStatus true");
                                        } else {
                                            GlobalStat.INSTANCE.setTouchEnabled(false);
                                            LogX.infoWithTag("EncodeUtil", "afterReqStatus false");
                                        }
                                    }
                                });
                            } else {
                                ReqForward65 req = new ReqForward65(0,
                                        ByteString.copyFrom(packet),
                                        height,
                                        width,
                                        videoEncoding);
                                ProtoHelper.getInstance().sendToServerAsync(req, new Callback() {
                                    @Override
                                    public void afterReqStatus(boolean is_ok) {
                                        super.afterReqStatus(is_ok);
                                        if (is_ok) {
                                            GlobalStat.INSTANCE.setTouchEnabled(true);
                                        } else {
                                            GlobalStat.INSTANCE.setTouchEnabled(false);
                                        }
                                    }
                                });
                            }
                        } else if ((ScreenProjectionConnector.getInstance().isConn()|| CameraHostConnector.getInstance().isConn()) && !packetQueue.isEmpty() && packet == null) {
                            // Runs whenever connected, packets wait and nothing was taken, which
                            // covers a failed send and a reply still pending. It drops the backlog
                            // and asks for a key frame so the receiver can resynchronise.
                            GlobalStat.INSTANCE.setTouchEnabled(true);
                            packetQueue.clear();
                            LogX.infoWithTag("EncodeUtil", "call requsetKeyFrame");
                            requestKeyFrame();
                        }

                        // Sets the pace of the loop, so at most about 33 packets go out per
                        // second.
                        Thread.sleep(30);
                    } catch (Exception e) {
                        // Exceptions are only printed, so one failed pass never ends the sender.
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });

        // Already on the VPX path: the sender is running, but no MediaCodec is created.
        if (fallbackVpx) {
            mime = defaultMime;
            startVpxFallback();
            return false;
        }
        // Only the VP8 and VP9 MIME types are accepted; any other type returns false with no
        // encoder while the sender keeps running.
        if (mime.equals("video/x-vnd.on2.vp9")) {
            videoEncoding = Protocol.VideoEncoding.VIDEO_ENCODING_VP9;
        } else if (mime.equals("video/x-vnd.on2.vp8")) {
            videoEncoding = Protocol.VideoEncoding.VIDEO_ENCODING_VP8;
        } else {
            return false;
        }
        // With hardware disabled, the codec must be one that lists colorFormat; if none does, the
        // VPX path is used.
        if (hardwareDisabled && !selectSupportedCodec(mime)) {
            fallbackVpx = true;
            mime = defaultMime;
            startVpxFallback();
            return false;
        }
        // Reset before the new codec exists, so the first input frame passes the 30 ms gate and
        // stall logging stays off until output arrives.
        lastInputTime = 0;
        lastOutputTime = -1;
        synchronized (stateLock) {

            try {
                // The previous codec is released before a replacement is created under the same
                // lock.
                if (mediaCodec != null) {
                    mediaCodec.release();
                    mediaCodec = null;
                }
                if (selectedCodecName != null) {
                    mediaCodec = MediaCodec.createByCodecName(selectedCodecName);
                } else {
                    mediaCodec = MediaCodec.createEncoderByType(mime);
                }
                codecName = mediaCodec.getName();
                LogX.infoWithTag("EncodeUtil", "init encoder info:" + mediaCodec.getName());
            } catch (Exception ex) {
                String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                    {
                        put("error_msg", ex.getMessage());
                        put("error_time", errorTime);
                    }
                });
                fallbackVpx = true;
                mime = defaultMime;
                releaseCodec();
                startVpxFallback();
                return false;
            }
            // Re-enters stateLock, which Java monitors allow, so configuration happens without
            // releasing the lock.
            return initMediaCodec();
        }
    }

    public boolean isVpxReady() {
        return vpxReady;
    }

    /**
     * On API 29 and above this asks the platform; below that, it treats any codec without a
     * software prefix as hardware.
     */
    public final boolean isHardwareEncoder(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return hasHardwareAcceleration(info);
        }
        return !isSoftwareEncoder(info);
    }

    @TargetApi(Build.VERSION_CODES.Q)
    public static boolean hasHardwareAcceleration(MediaCodecInfo info) {
        return info.isHardwareAccelerated();
    }

    /**
     * On API 29 and above the platform's software-only flag is used. Since isHardwareEncoder uses
     * a different flag there, the two checks need not be exact opposites. Below API 29, a name
     * starting with "c2.android" counts as software.
     */
    public static boolean isSoftwareEncoder(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return isSoftwareOnlyEncoder(info);
        }

        String name = info.getName();
        for (String prefix : softwareCodecPrefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.Q)
    public static boolean isSoftwareOnlyEncoder(MediaCodecInfo info) {
        return info.isSoftwareOnly();
    }

    /**
     * In VPX mode this returns false without testing. Otherwise the testEncoders result also
     * becomes useI420Format, so a successful test switches MediaCodec to surface input.
     */
    public boolean checkSizeSupported(int width, int height) {
        if (fallbackVpx) {
            return false;
        }
        return useI420Format = testEncoders(width, height);
    }

    /**
     * On the VPX path it drops any codec, stores the new size and restarts the native encoder,
     * returning false. On the MediaCodec path it tears down the old codec, creates, configures and
     * starts a new one, and returns true; any failure there falls back to VPX and returns false.
     */
    public boolean reInit(int mwidth, int mheight) {
        lastOutputTime = -1;
        lastKeyFrame = null;
        LogX.infoWithTag("EncodeUtil", "reInit: width=" + mwidth + ",height = " + mheight + ",fallbackVpx = " + fallbackVpx);
        if (fallbackVpx) {
            LogX.infoWithTag("EncodeUtil", "reInit vpx: width=" + mwidth + ",height = " + mheight);
            //VPX情况下的分辨率变更

            synchronized (stateLock) {
                // A codec can still be present here because releaseCodec works asynchronously.
                if (mediaCodec != null) {
                    try {
                        mediaCodec.stop();
                        mediaCodec.release();
                        mediaCodec = null;
                    } catch (java.lang.IllegalStateException ex) {
                        LogX.errorWithTag("EncodeUtil", "catch IllegalStateException:" + ex.getMessage());
                    } finally {
                        // Clears the field even if stop or release threw.
                        mediaCodec = null;
                    }
                }
            }

            // Stays false until the VPX init task or the first VPX output sets it.
            ready = false;
            mime = defaultMime;
            width = mwidth;
            height = mheight;
            startVpxFallback();
            return false;
        }
        synchronized (stateLock) {
            LogX.infoWithTag("EncodeUtil", "reInit mediacodec: width=" + mwidth + ",height = " + mheight);
            try {
                LogX.infoWithTag("EncodeUtil", "reInit clear packet queue");
                // Empties the queue and the frame slot first, so packets and frames of the old
                // size are neither sent nor encoded.
                packetQueue.clear();
                feedFrame(null);

                lastKeyFrame = null;
                // Set under stateLock before stopping, so callbacks from the old codec return
                // early.
                state = STATE_STOPPED;
                LogX.infoWithTag("EncodeUtil", "reInit will stop mediacodec");

                if (mediaCodec != null) {
                    mediaCodec.stop();
                    mediaCodec.release();
                    mediaCodec = null;
                }
                ready = false;
                LogX.infoWithTag("EncodeUtil", "reInit after stop mediacodec");
                width = mwidth;
                height = mheight;
                // Any other MIME type leaves the previous encoding tag in place.
                if (mime.equals("video/x-vnd.on2.vp9")) {
                    videoEncoding = Protocol.VideoEncoding.VIDEO_ENCODING_VP9;
                } else if (mime.equals("video/x-vnd.on2.vp8")) {
                    videoEncoding = Protocol.VideoEncoding.VIDEO_ENCODING_VP8;
                }
                if (hardwareDisabled && !selectSupportedCodec(mime)) {
                    fallbackVpx = true;
                    mime = defaultMime;
                    startVpxFallback();
                    return false;
                }
                //重新生成编码器
                if (selectedCodecName != null) {
                    mediaCodec = MediaCodec.createByCodecName(selectedCodecName);
                } else {
                    mediaCodec = MediaCodec.createEncoderByType(mime);
                }
                codecName = mediaCodec.getName();
                LogX.infoWithTag("EncodeUtil", "reinit encoder info:" + mediaCodec.getName());

                mediaCodec.stop();
                lastInputTime = 0;
                // Mirrors the callback in initMediaCodec. The two are separate copies, so a change
                // to one does not reach the other.
                mediaCodec.setCallback(new MediaCodec.Callback() {
                    @Override
                    public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
                        LogX.errorWithTag("EncodeUtil", "todesk== onError ======" + e.toString());
                        String videoSize = Integer.toString(width) + "X" + Integer.toString(height);
                        String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                        LogX.infoWithTag("EncodeUtil", "report Exception at " + errorTime + " when use " + codecName + " encode " + videoSize + " video");
                        TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                            {
                                put("video_size", videoSize);
                                put("codec_name", codecName);
                                put("error_msg", e.getMessage());
                                put("error_time", errorTime);
                            }
                        });
                        synchronized (stateLock) {
                            LogX.infoWithTag("EncodeUtil", "OnError 2 will call fallbackVpx");
                            releaseCodec();
                            fallbackVpx = true;
                            mime = defaultMime;
                            startVpxFallback();
                        }
                    }

                    @Override
                    public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
                        synchronized (stateLock) {
                            if (codec == null || state == STATE_STOPPED || state == STATE_RELEASED) {
                                LogX.infoWithTag("EncodeUtil", "onInputBufferAvailable do nothing");
                                return;
                            }
                            if (mediaCodec == null) {
                                LogX.debugWithTag("EncodeUtil", "reinit,onInputBufferAvailable,mMediaCodec is null,index:" + index);
                                return;
                            }
                            if (!codec.toString().equals(mediaCodec.toString())) {
                                LogX.debugWithTag("EncodeUtil", "reinit,onInputBufferAvailable,codec is changed,index:" + index);
                                return;
                            }

                            long currentTimeMillis = System.currentTimeMillis();
                            long intervalTimeMillis = currentTimeMillis - lastInputTime;
                            ByteBuffer inputBuffer = null;
                            try {
                                inputBuffer = codec.getInputBuffer(index);
                            } catch (IllegalStateException e) {
                                LogX.infoWithTag("EncodeUtil", "onInputBufferAvailable,IllegalStateException:" + e.getMessage());
                                String videoSize = Integer.toString(width) + "X" + Integer.toString(height);
                                String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                                LogX.infoWithTag("EncodeUtil", "report Exception at " + errorTime + " when use " + codecName + " encode " + videoSize + " video");
                                TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                                    {
                                        put("video_size", videoSize);
                                        put("codec_name", codecName);
                                        put("error_msg", e.getMessage());
                                        put("error_time", errorTime);
                                    }
                                });
                                return;
                            }
                            if (inputBuffer != null) {
                                inputBuffer.clear();
                                byte[] image = null;
                                try {

                                    image = exchangePacket(false, null);
                                    // 没有新帧或距上次输入不足30ms时提交空缓冲区
                                    if (image == null || intervalTimeMillis <= 30) {
                                        // Same 30 ms gate as the first callback: an empty buffer
                                        // hands back the index when there is no frame or the last
                                        // real input was too recent.
                                        codec.queueInputBuffer(index, 0, 0, 0, 0);
                                    } else {
                                        inputBuffer.put(image, 0, image.length);
                                        codec.queueInputBuffer(index, 0, image.length, 0, 0);
                                        lastInputTime = currentTimeMillis;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    String videoSize = Integer.toString(width) + "X" + Integer.toString(height);
                                    String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                                    LogX.infoWithTag("EncodeUtil", "report Exception at " + errorTime + " when use " + codecName + " encode " + videoSize + " video");
                                    TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                                        {
                                            put("video_size", videoSize);
                                            put("codec_name", codecName);
                                            put("error_msg", e.getMessage());
                                            put("error_time", errorTime);
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
                        synchronized (stateLock) {
                            if (codec == null || state == STATE_STOPPED || state == STATE_RELEASED) {
                                return;
                            }
                            if (mediaCodec == null) {
                                LogX.debugWithTag("EncodeUtil", "reinit,onOutputBufferAvailable,mMediaCodec is null,index:" + index);
                                return;
                            }
                            if (!codec.toString().equals(mediaCodec.toString())) {
                                LogX.debugWithTag("EncodeUtil", "reinit,onOutputBufferAvailable,codec is changed,index:" + index);
                                return;
                            }
                            boolean isKeyFrame = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                            if (isKeyFrame) {
                                LogX.infoWithTag("EncodeUtil", "Sync frame generated");
                                if (pendingKeyFrame) {
                                    GlobalStat.INSTANCE.setCameraOn(true);
                                    pendingKeyFrame = false;
                                }
                            }
                            ByteBuffer outputBuffer = null;
                            try {
                                outputBuffer = codec.getOutputBuffer(index);
                            } catch (IllegalStateException e) {
                                LogX.infoWithTag("EncodeUtil", "onOutputBufferAvailable,IllegalStateException:" + e.getMessage());
                                String videoSize = Integer.toString(width) + "X" + Integer.toString(height);
                                String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                                LogX.infoWithTag("EncodeUtil", "report Exception at " + errorTime + " when use " + codecName + " encode " + videoSize + " video");
                                TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                                    {
                                        put("video_size", videoSize);
                                        put("codec_name", codecName);
                                        put("error_msg", e.getMessage());
                                        put("error_time", errorTime);
                                    }
                                });
                                return;
                            }
                            if (outputBuffer != null) {
                                lastOutputTime = System.currentTimeMillis();
                                if (ScreenProjectionConnector.getInstance().isConn() || CameraHostConnector.getInstance().isConn()) {
                                    int remaining = outputBuffer.remaining();
                                    byte[] bytes = new byte[remaining];
                                    outputBuffer.get(bytes);

                                    if (isKeyFrame) {
                                        if (lastKeyFrame != null)
                                            lastKeyFrame = null;
                                        lastKeyFrame = new byte[remaining];
                                        System.arraycopy(bytes, 0, lastKeyFrame, 0, remaining);
                                    }

                                    try {
                                        // 关键帧到来时丢弃积压的包
                                        if (GlobalStat.INSTANCE.getCameraOn() || packetQueue.size() > 5) {
                                            if (isKeyFrame) {
                                                packetQueue.clear();
                                            }
                                        }
                                        packetQueue.offer(bytes, 1, TimeUnit.SECONDS);

                                    } catch (InterruptedException e) {
                                        LogX.errorWithException(e);
                                    }
                                }
                                // Returned to the codec whether or not the packet was sent,
                                // keeping output buffers cycling.
                                codec.releaseOutputBuffer(index, true);
                                outputBuffer.clear();
                            } else {
                                LogX.infoWithTag("EncodeUtil", "todesk== send======0");
                            }
                        }
                    }

                    @Override
                    public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
                        ready = true;
                        LogX.infoWithTag("EncodeUtil", "todesk==onOutputFormatChanged: " + format.toString());
                        synchronized (stateLock) {
                            packetQueue.clear();
                        }
                        GlobalStat.INSTANCE.setCameraOn(true);
                    }
                });
                // Uses the new width and height assigned above; bitrate and frame settings match
                // initMediaCodec.
                MediaFormat outputFormat = MediaFormat.createVideoFormat(mime, width, height);

                if (useI420Format) {
                    outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                } else {
                    outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                }
                // For 1920x1080 this asks for 6220800 bps and sets the reporter's target to
                // 2073600.
                outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 3);
                LinkCycleCacheAccusedReporter.INSTANCE.setTargetRate(width * height);
                outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                outputFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
                mediaCodec.configure(
                        outputFormat,
                        null,
                        null,
                        MediaCodec.CONFIGURE_FLAG_ENCODE);
                if (useI420Format) {
                    inputSurface = mediaCodec.createInputSurface();
                }
                mediaCodec.start();  // 调用 configure 之后需要调用 start
                state = STATE_STARTED;
                // The only path that returns true.
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                String videoSize = Integer.toString(width) + "X" + Integer.toString(height);
                String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                LogX.infoWithTag("EncodeUtil", "report Exception at " + errorTime + " when use " + codecName + " encode " + videoSize + " video");
                TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                    {
                        put("video_size", videoSize);
                        put("codec_name", codecName);
                        put("error_msg", ex.getMessage());
                        put("error_time", errorTime);
                    }
                });
                // The release is queued on encodeExecutor, so it runs after any encoder tasks
                // already waiting there.
                releaseCodec();

                fallbackVpx = true;
                mime = defaultMime;
                startVpxFallback();
                return false;
            }
        }
    }

    /**
     * Also turns off surface input, so the next configured codec takes byte buffers in
     * colorFormat. Takes effect at the next start, reInit or encoder test.
     */
    public void disableHardware() {
        hardwareDisabled = true;
        useI420Format = false;
    }

    /**
     * Sets RELEASED before taking the lock, so callbacks waiting on it return early. released ends
     * every sender loop; the codec is released synchronously under stateLock.
     */
    public void release() {
        state = STATE_RELEASED;
        released = true;
        GlobalStat.INSTANCE.setTouchEnabled(true);
        packetQueue.clear();
        lastKeyFrame = null;
        synchronized (stateLock) {
            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
        }
    }

    /**
     * Queues the release on encodeExecutor instead of releasing in place, so callers holding
     * stateLock do not block; failures are ignored and the field is always cleared.
     */
    public final void releaseCodec() {

        encodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mediaCodec != null) {
                    try {
                        mediaCodec.release();
                        mediaCodec = null;
                    } catch (Exception ex) {
                        // 忽略释放失败
                    } finally {
                        mediaCodec = null;
                    }
                }
            }
        });
    }

    /**
     * Asks a running codec to emit a sync frame soon. It does nothing without a codec; an
     * IllegalStateException, such as from a codec that is not executing, is logged and reported,
     * not thrown.
     */
    public final void requestKeyFrame() {
        if (mediaCodec != null) {
            try {
                Bundle params = new Bundle();
                params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                mediaCodec.setParameters(params);
                LogX.infoWithTag("EncodeUtil", "requestKeyFrame successfully");
            } catch (IllegalStateException ex) {
                LogX.error("EncodeUtil", "requestKeyFrame failed", ex);
                String videoSize = width + "X" + height;
                String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                LogX.infoWithTag("EncodeUtil", "report Exception at " + errorTime + " when use " + codecName + " encode " + videoSize + " video");
                TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                    {
                        put("video_size", videoSize);
                        put("codec_name", codecName);
                        put("error_msg", ex.getMessage());
                        put("error_time", errorTime);
                    }
                });
            }
        }
    }

    // 重新放入最近的关键帧，并请求编码器生成新的关键帧
    public void requestRecapture() {
        // Set first so that, with no cached key frame, the next key frame from the codec completes
        // the recapture; a cached frame completes it at once.
        pendingKeyFrame = true;
        if (lastKeyFrame != null) {
            GlobalStat.INSTANCE.setCameraOn(true);
            pendingKeyFrame = false;
            LogX.infoWithTag("EncodeUtil", "requsetRecapture set last keyframe");
            // Empties the queue before re-queuing the cached frame, so it is the next packet sent.
            packetQueue.clear();
            try {
                packetQueue.offer(lastKeyFrame, 1, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new key frame is requested even when a cached one was queued, so the receiver also
        // gets a fresh frame.
        if (mediaCodec != null) {
            try {
                Bundle params = new Bundle();
                params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                mediaCodec.setParameters(params);
                LogX.infoWithTag("EncodeUtil", "requestKeyFrame successfully");
            } catch (IllegalStateException ex) {
                LogX.error("EncodeUtil", "requestKeyFrame failed", ex);
                String videoSize = Integer.toString(width) + "X" + Integer.toString(height);
                String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                LogX.infoWithTag("EncodeUtil", "report Exception at " + errorTime + " when use " + codecName + " encode " + videoSize + " video");
                TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                    {
                        put("video_size", videoSize);
                        put("codec_name", codecName);
                        put("error_msg", ex.getMessage());
                        put("error_time", errorTime);
                    }
                });
            }
        }
    }

    /**
     * Sets STOPPED before taking the lock. On the VPX path it queues stopVpx and clears
     * fallbackVpx, so the next start tries MediaCodec again; otherwise it stops the codec without
     * releasing it, leaving that to start or reInit. The sender thread keeps running.
     */
    public void stop() {

        state = STATE_STOPPED;
        synchronized (stateLock) {
            lastKeyFrame = null;

            if (fallbackVpx) {
                encodeExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        VpxEncodeUtil.stopVpx();
                    }
                });
                fallbackVpx = false;
            } else {
                try {
                    if (mediaCodec != null) {
                        mediaCodec.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scans every encoder that supports mime_ and lists colorFormat, remembering the last software
     * and the last hardware match, and prefers software. If none matches it returns false and
     * leaves selectedCodecName unchanged.
     */
    public final boolean selectSupportedCodec(String mime_) {
        String softwareCodecName = null;
        String hardwareCodecName = null;
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo info = null;

            try {
                info = MediaCodecList.getCodecInfoAt(i);
            } catch (IllegalArgumentException ex) {
                LogX.error("EncodeUtil", "Cannot retrieve encoder codec info", ex);
                String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                    {
                        put("error_msg", ex.getMessage());
                        put("error_time", errorTime);
                    }
                });
            }

            // Indexes whose info could not be read are skipped, as are decoders.
            if (info == null || !info.isEncoder()) {
                continue;
            }
            LogX.infoWithTag("EncodeUtil", "encoder info:" + info.getName());
            String[] supportedTypes = info.getSupportedTypes();
            for (String type : supportedTypes) {
                if (mime_.equals(type)) {
                    MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                    if (capabilities == null) {
                        continue;
                    }

                    // Logs each listed format up to the first match and stops at the match.
                    for (int format : capabilities.colorFormats) {
                        if (colorFormat == format) {
                            if (isHardwareEncoder(info)) {
                                hardwareCodecName = info.getName();
                            } else {
                                softwareCodecName = info.getName();
                            }
                            break;
                        }
                        LogX.infoWithTag("EncodeUtil", "supportYuvI420Format," + info.getName() + " use color format:" + format);
                    }
                }
            }
        }

        if (softwareCodecName != null) {
            selectedCodecName = softwareCodecName;
            LogX.infoWithTag("EncodeUtil", "supportYuvI420Format,select software encoder:" + selectedCodecName);
            return true;
        } else if (hardwareCodecName != null) {
            selectedCodecName = hardwareCodecName;
            LogX.infoWithTag("EncodeUtil", "supportYuvI420Format,select hardware encoder:" + selectedCodecName);
            return true;
        }
        return false;
    }

    /**
     * 测试编码器
     */
    public final boolean testEncoders(int width, int height) {
        // Picks the encoder for a size in this order: hardware VP9 on a device not in the list,
        // hardware VP8, any VP8 (preferring a name starting "OMX.google.vp8"), then software VP9,
        // or VP8 by type on a listed device. It returns true and sets mime and selectedCodecName;
        // if nothing fits, it sets fallbackVpx and returns false.
        if (hardwareDisabled) {
            return false;
        }

        List<MediaCodecInfo> code_vp8 = new ArrayList<>();
        candidateEncoders.clear();

        // 当前机型在黑名单中时改用 VP8 编码
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Spaces are stripped before matching, so manufacturer "Acme" and model "X 1" give
        // "Acme_X1".
        model = model.replace(" ", "");
        manufacturer = manufacturer.replace(" ", "");
        String device_type = manufacturer + "_" + model;
        LogX.infoWithTag("EncodeUtil", "current device_type:" + device_type);

        //分两步，第一步，先找VP9,第二步，黑名单里面的机型，需要走VP8;
        fallbackVpx = false;
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo info = null;

            try {
                info = MediaCodecList.getCodecInfoAt(i);
            } catch (IllegalArgumentException ex) {
                LogX.error("EncodeUtil", "Cannot retrieve encoder codec info", ex);
                String errorTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis()));
                TechReporterBase.INSTANCE.reportEvent("encoder_tech", "controlled_encoder", new HashMap<String, Object>() {
                    {
                        put("error_msg", ex.getMessage());
                        put("error_time", errorTime);
                    }
                });
            }

            if (info == null || !info.isEncoder()) {
                continue;
            }
            LogX.infoWithTag("EncodeUtil", "encoder info:" + info.getName());
            String[] supportedTypes = info.getSupportedTypes();
            for (String type : supportedTypes) {
                if ("video/x-vnd.on2.vp9".equals(type)) {
                    MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                    if (capabilities == null) {
                        continue;
                    }

                    for (int format : capabilities.colorFormats) {
                        LogX.infoWithTag("EncodeUtil", "testEncoder," + info.getName() + " use color format:" + format);
                    }


                    // These whole-range values are used only for logging when the exact size is
                    // rejected.
                    Range<Integer> widths = capabilities.getVideoCapabilities().getSupportedWidths();
                    Range<Integer> heights = capabilities.getVideoCapabilities().getSupportedHeights();

                    // The platform check covers the size ranges, alignment and their combination;
                    // only encoders passing it become candidates.
                    boolean sizeSupported = capabilities.getVideoCapabilities().isSizeSupported(width, height);

                    if (sizeSupported) {
                        candidateEncoders.add(info);
                        LogX.infoWithTag("EncodeUtil", "testEncoder:" + info.getName() + " support width:" + width + ",height:" + height);
                        Range<Double> rate = capabilities.getVideoCapabilities().getSupportedFrameRatesFor(width, height);
                        LogX.infoWithTag("EncodeUtil", "testEncoder:" + info.getName() + " support frame rate range:" + rate);
                    } else {
                        if (widths.contains(width)) {
                            Range<Integer> heights2 = capabilities.getVideoCapabilities().getSupportedHeightsFor(width);
                            LogX.infoWithTag("EncodeUtil", "testEncoder:" + info.getName() + " support heights:" + heights2 + " for width:" + width);
                        }

                        if (heights.contains(height)) {
                            Range<Integer> widths2 = capabilities.getVideoCapabilities().getSupportedWidthsFor(height);
                            LogX.infoWithTag("EncodeUtil", "testEncoder:" + info.getName() + " support widths:" + widths2 + " for height:" + height);
                        }
                    }


                    int hAlign = capabilities.getVideoCapabilities().getHeightAlignment();
                    int wAlign = capabilities.getVideoCapabilities().getWidthAlignment();
                    LogX.infoWithTag("EncodeUtil", "testEncoder:" + info.getName() + " width alignment:" + wAlign + ",height alignment:" + hAlign);


                    LogX.infoWithTag("EncodeUtil", "testEncoder:" + info.getName() + " support width:" + widths.toString() + ",support height:" + heights.toString());
                }
                if ("video/x-vnd.on2.vp8".equals(type)) {
                    MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                    if (capabilities == null) {
                        continue;
                    }

                    for (int format : capabilities.colorFormats) {
                        LogX.infoWithTag("EncodeUtil", "testEncoder," + info.getName() + " use color format:" + format);
                    }


                    Range<Integer> widths = capabilities.getVideoCapabilities().getSupportedWidths();
                    Range<Integer> heights = capabilities.getVideoCapabilities().getSupportedHeights();

                    boolean sizeSupported = capabilities.getVideoCapabilities().isSizeSupported(width, height);

                    if (sizeSupported) {
                        // VP8 encoders that accept the size are kept apart from the VP9 candidates
                        // for the later selection steps.
                        code_vp8.add(info);
                        LogX.infoWithTag("EncodeUtil", "testEncoder:" + info.getName() + " support width:" + width + ",height:" + height);
                        Range<Double> rate = capabilities.getVideoCapabilities().getSupportedFrameRatesFor(width, height);
                        LogX.infoWithTag("EncodeUtil", "testEncoder:" + info.getName() + " support frame rate range:" + rate);
                    } else {
                        if (widths.contains(width)) {
                            Range<Integer> heights2 = capabilities.getVideoCapabilities().getSupportedHeightsFor(width);
                            LogX.infoWithTag("EncodeUtil", "testEncoder:" + info.getName() + " support heights:" + heights2 + " for width:" + width);
                        }

                        if (heights.contains(height)) {
                            Range<Integer> widths2 = capabilities.getVideoCapabilities().getSupportedWidthsFor(height);
                            LogX.infoWithTag("EncodeUtil", "testEncoder:" + info.getName() + " support widths:" + widths2 + " for height:" + height);
                        }
                    }


                    int hAlign = capabilities.getVideoCapabilities().getHeightAlignment();
                    int wAlign = capabilities.getVideoCapabilities().getWidthAlignment();
                    LogX.infoWithTag("EncodeUtil", "testEncoder:" + info.getName() + " width alignment:" + wAlign + ",height alignment:" + hAlign);


                    LogX.infoWithTag("EncodeUtil", "testEncoder:" + info.getName() + " support width range:" + widths.toString() + ",support height range:" + heights.toString());
                }
            }
        }

        // Candidates keep MediaCodecList order, so the first hardware VP9 encoder wins.
        for (MediaCodecInfo info : candidateEncoders) {
            if (isHardwareEncoder(info) && !blacklistedDevices.contains(device_type)) {
                LogX.infoWithTag("EncodeUtil", "testEncoder hardware encoder is:" + info.getName());
                selectedCodecName = info.getName();
                //获取硬件厂商提供的硬件编码
                mime = "video/x-vnd.on2.vp9";
                return true;
            }
        }

        // Unlike the VP9 step, hardware VP8 is chosen without checking the device list.
        for (MediaCodecInfo info : code_vp8) {
            if (isHardwareEncoder(info)) {
                LogX.infoWithTag("EncodeUtil", "testEncoder hardware encoder is:" + info.getName());
                //获取硬件厂商提供的硬件编码
                selectedCodecName = info.getName();
                mime = "video/x-vnd.on2.vp8";
                return true;
            }
        }

        // With no hardware VP8, any VP8 encoder that accepts the size is used; without the
        // preferred name, the first one listed is taken.
        if (code_vp8.size() > 0) {
            selectedCodecName = null;
            for (MediaCodecInfo info : code_vp8) {
                if (info.getName().startsWith("OMX.google.vp8")) {
                    selectedCodecName = info.getName();
                    break;
                }
            }
            if (selectedCodecName == null) {
                selectedCodecName = code_vp8.get(0).getName();
            }
            mime = "video/x-vnd.on2.vp8";
            return true;
        }


        // Reached only when no VP8 encoder accepts the size. A listed device then falls to VP8 by
        // type; other devices use software VP9, preferring a name starting "OMX.google.vp9".
        if (candidateEncoders.size() > 0) {
            for (String item : blacklistedDevices) {   //找到则使用VP8编码
                if (device_type.equals(item)) {
                    mime = defaultMime;
                    if (code_vp8.size() > 0) {
                        selectedCodecName = code_vp8.get(0).getName();
                    } else {
                        selectedCodecName = null;
                    }
                    return true;
                }
            }
            selectedCodecName = null;
            for (MediaCodecInfo info : candidateEncoders) {
                if (info.getName().startsWith("OMX.google.vp9")) {
                    selectedCodecName = info.getName();
                    break;
                }
            }
            if (selectedCodecName == null) {
                selectedCodecName = candidateEncoders.get(0).getName();
            }
            mime = "video/x-vnd.on2.vp9";
            return true;
        }


        // No encoder accepts the size, so the caller must use the native VPX path.
        mime = defaultMime;
        fallbackVpx = true;
        return false;
    }
}
