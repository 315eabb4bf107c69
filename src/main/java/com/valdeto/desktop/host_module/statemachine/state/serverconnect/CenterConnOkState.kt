/*
 * Waits for message 45; when it comes, moves the machine to forwardConnectingState and queues
 * message 46 so the next state starts its own work. Every other code returns false.
 */
package com.valdeto.desktop.host_module.statemachine.state.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

/**
 * 控端正在连接Lobby，等待lobby返回结果
 */
class CenterConnOkState constructor(machine: StateMachine) :
    BaseState<CenterConnOkState, ToDeskControlStateMachine>(machine) {
    private val logTag = "CenterConnOkState"
    override fun processMessage(message: Message): Boolean {
        LogX.i(logTag, "processMessage what=${message.what}")
        when (message.what) {
            // Lobby已连接，转入转发连接
            45 -> {
                // Transitioning before sending 46 lets that message reach forwardConnectingState
                // rather than this state.
                machine.transitionTo(machine.forwardConnectingState)
                machine.sendMessage(46)
                return true
            }
        }
        return false
    }

}
