/*
 * Entry point of the f0 agree flow: code 111 switches to agreeWaitingState and queues code 112,
 * which makes that state send f0 and arm its timeout; other codes return false.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.agreef0

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

class AirDropAgreeStartState(machine: StateMachine)
    : BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    override fun processMessage(msg: Message): Boolean {
        when(msg.what){
            111 -> {
                LogX.debugWithTag("AirDropState","开始f0连接")
                machine.transitionTo(machine.agreeWaitingState)
                val m = machine.obtainMessage()
                // No obj is attached here, since the 112 branch of AirDropAgreeWaitingState reads
                // nothing from the message.
                m.what = 112
                machine.sendMessage(m)
                return true
            }
        }
        return false
    }
}
