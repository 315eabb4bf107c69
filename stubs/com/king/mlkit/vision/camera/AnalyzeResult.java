// Stand-in for Jenly MLKit 1.x (com.github.jenly1314.MLKit, JitPack only; not served by any registry
// here): one analysed preview frame and what was found in it.
package com.king.mlkit.vision.camera;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class AnalyzeResult<T> {
    private final Bitmap bitmap;
    private final T result;

    public AnalyzeResult(@NonNull Bitmap bitmap, @NonNull T result) {
        this.bitmap = bitmap;
        this.result = result;
    }

    /** The frame that was analysed; result coordinates refer to its size. */
    @NonNull
    public Bitmap getBitmap() {
        return bitmap;
    }

    @NonNull
    public T getResult() {
        return result;
    }
}
