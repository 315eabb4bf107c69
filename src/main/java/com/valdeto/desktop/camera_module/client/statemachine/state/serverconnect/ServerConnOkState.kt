/*
 * Moves the client machine from a successful server connection into security verification: code
 * 330 transitions to safeVerifyState and queues 341 for it, and every other code returns false as
 * not handled here.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect

import android.os.Message

import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

//连接到服务器
class ServerConnOkState(stateMachine: StateMachine) :
    BaseState<ServerConnOkState, CameraClientStateMachine>(stateMachine) {

    private val tag = "ServerConnOkState"

    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(tag, "camera processMessage what=" + msg.what)
        var success = true
        when (msg.what) {
            330 -> {
                stateMachine.transitionTo(stateMachine.safeVerifyState)
                // Queued after the transition is requested, so safeVerifyState, not this state,
                // processes 341.
                stateMachine.sendMessage(341)
            }
            else -> {
                success = false
            }
        }

        return success
    }
}
