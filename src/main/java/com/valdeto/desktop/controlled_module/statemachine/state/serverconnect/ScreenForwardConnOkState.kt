/*
 * Handles message 44 in this state: it drops any queued 43 messages, moves the machine to
 * serverConnOkState, then posts a 45 message for that state to receive.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine

/**
 * 描述 ScreenForwardConnOkState
 */
class ScreenForwardConnOkState(machine: StateMachine) :
    BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {
    override fun processMessage(msg: Message): Boolean {
        if (msg.what == 44) {
            LogX.d("RECORD_SCREEN_STATE_TAG", "被控中转服务器连接成功")
            // Pending 43 messages are cleared so none of them is delivered after the connection
            // succeeds.
            getMachine().handler.removeMessages(43)
            getMachine().transitionTo(getMachine().serverConnOkState)

            // 成功连接到服务器
            // 切换到下一个状态
            val msg = getMachine().obtainMessage()
            // A fresh message tagged 45 goes to serverConnOkState.
            msg.what = 45
            getMachine().sendMessage(msg)

            return true
        }
        // Any other what code returns false, so this state leaves it unhandled.
        return false
    }
}
