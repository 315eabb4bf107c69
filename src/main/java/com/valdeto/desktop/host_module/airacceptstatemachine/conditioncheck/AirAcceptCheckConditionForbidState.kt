/*
 * Ends the precondition checks in refusal when message 31 or 37 arrives. It gives an
 * ExceptionError built from the service_10006 string to the connect callback stored for the
 * current activity. For 37 only, it also shows the end-controlled-mode toast. It then sends 22
 * without calling transitionTo, so the machine stays in this state.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.conditioncheck

import android.os.Message
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

class AirAcceptCheckConditionForbidState(machine: StateMachine) :
    BaseState<AirAcceptCheckConditionForbidState, AirAcceptControlStateMachine>(machine) {

    private val logTag = AirAcceptCheckConditionForbidState::class.java.simpleName

    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${message.what},bundle=${message.obj}")
        when (message.what) {
            31, 37 -> {
                // With no current activity no callback is told, but the toast and message 22 still
                // follow.
                val activity = machine.currentActivity
                activity?.let {
                    val error = ExceptionError(it.getString(R.string.service_10006))
                    // The callback map is keyed by the activity itself. A missing entry means no
                    // error result is delivered.
                    val result = machine.connectCallbacks.get(it)
                    result?.onConnectResult(
                        null, null, error
                    )
                }
                // 31 is sent by the login check and 37 by the is-controlled check, so only the
                // second path shows the toast here.
                if (message.what != 31){
                    ToastUtil.showCenterToastResId(R.string.end_controlled_mode)
                }
                machine.sendMessage(
                    22
                )
                return true
            }

            else -> {
                return false
            }
        }

    }
}
