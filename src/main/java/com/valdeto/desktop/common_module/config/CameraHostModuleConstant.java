/*
 * Keeps the same kind of camera frame state as CameraClientModuleConstant in its own lazily
 * created singleton, with fewer accessors. storeYuvFrame pushes rotation 1 frames to GLDataHelper,
 * copying padded planes into the reusable yPlane, uPlane and vPlane buffers first. Then, for any
 * rotation, it replaces the single pendingFrame entry that takeFrame empties; notifyFrameArrived
 * passes size changes to the callback set through setFrameCallback.
 */
package com.valdeto.desktop.common_module.config;

import com.valdeto.desktop.common_module.net.util.YuvUtil;
import com.valdeto.desktop.common_module.utils.FrameArrivedCallback;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.muses.nativePort.GLDataHelper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class CameraHostModuleConstant {
    public static volatile CameraHostModuleConstant instance;

    public boolean ready = false;

    public int streamId = -1;

    public int clientType;
    public long lastFrameTime=0;

    public long lastFrameEnd=0;
    public int retryCount = 0;

    public boolean running = false;


    public HashMap<Integer, Boolean> keyStates = new HashMap<>();
    public HashMap<Integer, Boolean> channelStates = new HashMap<>();

    /**
     * A single slot: each storeYuvFrame overwrites it and takeFrame removes it, so only the newest
     * frame is ever read.
     */
    public AtomicReference<YuvData> pendingFrame = new AtomicReference<>(null);

    public FrameArrivedCallback frameCallback = null;

    public String controlId = "";

    public String videoSourceId = "";

    public boolean paused = false;

    /**
     * Reused between padded rotation 1 frames and handed to GLDataHelper by reference, so each
     * such frame overwrites what the previous call passed.
     */
    public byte[] yPlane = null;

    public byte[] uPlane = null;

    public byte[] vPlane = null;

    public CameraHostModuleConstant() {
        initDefaults();
    }

    /**
     * Double-checked locking: the volatile instance field lets the unlocked read see a fully built
     * object, and the check inside the lock keeps two threads from both constructing one.
     */
    public static CameraHostModuleConstant getInstance() {
        if (instance == null) {
            synchronized (CameraHostModuleConstant.class) {
                if (instance == null) {
                    instance = new CameraHostModuleConstant();

                }
            }
        }
        return instance;

    }

    public void notifyFrameArrived(int w, int h, int r) {
        if(frameCallback != null){
            frameCallback.onFrameSizeChanged(w,h,r);
        }
    }

    public YuvData takeFrame() {
        return pendingFrame.getAndSet(null);
    }

    /**
     * final since the constructor calls it; it sets client type 1.
     */
    public final void initDefaults() {
        setClientType(1);
    }


    public void setFrameCallback(FrameArrivedCallback callback) {
        this.frameCallback = callback;
    }


    public void setClientType(int clientType) {
        this.clientType = clientType;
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

        // Frames with another rotation skip GLDataHelper and only refresh pendingFrame.
        if (rotation == 1){
            // When strideY differs from width the planes are copied first; otherwise the caller's
            // arrays go to GLDataHelper unchanged.
            if (width!=strideY){

                int yWidthSize,yHeightSize,uvWidthSize,uvHeightSize,ulen,yLen;
                yWidthSize = width;
                yHeightSize =height;
                // For a 1280x720 frame this gives 921600 Y bytes and 640x360 = 230400 bytes for
                // each chroma plane.
                uvWidthSize = width / 2;
                uvHeightSize = height / 2;
                yLen =yWidthSize*yHeightSize;
                ulen = uvWidthSize*uvHeightSize;
                // A buffer is replaced only when its required length changes; frames of equal area
                // keep the existing arrays.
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
                LogX.i(CameraHostModuleConstant.class.getSimpleName(),"1111 controlId="+controlId+",videoSourceId="+videoSourceId+",width="+width+",height="+height);
                GLDataHelper.INSTANCE.onVideoFrameTMode(controlId,videoSourceId, width, height,yPlane, uPlane,vPlane);
            }else{
                LogX.i(CameraHostModuleConstant.class.getSimpleName(),"22222 controlId="+controlId+",videoSourceId="+videoSourceId+",width="+width+",height="+height);
                GLDataHelper.INSTANCE.onVideoFrameTMode(controlId,videoSourceId, width, height,dataY, dataU,dataV);
            }

        }

        // Only sizes, strides, timestamp and rotation go into the new entry; its three plane
        // arguments are null.
        YuvData cloned = new YuvData(
                width, height,
                strideY, strideU, strideV,
                null,null,null,
                timestampMs,rotation
        );

        // 原子替换：如果上一个未消费，释放其 buffer
        YuvData old = pendingFrame.getAndSet(cloned);
        // The swap is atomic, so a frame left unconsumed is dropped and its I420 buffer released
        // when present.
        if (old != null && old.getI420Buffer() != null) {
            old.getI420Buffer().release();
        }


    }

}
