/*
 * Final step of the precondition checks. Message 36 moves the machine to serverConnState and sends
 * it 41. Every other code returns false.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.conditioncheck

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

class AirAcceptConditionCheckOkState(machine: StateMachine) :
    BaseState<AirAcceptConditionCheckOkState, AirAcceptControlStateMachine>(machine) {
    private val logTag = AirAcceptConditionCheckOkState::class.java.simpleName
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${message.what},bundle=${message.obj}")
        when (message.what) {
            // Both the login check and the is-controlled check arrive here with 36.
            36 -> {
                machine.transitionTo(
                    machine.serverConnState,
                )
                machine.sendMessage(
                    41
                )
                return true
            }

            else -> {
                return false
            }
        }

    }
}
