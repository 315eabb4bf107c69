/*
 * adaptFrame turns a captured frame into a cropped and scaled copy carrying the parameters'
 * timestamp, or returns null when the parameters ask for a drop. deliverAdaptedFrame hands that
 * copy to the processor and then releases it.
 */
package app.webrtc.bridge;

import androidx.annotation.Nullable;

import org.webrtc.VideoFrame;
import org.webrtc.VideoProcessor;

/**
 * Static helpers that adapt captured frames for a {@link VideoProcessor}.
 */
public final class VideoProcessorBridge {

  public static void deliverAdaptedFrame(
          VideoProcessor videoProcessor,
          VideoFrame frame,
          VideoProcessor.FrameAdaptationParameters parameters
  ) {
    VideoFrame adaptedFrame = adaptFrame(frame, parameters);
    if (adaptedFrame != null) {
      videoProcessor.onFrameCaptured(adaptedFrame);
      // The adapted frame was created here, so it is released once the processor callback returns;
      // the input frame is not released and stays with the caller.
      adaptedFrame.release();
    }
  }

  @Nullable
  public static VideoFrame adaptFrame(
          VideoFrame frame,
          VideoProcessor.FrameAdaptationParameters parameters) {
    if (parameters.drop) {
      return null;
    }
    VideoFrame.Buffer adaptedBuffer =
            frame.getBuffer().cropAndScale(parameters.cropX, parameters.cropY, parameters.cropWidth,
                    parameters.cropHeight, parameters.scaleWidth, parameters.scaleHeight);
    // Rotation, cursor position and color space come from the source frame; only the timestamp
    // comes from the parameters.
    return new VideoFrame(
            adaptedBuffer,
            frame.getRotation(),
            parameters.timestampNs,
            frame.getCursorPosition(),
            frame.getColorSpace());
  }

}
