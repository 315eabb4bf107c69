/*
 * Reports version 1 for every I420 buffer without reading it.
 */
package app.webrtc.bridge;

import org.webrtc.VideoFrame;

public final class I420BufferBridge {

  public static int getBufferVersion(VideoFrame.I420Buffer buffer) {
    return 1;
  }

}
