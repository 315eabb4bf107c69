/*
 * On message 33, checks the stored user preferences to see whether this device is already in
 * connect control without a proxy. It then sends the machine either to the forbid state with 37 or
 * to the OK state with 36. Every other code returns false.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.conditioncheck

import android.os.Message
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

class AirAcceptCheckIsControlledState(machine: StateMachine) :
    BaseState<AirAcceptCheckIsControlledState, AirAcceptControlStateMachine>(machine) {
    private val logTag = AirAcceptCheckIsControlledState::class.java.simpleName
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${message.what},bundle=${message.obj}")
        when (message.what) {
            33 -> {
                // Refusal needs both conditions. For example, control on with proxy on, or control
                // off, both pass to the OK state.
                if (UserPref.isConnectControl() && !UserPref.isUsingProxy()) {
                    machine.transitionTo(
                        machine.checkConditionForbidState)
                    machine.sendMessage(
                        37
                    )
                    // The toast is shown in the same call, after 37 has been queued for the forbid
                    // state.
                    ToastUtil.showCenterToastResId(R.string.end_controlled_mode)
                } else {
                    // Passing this check ends the checks at the OK state with 36.
                    machine.transitionTo(
                        machine.conditionCheckOkState)
                    machine.sendMessage(
                        36
                    )
                }
                return true
            }

            else -> {
                return false
            }
        }

    }

    companion object
}
