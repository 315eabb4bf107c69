/*
 * Answers decoder queries with constants: native context 0, and in-place decoding allowed for
 * every decoder.
 */
package app.webrtc.bridge;

import org.webrtc.CalledByNative;
import org.webrtc.VideoDecoder;

public final class VideoDecoderBridge {

  @CalledByNative
  public static long getNativeContext(VideoDecoder videoDecoder) {
    return 0;
  }

  public static boolean canDecodeInPlace(VideoDecoder videoDecoder) {
    return true;
  }

}
