/*
 * Handles failure of the f0 agree flow by moving to disconnectServerState and queuing code 92 for
 * it; codes other than 113 and 114 return false and stay unhandled here.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.agreef0

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

class AirDropAgreeErrState(machine: StateMachine)
    : BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    override fun processMessage(msg: Message): Boolean {
        when(msg.what){
            113,114 ->{
                LogX.debugWithTag("AirDropState","")
                machine.transitionTo(machine.disconnectServerState)
                val m = machine.obtainMessage()
                m.what = 92
                // The incoming obj is forwarded as is, so the disconnect step sees the same
                // payload that came with 113 or 114.
                m.obj = msg.obj
                machine.sendMessage(m)
                return true
            }
        }
        return false
    }
}
