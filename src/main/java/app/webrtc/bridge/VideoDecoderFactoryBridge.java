/*
 * Decoder factory helpers for native callers: creation from codec info goes to the factory by
 * codec name, creation from a bare name throws, and the supported codec list is always empty.
 */
package app.webrtc.bridge;

import androidx.annotation.Nullable;

import org.webrtc.CalledByNative;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;

public final class VideoDecoderFactoryBridge {

  @Deprecated
  @Nullable
  public static VideoDecoder createDecoderByName(VideoDecoderFactory videoDecoderFactory, String codecInfoName) {
    throw new UnsupportedOperationException("Deprecated and not implemented.");
  }

  @Nullable
  @CalledByNative
  public static VideoDecoder createDecoderForCodec(VideoDecoderFactory videoDecoderFactory, VideoCodecInfo codecInfo) {
    // Only the name is passed on; the factory's result, possibly null, is returned unchanged.
    return videoDecoderFactory.createDecoder(codecInfo.getName());
  }

  @CalledByNative
  public static VideoCodecInfo[] getSupportedCodecs(VideoDecoderFactory videoDecoderFactory) {
    return new VideoCodecInfo[0];
  }

}
