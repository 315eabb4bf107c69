package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.host_module.config.RemotePageConfig

/**
 * Runs onDestroy on the shared RemotePageConfig instance as a separate teardown step.
 */
internal object RemoteActivityOnDestroy5 : () -> Unit {
    override fun invoke() {
        RemotePageConfig.getInstance().onDestroy()
    }
}
