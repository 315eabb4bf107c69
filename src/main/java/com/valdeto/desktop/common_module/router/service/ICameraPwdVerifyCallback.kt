/*
 * Handles the camera password step. checkCameraPwd returns a Boolean verdict on a host reply, and
 * onCameraPwdVerified receives the nullable reply together with the forward message.
 */
package com.valdeto.desktop.common_module.router.service

import belvitec.android.todesk.proto.ForwardOuterClass
import belvitec.android.todesk.proto.Session

// 密码验证结果回调
interface ICameraPwdVerifyCallback {
    fun checkCameraPwd(hostToClient: Session.CamHostToClient): Boolean

    /**
     * 密码验证结果 回调
     */
    fun onCameraPwdVerified(hostToClient: Session.CamHostToClient?, msg: ForwardOuterClass.ForwardMsg?)
}
