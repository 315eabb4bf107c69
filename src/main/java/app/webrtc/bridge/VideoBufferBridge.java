/*
 * Reports buffer type 0 for every video buffer without reading it.
 */
package app.webrtc.bridge;

import org.webrtc.CalledByNative;
import org.webrtc.VideoFrame;

public final class VideoBufferBridge {

  @CalledByNative("Buffer")
  public static int getBufferType(VideoFrame.Buffer buffer) {
    return 0;
  }

}
