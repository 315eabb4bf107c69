/*
 * Static entry points for starting and stopping media recording on a camera capturer, both marked
 * deprecated and both rejecting every call.
 */
package app.webrtc.bridge;

import android.media.MediaRecorder;

import org.webrtc.CameraVideoCapturer;

public final class CameraCapturerBridge {

  @Deprecated
  public static void startMediaRecorder(
          CameraVideoCapturer cameraVideoCapturer,
          MediaRecorder mediaRecorder,
          CameraVideoCapturer.MediaRecorderHandler resultHandler
  ) {
    // The exception is thrown before any argument is used, so the result handler is never called
    // and the recorder is left as passed in.
    throw new UnsupportedOperationException("Deprecated and not implemented.");
  }

  @Deprecated
  public static void stopMediaRecorder(
          CameraVideoCapturer cameraVideoCapturer,
          CameraVideoCapturer.MediaRecorderHandler resultHandler
  ) {
    throw new UnsupportedOperationException("Deprecated and not implemented.");
  }

}
