/*
 * Handles a failed device connection. Message 72 marks the control session ended, moves the
 * machine to its server-close state and queues 111 for it. Every other message returns false and
 * stays unhandled.
 */
package com.valdeto.desktop.host_module.statemachine.state.deviceconnect

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

class DeviceConnFailedState(machine: StateMachine) : BaseState<DeviceConnFailedState, ToDeskControlStateMachine>(machine) {
    private val tag = "DeviceConnFailedState"
    override fun processMessage(msg: Message): Boolean {
        LogX.i(tag, "processMessage what=${msg.what}")
        when (msg.what) {
            72 -> {
                stateMachine.isControlEnded = true
                stateMachine.transitionTo(stateMachine.serverCloseState)
                // Queued after the transition so that the server-close state handles it.
                stateMachine.sendMessage(111)
                return true
            }
        }
        return false
    }
}
