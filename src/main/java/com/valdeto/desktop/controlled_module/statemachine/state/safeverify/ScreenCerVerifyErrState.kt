/*
 * Handles a failed certificate check on code 63. It moves the machine to the disconnect-server
 * state and queues code 92, carrying the reason text that ScreenCerVerifyingState put in msg.obj.
 * Other codes return false.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.safeverify

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState

/**
 * @desc : 证书校验出错
 */
class ScreenCerVerifyErrState(machine: StateMachine) : BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {
    override fun handleMessage(msg: Message): Boolean {
        return when (msg.what) {
            63 -> {
                LogX.d("RECORD_SCREEN_STATE_TAG", "被控证书验证失败或者超时")
                machine.transitionTo(machine.disconnectServerState)
                val message = machine.obtainMessage()
                message.what = 92
                // The same reason object is passed on, so the disconnect state receives the text
                // chosen on code 64.
                message.obj = msg.obj
                machine.sendMessage(message)
                true
            }
            else -> false
        }
    }
}
