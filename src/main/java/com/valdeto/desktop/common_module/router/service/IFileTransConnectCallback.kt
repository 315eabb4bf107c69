/*
 * Callback for a file-transfer connection result that also carries the ConnectFrom source of the
 * request.
 */
package com.valdeto.desktop.common_module.router.service

import center.Center
import com.valdeto.desktop.common_module.core.error.ExceptionError

// 连接结果回调
interface IFileTransConnectCallback {
    fun onFileTransConnected(fileResult: Center.ConnectFileResult?, result: Center.ResultMsg?, error: ExceptionError?, from: ConnectFrom)
}
