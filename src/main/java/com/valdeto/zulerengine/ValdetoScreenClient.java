/*
 * Drives screen capture for WebRTC through one shared ScreenCapturerValdeto and relays its start,
 * stop and frame events to whichever VideoSource is attached. Frames pass through an internal
 * CapturerObserver. When a preview callback is set or a rotation is chosen, that observer copies
 * each frame into a rotated I420 buffer before handing it on; otherwise the frame is forwarded
 * untouched. captureSync guards the capturer, its texture helper and the captureStarted flag,
 * while rotateSync guards the rotation and the handling of each frame. Callers set the media
 * projection, call initialize, then call start or changeCaptureFormat; on SDK 34 and above, stop
 * and dispose leave the capturer alive and resetClientParam tears it down.
 */
package com.valdeto.zulerengine;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.Log;

import com.valdeto.zulerengine.model.RotationDegree;

import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.JavaI420Buffer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.YuvHelper;

public class ValdetoScreenClient implements ValdetoCapturerClient {
    private static String TAG = "ValdetoScreenClient";
    /**
     * Created lazily by getInstance; the constructor is public as well, so other instances can
     * exist beside this one.
     */
    private static ValdetoScreenClient instance = null;
    /**
     * Last state the capturer reported through capturerObserver; it is replayed to a VideoSource
     * attached later.
     */
    private boolean started = false;
    private int captureWidth;
    private int captureHeight;
    private int captureFramerate;
    private ScreenCapturerValdeto capturer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private EglBase eglBase;
    private VideoSource videoSource;
    private PreviewCallback previewCallback;
    private MediaProjection mediaProjection;
    private Context context;
    /**
     * Rotation in degrees applied to every frame, one of 0, 90, 180 or 270; rotateScreen sets it,
     * and initialize, dispose and resetClientParam reset it to 0.
     */
    private int screenRotation = 0;
    private Object rotateSync = new Object();
    private Object captureSync = new Object();
    /**
     * True once startCapture has been called on the current capturer; it decides whether start and
     * changeCaptureFormat start capture or only change its format.
     */
    private  boolean captureStarted = false;
    public static ValdetoScreenClient getInstance()
    {
        if(instance == null)
            instance = new ValdetoScreenClient();
        return instance;
    }

    public int getWidth(){
        return captureWidth;
    }
    public int getHeight(){
        return captureHeight;
    }
    public int getFramerate(){
        return captureFramerate;
    }

    public boolean isScreencast() {
        synchronized (captureSync) {
            // Reports true while no capturer exists yet.
            return capturer == null ? true : capturer.isScreencast();
        }
    }
    @Override
    public void setPreviewCallback(PreviewCallback previewCallback) {
        Log.i(TAG, "setPreviewCallback");
        this.previewCallback = previewCallback;
    }
    @Override
    public void setVideoSource(VideoSource videoSource) {
        this.videoSource = videoSource;
        // A source attached after the capturer already reported started missed that event, so it
        // is told now.
        if (started && videoSource !=null){
            videoSource.getCapturerObserver().onCapturerStarted(started);
        }
    }
    public ValdetoScreenClient(){
    }

    /**
     * Sits between the capturer and videoSource: it tracks the started state and passes each event
     * on to the source's own observer when a source is attached.
     */
    private CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean started) {
            Log.i(TAG, "onCapturerStarted:" + started );
            ValdetoScreenClient.this.started = started;
            if (ValdetoScreenClient.this.videoSource  !=null){
                ValdetoScreenClient.this.videoSource.getCapturerObserver().onCapturerStarted(started);
            }
        }

        @Override
        public void onCapturerStopped() {
            Log.i(TAG, "onCapturerStopped");
            ValdetoScreenClient.this.started = false;
            if (ValdetoScreenClient.this.videoSource !=null){
                ValdetoScreenClient.this.videoSource.getCapturerObserver().onCapturerStopped();
            }
        }

        @Override
        public void onFrameCaptured(VideoFrame videoFrame) {
            Log.i(TAG, "onFrameCaptured");
            synchronized (rotateSync) {
                // A frame is rebuilt only when something previews it or a rotation is set; with
                // neither, the original frame goes straight to the source.
                if(previewCallback != null || screenRotation != 0){
                    int width = videoFrame.getBuffer().getWidth();
                    int height = videoFrame.getBuffer().getHeight();
                    // A quarter turn swaps the output size: a 1280x720 buffer at 90 or 270 gets a
                    // 720x1280 target, while 0 or 180 keeps 1280x720.
                    if(screenRotation == 180 || screenRotation == 0) {
                        width = videoFrame.getBuffer().getWidth();
                        height = videoFrame.getBuffer().getHeight();
                    }else{
                        width = videoFrame.getBuffer().getHeight();
                        height = videoFrame.getBuffer().getWidth();
                    }
                    JavaI420Buffer i420Buffer = JavaI420Buffer.allocate(width, height);
                    VideoFrame.I420Buffer buffer = videoFrame.getBuffer().toI420();
                    // Rotates from the converted buffer's own width and height into the target;
                    // with rotation 0 this still makes a plain copy for the preview.
                    YuvHelper.I420Rotate(buffer.getDataY(),buffer.getStrideY(),
                            buffer.getDataU(), buffer.getStrideU(),
                            buffer.getDataV(), buffer.getStrideV(),
                            i420Buffer.getDataY(),i420Buffer.getStrideY(),
                            i420Buffer.getDataU(), i420Buffer.getStrideU(),
                            i420Buffer.getDataV(), i420Buffer.getStrideV(),
                            buffer.getWidth(),buffer.getHeight(), screenRotation);
                    if(previewCallback != null) {
                        previewCallback.onPreview(i420Buffer, i420Buffer);
                    }
                    // The I420 conversion is released once it has been copied; from here the new
                    // frame owns i420Buffer.
                    buffer.release();
                    // Rotation is passed as 0 because the pixels are already turned; the
                    // timestamp, cursor position and color space come from the incoming frame.
                    VideoFrame frame = new VideoFrame(i420Buffer,
                            0, videoFrame.getTimestampNs(), videoFrame.getCursorPosition(), videoFrame.getColorSpace());
                    if (videoSource !=null){
                        videoSource.getCapturerObserver().onFrameCaptured(frame);
                    }
                    // Drops this method's reference to the new frame after the source has received
                    // it.
                    frame.release();
                }else{
                    if (videoSource !=null){
                        videoSource.getCapturerObserver().onFrameCaptured(videoFrame);
                    }
                }
            }
        }
    };

    /**
     * Stores the size and frame rate. If the capturer or texture helper is missing, it creates
     * them: the capturer from the media projection held at that moment, the helper on its own
     * thread. It then hands both to the capturer along with the relay observer. If the helper
     * cannot be created, it returns before capturer.initialize runs. eglBase must be non-null
     * because its context is read here, and the rotation is reset to 0.
     */
    @Override
    public void initialize(Context context, EglBase eglBase, int capturerWidth, int capturerHeight, int capturerFramerate) {
        this.context = context;
        this.eglBase = eglBase;
        this.captureWidth = capturerWidth;
        this.captureHeight = capturerHeight;
        this.captureFramerate= capturerFramerate;
        synchronized (captureSync) {
            if (capturer == null) {
                capturer = new ScreenCapturerValdeto(mediaProjection, capturerWidth, capturerHeight);
                if (capturer == null) {
                    Log.e(TAG, "无法创建ScreenCapturerValdeto");
                }
            }
            if (surfaceTextureHelper == null) {
                surfaceTextureHelper = SurfaceTextureHelper.create("CaptureScreenThread", eglBase.getEglBaseContext());
                if (surfaceTextureHelper == null) {
                    Log.e(TAG, "无法创建SurfaceTextureHelper");
                    return;
                }
            }
            capturer.initialize(surfaceTextureHelper, context, capturerObserver);

            synchronized (rotateSync) {
                screenRotation = 0;
            }
        }
    }
    /**
     * Kept for a capturer created later, and passed straight on to an existing one.
     */
    public void setMediaProjection(MediaProjection mediaProjection){
        this.mediaProjection = mediaProjection;
        synchronized (captureSync) {
            if (capturer!=null)
                capturer.setMediaProjection(mediaProjection);
        }
    }

    /**
     * Non-positive sizes are logged and ignored, and the stored values stay unchanged. The first
     * valid call starts capture; later calls, while captureStarted holds, only change the format.
     * For example, start(1280, 720, 30) followed by start(720, 1280, 30) gives one startCapture
     * and one changeCaptureFormat. The frame rate is not checked.
     */
    @Override
    public void start(int capturerWidth, int capturerHeight, int capturerFramerate) {
        if(capturerWidth >0 && capturerHeight >0) {
            this.captureWidth = capturerWidth;
            this.captureHeight = capturerHeight;
            this.captureFramerate = capturerFramerate;
            synchronized (captureSync) {
                if (capturer != null) {
                    if (!captureStarted) {
                        capturer.startCapture(capturerWidth, capturerHeight, capturerFramerate);
                        captureStarted = true;
                    } else {
                        capturer.changeCaptureFormat(capturerWidth, capturerHeight, capturerFramerate);
                    }
                }
            }
        }else
            Constant.getInstance().getLogger().e( TAG, "start with error size:width="+capturerWidth+" height="+capturerHeight);
    }

    /**
     * Stops capture but keeps the capturer for a later start. On SDK 34 and above it returns at
     * once, so captureStarted stays true and a later start only changes the format of the running
     * capture.
     */
    @Override
    public void stop() {
        synchronized (captureSync) {
            // Android 14 及以上不在此停止录制
            if (Build.VERSION.SDK_INT >= 34) {
                Constant.getInstance().getLogger().e( TAG, "Adapter14Tag,  it is Android 14 or above, ScreenClient stop, return...");
                return;
            }
            if (capturer != null) {
                capturer.stopCapture();
                captureStarted = false;
            }
        }
    }

    /**
     * Always notifies the preview callback, but clears it only below SDK 34. Below 34 it then
     * stops and releases the capturer and texture helper and resets the rotation, so initialize
     * must run again before start. On 34 and above those stay until resetClientParam.
     */
    @Override
    public void dispose() {
        synchronized (captureSync) {
            if (previewCallback != null) {
                previewCallback.onStop();
                if (Build.VERSION.SDK_INT < 34) {
                    previewCallback = null;
                }
            }
            // Android 14 及以上不在此释放，由 resetClientParam 释放
            if (Build.VERSION.SDK_INT >= 34) {
                Constant.getInstance().getLogger().e( TAG, "Adapter14Tag,  it is Android 14 or above, ScreenClient dispose, return...");
                return;
            }
            if (capturer != null) {
                capturer.stopCapture();
                capturer.dispose();
                capturer = null;
                captureStarted = false;
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            synchronized (rotateSync) {
                screenRotation = 0;
            }
        }
    }
    /**
     * Does nothing below SDK 34, where dispose already tears everything down. On 34 and above it
     * releases the capturer and texture helper, then notifies and clears the preview callback; if
     * dispose ran first, that callback receives onStop a second time.
     */
    public void resetClientParam(){
        Constant.getInstance().getLogger().e( TAG, "Adapter14Tag,  resetClientParam 111...");
        if (Build.VERSION.SDK_INT < 34) {
            return;
        }
        Constant.getInstance().getLogger().e( TAG, "Adapter14Tag,  resetClientParam 222...");
        synchronized (captureSync) {
            // 重置屏幕录制控制类
            if (capturer != null) {
                capturer.stopCapture();
                capturer.dispose();
                capturer = null;
                captureStarted = false;
            }
            // 重置屏幕录制配制
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }

            if (previewCallback != null) {
                previewCallback.onStop();
                previewCallback = null;
            }
            synchronized (rotateSync) {
                screenRotation = 0;
            }
        }
    }
    /**
     * Same as changeCaptureFormat with the frame rate fixed at 30.
     */
    public void resetValdetoScreenCapturer(int width, int height){
        this.changeCaptureFormat(width, height, 30);
    }
    /**
     * Unlike start, this method stores and uses the sizes without checking that they are positive,
     * and it starts a capture that has not yet started instead of reformatting it.
     */
    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        this.captureWidth = width;
        this.captureHeight = height;
        this.captureFramerate = framerate;
        synchronized (captureSync) {
            if (capturer != null) {
                if (captureStarted){
                    capturer.changeCaptureFormat(width,height,framerate);
                }else{
                    capturer.startCapture(width,height,framerate);
                    captureStarted = true;
                }
            }
        }
    }

    @Override
    public long getNumCapturedFrames() {
        synchronized (captureSync) {
            // Reports 0 when no capturer exists, for example after dispose below SDK 34.
            return capturer == null ? 0 : capturer.getNumCapturedFrames();
        }
    }

    @Override
    public VideoSource getVideoSource() {
        return videoSource;
    }
    /**
     * Anything other than ROTATION_0, ROTATION_90 or ROTATION_180, including null, maps to 270.
     * Taking rotateSync waits for any frame in progress, so each frame uses a single rotation
     * throughout.
     */
    public void rotateScreen(RotationDegree degree){
        synchronized (rotateSync) {
            if(degree == RotationDegree.ROTATION_0){
                screenRotation = 0;
            }else if(degree == RotationDegree.ROTATION_90){
                screenRotation = 90;
            }else if(degree == RotationDegree.ROTATION_180){
                screenRotation = 180;
            }else{
                screenRotation = 270;
            }
        }
    }
}
