/*
 * Source-retained IntDef that lets lint restrict an Int to one of five mode codes, 0 through 4;
 * nothing of it remains at runtime.
 */
package com.valdeto.desktop.common_module.constant

import androidx.annotation.IntDef

@IntDef(
    ControlledMode.NORMAL,
    ControlledMode.EMBEDDED_DEVICE_SCREEN_ON,
    ControlledMode.EMBEDDED_DEVICE_SCREEN_OFF,
    ControlledMode.EMBEDDED_DEVICE_SCREEN_LOCK,
    ControlledMode.EMBEDDED_DEVICE_SCREEN_UNLOCK
)
@Retention(AnnotationRetention.SOURCE)
annotation class ControlledMode {
    companion object {
        /**
         * NORMAL is 0, so a zero-initialised Int already holds this mode.
         */
        const val NORMAL = 0
        const val EMBEDDED_DEVICE_SCREEN_ON = 1
        const val EMBEDDED_DEVICE_SCREEN_OFF = 2
        const val EMBEDDED_DEVICE_SCREEN_LOCK = 3
        const val EMBEDDED_DEVICE_SCREEN_UNLOCK = 4
    }
}
