/*
 * Starts password verification. On message 80 it logs the relay-server step and posts progress 20
 * with code 4099 to the engine's progress observer, if one is set. It then moves to
 * pwdVerifyingState and sends 81 there.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.accountverify

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.zulerengine.Constant

/**
 * 账号密码验证的状态.
 */
class AirAcceptAccountVerifyState(machine: StateMachine) :
    BaseState<AirAcceptAccountVerifyState, AirAcceptControlStateMachine>(machine) {
    private val logTag = "AirAcceptAccountVerifyState"
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag,"processMessage what=" + message.what)
        when (message.what) {
            80 -> {
                LogX.error("reqForward66 中转服务器密码验证")
                Constant.getInstance().progressObserver?.onProgress(
                    "",
                    4099,
                    20
                )
                // The state changes first, so pwdVerifyingState handles 81.
                machine.transitionTo(machine.pwdVerifyingState)
                machine.sendMessage(81)
                return true
            }
        }
        // Any what other than 80 is reported as unhandled by this state.
        return false
    }
}
