// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import android.graphics.Matrix;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

import app.webrtc.bridge.TextureBufferBridge;

/** One video frame: a buffer, its rotation and timestamp, and the cursor and colour space that came with it. */
public class VideoFrame implements RefCounted {

    public interface Buffer extends RefCounted {
        int getWidth();

        int getHeight();

        /** The frame as I420; the caller releases the result. */
        I420Buffer toI420();

        Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight);
    }

    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();
    }

    public interface TextureBuffer extends Buffer {
        enum Type {
            OES(GLES11Ext.GL_TEXTURE_EXTERNAL_OES),
            RGB(GLES20.GL_TEXTURE_2D);

            private final int glTarget;

            Type(final int glTarget) {
                this.glTarget = glTarget;
            }

            public int getGlTarget() {
                return glTarget;
            }
        }

        Type getType();

        int getTextureId();

        Matrix getTransformMatrix();

        default int getTextureTarget() {
            return TextureBufferBridge.getTextureTarget(this);
        }
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;
    private final CursorPosition cursorPosition;
    private final ColorSpace colorSpace;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this(buffer, rotation, timestampNs, null, null);
    }

    public VideoFrame(Buffer buffer, int rotation, long timestampNs, CursorPosition cursorPosition, ColorSpace colorSpace) {
        if (buffer == null) {
            throw new IllegalArgumentException("buffer not allowed to be null");
        }
        if (rotation % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90");
        }
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
        this.cursorPosition = cursorPosition;
        this.colorSpace = colorSpace;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public CursorPosition getCursorPosition() {
        return cursorPosition;
    }

    public ColorSpace getColorSpace() {
        return colorSpace;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }

    @Override
    public void retain() {
        buffer.retain();
    }

    @Override
    public void release() {
        buffer.release();
    }
}
