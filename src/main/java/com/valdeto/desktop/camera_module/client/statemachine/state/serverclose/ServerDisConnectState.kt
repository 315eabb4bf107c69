package com.valdeto.desktop.camera_module.client.statemachine.state.serverclose

import android.os.Message

import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState

/**
 * Built with a null machine, so processMessage must not touch machine; it handles nothing.
 */
class ServerDisConnectState protected constructor() :
    BaseState<ServerDisConnectState, CameraClientStateMachine>(null) {
    override fun processMessage(msg: Message): Boolean {
        return false
    }

}
