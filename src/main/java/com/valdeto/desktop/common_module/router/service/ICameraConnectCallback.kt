/*
 * Functional interface that delivers a camera connection result, so callers can pass a lambda.
 */
package com.valdeto.desktop.common_module.router.service

import center.Center
import com.valdeto.desktop.common_module.core.error.ExceptionError

// 连接结果回调
fun interface ICameraConnectCallback {
    fun onCameraConnected(cameraResult: Center.CameraResult?, result: Center.ResultMsg?, error: ExceptionError?)
}
