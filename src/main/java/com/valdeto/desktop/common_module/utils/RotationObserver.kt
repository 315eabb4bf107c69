/*
 * Keeps MyAutoSizeUtils' autoRotation flag in step with the system auto-rotate setting and
 * announces each change on the event bus. Call registerObserver to start receiving changes and
 * unregisterObserver to stop. The handler given to the constructor is passed to ContentObserver,
 * which delivers onChange on it.
 */
package com.valdeto.desktop.common_module.utils

import android.content.ContentResolver
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.module_eventbus.BusProvider

class RotationObserver(handler: Handler?) : ContentObserver(handler) {
    private var resolver: ContentResolver? = null

    init {
        resolver = BaseApplication.getInstance().contentResolver
    }

    fun registerObserver() {
        try {
            // notifyForDescendants is false, so only the auto-rotate setting's own URI triggers
            // onChange.
            resolver?.registerContentObserver(
                Settings.System
                    .getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unregisterObserver() {
        try {
            resolver?.unregisterContentObserver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        try {
            var screenChange: Int = -1
            screenChange =
                Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION)
            // The setting is 1 when auto-rotate is on, and any other value turns the flag off.
            MyAutoSizeUtils.setAutoRotation(screenChange == 1)
        } catch (e: Exception) {
            e.printStackTrace()
            LogX.infoWithTag("cstest", "onChange screenChange error=$e")
            // If the setting cannot be read, rotation is treated as enabled.
            MyAutoSizeUtils.setAutoRotation(true)
        }

        // Posted after the flag is updated, so subscribers calling isAutoRotation see the new
        // value.
        BusProvider.getInstance().post(Action.DEVICE_AUTO_ROTATION, null)
        LogX.infoWithTag("cstest", "onChange screenChange=${MyAutoSizeUtils.isAutoRotation()}")
    }
}
