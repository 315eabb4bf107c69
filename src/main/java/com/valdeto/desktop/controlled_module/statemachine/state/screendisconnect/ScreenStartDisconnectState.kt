/*
 * Connects an error to the active disconnect. On message 92 it logs, moves to disconnectingState
 * and sends message 93, which that state answers by starting the server-side disconnect.
 * ScreenDisconnectServerState reaches this state by forwarding 92. Any other message returns
 * false.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.screendisconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState

/**
 * 开始断开连接
 */
class ScreenStartDisconnectState(machine: StateMachine) : BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // 开始断开连接，转入正在断开状态
            92 -> {

                LogX.errorWithTag("RECORD_SCREEN_STATE_TAG", "被控投屏开始断开连接")
                machine.transitionTo(machine.disconnectingState)
                var m = machine.obtainMessage()
                m.what = 93
                machine.sendMessage(m)
            }

            else -> {
                return false
            }
        }
        return true
    }
}
