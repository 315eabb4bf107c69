/*
 * Handles message 50 after the server connection succeeds by moving to safeVerifyState and sending
 * 61 there; any other message returns false.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

class AirAcceptServerConnOkState(stateMachine: StateMachine) :
    BaseState<AirAcceptServerConnOkState, AirAcceptControlStateMachine>(stateMachine) {

    val logTag: String = "AirAcceptServerConnOkState"
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            50 -> {
                // Switching first means the verify state, not this one, receives 61.
                stateMachine.transitionTo(stateMachine.safeVerifyState)
                stateMachine.sendMessage(61)
                return true
            }

            else -> {

            }
        }
        return false
    }
}
