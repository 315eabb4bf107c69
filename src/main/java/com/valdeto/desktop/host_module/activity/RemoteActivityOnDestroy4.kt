package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.host_module.config.RemoteTouchConfig

/**
 * Runs onDestroy on the shared RemoteTouchConfig instance as a separate teardown step.
 */
internal object RemoteActivityOnDestroy4 : () -> Unit {
    override fun invoke() {
        RemoteTouchConfig.getInstance().onDestroy()
    }
}
