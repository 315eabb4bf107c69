package com.valdeto.desktop.module_vpx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native vpx encoder (vpxEncodeJni, device-only): each frame is handed to the encoder's callback as
 * it came, a plain I420 image (Y, then U and V), the form that ShadowVpxDecodeUtil and the far device stand-in use.
 */
@Implements(className = "com.valdeto.desktop.module_vpx.VpxEncodeUtil", isInAndroidSdk = false)
public class ShadowVpxEncodeUtil {
    private static EncoderCallback callback;

    @Implementation
    protected static void initVpx(EncoderCallback encodeCallback, boolean enable, int width, int height) {
        callback = encodeCallback;
    }

    @Implementation
    protected static void Encode(byte[] y, byte[] u, byte[] v, int yStride, int uStride) {
        if (callback == null) return;
        byte[] frame = new byte[y.length + u.length + v.length];
        System.arraycopy(y, 0, frame, 0, y.length);
        System.arraycopy(u, 0, frame, y.length, u.length);
        System.arraycopy(v, 0, frame, y.length + u.length, v.length);
        callback.OnEncodedImage(frame, frame.length, true);
    }

    @Implementation
    protected static void stopVpx() {
    }
}
