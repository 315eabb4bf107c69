/*
 * Runs the center-login step of the condition check when 310 arrives. If
 * EnumClientType.Client_ToB.type equals 3, the login result decides the next step: success moves
 * on to the controlled-mode check with 313, and failure moves to the forbid state with 311.
 * Otherwise the login is only triggered, and the flow goes straight to the OK state with 316. Each
 * branch sets the next state before it sends the message that state handles.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.conditioncheck

import android.os.Message
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.net_service_module.center.core.CenterConnector

class CheckCenterServerState(stateMachine: StateMachine):
    BaseState<CheckCenterServerState, CameraClientStateMachine>(stateMachine){
    val logTag = CheckCenterServerState::class.java.simpleName

    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "camera processMessage what=${msg.what},bundle=${msg.obj}")
        when(msg.what) {
            310 -> {
                if (EnumClientType.Client_ToB.type == 3) {
                    if (CenterConnector.ensureCenterLogin()) { //连接成功
                        stateMachine.setState(stateMachine.checkIsControlledState)
                        stateMachine.sendMessage(313)
                    } else {
                        stateMachine.setState(stateMachine.checkConditionForbidState)
                        stateMachine.sendMessage(311)
                    }
                } else {
                    CenterConnector.ensureCenterLogin()//移动模块只触发连接，不管结果是什么，直接进入下一步
                    stateMachine.setState(stateMachine.conditionCheckOkState)
                    stateMachine.sendMessage(316)
                }
            }
            else -> {
                // Any message other than 310 returns false, so this state reports it as unhandled.
                return false
            }
        }
        return true
    }
}
