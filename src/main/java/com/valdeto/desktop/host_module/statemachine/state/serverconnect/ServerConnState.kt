/*
 * Handles the relay-server connecting step, whose only action is passing control on to
 * centerConnectingState. Any message other than 41 returns false, so the machine treats it as
 * unhandled by this state.
 */
package com.valdeto.desktop.host_module.statemachine.state.serverconnect

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

/**
 * 连接中转server中
 */
class ServerConnState(machine: StateMachine) : BaseState<ServerConnState, ToDeskControlStateMachine>(
    machine
) {
    private val logTag = "ServerConnState"
    override fun processMessage(message: Message): Boolean {
        // Unlike its sibling states, this one logs incoming messages at debug level.
        LogX.debugWithTag(logTag, "processMessage what=${message.what}")
        when (message.what) {
            // Message 41 moves the machine to centerConnectingState, and message 42 is then sent for
            // that state to handle.
            41 -> {
                machine.transitionTo(machine.centerConnectingState)
                machine.sendMessage(42)
                return true
            }

            else -> return false
        }
    }

    companion object
}
