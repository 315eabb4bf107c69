/*
 * Ends controlled mode: on 386 it switches to serverCloseState and sends 391. It does no other
 * work and returns false for any other message.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.control

import android.os.Message
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class ControlEndState(stateMachine: StateMachine):
    BaseState<ControlEndState, CameraClientStateMachine>(stateMachine){
    val logTag = ControlEndState::class.java.simpleName
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "camera processMessage what=${msg.what}")
        when(msg.what) {
            386 -> {//结束受控
                stateMachine.setState(stateMachine.serverCloseState)
                stateMachine.sendMessage(391)
            }
            else -> {
                return false
            }
        }
        return true
    }
}
