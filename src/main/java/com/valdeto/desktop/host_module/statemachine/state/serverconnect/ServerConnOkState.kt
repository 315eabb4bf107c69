/*
 * Holds the machine after a successful relay-server connection until message 50 arrives. That
 * message moves the machine to safeVerifyState and sends 61 for that state to handle. Any other
 * message returns false and is left unhandled here.
 */
package com.valdeto.desktop.host_module.statemachine.state.serverconnect

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

/**
 * 连接中转server成功
 */
class ServerConnOkState(machine: StateMachine) :
    BaseState<ServerConnOkState, ToDeskControlStateMachine>(
        machine
    ) {
    private val logTag = "ServerConnOkState"
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${message.what}")
        when (message.what) {
            50 -> {
                machine.transitionTo(machine.safeVerifyState)
                machine.sendMessage(61)
                return true
            }

            else -> return false
        }
    }
}
