/*
 * Encoder helpers called from native code, most answering with fixed values: every encoder counts
 * as hardware, the native encoder handle is 0, there are no resolution bitrate limits, and
 * resolution and reset notices do nothing. Only applyRateControl reaches the encoder, turning rate
 * control parameters into a rate allocation call whose status is returned.
 */
package app.webrtc.bridge;

import org.webrtc.CalledByNative;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;

public final class VideoEncoderBridge {

  @CalledByNative
  public static boolean isHardwareEncoder(VideoEncoder videoEncoder) {
    return true;
  }

  @CalledByNative
  public static void setResolution(VideoEncoder videoEncoder, int bitmapWidth, int bitmapHeight) {
    // do nothing
  }

  @CalledByNative
  public static void onEncoderReset(VideoEncoder videoEncoder) {
    // do nothing
  }

  @CalledByNative
  public static VideoEncoder.EncoderInfo getEncoderInfo(VideoEncoder videoEncoder) {
    return new VideoEncoder.EncoderInfo(1, false);
  }

  @CalledByNative
  public static VideoCodecStatus applyRateControl(VideoEncoder videoEncoder, VideoEncoder.RateControlParameters rateControlParameters) {
    // Rounds the frame rate up so a fractional rate is not truncated; for example 29.97 becomes 30
    // and 15.0 stays 15.
    final int framerateFps = (int) Math.ceil(rateControlParameters.framerateFps);
    return videoEncoder.setRateAllocation(rateControlParameters.bitrate, framerateFps);
  }

  @CalledByNative
  public static long getNativeEncoder(VideoEncoder videoEncoder) {
    return 0;
  }

  @CalledByNative
  public static VideoEncoder.ResolutionBitrateLimits[] getResolutionBitrateLimits(VideoEncoder videoEncoder) {
    return new VideoEncoder.ResolutionBitrateLimits[0];
  }

}
