package belvitec.android.xpush.push.platform

import com.valdeto.desktop.common_module.net.request.ProtoHelper

import belvitec.android.xpush.push.inter.IXPush

/**
 * The in-house push channel: the center's pushed messages (-31) reach TodeskCenterRespCallback.
 */
class TodeskCenterPush : IXPush {
    val tag = "TodeskCenterPush"

    private val centerRespCallback = TodeskCenterRespCallback()

    /**
     * Registers the callback for the center's pushes, as a request-less send does.
     */
    fun register() {
        ProtoHelper.getInstance().sendAsync(null, centerRespCallback)
    }
}
