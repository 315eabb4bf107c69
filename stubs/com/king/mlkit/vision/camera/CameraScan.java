// Stand-in for Jenly MLKit 1.x (com.github.jenly1314.MLKit, JitPack only; not served by any registry
// here): the scanner's settings and controls.
package com.king.mlkit.vision.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.king.mlkit.vision.camera.analyze.Analyzer;
import com.king.mlkit.vision.camera.config.CameraConfig;

public abstract class CameraScan<T> {

    /** Receives what the analyzer found. */
    public interface OnScanResultCallback<T> {
        void onScanResultCallback(@NonNull AnalyzeResult<T> result);
    }

    public abstract CameraScan<T> setAnalyzer(@Nullable Analyzer<T> analyzer);

    /** Whether to vibrate briefly on each result. */
    public abstract CameraScan<T> setVibrate(boolean vibrate);

    /** Whether to beep on each result. */
    public abstract CameraScan<T> setPlayBeep(boolean playBeep);

    public abstract CameraScan<T> setCameraConfig(@Nullable CameraConfig cameraConfig);

    public abstract CameraScan<T> setOnScanResultCallback(@Nullable OnScanResultCallback<T> callback);

    /** Turns frame analysis on or off; the preview keeps running either way. */
    public abstract CameraScan<T> setAnalyzeImage(boolean analyze);

    /** Opens the camera and starts the preview and analysis. */
    public abstract void startCamera();

    /** Turns the flashlight on or off while the camera is open. */
    public abstract void enableTorch(boolean torch);

    /** Stops analysis and closes the camera. */
    public abstract void release();
}
