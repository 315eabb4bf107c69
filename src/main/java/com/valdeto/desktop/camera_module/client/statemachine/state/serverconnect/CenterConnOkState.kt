package com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect

import android.os.Message

import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class CenterConnOkState(stateMachine: StateMachine) : BaseState<CenterConnOkState, CameraClientStateMachine>(stateMachine) {
    private val tag = "CenterConnOkState"

    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(tag, "processMessage what=${msg.what}")
        return when (msg.what) {
            // 325 moves on to the forward connection; 326 is sent after the transition so the new
            // state receives it.
            325 -> {
                machine.transitionTo(machine.forwardConnectingState)
                machine.sendEmptyMessage(326);
                true
            }
            else -> {
                false
            }
        }
    }
}
