/*
 * A password check callback: needVerify decides for each host message whether a check is needed,
 * and onVerifyResult receives the host and forward messages, both nullable.
 */
package com.valdeto.desktop.common_module.router.service

import belvitec.android.todesk.proto.ForwardOuterClass
import belvitec.android.todesk.proto.Session

interface IPwdVerifyCallback {

    fun onVerifyResult(
        hostToClient: Session.HostToClient?,
        forwardMsg: ForwardOuterClass.ForwardMsg?
    )

    fun needVerify(hostToClient: Session.HostToClient): Boolean
}
