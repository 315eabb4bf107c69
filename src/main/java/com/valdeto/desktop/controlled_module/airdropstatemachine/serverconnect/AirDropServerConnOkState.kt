/*
 * Takes the 45 posted by forwardConnOkState and passes control to safeVerifyState by posting 61
 * there. Every other message is left unhandled.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine

class AirDropServerConnOkState constructor(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    val logTag = "AirDropServerConnOkState"

    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            45 -> {
                LogX.errorWithTag(logTag, "服务器连接成功")
                // The state changes before 61 is sent, so 61 is processed by safeVerifyState.
                machine.transitionTo(machine.safeVerifyState)
                machine.sendEmptyMessage(61)
                return true
            }
            else -> {
                // Any value of what other than 45 is not handled here, so this state makes no
                // transition for it.
                return false
            }
        }
    }
}
