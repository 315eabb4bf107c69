/*
 * Loads the renderlib native library through ReLinker with its force option set.
 */
package com.valdeto.muses.nativePort;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

public class NativeLibraryLoader {
    public static void load(Context ctx) {
        ReLinker.force().loadLibrary(ctx, "renderlib");
    }
}
