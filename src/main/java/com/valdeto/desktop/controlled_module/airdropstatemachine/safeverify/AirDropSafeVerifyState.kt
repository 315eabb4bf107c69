/*
 * Starts the certificate check of the relay connection. On 61 it makes cerVerifyingState current
 * and posts 62, which that state handles by registering its response handlers and forwarding the
 * certificate. Any other what returns false and is left unhandled by this state.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.safeverify

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

/**
 * 被控级联中转的安全校验
 */
class AirDropSafeVerifyState(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    private val logTag = "AirDropSafeVerifyState"
    override fun processMessage(msg: Message): Boolean {
        LogX.i(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            //被控安全校验开始
            61 -> {
                LogX.d(logTag, "被控安全校验")
                getMachine().transitionTo(getMachine().cerVerifyingState)
                // 62 is posted after the transition so that it reaches cerVerifyingState.
                getMachine().sendEmptyMessage(62)
                return true
            }
        }
        return false
    }

}
