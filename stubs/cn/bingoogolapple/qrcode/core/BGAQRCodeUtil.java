// Stand-in for BGAQRCode-Android (cn.bingoogolapple:bga-qrcode-zbar / -zxing, JCenter era; not served
// by any registry here): shared settings of the QR views.
package cn.bingoogolapple.qrcode.core;

public final class BGAQRCodeUtil {
    private static boolean debug;

    private BGAQRCodeUtil() {
    }

    /** True writes decoding details to the log. */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
