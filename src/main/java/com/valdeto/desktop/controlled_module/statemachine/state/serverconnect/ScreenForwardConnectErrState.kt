/*
 * Logs a connection failure when message 42 or 43 arrives in this state and reports both as
 * handled, with no transition and no further message.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine

/**
 * 描述 ScreenForwardConnectErrState 连接 中转服务器 失败
 */
class ScreenForwardConnectErrState(machine: StateMachine) :
    BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {
    override fun processMessage(msg: Message): Boolean {
        if (msg.what == 42
            || msg.what == 43
        ) {
            LogX.d("RECORD_SCREEN_STATE_TAG", "被控中转服务器连接失败")
            // Neither code changes state, so the machine stays here after each one.
            return true
        }
        // Other codes return false, so this state leaves them unhandled.
        return false
    }
}
