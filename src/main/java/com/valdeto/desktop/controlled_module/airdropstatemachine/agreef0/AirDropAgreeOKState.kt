/*
 * Handles success of the f0 agree flow: code 115 moves the machine to serverConnState and queues
 * code 40 so that state starts the server connection; any other code returns false.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.agreef0

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

class AirDropAgreeOKState(machine: StateMachine)
    : BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    override fun processMessage(msg: Message): Boolean {
        when(msg.what){
            115 -> {
                LogX.debugWithTag("AirDropState","同意f0 进行服务器连接")
                machine.transitionTo(machine.serverConnState)
                val m = machine.obtainMessage()
                m.what = 40
                // Forwards the obj that AirDropAgreeWaitingState copied onto its 115, so the
                // server connect step gets the original payload.
                m.obj = msg.obj
                machine.sendMessage(m)
                return true
            }
        }
        return false
    }
}
