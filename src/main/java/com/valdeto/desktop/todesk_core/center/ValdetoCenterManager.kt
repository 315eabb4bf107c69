/*
 * Exposes one entry point that calls CenterConnector.initCenter() with no arguments.
 */
package com.valdeto.desktop.todesk_core.center

import com.valdeto.desktop.net_service_module.center.core.CenterConnector

object ValdetoCenterManager {

    /**
     * 断开当前连接的服务器
     */
    fun disconnectCenter() {
        CenterConnector.initCenter()
    }

}
