// Stand-in for Jenly MLKit 1.x (com.github.jenly1314.MLKit, JitPack only; not served by any registry
// here): looks for something in one preview frame.
package com.king.mlkit.vision.camera.analyze;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.king.mlkit.vision.camera.AnalyzeResult;

public interface Analyzer<T> {
    /** Analyses the frame and answers the listener exactly once, on the main thread. */
    void analyze(@NonNull Bitmap image, @NonNull OnAnalyzeListener<AnalyzeResult<T>> listener);

    interface OnAnalyzeListener<T> {
        void onSuccess(@NonNull T result);

        void onFailure();
    }
}
