package com.valdeto.desktop.camera_module.client.statemachine.state.serverclose

import android.os.Message

import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine

/**
 * Placeholder state that handles no message and always returns false.
 */
class ServerStartCloseState(stateMachine: StateMachine) : BaseState<ServerStartCloseState, CameraClientStateMachine>(stateMachine) {
    override fun processMessage(msg: Message): Boolean {
        return false
    }
}
