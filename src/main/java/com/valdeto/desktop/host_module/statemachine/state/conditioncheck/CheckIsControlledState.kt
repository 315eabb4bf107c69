/*
 * Runs the controlled-mode check that CheckCenterServerState reaches with 33 after a successful
 * center login. The check fails only when connect-control is on and no proxy is in use. A failure
 * goes to checkConditionForbidState with 37 and shows the end-controlled-mode toast. A pass goes
 * to conditionCheckOkState.
 */
package com.valdeto.desktop.host_module.statemachine.state.conditioncheck

import android.os.Message
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

class CheckIsControlledState(machine: StateMachine) :
    BaseState<CheckIsControlledState, ToDeskControlStateMachine>(machine) {

    private val stateName = "CheckIsControlledState"

    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(stateName, "processMessage what=${message.what},bundle=${message.obj}")
        return when (message.what) {
            33 -> {
                // Example: with connect-control on and a proxy in use, the second operand is
                // false, so the check passes.
                if (UserPref.isConnectControl() && !UserPref.getIsUsingProxy()) {
                    machine.transitionTo(machine.checkConditionForbidState)
                    // 37 sets this route apart from the login failure, which sends 31 to the same
                    // state.
                    machine.sendMessage(37)
                    ToastUtil.showCenterToastResId(R.string.end_controlled_mode)
                } else {
                    // Passing ends the checks: conditionCheckOkState goes on with 36.
                    machine.transitionTo(machine.conditionCheckOkState)
                    machine.sendMessage(36)
                }
                true
            }

            else -> false
        }
    }

    companion object
}
