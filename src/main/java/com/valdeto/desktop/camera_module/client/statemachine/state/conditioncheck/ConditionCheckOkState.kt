/*
 * Ends the condition check: on 316 it hands control to the server connection state and sends 321.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.conditioncheck

import android.os.Message
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class ConditionCheckOkState(stateMachine: StateMachine):
    BaseState<ConditionCheckOkState, CameraClientStateMachine>(stateMachine){
    val logTag = ConditionCheckOkState::class.java.simpleName
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "camera processMessage what=${msg.what},bundle=${msg.obj}")

        when(msg.what) {
            // 316 is sent by CheckCenterServerState on its non-ToB branch and by
            // CheckIsControlledState once passed; any other message returns false.
            316 -> {
                // The state is set before 321 is sent, the same set-then-send order each state in
                // these files uses.
                stateMachine.setState(stateMachine.serverConnState)
                stateMachine.sendMessage(321)
            }
            else -> {
                return false
            }
        }
        return true
    }
}
