/*
 * Declares a state that takes the machine but handles no message: processMessage returns false for
 * every code, so nothing is consumed while the machine is in this state.
 */
package com.valdeto.desktop.host_module.statemachine.state.serverclose

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

/**
 * 退出控制：开始关闭状态，不处理任何消息
 */
class ServerStartCloseState constructor(machine: StateMachine) :
    BaseState<ServerStartCloseState, ToDeskControlStateMachine>(machine) {
    override fun processMessage(message: Message): Boolean {
        return false
    }
}
