/*
 * Accepts every host reply during password verification: checkCameraPwd always returns true, and
 * the verified callback ignores both of its arguments.
 */
package com.valdeto.desktop.camera_module.client.activity

import com.valdeto.desktop.common_module.router.service.ICameraPwdVerifyCallback
import belvitec.android.todesk.proto.ForwardOuterClass
import belvitec.android.todesk.proto.Session

class CameraClientActivityPwdVerifyCallback : ICameraPwdVerifyCallback {
    override fun checkCameraPwd(hostToClient: Session.CamHostToClient): Boolean = true

    override fun onCameraPwdVerified(hostToClient: Session.CamHostToClient?, msg: ForwardOuterClass.ForwardMsg?) {
    }
}
