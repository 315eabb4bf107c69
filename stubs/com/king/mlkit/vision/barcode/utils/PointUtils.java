// Stand-in for Jenly MLKit 1.x (com.github.jenly1314.MLKit, JitPack only; not served by any registry
// here): maps a point from an analysed frame onto a view.
package com.king.mlkit.vision.barcode.utils;

import android.graphics.Point;

public final class PointUtils {
    private PointUtils() {
    }

    /** Scales (x, y) from a srcWidth x srcHeight frame to a destWidth x destHeight view. */
    public static Point transform(int x, int y, int srcWidth, int srcHeight, int destWidth, int destHeight) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new Point(x, y);
        }
        return new Point(Math.round(x * (destWidth / (float) srcWidth)),
                Math.round(y * (destHeight / (float) srcHeight)));
    }
}
