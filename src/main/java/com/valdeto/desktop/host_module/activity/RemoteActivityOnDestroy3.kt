package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.host_module.config.RemoteDeviceConfig

/**
 * Runs onDestroy on the shared RemoteDeviceConfig instance as a separate teardown step.
 */
internal object RemoteActivityOnDestroy3 : () -> Unit {
    override fun invoke() {
        RemoteDeviceConfig.getInstance().onDestroy()
    }
}
