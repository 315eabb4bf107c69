/*
 * Handles only message 73 in the account verification flow: it writes a log entry, makes no
 * transition and sends nothing further.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.accountverify

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState

class ScreenAccountErrState(machine: StateMachine) :
    BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {

    override fun processMessage(msg: Message): Boolean {
        // Returning true marks 73 as consumed by this state; any other code returns false, so the
        // machine treats it as unhandled here.
        when (msg.what) {
            73 -> {
                LogX.d("RECORD_SCREEN_STATE_TAG", "被控账号验证失败")
            }
            else -> return false
        }
        return true
    }
}
