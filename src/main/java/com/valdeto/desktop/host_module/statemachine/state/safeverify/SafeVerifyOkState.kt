/*
 * Runs once the certificate checks have passed. Message 65 reports progress to the engine's
 * observer, if one is set, and queues 74 without a transition. That 74 then moves the machine to
 * the device-online state and re-queues 74 so that DeviceConnOkState acts on it. Other messages
 * are left unhandled.
 */
package com.valdeto.desktop.host_module.statemachine.state.safeverify

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.zulerengine.Constant

/**
 * 安全校验成功状态
 */
class SafeVerifyOkState(machine: StateMachine) : BaseState<SafeVerifyOkState, ToDeskControlStateMachine>(machine) {
    private val tag = "SafeVerifyOkState"

    override fun processMessage(msg: Message): Boolean {
        LogX.i(tag, "processMessage whate=${msg.what}")
        when (msg.what) {
            74 -> { // 受控端在线.
                stateMachine.transitionTo(stateMachine.deviceConnOkState)
                stateMachine.sendMessage(74)
                return true
            }
            65 -> { // 中心服务器证书相关验证成功
                LogX.info("reqForward66 中心服务器验证成功")
                Constant.getInstance().progressObserver?.onProgress("", 4098, 10)
                // No transition happens here, so this same state receives the 74 next.
                stateMachine.sendMessage(74)
                return true
            }
        }
        return false
    }

}
