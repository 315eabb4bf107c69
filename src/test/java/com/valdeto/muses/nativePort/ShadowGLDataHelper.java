package com.valdeto.muses.nativePort;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native renderer's frame input (librenderlib, device-only, needs GL): it keeps
 * the latest I420 frame given for each render id (controlId + "/" + videoSourceId), which is what
 * the native side would draw in the view showing that id.
 */
@Implements(className = "com.valdeto.muses.nativePort.GLDataHelper", isInAndroidSdk = false)
public class ShadowGLDataHelper {
    /** {width, height, y, u, v} of the latest frame per render id. */
    static final Map<String, Object[]> latestFrames = new ConcurrentHashMap<>();

    @Implementation
    protected void nativeOnVideoFrameTMode(String controlId, String videoSourceId, int yuvWidth, int yuvHeight,
                                           byte[] yBuffer, byte[] uBuffer, byte[] vBuffer) {
        latestFrames.put(controlId + "/" + videoSourceId, new Object[] {yuvWidth, yuvHeight, yBuffer, uBuffer, vBuffer});
    }

    @Implementation
    protected void nativeSetMouseData(byte[] mouseData, int width, int height) {
    }

    @Implementation
    protected void nativeLinkDisconnect() {
        latestFrames.clear();
    }

    /** The latest frame given for a render id, or null. */
    public static Object[] latestFrame(String controlId, String videoSourceId) {
        return latestFrames.get(controlId + "/" + videoSourceId);
    }

    @Resetter
    public static void reset() {
        latestFrames.clear();
    }
}
