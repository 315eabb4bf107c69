// Stand-in for AndroidAutoSize (me.jessyan:autosize, JCenter era / JitPack; not served by any registry
// here): the same density conversion as AutoSize, applied to
// a Resources object directly (for code that hands out its own Resources).
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSize.convert(resources);
    }
}
