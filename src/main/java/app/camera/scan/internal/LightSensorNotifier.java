package app.camera.scan.internal;

import com.king.mlkit.vision.camera.manager.AmbientLightManager;

/**
 * Default no-op body for the light-change callback of OnLightSensorEventListener.
 */
public final class LightSensorNotifier {

    /**
     * Does nothing; both the listener and the value are ignored.
     */
    public static void notifyLightChanged(final AmbientLightManager.OnLightSensorEventListener listener, final float value) {
    }
}
