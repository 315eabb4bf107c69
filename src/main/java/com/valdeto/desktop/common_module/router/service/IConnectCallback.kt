/*
 * Callback for a connection result. castResult defaults to null, so callers that have no cast
 * result may leave it out when invoking onConnectResult.
 */
package com.valdeto.desktop.common_module.router.service

import center.Center
import com.valdeto.desktop.common_module.core.error.ExceptionError

interface IConnectCallback {
    /**
     * 连接结果回调
     * @param connectResult 连接结果
     * @param result 结果消息
     */
    fun onConnectResult(connectResult: Center.ConnectResult?, result: Center.ResultMsg?,error: ExceptionError?, castResult: Center.CastConnectResult? = null)
}
