package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.config.RemoteModuleConstant

/**
 * Resets session state on the shared RemoteModuleConstant instance as a teardown step.
 */
internal object RemoteActivityOnDestroy2 : () -> Unit {
    override fun invoke() {
        RemoteModuleConstant.getInstance().resetSession()
    }
}
