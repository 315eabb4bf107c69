/*
 * Encoder selection by frame size that returns null for every width and height, so native callers
 * must handle the null result the annotation allows.
 */
package app.webrtc.bridge;

import androidx.annotation.Nullable;

import org.webrtc.CalledByNative;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoderFactory;

public final class VideoEncoderSelectorBridge {

  @Nullable
  @CalledByNative("VideoEncoderSelector")
  public static VideoCodecInfo selectEncoder(VideoEncoderFactory.VideoEncoderSelector videoEncoderSelector,
                                             int width, int height) {
    return null;
  }

}
