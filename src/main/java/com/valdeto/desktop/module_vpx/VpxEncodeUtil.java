/*
 * Encoding counterpart of VpxDecodeUtil. init loads "vpxEncodeJni", and after that initVpx sets
 * the callback and frame size, Encode takes the Y, U and V planes, and stopVpx ends the session.
 * Encoded output arrives through EncoderCallback rather than as return values.
 */
package com.valdeto.desktop.module_vpx;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

/**
 * vpx编码
 */

public class VpxEncodeUtil {
    public static native void initVpx(EncoderCallback encodeCallback, boolean enable_, int width, int height);

    public static native void Encode(byte[] yuvImage_y, byte[] yuvImage_u, byte[] yuvImage_v, int yStride, int uStride);

    public static native void stopVpx();

    /**
     * As in the decoder, load errors are logged and swallowed, so callers cannot tell from this
     * method whether loading worked.
     */
    public static void init(Context context) {
        try {
            ReLinker.force().loadLibrary(context, "vpxEncodeJni", new ReLinker.LoadListener() {
                @Override
                public void success() {
                    Log.i("ReLinker", "VpxEncodeUtil loadLibrary success");
                }

                @Override
                public void failure(Throwable t) {
                    Log.e("ReLinker", "VpxEncodeUtil loadLibrary error=" + t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ReLinker", "VpxEncodeUtil loadLibrary exception=" + e);
        }
    }
}
