/*
 * Texture buffer helpers: the GL target lookup is called from native code, while transformTexture
 * throws UnsupportedOperationException for every input.
 */
package app.webrtc.bridge;

import android.graphics.Matrix;

import org.webrtc.CalledByNative;
import org.webrtc.VideoFrame;

public final class TextureBufferBridge {

  public static VideoFrame.TextureBuffer transformTexture(VideoFrame.TextureBuffer textureBuffer, Matrix matrix, int width, int height) {
    throw new UnsupportedOperationException("Not implemented");
  }

  @CalledByNative("TextureBuffer")
  public static int getTextureTarget(VideoFrame.TextureBuffer textureBuffer) {
    // Derives the target from the buffer's texture type; a null buffer throws
    // NullPointerException.
    return textureBuffer.getType().getGlTarget();
  }

}
