/*
 * Entry state for the server connection: message 41 moves the machine to centerConnectingState and
 * posts 42; other messages return false.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

class AirAcceptServerConnState(stateMachine: StateMachine) :
    BaseState<AirAcceptServerConnState, AirAcceptControlStateMachine>(stateMachine) {
    val logTag = "AirAcceptServerConnState"

    override fun processMessage(msg: Message): Boolean {
        LogX.debugWithTag(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            41 -> {
                // The transition comes before the send, so 42 is processed by
                // centerConnectingState rather than here.
                stateMachine.transitionTo(stateMachine.centerConnectingState)
                stateMachine.sendMessage(42)
                return true
            }

            else -> {

            }
        }
        return false
    }

    companion object
}
