package com.valdeto.desktop.common_module.net.util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native libyuv helpers (libyuvJni, device-only), done in Java: plane copy,
 * ARGB to I420 (BT.601), nearest-neighbour luma scaling and I420 to ABGR.
 */
@Implements(className = "com.valdeto.desktop.common_module.net.util.YuvUtil", isInAndroidSdk = false)
public class ShadowYuvUtil {

    @Implementation
    protected static void CopyPlane(byte[] src, int srcStride, byte[] dst, int dstStride, int width, int height) {
        for (int y = 0; y < height; y++) {
            System.arraycopy(src, y * srcStride, dst, y * dstStride, width);
        }
    }

    /** src_frame holds 4 bytes a pixel in memory order B, G, R, A (libyuv's "ARGB"). */
    @Implementation
    protected static void ARGBToI420(byte[] src, int srcStride, byte[] dstY, int strideY, byte[] dstU, int strideU,
                                     byte[] dstV, int strideV, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = y * srcStride + x * 4;
                int b = src[p] & 0xff;
                int g = src[p + 1] & 0xff;
                int r = src[p + 2] & 0xff;
                dstY[y * strideY + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    dstU[(y / 2) * strideU + x / 2] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    dstV[(y / 2) * strideV + x / 2] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    @Implementation
    protected static void I420Scale(byte[] src, int srcWidth, int srcHeight, byte[] dst, int width, int height, int mode) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dst[y * width + x] = src[(y * srcHeight / height) * srcWidth + x * srcWidth / width];
            }
        }
    }

    /** dst gets 4 bytes a pixel in memory order R, G, B, A (libyuv's "ABGR"). */
    @Implementation
    protected static void I420ToAbgr(byte[] srcY, int strideY, byte[] srcU, int strideU, byte[] srcV, int strideV,
                                     byte[] dst, int dstStride, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = (srcY[y * strideY + x] & 0xff) - 16;
                int d = (srcU[(y / 2) * strideU + x / 2] & 0xff) - 128;
                int e = (srcV[(y / 2) * strideV + x / 2] & 0xff) - 128;
                int p = y * dstStride + x * 4;
                dst[p] = clamp((298 * c + 409 * e + 128) >> 8);
                dst[p + 1] = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                dst[p + 2] = clamp((298 * c + 516 * d + 128) >> 8);
                dst[p + 3] = (byte) 0xff;
            }
        }
    }

    private static byte clamp(int v) {
        return (byte) Math.max(0, Math.min(255, v));
    }
}
