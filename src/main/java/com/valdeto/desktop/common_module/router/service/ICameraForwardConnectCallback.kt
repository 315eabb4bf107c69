/*
 * Functional interface that delivers a forwarded camera connection and its result message, usable
 * as a lambda.
 */
package com.valdeto.desktop.common_module.router.service

import center.Center
import belvitec.android.todesk.proto.ForwardOuterClass

// 转发连接回调
fun interface ICameraForwardConnectCallback {
    fun onCameraForwardConnected(msg: ForwardOuterClass.ForwardConnect?, result: Center.ResultMsg?)
}
