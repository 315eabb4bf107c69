/*
 * Starts the disconnect once a reason for it has arrived. On 92 it makes disconnectingState
 * current and posts 93, which that state handles by actually disconnecting.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.screendisconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

/**
 * 服务器中转开始断开连接状态
 */
class AirDropStartDisconnectState(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    private val logTag = "AirDropStartDisconnectState"
    override fun processMessage(msg: Message): Boolean {
        LogX.i(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            92 -> {
                // 被控状态开始断开连接
                LogX.i(logTag, "被控投屏开始断开连接")
                getMachine().transitionTo(getMachine().disconnectingState)
                // 发送通知
                val message = getMachine().obtainMessage()
                // 93 is a new message with no obj, so the reason text carried in the obj of 92 is
                // not passed on.
                message.what = 93
                getMachine().sendMessage(message)
                return true
            }

        }
        // Any other what is left unhandled by this state.
        return false

    }

}
