/*
 * Adapts ambient light sensor callbacks for a BaseCameraScan. b passes its flag and lux reading
 * unchanged to scanner.x. a hands its reading to LightSensorNotifier.notifyLightChanged, whose
 * body is empty, so plain lux updates have no effect here.
 */
package app.camera.scan;

import com.king.mlkit.vision.camera.BaseCameraScan;
import com.king.mlkit.vision.camera.manager.AmbientLightManager;

import app.camera.scan.internal.LightSensorNotifier;

/**
 * Forwards ambient light sensor events to the camera scanner.
 */
public final class CameraLightSensorListener implements AmbientLightManager.OnLightSensorEventListener {
    public final BaseCameraScan scanner;

    public CameraLightSensorListener(final BaseCameraScan scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void b(final boolean tooDark, final float ambientLightLux) {
        scanner.x(tooDark, ambientLightLux);
    }

    @Override
    public void a(final float ambientLightLux) {
        LightSensorNotifier.notifyLightChanged(this, ambientLightLux);
    }
}
