// Stand-in for Jenly MLKit 1.x (com.github.jenly1314.MLKit, JitPack only; not served by any registry
// here): the listener type for ambient light readings. The code
// only implements the listener; this stand-in's scanner does not read the light sensor.
package com.king.mlkit.vision.camera.manager;

public class AmbientLightManager {

    public interface OnLightSensorEventListener {
        /** A new reading, in lux. Does nothing unless overridden. */
        default void onSensorChanged(float lightLux) {
        }

        /** A new reading, in lux, and whether it counts as too dark. */
        void onSensorChanged(boolean dark, float lightLux);
    }
}
