/*
 * State while remote video plays. It accepts 385, which ControlState forwards after the video
 * connection succeeds, by returning true with no other action. It returns false for every other
 * message.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.control

import android.os.Message
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class ControllingState(stateMachine: StateMachine):
    BaseState<ControllingState, CameraClientStateMachine>(stateMachine){
    val logTag = ControllingState::class.java.simpleName
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "camera processMessage what=${msg.what}")
        when(msg.what) {
            385 -> {//开始播放远程视频，
                return true
            }
            else -> {
                return false
            }
        }
    }
}
