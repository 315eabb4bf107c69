// Stand-in for Jenly MLKit 1.x (com.github.jenly1314.MLKit, JitPack only; not served by any registry
// here): chooses the preview size closest to the screen's
// resolution (long side against long side), preferring the same aspect ratio.
package com.king.mlkit.vision.camera.config;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

@SuppressWarnings("deprecation")
public class ResolutionCameraConfig extends CameraConfig {
    private final int longSide;
    private final int shortSide;

    public ResolutionCameraConfig(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public Camera.Size choosePreviewSize(List<Camera.Size> supported, Camera.Size current) {
        if (supported == null || supported.isEmpty() || shortSide == 0) {
            return current;
        }
        float screenRatio = longSide / (float) shortSide;
        Camera.Size best = current;
        float bestScore = Float.MAX_VALUE;
        for (Camera.Size size : supported) {
            int l = Math.max(size.width, size.height);
            int s = Math.min(size.width, size.height);
            float ratioDiff = Math.abs(l / (float) s - screenRatio);
            float score = ratioDiff * 10000f + Math.abs(l - longSide);
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        return best;
    }
}
