/*
 * Handles a failed certificate check of the relay connection by moving the machine onto its
 * server-disconnect path. On message 63, whose obj carries the failure reason, it makes
 * disconnectServerState current and posts 92 with the same obj, so the reason text travels on to
 * the disconnect states.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.safeverify

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

/**
 * 服务器中转验证失败
 */
class AirDropCerVerifyErrState(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    private val logTag = "AirDropCerVerifyErrState"
    override fun processMessage(msg: Message): Boolean {
        LogX.i(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            63 -> {
                LogX.d(logTag, "被控证书验证失败或者超时")
                getMachine().transitionTo(getMachine().disconnectServerState)
                // 发送通知
                val message = getMachine().obtainMessage()
                // disconnectServerState handles 92 by moving on to startDisconnectState, so the
                // reason string stays attached to the message.
                message.what = 92
                message.obj = msg.obj
                getMachine().sendMessage(message)
                return true
            }

        }
        return false
    }

}
