/*
 * Holds the stage where the controlled device is online. Message 74, which SafeVerifyOkState
 * re-queues, moves the machine to account verification and queues 80 for that state. All other
 * messages return false.
 */
package com.valdeto.desktop.host_module.statemachine.state.deviceconnect

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

/**
 * 受控端在线状态
 */
class DeviceConnOkState(machine: StateMachine) : BaseState<DeviceConnOkState, ToDeskControlStateMachine>(machine) {
    private val tag = "DeviceConnOkState"

    override fun processMessage(msg: Message): Boolean {
        LogX.i(tag, "processMessage what=${msg.what}")
        when (msg.what) {
            74 -> {
                // 转发成功链接.
                stateMachine.transitionTo(stateMachine.accountVerifyState)
                // Queued after the transition request so that the account-verify state receives
                // it.
                stateMachine.sendMessage(80)
                return true
            }
        }
        return false
    }

}
