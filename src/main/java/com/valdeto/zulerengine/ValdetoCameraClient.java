/*
 * Drives one device camera through WebRTC and hands its frames to an attached VideoSource, with a
 * shared instance from getInstance. initialize picks a Camera1 or Camera2 enumerator by SDK level,
 * prefers a back-facing camera, and ties the capturer to a SurfaceTextureHelper and the private
 * capturerObserver. Each frame passes through onFrameCaptured, which turns it upright by camera
 * facing, scales it when its size differs from the requested one, and feeds the preview callback
 * and the VideoSource. initialize must run before start, startCamera or switchCamera do anything.
 */
package com.valdeto.zulerengine;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.JavaI420Buffer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.YuvHelper;

public class ValdetoCameraClient implements ValdetoCapturerClient {

	private static String TAG = "ValdetoCameraClient";

	private Context context;
	private VideoSource videoSource;
	private CameraVideoCapturer videoCapturer;
	private SurfaceTextureHelper surfaceTextureHelper;

	private static ValdetoCameraClient instance;

	/**
	 * The size last requested by the caller; onFrameCaptured compares incoming buffers against it
	 * to decide on scaling.
	 */
	private int captureWidth;
	private int captureHeight;
	private int captureFramerate;

	/**
	 * Mirrors the last onCapturerStarted or onCapturerStopped so setVideoSource can replay a start
	 * to a source attached later.
	 */
	private boolean started = false;
	private long capturedFrames = 0;
	private PreviewCallback previewCallback;

	private CameraEnumerator enumerator = null;
	private EglBase eglBase;
	/**
	 * Which way the active camera faces; it picks the 270 or 90 degree rotation applied to every
	 * frame.
	 */
	private boolean frontCamera = false;

	public static ValdetoCameraClient getInstance() {
		if (null == instance)
			instance = new ValdetoCameraClient();
		return instance;
	}

	/**
	 * Stores the format, then reuses any existing capturer and texture helper, so repeat calls
	 * only re-run videoCapturer.initialize; if no camera opens or the helper cannot be made, it
	 * returns early and the capturer stays uninitialized.
	 */
	@Override
	public void initialize(
			Context context,
			EglBase eglBase,
			int width,
			int height,
			int framerate) {
		Log.i(TAG, "initialize");
		this.context = context;
		this.eglBase = eglBase;
		captureWidth = width;
		captureHeight = height;
		captureFramerate = framerate;
		if (videoCapturer == null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				enumerator = new Camera1Enumerator(true);
				videoCapturer = createCameraCapturer(enumerator);
			} else {
				enumerator = new Camera2Enumerator(context);
				videoCapturer = createCameraCapturer(enumerator);
			}
			if (videoCapturer == null) {
				Log.e(TAG, "无法创建视频采集");
				return;
			}
		}
		if (surfaceTextureHelper == null) {
			// The helper shares the given EGL context and runs its own capture thread for texture
			// frames.
			surfaceTextureHelper = SurfaceTextureHelper.create("CaptureCameraThread", eglBase.getEglBaseContext());
			if (surfaceTextureHelper == null) {
				Log.e(TAG, "无法创建SurfaceTextureHelper");
				return;
			}
		}
		// Reached only when a camera capturer exists.
		videoCapturer.initialize(surfaceTextureHelper, context, capturerObserver);
	}

	/**
	 * Tries every back-facing device before any front-facing one and returns the first capturer
	 * created; frontCamera is set before each null check, and null comes back when no device
	 * yields a capturer.
	 */
	private CameraVideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
		final String[] deviceNames = enumerator.getDeviceNames();
		CameraVideoCapturer cameraVideoCapturer;
		//create capturer
		// First, try to find back facing camera
		Log.d(TAG, "createCameraCapturer Looking for back facing cameras.");
		for (final String deviceName : deviceNames) {
			Log.d(TAG, "camera name:" + deviceName);
			if (!enumerator.isFrontFacing(deviceName)) {
				Log.d(TAG, "createCameraCapturer Creating back facing camera capturer.");
				cameraVideoCapturer = enumerator.createCapturer(deviceName, cameraEventsHandler);
				frontCamera = false;
				if (cameraVideoCapturer != null) {
					return cameraVideoCapturer;
				}
			}
		}

		// Back facing camera not found, try the front facing ones
		Log.d(TAG, "createCameraCapturer Looking for other cameras.");
		for (final String deviceName : deviceNames) {
			if (enumerator.isFrontFacing(deviceName)) {
				Log.d(TAG, "createCameraCapturer Creating other camera capturer.");
				cameraVideoCapturer = enumerator.createCapturer(deviceName, cameraEventsHandler);
				frontCamera = true;
				if (cameraVideoCapturer != null) {
					return cameraVideoCapturer;
				}
			}
		}
		return null;
	}

	@Override
	public void changeCaptureFormat(int width, int height, int framerate) {
		Log.i(TAG, "changeCaptureFormat,width:" + width + " height:" + height + " framerate:" + framerate);
		captureWidth = width;
		captureHeight = height;
		captureFramerate = framerate;
		// A 960x540 request opens the camera at 1920x1080 while the stored size stays 960x540, so
		// onFrameCaptured sees the mismatch and scales each rotated 1080x1920 frame down to
		// 540x960.
		if (width == 960 && height == 540) {
			width = 1920;
			height = 1080;
		}
		if (videoCapturer != null) {
			videoCapturer.changeCaptureFormat(width, height, framerate);
		}
	}

	/**
	 * Frees the capturer and texture helper, resets the frame count, and stops and drops the
	 * preview callback; the video source and EGL context are kept, so a later initialize can build
	 * a new capturer.
	 */
	@Override
	public void dispose() {
		Log.i(TAG, "dispose");
		if (videoCapturer != null) {
			videoCapturer.dispose();
			videoCapturer = null;
		}
		if (surfaceTextureHelper != null) {
			surfaceTextureHelper.dispose();
			surfaceTextureHelper = null;
		}
		capturedFrames = 0;
		if (previewCallback != null) {
			previewCallback.onStop();
			previewCallback = null;
		}
		enumerator = null;
	}

	@Override
	public int getFramerate() {
		return captureFramerate;
	}

	@Override
	public int getHeight() {
		return captureHeight;
	}

	@Override
	public long getNumCapturedFrames() {
		return capturedFrames;
	}

	@Override
	public VideoSource getVideoSource() {
		return videoSource;
	}

	@Override
	public int getWidth() {
		return captureWidth;
	}

	@Override
	public boolean isScreencast() {
		if (videoCapturer != null) {
			return videoCapturer.isScreencast();
		}
		return false;
	}

	@Override
	public void setPreviewCallback(PreviewCallback callback) {
		Log.i(TAG, "setPreviewCallback");
		previewCallback = callback;
	}

	/**
	 * If capture already started, the new source is told at once, since its observer missed the
	 * earlier onCapturerStarted.
	 */
	@Override
	public void setVideoSource(VideoSource videoSource) {
		Log.i(TAG, "setVideoSource");
		this.videoSource = videoSource;
		if (started && videoSource != null) {
			videoSource.getCapturerObserver().onCapturerStarted(started);
		}
	}

	/**
	 * Only the local parameters get the 960x540 to 1920x1080 mapping; the fields keep the
	 * requested size for later comparison. Without a capturer nothing starts.
	 */
	@Override
	public void start(int captureWidth, int captureHeight, int captureFramerate) {
		Log.i(TAG, "start width:" + captureWidth + " height:" + captureHeight + " framerate:" + captureFramerate);
		this.captureWidth = captureWidth;
		this.captureHeight = captureHeight;
		this.captureFramerate = captureFramerate;
		if (captureWidth == 960 && captureHeight == 540) {
			captureWidth = 1920;
			captureHeight = 1080;
		}
		if (videoCapturer != null) {
			videoCapturer.startCapture(captureWidth, captureHeight, captureFramerate);
		}
	}

	/**
	 * Does nothing, not even storing the size, when no capturer exists. The switch runs after
	 * start and completes asynchronously, with frontCamera updated only in onCameraSwitchDone.
	 */
	public void startCamera(int captureWidth, int captureHeight, int captureFramerate, boolean front) {
		if (videoCapturer == null) {
			return;
		}
		start(captureWidth, captureHeight, captureFramerate);
		if (front != this.frontCamera) {

			switchCamera();
		}
	}

	@Override
	public void stop() {
		Log.i(TAG, "stop");
		if (videoCapturer != null) {
			try {
				// An InterruptedException from stopCapture is printed and not rethrown.
				videoCapturer.stopCapture();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void switchCamera() {
		Log.i(TAG, "switchCamera");
		if (videoCapturer != null) {
			videoCapturer.switchCamera(cameraSwitchHandler);
		}
	}

	private CapturerObserver capturerObserver = new CapturerObserver() {

		@Override
		public void onCapturerStarted(boolean success) {
			Log.i(TAG, "onCapturerStarted:" + success);
			started = success;
			if (videoSource != null) {
				videoSource.getCapturerObserver().onCapturerStarted(success);
			}
		}

		@Override
		public void onCapturerStopped() {
			Log.i(TAG, "onCapturerStopped");
			started = false;
			if (videoSource != null) {
				videoSource.getCapturerObserver().onCapturerStopped();
			}
		}

		@Override
		public void onFrameCaptured(VideoFrame frame) {
			// needScale holds when the camera buffer differs from the requested size; the target
			// swaps width and height because the output is turned by 90 or 270 degrees, so a
			// 960x540 request gives a 540x960 target.
			boolean needScale = false;
			int scaleWidth = 0, scaleHeight = 0;
			VideoFrame.Buffer frameBuffer = null;
			VideoFrame rotatedFrame;
			if (captureWidth != frame.getBuffer().getWidth() || captureHeight != frame.getBuffer().getHeight()) {
				needScale = true;
				scaleWidth = captureHeight;
				scaleHeight = captureWidth;
			}
			// i420Buffer is the frame turned by its own reported rotation and is used only for the
			// preview callback.
			JavaI420Buffer i420Buffer = JavaI420Buffer.allocate(frame.getRotatedWidth(), frame.getRotatedHeight());
			VideoFrame.I420Buffer srcbuffer = frame.getBuffer().toI420();
			YuvHelper.I420Rotate(srcbuffer.getDataY(), srcbuffer.getStrideY(), srcbuffer.getDataU(), srcbuffer.getStrideU(),
					srcbuffer.getDataV(), srcbuffer.getStrideV(), i420Buffer.getDataY(), i420Buffer.getStrideY(),
					i420Buffer.getDataU(), i420Buffer.getStrideU(), i420Buffer.getDataV(), i420Buffer.getStrideV(),
					srcbuffer.getWidth(), srcbuffer.getHeight(), frame.getRotation());
			// dstBuffer swaps the buffer's width and height and is turned by a fixed angle from
			// the camera facing rather than by the frame's rotation, which is why the new frame
			// carries rotation 0.
			JavaI420Buffer dstBuffer = JavaI420Buffer.allocate(frame.getBuffer().getHeight(), frame.getBuffer().getWidth());
			int rotation = frontCamera ? 270 : 90;
			YuvHelper.I420Rotate(srcbuffer.getDataY(), srcbuffer.getStrideY(), srcbuffer.getDataU(), srcbuffer.getStrideU(),
					srcbuffer.getDataV(), srcbuffer.getStrideV(), dstBuffer.getDataY(), dstBuffer.getStrideY(),
					dstBuffer.getDataU(), dstBuffer.getStrideU(), dstBuffer.getDataV(), dstBuffer.getStrideV(),
					srcbuffer.getWidth(), srcbuffer.getHeight(), rotation);
			if (needScale) {
				frameBuffer = dstBuffer.cropAndScale(0, 0, dstBuffer.getWidth(), dstBuffer.getHeight(),
						scaleWidth, scaleHeight);
				rotatedFrame = new VideoFrame(frameBuffer, 0, frame.getTimestampNs(), frame.getCursorPosition(),
						frame.getColorSpace());
				// rotatedFrame now holds the scaled buffer, so the unscaled dstBuffer is released
				// here; without scaling, dstBuffer is released through rotatedFrame at the end.
				dstBuffer.release();
			} else {
				rotatedFrame = new VideoFrame(dstBuffer, 0, frame.getTimestampNs(), frame.getCursorPosition(),
						frame.getColorSpace());
			}
			srcbuffer.release();
			// Counts every frame handled, whether or not a source or preview is attached; dispose
			// resets it.
			capturedFrames++;
			if (previewCallback != null) {
				// Both preview buffers are released once onPreview returns, so they are valid only
				// during the call.
				if (needScale) {
					VideoFrame.I420Buffer scaledBuffer = frameBuffer.toI420();
					previewCallback.onPreview(i420Buffer, scaledBuffer);
					scaledBuffer.release();
				} else {
					previewCallback.onPreview(i420Buffer, dstBuffer);
				}
			}
			if (videoSource != null) {
				videoSource.getCapturerObserver().onFrameCaptured(rotatedFrame);
			}
			rotatedFrame.release();
			i420Buffer.release();
		}
	};

	//转换摄像头的回调
	private CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler = new CameraVideoCapturer.CameraSwitchHandler() {
		@Override
		public void onCameraSwitchDone(boolean isFrontCamera) {
			Log.i(TAG, "onCameraSwitchDone to front:" + isFrontCamera);
			// A failed switch leaves frontCamera unchanged, so frames keep the rotation of the old
			// facing.
			frontCamera = isFrontCamera;
		}

		@Override
		public void onCameraSwitchError(String errorDescription) {
			Log.e(TAG, "onCameraSwitchError:" + errorDescription);
		}
	};

	//采集时候的回调
	private CameraVideoCapturer.CameraEventsHandler cameraEventsHandler = new CameraVideoCapturer.CameraEventsHandler() {
		@Override
		public void onCameraClosed() {
			Log.d(TAG, "camera event,onCameraClosed");
		}

		@Override
		public void onCameraDisconnected() {
			Log.d(TAG, "camera event,onCameraDisconnected");
		}

		@Override
		public void onCameraError(String errorDescription) {
			Log.e(TAG, "camera event,onCameraError:" + errorDescription);
		}

		@Override
		public void onCameraFreezed(String errorDescription) {
			Log.e(TAG, "camera event,onCameraFreezed:" + errorDescription);
		}

		@Override
		public void onCameraOpening(String cameraName) {
			Log.d(TAG, "camera event,onCameraOpening:" + cameraName);
		}

		@Override
		public void onFirstFrameAvailable() {
			Log.d(TAG, "camera event,onFirstFrameAvailable");
		}
	};
}
