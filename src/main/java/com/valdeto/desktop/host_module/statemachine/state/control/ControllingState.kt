/*
 * Active-control state that ControlState enters with message 105. It consumes that 105 without
 * further action. Every other message is returned unhandled.
 */
package com.valdeto.desktop.host_module.statemachine.state.control

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

class ControllingState(machine: StateMachine) :
    BaseState<ControllingState, ToDeskControlStateMachine>(machine) {

    private val stateName = "ControllingState"

    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(stateName, "processMessage what=${message.what}")
        return when(message.what){
            // Returning true ends the forwarded 105 here, with no side effect.
            105->{
                true
            }
            else->false
        }
    }
}
