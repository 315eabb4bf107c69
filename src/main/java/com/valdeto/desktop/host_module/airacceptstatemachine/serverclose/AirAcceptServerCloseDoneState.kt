/*
 * Marks the end of the air accept server close sequence. Every incoming message is logged. Code
 * 113 is accepted as handled with no further action, and any other code returns false. This state
 * never transitions and never changes shared state.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.serverclose

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

/**
 * 注释：air accept
X 关闭完成
 */
class AirAcceptServerCloseDoneState(machine: StateMachine) :
    BaseState<AirAcceptServerCloseDoneState, AirAcceptControlStateMachine>(machine) {
    val logTag = "AirAcceptServerCloseDoneState"

    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=" + message.what)
        val handled: Boolean
        when (message.what) {
            113 -> { // 服务器关闭完成
                handled = true
            }
            else -> handled = false
        }
        return handled
    }
}
