/*
 * Message 106 moves the machine to serverCloseState and sends it 111. Every other code returns
 * false. Unlike the condition-check states, its log line prints only message.what.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.control

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

class AirAcceptControlEndState(machine: StateMachine) :
    BaseState<AirAcceptControlEndState, AirAcceptControlStateMachine>(machine) {
    private val logTag = AirAcceptControlEndState::class.java.simpleName
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${message.what}")
        when (message.what) {
            106 -> {
                machine.transitionTo(
                    machine.serverCloseState,
                )
                machine.sendMessage(
                    111
                )
                return true
            }

            else -> {
                return false
            }
        }

    }

}
