/*
 * Callback for file-transfer password verification that carries the session reply, the forward
 * message and the ConnectFrom source.
 */
package com.valdeto.desktop.common_module.router.service

import belvitec.android.todesk.proto.FiletransSession
import belvitec.android.todesk.proto.ForwardOuterClass

// 密码验证结果回调
interface IFileTransPwdVerifyCallback {
    fun onFileTransPwdVerified(fileTransInfo: FiletransSession.Reply?, msg: ForwardOuterClass.ForwardMsg?, from: ConnectFrom)
}
