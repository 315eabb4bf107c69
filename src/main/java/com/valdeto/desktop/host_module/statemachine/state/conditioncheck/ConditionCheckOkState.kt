/*
 * Last step of the condition checks, reached with 36 from either CheckCenterServerState or
 * CheckIsControlledState. It hands control to serverConnState by sending 41.
 */
package com.valdeto.desktop.host_module.statemachine.state.conditioncheck

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

class ConditionCheckOkState(machine: StateMachine) :
    BaseState<ConditionCheckOkState, ToDeskControlStateMachine>(machine) {
    private val stateName = "ConditionCheckOkState"
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(stateName, "processMessage what=${message.what},bundle=${message.obj}")
        return when (message.what) {
            36 -> {
                // Every passing route funnels through this single hop, so changing the target here
                // changes it for all of them.
                machine.transitionTo(machine.serverConnState)
                machine.sendMessage(41)
                true
            }
            else -> false
        }
    }
}
