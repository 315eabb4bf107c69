package com.valdeto.zulerengine;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.Nullable;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrackInfo;

/**
 * @brief       屏幕采集类
 *
 */
@TargetApi(21)
public class ScreenCapturerValdeto implements VideoCapturer, VideoSink {
  private static final String TAG = "ScreenCapturerValdeto";
  /**
   * Raw flag bits passed to MediaProjection.createVirtualDisplay; change only together with the
   * display setup.
   */
  private static final int DISPLAY_FLAGS = 34;
  // DPI for VirtualDisplay.
  private static final int VIRTUAL_DISPLAY_DPI = 400;

  private int width;
  private int height;
  @Nullable
  private VirtualDisplay virtualDisplay;
  @Nullable
  private SurfaceTextureHelper surfaceTextureHelper;
  @Nullable
  private CapturerObserver capturerObserver;
  private long numCapturedFrames;
  @Nullable
  private MediaProjection mediaProjection;
  private boolean isDisposed;
  private boolean isStarted;
  // From Android 14 (target 34) a projection needs a registered callback before its display is made.
  private final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {};

  /**
   * @param mediaProjection : 传入MediaProjection实例
   * @fn ScreenCapturerValdeto
   * @brief       构造函数
   */
  public ScreenCapturerValdeto(MediaProjection mediaProjection, int width, int height) {
    if (mediaProjection == null) {
      Log.d(TAG, "construct mediaProjection is null");
    }
    this.mediaProjection = mediaProjection;
    this.width = width;
    this.height = height;
    isStarted = false;
    Log.d(TAG, "construct");
  }

  /**
   * @fn checkNotDisposed
   * @brief       检查释放状态
   */
  private void checkNotDisposed() {
    if (isDisposed) {
      throw new RuntimeException("capturer is disposed.");
    }
  }

  /**
   * @fn createVirtualDisplay
   * @brief       创建虚拟屏幕
   */
  private void createVirtualDisplay() {
    // The texture size must match the display size before the Surface is created, or frames come
    // out at the old size.
    surfaceTextureHelper.setTextureSize(width, height);
    try {
    // Needs surfaceTextureHelper and mediaProjection to be non-null; startCapture checks both
    // before calling this.
    virtualDisplay =
            mediaProjection.createVirtualDisplay("WebRTC_ScreenCapture", width, height,
                    VIRTUAL_DISPLAY_DPI, DISPLAY_FLAGS,
                    new Surface(surfaceTextureHelper.getSurfaceTexture()),
                    // No callbacks are specified.
                    null, null /* handler */);
    }catch (Exception e){
      Log.d(TAG,"createVirtualDisplay exception:"+e);
      virtualDisplay = null;
    }
  }

  /**
   * @param frameRate : 采集帧率，未使用
   * @fn changeCaptureFormat
   * @brief       修改采集尺寸
   */
  @Override
  public synchronized void changeCaptureFormat(
          int width, int height, int frameRate)  {
    try {
      checkNotDisposed();
    }catch (RuntimeException e){
      Log.e(TAG,"has disposed");
      return;
    }
    this.width = width;
    this.height = height;
    // Before capture starts only the stored size changes, and startCapture applies it.
    if (virtualDisplay == null) {
      return;
    }
    // Runs on the texture helper's thread and blocks until the resize finishes, so frames are not
    // delivered while the display is swapped.
    ThreadUtils.invokeAtFrontUninterruptibly(surfaceTextureHelper.getHandler(), new Runnable() {
      @Override
      public void run() {
        // Below API 34 the display is rebuilt; from 34 on it is resized in place and given a new
        // Surface.
        if (Build.VERSION.SDK_INT < 34) {
          virtualDisplay.release();
          createVirtualDisplay();
        }else {
          surfaceTextureHelper.setTextureSize(width,height);
          virtualDisplay.resize(width, height, VIRTUAL_DISPLAY_DPI);
          virtualDisplay.setSurface(new Surface(surfaceTextureHelper.getSurfaceTexture()));
        }
      }
    });
  }


  /**
   * @fn dispose
   * @brief       释放
   */
  @Override
  public synchronized void dispose() {
    // Only sets the flag; the display and observer are not released here, so call stopCapture
    // first.
    isDisposed = true;
  }

  /**
   * @fn getHeight
   * @brief       获取出虚拟屏幕高
   */
  public int getHeight() {
    return height;
  }

  /**
   * @fn getMediaProjection
   * @brief       获取mediaProjection实例
   * @return      实例/null
   */
  @Nullable
  public MediaProjection getMediaProjection() {
    return mediaProjection;
  }

  /**
   * @fn getNumCapturedFrames
   * @brief       获取采集到的帧数量
   */
  public long getNumCapturedFrames() {
    return numCapturedFrames;
  }

  /**
   * @fn getWidth
   * @brief       获取虚拟屏幕宽
   */
  public int getWidth() {
    return this.width;
  }

  /**
   * @fn initialize
   * @brief       初始化方法
   */
  @Override
  public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                         CapturerObserver capturerObserver) {
    // A disposed capturer logs the call and returns instead of throwing.
    try {
      checkNotDisposed();
    }catch (RuntimeException e){
      Log.e(TAG,"has disposed");
      return;
    }
    Log.d(TAG,"initialize");
    // If the observer is null, the helper is not stored either, so startCapture will return early.
    if (capturerObserver == null) {
      Log.e(TAG,"capturerObserver not set.");
      return;
    }
    this.capturerObserver = capturerObserver;

    if (surfaceTextureHelper == null) {
      Log.e(TAG,"surfaceTextureHelper not set.");
      return;
    }
    this.surfaceTextureHelper = surfaceTextureHelper;
  }

  /**
   * @fn isOpenCapture
   * @brief       判断是否已经开启采集
   * @return      T/F
   */
  public boolean isOpenCapture() {
    return isStarted;
  }

  /**
   * @param videoFrame : 采集到的视频frame
   * @fn onFrame
   * @brief       SurfaceTextureHelper::startListening时，videoFrame回调
   */
  // This is called on the internal looper thread of {@Link SurfaceTextureHelper}.
  @Override
  public void onFrame(VideoFrame videoFrame) {
    numCapturedFrames++;
    capturerObserver.onFrameCaptured(videoFrame);
  }

  /**
   * @param width : 采集宽
   * @param height : 采集高
   * @fn resetValdetoScreenCapturer
   * @brief       重置采集尺寸
   */
  public void resetValdetoScreenCapturer(int width, int height) {
    // The frame rate is ignored by changeCaptureFormat, so 30 has no effect.
    changeCaptureFormat( width,height,30);
  }

  /**
   * @param mediaProjection : 设置mediaProjection
   * @fn setMediaProjection
   * @brief       设置mediaProjection
   */
  public void setMediaProjection(MediaProjection mediaProjection) {
    this.mediaProjection = mediaProjection;
  }

  /**
   * @fn startCapture
   * @brief       开始采集
   */
  @Override
  public synchronized void startCapture(
          int width, int height, int frameRate) {
    // Returns without logging when initialize has not stored a helper.
    if(surfaceTextureHelper == null) {
      return;
    }
    try {
      checkNotDisposed();
    }catch (RuntimeException e){
      Log.e(TAG,"has disposed");
      return;
    }
    Log.d(TAG,"startCapture 1111,width:"+width+",height:"+height);
    if(mediaProjection == null) {
      Log.d(TAG,"startCapture ,mediaProjection is null");
      return;
    }
    Log.d(TAG,"startCapture,width:"+width+",height:"+height);
    this.width = width;
    this.height = height;
    // Set before the display is created, so isOpenCapture reports true even if
    // createVirtualDisplay failed.
    isStarted = true;

    Log.d(TAG,"startCapture,will createVirtualDisplay");
    mediaProjection.registerCallback(projectionCallback, surfaceTextureHelper.getHandler());
    createVirtualDisplay();
    Log.d(TAG,"startCapture,after createVirtualDisplay");
    // Reports success even when virtualDisplay ended up null.
    capturerObserver.onCapturerStarted(true);
    surfaceTextureHelper.startListening(ScreenCapturerValdeto.this);
  }

  /**
   * @fn stopCapture
   * @brief       停止采集
   */
  @Override
  public synchronized void stopCapture() {
    Log.d(TAG,"stopCapture");
    // With no helper there is no handler thread, so the cleanup runs inline here.
    if(surfaceTextureHelper == null) {
      if (capturerObserver != null) {
        capturerObserver.onCapturerStopped();
      }
      if (virtualDisplay != null) {
        virtualDisplay.release();
        virtualDisplay = null;
      }
      isStarted = false;
      return;
    }
    try {
      checkNotDisposed();
    }catch (RuntimeException e){
      Log.e(TAG,"has disposed");
      return;
    }
    // stopListening must run on the helper's thread; the display is released only after listening
    // stops.
    ThreadUtils.invokeAtFrontUninterruptibly(surfaceTextureHelper.getHandler(), new Runnable() {
      @Override
      public void run() {
        surfaceTextureHelper.stopListening();
        capturerObserver.onCapturerStopped();
        if (virtualDisplay != null) {
          virtualDisplay.release();
          virtualDisplay = null;
        }
      }
    });
    isStarted = false;
  }

  @Override
  public VideoTrackInfo getInfoOfTrack() {
    // Screen capture has no track info, so this always returns null.
    return null;
  }

  @Override
  public boolean isScreencast() {
    return true;
  }
}
