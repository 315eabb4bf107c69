/*
 * Saves the requested screen orientation under the "remote" processor, then applies it to the
 * activity; any exception is printed and otherwise ignored.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.module_mmkv.MmkvManager

internal class RemoteActivitySetScreenOrientation(
    private val orientation: Int,
    private val activity: RemoteActivity
) {
    operator fun invoke() {
        try {
            //保存屏幕方向
            MmkvManager.getProcessor("remote")
                .putInt(RemoteProcessor.remoteCurrentRotationKey, orientation)
            // The value is saved first, so if saving throws, the activity's orientation stays
            // unchanged.
            activity.requestedOrientation = orientation
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
