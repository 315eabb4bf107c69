// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import java.nio.ByteBuffer;

/** Copies and rotations of I420 planes, done in Java. */
public class YuvHelper {

    public static void copyPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dst.put(y * dstStride + x, src.get(y * srcStride + x));
            }
        }
    }

    public static void I420Copy(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
                                int srcStrideV, ByteBuffer dstY, int dstStrideY, ByteBuffer dstU, int dstStrideU,
                                ByteBuffer dstV, int dstStrideV, int width, int height) {
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        copyPlane(srcY, srcStrideY, dstY, dstStrideY, width, height);
        copyPlane(srcU, srcStrideU, dstU, dstStrideU, cw, ch);
        copyPlane(srcV, srcStrideV, dstV, dstStrideV, cw, ch);
    }

    /** Rotates clockwise by 0, 90, 180 or 270 degrees; width and height are those of the source. */
    public static void I420Rotate(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
                                  int srcStrideV, ByteBuffer dstY, int dstStrideY, ByteBuffer dstU, int dstStrideU,
                                  ByteBuffer dstV, int dstStrideV, int srcWidth, int srcHeight, int rotationMode) {
        int cw = (srcWidth + 1) / 2;
        int ch = (srcHeight + 1) / 2;
        rotatePlane(srcY, srcStrideY, dstY, dstStrideY, srcWidth, srcHeight, rotationMode);
        rotatePlane(srcU, srcStrideU, dstU, dstStrideU, cw, ch, rotationMode);
        rotatePlane(srcV, srcStrideV, dstV, dstStrideV, cw, ch, rotationMode);
    }

    static void rotatePlane(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height,
                            int rotation) {
        int r = ((rotation % 360) + 360) % 360;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte b = src.get(y * srcStride + x);
                int dx;
                int dy;
                switch (r) {
                    case 90:
                        dx = height - 1 - y;
                        dy = x;
                        break;
                    case 180:
                        dx = width - 1 - x;
                        dy = height - 1 - y;
                        break;
                    case 270:
                        dx = y;
                        dy = width - 1 - x;
                        break;
                    default:
                        dx = x;
                        dy = y;
                }
                dst.put(dy * dstStride + dx, b);
            }
        }
    }
}
