package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.host_module.config.RemoteDialogConfig

/**
 * Runs onDestroy on the shared RemoteDialogConfig instance as a separate teardown step.
 */
internal object RemoteActivityOnDestroy7 : () -> Unit {
    override fun invoke() {
        RemoteDialogConfig.getInstance().onDestroy()
    }
}
