// Stand-in for Jenly MLKit 1.x (com.github.jenly1314.MLKit, JitPack only; not served by any registry
// here): picks the preview size of the camera. This base
// keeps the camera's current size.
package com.king.mlkit.vision.camera.config;

import android.hardware.Camera;

import java.util.List;

@SuppressWarnings("deprecation")
public class CameraConfig {
    /** Chooses one of the supported preview sizes; current is the camera's present choice. */
    public Camera.Size choosePreviewSize(List<Camera.Size> supported, Camera.Size current) {
        return current;
    }
}
