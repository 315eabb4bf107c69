package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.core.connector.ControlConnector

/**
 * Closes all connections held by the shared ControlConnector instance during teardown.
 */
internal object RemoteActivityOnDestroy9 : () -> Unit {
    override fun invoke() {
        ControlConnector.getInstance().closeAllConnect()
    }
}
