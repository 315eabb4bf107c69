/*
 * Passes a successful device connection on to account verification. On 74 it moves to
 * accountVerifyState and posts 80. Any other message returns false.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.deviceconnect

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

class AirAcceptDeviceConnOkState(machine: StateMachine) :
    BaseState<AirAcceptDeviceConnOkState, AirAcceptControlStateMachine>(machine) {
    val TAG = "AirAcceptDeviceConnOkState"
    override fun processMessage(message: Message): Boolean {
        LogX.i(TAG, "processMessage what=${message.what}")
        when (message.what) {
            // safeVerifyOkState moves here and re-posts 74, and this branch answers that same 74.
            74 -> {
                stateMachine.transitionTo(stateMachine.accountVerifyState)
                stateMachine.sendWhat(80)
                return true
            }
        }
        return false
    }
}
