// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The capturer both enumerators make: it opens the camera through android.hardware.Camera (camera2
 * ids are the same indexes), turns each NV21 preview image into an I420 frame rotated as the
 * sensor is mounted, and hands it to the capturer observer.
 */
class CameraCapturer implements CameraVideoCapturer {
    private static final String TAG = "CameraCapturer";
    private final CameraEnumerator enumerator;
    private final CameraEventsHandler eventsHandler;
    private String cameraName;
    private SurfaceTextureHelper surfaceTextureHelper;
    private CapturerObserver capturerObserver;
    private Handler cameraThreadHandler;
    private Camera camera;
    private int width;
    private int height;
    private int framerate;
    private boolean firstFrame;
    private int orientation;

    CameraCapturer(CameraEnumerator enumerator, String cameraName, CameraEventsHandler eventsHandler) {
        this.enumerator = enumerator;
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler != null ? eventsHandler : new CameraEventsHandler() {
            @Override public void onCameraError(String errorDescription) {}
            @Override public void onCameraDisconnected() {}
            @Override public void onCameraFreezed(String errorDescription) {}
            @Override public void onCameraOpening(String cameraName) {}
            @Override public void onFirstFrameAvailable() {}
            @Override public void onCameraClosed() {}
        };
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           CapturerObserver capturerObserver) {
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.capturerObserver = capturerObserver;
        this.cameraThreadHandler = surfaceTextureHelper.getHandler();
    }

    private int cameraIndex(String name) {
        if (enumerator instanceof Camera1Enumerator) {
            return Camera1Enumerator.getCameraIndex(name);
        }
        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        ThreadUtils.invokeAtFrontUninterruptibly(cameraThreadHandler, this::openCamera);
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        eventsHandler.onCameraOpening(cameraName);
        int index = cameraIndex(cameraName);
        try {
            camera = Camera.open(index);
            if (camera == null) {
                throw new RuntimeException("No camera " + cameraName);
            }
            Camera.CameraInfo info = Camera1Enumerator.getCameraInfo(index);
            orientation = info != null ? info.orientation : 0;
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            } else {
                parameters.setPreviewSize(width, height);
            }
            parameters.setPreviewFormat(android.graphics.ImageFormat.NV21);
            camera.setParameters(parameters);
            camera.setPreviewTexture(surfaceTextureHelper.getSurfaceTexture());
            firstFrame = true;
            camera.setPreviewCallback((data, cam) -> cameraThreadHandler.post(() -> onPreviewFrame(data, cam)));
            camera.startPreview();
            capturerObserver.onCapturerStarted(true);
        } catch (Exception e) {
            Logging.e(TAG, "startCapture failed", e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
            eventsHandler.onCameraError(String.valueOf(e.getMessage()));
            capturerObserver.onCapturerStarted(false);
        }
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) return null;
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            if (best == null || Math.abs(s.width - width) + Math.abs(s.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                best = s;
            }
        }
        return best;
    }

    private void onPreviewFrame(byte[] data, Camera cam) {
        if (camera == null || cam != camera || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        if (data.length < w * h * 3 / 2) {
            return;
        }
        if (firstFrame) {
            firstFrame = false;
            eventsHandler.onFirstFrameAvailable();
        }
        JavaI420Buffer buffer = JavaI420Buffer.allocate(w, h);
        ByteBuffer y = buffer.getDataY();
        ByteBuffer u = buffer.getDataU();
        ByteBuffer v = buffer.getDataV();
        y.put(data, 0, w * h);
        int cw = (w + 1) / 2;
        int ch = (h + 1) / 2;
        for (int row = 0; row < ch; row++) {
            for (int col = 0; col < cw; col++) {
                int vu = w * h + row * w + col * 2;
                if (vu + 1 < data.length) {
                    v.put(row * buffer.getStrideV() + col, data[vu]);
                    u.put(row * buffer.getStrideU() + col, data[vu + 1]);
                }
            }
        }
        long timestampNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
        VideoFrame frame = new VideoFrame(buffer, orientation, timestampNs);
        capturerObserver.onFrameCaptured(frame);
        frame.release();
    }

    private void closeCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        capturerObserver.onCapturerStopped();
        eventsHandler.onCameraClosed();
    }

    @Override
    public void stopCapture() throws InterruptedException {
        if (cameraThreadHandler != null) {
            ThreadUtils.invokeAtFrontUninterruptibly(cameraThreadHandler, this::closeCamera);
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        ThreadUtils.invokeAtFrontUninterruptibly(cameraThreadHandler, () -> {
            closeCamera();
            this.width = width;
            this.height = height;
            this.framerate = framerate;
            openCamera();
        });
    }

    @Override
    public void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        int current = java.util.Arrays.asList(names).indexOf(cameraName);
        switchCamera(switchEventsHandler, names[(current + 1) % names.length]);
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler, String cameraName) {
        Runnable doSwitch = () -> {
            boolean running = camera != null;
            closeCamera();
            this.cameraName = cameraName;
            if (running) {
                openCamera();
            }
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(cameraName));
            }
        };
        if (cameraThreadHandler == null) {
            doSwitch.run();
        } else {
            cameraThreadHandler.post(doSwitch);
        }
    }
}
