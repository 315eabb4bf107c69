/*
 * Begins the safety check on code 61. It moves the machine to cerVerifyingState and queues code
 * 62, which ScreenCerVerifyingState handles to start the certificate check. Other codes return
 * false and are left unhandled here.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.safeverify

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState

/**
 * @desc : 安全校验
 */
class ScreenSafeVerifyState(machine: StateMachine) : BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {
    override fun handleMessage(msg: Message): Boolean {

        return when (msg.what) {
            61 -> {
                LogX.d("RECORD_SCREEN_STATE_TAG", "被控安全校验")
                machine.transitionTo(machine.cerVerifyingState)
                machine.sendEmptyMessage(62)
                true
            }
            else -> false
        }
    }
}
