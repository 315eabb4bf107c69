/*
 * Starts the connection sequence on message 40. It resets ToDeskService state, switches the
 * machine to forwardConnectingState and passes the incoming payload on as message 41. Any other
 * message returns false, which reports it as not handled.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.ToDeskService
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine

/*
* description：服务器连接
*/
class ScreenServerConnState (machine: StateMachine) : BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {

    override fun processMessage(msg: Message): Boolean {
        var handled = false
        if (msg.what == 40) {
            LogX.d("RECORD_SCREEN_STATE_TAG", "建立服务器连接=$name")
            ToDeskService.resetState()
            stateMachine.transitionTo(stateMachine.forwardConnectingState)
            // A fresh message is taken from the machine and only obj is copied, so message 41
            // carries the same payload that came with message 40.
            val msgRet = stateMachine.obtainMessage()
            msgRet.what = 41
            msgRet.obj = msg.obj
            stateMachine.sendMessage(msgRet)
            handled = true
        }
        return handled
    }
}
