/*
 * A reconnect parameter map, seeded at construction with the center connector's current
 * is_center_op flag.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.net_service_module.center.core.CenterConnector

/**
 * 重连参数
 */
class DoReconnectParams : HashMap<String, Any?>() {
    init {
        this["is_center_op"] = CenterConnector.centerOpEnable
    }
}
