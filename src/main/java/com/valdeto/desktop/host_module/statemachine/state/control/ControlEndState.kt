/*
 * Moves from the end of control toward closing the server connection. On 106 it switches to
 * serverCloseState and sends 111; every other message is returned unhandled.
 */
package com.valdeto.desktop.host_module.statemachine.state.control

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

class ControlEndState(machine: StateMachine) :
    BaseState<ControlEndState, ToDeskControlStateMachine>(machine) {

    private val stateName = "ControlEndState"

    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(stateName, "processMessage what=${message.what}")
        return when(message.what){
            // The 111 that follows is meant for serverCloseState, the state just switched to.
            106->{
                machine.transitionTo(machine.serverCloseState)
                machine.sendMessage(111)
                true
            }
            else->false
        }
    }
}
