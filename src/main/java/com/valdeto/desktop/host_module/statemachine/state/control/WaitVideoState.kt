/*
 * Waits up to 3000 ms for video after ControlState sends 102. Message 102 schedules a delayed 103
 * on the machine's handler. When 103 arrives, the machine moves to noVideoState and sends 104.
 */
package com.valdeto.desktop.host_module.statemachine.state.control

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

class WaitVideoState(machine: StateMachine) :
    BaseState<WaitVideoState, ToDeskControlStateMachine>(machine) {
    private val stateName = "WaitVideoState"
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(stateName, "processMessage what =${message.what}")
        return when (message.what) {
            102 -> {
                // The delay is in milliseconds. Returning false reports 102 as unhandled even
                // though the timer is set.
                machine.handler.sendEmptyMessageDelayed(103, 3000)
                false
            }

            // 103 comes from the timer above, so with no earlier transition it arrives 3000 ms
            // after 102.
            103 -> {
                machine.transitionTo(machine.noVideoState)
                machine.sendMessage(104)

                true
            }

            else -> false
        }
    }
}
