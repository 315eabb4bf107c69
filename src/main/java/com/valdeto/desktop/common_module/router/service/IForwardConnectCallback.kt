/*
 * Reports the outcome of a forward connection attempt as a ForwardConnect message and a result
 * message, either of which may be null.
 */
package com.valdeto.desktop.common_module.router.service

import center.Center
import belvitec.android.todesk.proto.ForwardOuterClass

interface IForwardConnectCallback {
    fun onForwardConnectResult(
        forwardConnect: ForwardOuterClass.ForwardConnect?,
        resultMsg: Center.ResultMsg?
    )
}
