/*
 * Declares a state that handles nothing: every message returns false, and it passes a null machine
 * to BaseState instead of taking one.
 */
package com.valdeto.desktop.host_module.statemachine.state.serverclose

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

/**
 * 退出控制：断开状态，不处理任何消息
 */
class ServerDisConnectState protected constructor() :
    BaseState<ServerDisConnectState, ToDeskControlStateMachine>(null) {
    override fun processMessage(message: Message): Boolean {
        return false
    }
}
