/*
 * Starts the condition check: on 306 it switches to CheckCenterServerState and sends 310, which
 * begins the center-login step. Every other message returns false.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.conditioncheck

import android.os.Message
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class ConditionCheckState(stateMachine: StateMachine):
    BaseState<ConditionCheckState, CameraClientStateMachine>(stateMachine){
    val logTag = ConditionCheckState::class.java.simpleName
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "camera processMessage what=${msg.what},bundle=${msg.obj}")

        when(msg.what) {
            // 306 is the only message accepted here, and 310 is the only message
            // CheckCenterServerState handles.
            306 -> {
                stateMachine.setState(stateMachine.checkCenterServerState)
                stateMachine.sendMessage(310)
            }
            else -> {
                return false
            }
        }
        return true
    }
}
