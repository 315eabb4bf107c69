/*
 * Handles the 44 that forwardConnectingState re-posts after a successful forward connect. It
 * removes any pending 43 timeout, moves the machine to serverConnOkState and posts 45 for that
 * state. Every other message is reported as not handled.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine

class AirDropForwardConnOkState constructor(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    val logTag = "AirDropForwardConnOkState"

    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            44 -> {
                LogX.infoWithTag(logTag, "被控中转服务器连接成功")
                // cancel the pending forward connect timeout
                machine.handler.removeMessages(43)

                // The transition comes before 45 is posted, so serverConnOkState processes it
                // rather than this state.
                machine.transitionTo(machine.serverConnOkState)
                val serverConnOk: Message = machine.obtainMessage()
                serverConnOk.what = 45
                machine.sendMessage(serverConnOk)

                return true
            }

            else -> {
                return false
            }

        }
    }


}
