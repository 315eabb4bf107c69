/*
 * Holds process-wide camera frame state behind a lazily created singleton: stream and retry
 * counters, frame timestamps, RTC stats, a bitmap and a one-slot pending frame. storeYuvFrame is
 * the producer: for rotation 1 it hands the Y, U and V planes to GLDataHelper, first copying them
 * into reusable buffers when rows are padded, and for every rotation it puts a new YuvData into
 * pendingFrame. takeFrame empties that slot, while notifyFrameArrived forwards size changes to the
 * registered callback.
 */
package com.valdeto.desktop.common_module.config;

import android.graphics.Bitmap;

import com.valdeto.desktop.common_module.net.util.YuvUtil;
import com.valdeto.desktop.common_module.utils.FrameArrivedCallback;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.muses.nativePort.GLDataHelper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class CameraClientModuleConstant {
    public static volatile CameraClientModuleConstant instance;

    public boolean ready = false;

    public int streamId = -1;

    public int clientType;
    public long lastFrameTime=0;

    public long lastFrameEnd=0;
    public int retryCount = 0;

    public Bitmap bitmap;

    public volatile RtcData rtcData;

    public boolean running = false;


    public HashMap<Integer, Boolean> keyStates = new HashMap<>();
    public HashMap<Integer, Boolean> channelStates = new HashMap<>();

    /**
     * Holds at most one frame: storeYuvFrame overwrites it and takeFrame empties it, so a slow
     * consumer only ever sees the newest frame.
     */
    public AtomicReference<YuvData> pendingFrame = new AtomicReference<>(null);

    public FrameArrivedCallback frameCallback = null;

    public String controlId = "";

    public String videoSourceId = "";

    public boolean paused = false;

    /**
     * Scratch buffers for padded rotation 1 frames, reused across frames; GLDataHelper receives
     * these same arrays each time, so their contents change on the next padded frame.
     */
    public byte[] yPlane = null;

    public byte[] uPlane = null;

    public byte[] vPlane = null;

    public CameraClientModuleConstant() {
        initDefaults();
    }

    /**
     * The volatile field lets the unlocked read see a fully built object, and the second null
     * check inside the lock keeps two threads from each creating one.
     */
    public static CameraClientModuleConstant getInstance() {
        if (instance == null) {
            synchronized (CameraClientModuleConstant.class) {
                if (instance == null) {
                    instance = new CameraClientModuleConstant();

                }
            }
        }
        return instance;

    }

    public void notifyFrameArrived(int w,int h,int r) {
        if(frameCallback != null){
            frameCallback.onFrameSizeChanged(w,h,r);
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getStreamId() {
        return streamId;
    }

    public RtcData getRtcData() {
        return rtcData;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }


    public long getLastFrameTime() {
        return lastFrameTime;
    }
    public long getLastFrameEnd() {
        return lastFrameEnd;
    }

    public YuvData takeFrame() {
        return pendingFrame.getAndSet(null);
    }

    /**
     * final because the constructor calls it, so a subclass cannot override it; it sets client
     * type 1.
     */
    public final void initDefaults() {
        setClientType(1);
    }

    public boolean isRunning() {
        return running;
    }


    public void setFrameCallback(FrameArrivedCallback callback) {
        this.frameCallback = callback;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public void setRtcData(RtcData rtcData) {
        this.rtcData = rtcData;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setLastFrameTime(long lastFrameTime) {
        this.lastFrameTime = lastFrameTime;
    }

    public void setLastFrameEnd(long lastFrameEnd) {
        this.lastFrameEnd = lastFrameEnd;
    }

    public void storeYuvFrame(int width,
                              int height,
                              int strideY,
                              int strideU,
                              int strideV,
                              byte[] dataY,
                              byte[] dataU,
                              byte[] dataV,
                              long timestampMs,int rotation) {

        // Only rotation 1 frames are pushed to GLDataHelper; other rotations only update
        // pendingFrame.
        if (rotation == 1){
            // Only strideY is compared with width; when they match, the caller's arrays are passed
            // straight through without copying.
            if (width!=strideY){

                int yWidthSize,yHeightSize,uvWidthSize,uvHeightSize,ulen,yLen;
                yWidthSize = width;
                yHeightSize =height;
                // Chroma planes are half size in each direction: a 640x480 frame needs 307200 Y
                // bytes and 320x240 = 76800 bytes each for U and V; an odd width such as 641
                // truncates to 320.
                uvWidthSize = width / 2;
                uvHeightSize = height / 2;
                yLen =yWidthSize*yHeightSize;
                ulen = uvWidthSize*uvHeightSize;
                // Buffers are reallocated only when the needed length changes, so switching from
                // 640x480 to 480x640 keeps all three arrays, since 307200 Y bytes are needed
                // either way.
                if (yPlane == null){
                    yPlane = new byte[yLen];
                }else{
                    if (yPlane.length!=yLen){
                        yPlane=null;
                        yPlane=new byte[yLen];
                    }
                }

                if (uPlane == null){
                    uPlane = new byte[ulen];
                }else{
                    if (uPlane.length!=ulen){
                        uPlane=null;
                        uPlane=new byte[ulen];
                    }
                }

                if (vPlane == null){
                    vPlane = new byte[ulen];
                }else{
                    if (vPlane.length!=ulen){
                        vPlane = null;
                        vPlane=new byte[ulen];
                    }
                }
                //有填充数据,copy到新的buffer中
                YuvUtil.CopyPlane(dataY,strideY,yPlane,yWidthSize,yWidthSize,yHeightSize);
                YuvUtil.CopyPlane(dataU,strideU,uPlane,uvWidthSize,uvWidthSize,uvHeightSize);
                YuvUtil.CopyPlane(dataV,strideV,vPlane,uvWidthSize,uvWidthSize,uvHeightSize);
                LogX.i(CameraClientModuleConstant.class.getSimpleName(),"1111 controlId="+controlId+",videoSourceId="+videoSourceId+",width="+width+",height="+height);
                GLDataHelper.INSTANCE.onVideoFrameTMode(controlId,videoSourceId, width, height,yPlane, uPlane,vPlane);
            }else{
                LogX.i(CameraClientModuleConstant.class.getSimpleName(),"22222 controlId="+controlId+",videoSourceId="+videoSourceId+",width="+width+",height="+height);
                GLDataHelper.INSTANCE.onVideoFrameTMode(controlId,videoSourceId, width, height,dataY, dataU,dataV);
            }

        }

        // Built with null for its three plane arguments, passing only the sizes, strides,
        // timestamp and rotation.
        YuvData cloned = new YuvData(
                width, height,
                strideY, strideU, strideV,
                 null,null,null,
                timestampMs,rotation
        );

        // 原子替换：如果上一个未消费，释放其 buffer
        YuvData old = pendingFrame.getAndSet(cloned);
        // getAndSet swaps in one atomic step, so a frame nobody took is dropped here and its I420
        // buffer, if it has one, is released.
        if (old != null && old.getI420Buffer() != null) {
            old.getI420Buffer().release();
        }


    }

}
