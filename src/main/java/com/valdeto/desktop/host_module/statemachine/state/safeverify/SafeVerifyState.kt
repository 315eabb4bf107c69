/*
 * Entry point of security verification. Message 61 moves the machine into the
 * certificate-verifying state and queues 62 there, which starts the forward request and its
 * timeout. Everything else returns false.
 */
package com.valdeto.desktop.host_module.statemachine.state.safeverify

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

/**
 * 安全校验状态
 */
class SafeVerifyState(machine: StateMachine) : BaseState<SafeVerifyState, ToDeskControlStateMachine>(machine) {
    private val tag = "SafeVerifyState"

    override fun processMessage(msg: Message): Boolean {
        LogX.i(tag, "processMessage=${msg.what}")
        when (msg.what) {
            61 -> {
                stateMachine.transitionTo(stateMachine.cerVerifyingState)
                // 62 is the start message that CerVerifyingState handles after the transition.
                stateMachine.sendMessage(62)
                return true
            }
        }
        return false
    }
}
