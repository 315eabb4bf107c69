/*
 * Ends a failed forward connect: it logs 42 or 43, reports them as handled and makes no
 * transition, so the machine stays in this state.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine

class AirDropForwardConnectErrState constructor(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    val logTag = "AirDropForwardConnectErrState"
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${msg.what}")

        when (msg.what) {
            // forwardConnectingState always re-posts 42 here, whether the trigger was 42 or the 43
            // timeout; a 43 is also accepted.
            42,
            43 -> {
                LogX.errorWithTag(logTag, "被控中转服务器连接失败")
                return true
            }

            else -> {
                return false
            }
        }
    }
}
