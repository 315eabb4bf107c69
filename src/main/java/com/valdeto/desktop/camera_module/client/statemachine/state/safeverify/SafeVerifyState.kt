/*
 * Starts security verification. On 341 it moves to cerVerifyingState and queues 342. There, 342
 * installs the response handlers, calls reqForward and arms the 344 timeout. Any other code
 * returns false and is left unhandled by this state.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.safeverify

import android.os.Message

import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class SafeVerifyState(machine: StateMachine): BaseState<SafeVerifyState, CameraClientStateMachine>(machine) {
    private val tag = "SafeVerifyState"

    override fun processMessage(message: Message): Boolean {
        LogX.i(tag,"camera processMessage=${message.what}")
        when (message.what) {
            341 -> {
                //开始去验证证书的正确性
                machine.transitionTo(machine.cerVerifyingState)
                machine.sendMessage(342)
                return true
            }

            else -> {
                return false
            }
        }
    }
}
