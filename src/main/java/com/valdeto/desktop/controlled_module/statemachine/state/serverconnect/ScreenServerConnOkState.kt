/*
 * Handles message 45 only: it logs the server connection, switches the machine to its
 * safeVerifyState and queues message 61. Any other message returns false, which reports it as not
 * handled.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine

/*
* description： 服务器连接完毕
*/
class ScreenServerConnOkState(machine: StateMachine) : BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {
    override fun processMessage(msg: Message): Boolean {
        if (msg.what == 45) {
            LogX.d("RECORD_SCREEN_STATE_TAG", "服务器连接成功")
            stateMachine.transitionTo(stateMachine.safeVerifyState)
            // This is queued after transitionTo is requested and carries no payload.
            stateMachine.sendMessage(61)
            return true
        }
        return false
    }
}
