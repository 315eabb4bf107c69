/*
 * Starts the client's connection to the center server: code 321 transitions to
 * centerConnectingState and queues 322 for it, and every other code returns false as not handled
 * here.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect

import android.os.Message

import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

//连接到服务器
class ServerConnState(stateMachine: StateMachine) :
    BaseState<ServerConnState, CameraClientStateMachine>(stateMachine) {

    private val tag = "ServerConnState"
    companion object {
    }
    override fun processMessage(msg: Message): Boolean {
        LogX.debugWithTag(tag, "camera processMessage what=" + msg.what)
        var success = true
        when (msg.what) {
            321 -> {
                stateMachine.transitionTo(stateMachine.centerConnectingState)
                // Sent after transitionTo, so the connecting state, not this one, processes 322.
                stateMachine.sendMessage(322)
            }

            else -> success = false
        }
        return success
    }


}
