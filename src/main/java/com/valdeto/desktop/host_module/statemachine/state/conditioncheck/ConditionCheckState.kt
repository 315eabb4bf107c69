/*
 * Starts the condition-check chain. On message 26 it hands off to checkCenterServerState with 30,
 * and each check state after that forwards to the next with its own message number.
 */
package com.valdeto.desktop.host_module.statemachine.state.conditioncheck

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

class ConditionCheckState(machine: StateMachine) :
    BaseState<ConditionCheckState, ToDeskControlStateMachine>(machine) {
    private val stateName = "ConditionCheckState"
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(stateName, "processMessage what=${message.what},bundle=${message.obj}")
        return when (message.what) {
            // Any other message number returns false and causes no transition.
            26 -> {
                machine.transitionTo(machine.checkCenterServerState)
                machine.sendMessage(30)

                true
            }

            else -> false
        }
    }
}
