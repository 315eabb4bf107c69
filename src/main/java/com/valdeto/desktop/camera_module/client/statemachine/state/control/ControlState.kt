/*
 * Starts a controlled camera session and routes its later outcomes. On 381 it records the start
 * time, sets the session business id, asks CenterServerManager to enter control, and moves to
 * WaitVideoState with 382. 385 moves to ControllingState, 393 moves to ControlEndState, and 387 is
 * only logged.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.control

import android.os.Message
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.newstat.SessionStat
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager

class ControlState(stateMachine: StateMachine):
    BaseState<ControlState, CameraClientStateMachine>(stateMachine){
    val logTag = ControlState::class.java.simpleName
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag,"camera processMessage what=${msg.what}")
        when (msg.what) {
            381 -> {//连接服务
                GlobalStat.startTime = System.currentTimeMillis()
                SessionStat.setBizId("cameraaud")
                CenterServerManager.getInstance().enterControl()
                // 382 makes WaitVideoState arm its 3000 ms timer, which leads to NoVideoState if
                // it fires.
                stateMachine.setState(stateMachine.waitVideoState);
                stateMachine.sendMessage(382)
            }
            385 -> {//licode连接成功,可以开始播放远程视频
                stateMachine.setState(stateMachine.controllingState)
                // 385 is sent on unchanged; ControllingState accepts it by returning true and does
                // nothing else.
                stateMachine.sendMessage(385)
            }
            393 -> {//结束受控
                stateMachine.setState(stateMachine.controlEndState)
                stateMachine.sendMessage(393)
            }
            // 387 is consumed with only a log line: it returns true and changes no state.
            387 -> {
                LogX.infoWithTag(logTag,"camera check fallback MSG_WAIT_LICODE_VIDEO_TIMEOUT,will fallback to forward")

            }
            else ->{
                return false
            }
        }
        return true
    }
}
