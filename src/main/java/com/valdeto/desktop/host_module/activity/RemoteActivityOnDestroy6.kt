package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.host_module.config.RemoteSignalConfig

/**
 * Runs onDestroy on the shared RemoteSignalConfig instance as a separate teardown step.
 */
internal object RemoteActivityOnDestroy6 : () -> Unit {
    override fun invoke() {
        RemoteSignalConfig.getInstance().onDestroy()
    }
}
