package com.valdeto.desktop.module_vpx;

import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native vpx decoder (vpxDecodeJni, device-only): the far device stand-in's frames are plain
 * I420 images of the packet's size, handed to the decoder's callback as its YUV planes.
 */
@Implements(className = "com.valdeto.desktop.module_vpx.VpxDecodeUtil", isInAndroidSdk = false)
public class ShadowVpxDecodeUtil {
    private static DecoderCallback callback;
    private static int width, height;

    @Implementation
    protected static void initVpx(DecoderCallback nativeCallback, boolean enable) {
        callback = nativeCallback;
    }

    @Implementation
    protected static void setVideoPacketInfo(boolean isFullScreen, int w, int h, List<ScreenRectInfo> rects, int count) {
        if (w > 0 && h > 0) {
            width = w;
            height = h;
        }
    }

    @Implementation
    protected static void decodeVideoData(byte[] frame) {
        int y = width * height, c = y / 4;
        if (callback == null || frame.length != y + 2 * c) return;
        callback.OnDecodedYUVData(Arrays.copyOf(frame, y), width, Arrays.copyOfRange(frame, y, y + c), width / 2,
                Arrays.copyOfRange(frame, y + c, y + 2 * c), width / 2, width, height);
    }

    @Implementation
    protected static void stopVpx() {
        callback = null;
    }
}
