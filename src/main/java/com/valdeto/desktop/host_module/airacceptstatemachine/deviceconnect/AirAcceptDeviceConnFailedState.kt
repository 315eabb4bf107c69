/*
 * Ends a failed device connection. On 72 it moves the machine to serverCloseState and posts 111.
 * Any other message returns false, so this state leaves it unhandled.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.deviceconnect

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

class AirAcceptDeviceConnFailedState(machine: StateMachine) :
    BaseState<AirAcceptDeviceConnFailedState, AirAcceptControlStateMachine>(machine) {
    val TAG = "AirAcceptDeviceConnFailedState"
    override fun processMessage(message: Message): Boolean {
        LogX.i(TAG, "processMessage what=${message.what}")
        when (message.what) {
            // This 72 comes from cerVerifyingState, which moves here and re-posts the 72 it
            // received.
            72 -> {
                stateMachine.transitionTo(stateMachine.serverCloseState)
                stateMachine.sendWhat(111)
                return true
            }
        }
        return false
    }
}
