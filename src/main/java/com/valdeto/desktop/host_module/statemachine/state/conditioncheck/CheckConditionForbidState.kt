/*
 * Handles both failure routes of the condition checks: 31 comes from a failed center login and 37
 * from the controlled-mode check. For either one it reports an ExceptionError to the connect
 * callback registered for the current activity, then sends message 22. It makes no transition of
 * its own.
 */
package com.valdeto.desktop.host_module.statemachine.state.conditioncheck

import android.os.Message
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

class CheckConditionForbidState(machine: StateMachine) :
    BaseState<CheckConditionForbidState, ToDeskControlStateMachine>(machine) {
    private val stateName = "CheckConditionFrobidState"
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(stateName, "processMessage what=${message.what},bundle=${message.obj}")
        return when (message.what) {
            31, 37 -> {
                // With no current activity, no callback is invoked, but message 22 is still sent
                // below.
                val activity = machine.currentActivity
                activity?.let {
                    val e = ExceptionError(activity.getString(R.string.service_10006))
                    // Callbacks are keyed by activity, so one registered under a different
                    // activity is not reached and nothing is reported.
                    val connectCallback = machine.connectCallbacks[activity]
                    // Only the error argument is filled; the two nulls carry no result.
                    connectCallback?.onConnectResult(null, null, e)
                }

                // For 37 the sender already showed this toast; 31 shows none.
                if (message.what != 31 && message.what != 37) {
                    ToastUtil.showCenterToastResId(R.string.end_controlled_mode)
                }
                // Sent on every 31 or 37, with this state still current, because no transitionTo
                // comes before it.
                machine.sendMessage(22)
                true
            }

            else -> false
        }
    }
}
