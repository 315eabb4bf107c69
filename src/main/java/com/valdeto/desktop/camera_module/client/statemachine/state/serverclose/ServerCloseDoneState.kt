package com.valdeto.desktop.camera_module.client.statemachine.state.serverclose

import android.os.Message

import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class ServerCloseDoneState(machine: StateMachine) : BaseState<ServerCloseDoneState, CameraClientStateMachine>(machine) {
    private val tag = "ServerCloseDoneState"
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(tag, "camera processMessage what=${msg.what}")
        // Only message 393 counts as handled here; every other message is reported unhandled so
        // the state machine can pass it to a parent state or drop it.
        return msg.what == 393
    }
}
