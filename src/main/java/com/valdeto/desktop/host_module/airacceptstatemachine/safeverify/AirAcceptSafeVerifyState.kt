/*
 * Starts the safe-verify stage. On 61 it moves to cerVerifyingState and posts 62, which that state
 * takes as the signal to register its handlers and send reqForward. Any other message returns
 * false.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.safeverify

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

/**
 * 收到开始安全验证消息后
 *
 * 将进入 证书验证状态
 */
class AirAcceptSafeVerifyState(machine: StateMachine) :
    BaseState<AirAcceptSafeVerifyState, AirAcceptControlStateMachine>(machine) {
    val TAG = "AirAcceptSafeVerifyState"
    override fun processMessage(message: Message): Boolean {
        LogX.i(TAG,"processMessage=${message.what}")
        when(message.what){
            61 -> {
                //需要向服务器请求转发
                stateMachine.transitionTo(stateMachine.cerVerifyingState)
                stateMachine.sendWhat(62)
                return true
            }
        }
        return false
    }
}
