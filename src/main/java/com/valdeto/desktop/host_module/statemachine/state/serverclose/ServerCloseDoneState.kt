/*
 * Terminal state of the exit-control sequence: every incoming message is logged, message 113 is
 * consumed by returning true with no further action, and all other codes return false and are left
 * unhandled here.
 */
package com.valdeto.desktop.host_module.statemachine.state.serverclose

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

/**
 * 退出控制：关闭完成状态
 */
class ServerCloseDoneState constructor(machine: StateMachine) :
    BaseState<ServerCloseDoneState, ToDeskControlStateMachine>(machine) {
    private val logTag = "ServerCloseDoneState"
    override fun processMessage(message: Message): Boolean {
        LogX.i(logTag, "processMessage what=${message.what}")
        when (message.what) {
            // 客户端已关闭
            113 -> {
                return true
            }
        }
        return false
    }

}
