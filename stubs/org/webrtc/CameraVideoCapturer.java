// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import android.media.MediaRecorder;

import app.webrtc.bridge.CameraCapturerBridge;

/** A camera capturer that can switch between cameras and reports camera events. */
public interface CameraVideoCapturer extends VideoCapturer {

    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    @Deprecated
    interface MediaRecorderHandler {
        void onMediaRecorderSuccess();

        void onMediaRecorderError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);

    void switchCamera(CameraSwitchHandler switchEventsHandler, String cameraName);

    @Deprecated
    default void addMediaRecorderToCamera(MediaRecorder mediaRecorder, MediaRecorderHandler resultHandler) {
        CameraCapturerBridge.startMediaRecorder(this, mediaRecorder, resultHandler);
    }

    @Deprecated
    default void removeMediaRecorderFromCamera(MediaRecorderHandler resultHandler) {
        CameraCapturerBridge.stopMediaRecorder(this, resultHandler);
    }
}
