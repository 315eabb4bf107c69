/*
 * Verifies the center-server login once ConditionCheckState forwards message 30, and picks the
 * next check from the result. If Client_ToB's type equals 3, a successful login moves the machine
 * to checkIsControlledState with 33 and a failed one moves it to checkConditionForbidState with
 * 31. Any other type ends the checks at conditionCheckOkState with 36.
 */
package com.valdeto.desktop.host_module.statemachine.state.conditioncheck

import android.os.Message
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector

/**
 * Entry point of the center-server check, reached with message 30 from ConditionCheckState.
 */
class CheckCenterServerState(machine: StateMachine) :
    BaseState<CheckCenterServerState, ToDeskControlStateMachine>(machine) {
    private val stateName = "CheckCenterServerState"
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(stateName, "processMessage what=${message.what},bundle=${message.obj}")
        return when (message.what) {
            30 -> {
                if (EnumClientType.Client_ToB.type == 3) {
                    // The Boolean from ensureCenterLogin is the only input that chooses between
                    // the two states below.
                    val b = CenterConnector.ensureCenterLogin()
                    if (b) {
                        machine.transitionTo(machine.checkIsControlledState)
                        machine.sendMessage(33)
                    } else {
                        machine.transitionTo(machine.checkConditionForbidState)
                        machine.sendMessage(31)
                    }
                } else {
                    // Login is still attempted here, but its result is dropped, so a failed login
                    // cannot stop the chain on this path.
                    CenterConnector.ensureCenterLogin()
                    machine.transitionTo(machine.conditionCheckOkState)
                    machine.sendMessage(36)
                }

                // Message 30 is reported as handled whichever branch ran.
                true
            }

            else -> false
        }
    }
}
