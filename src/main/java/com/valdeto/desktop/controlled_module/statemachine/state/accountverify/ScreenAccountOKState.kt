/*
 * On message 76, this state moves the machine to controlledState and queues message 81. It also
 * records the session start time and announces on the event bus that a screen-projection
 * controlled connection succeeded. Any other code returns false and is left unhandled by this
 * state.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.accountverify

import android.os.Bundle
import android.os.Message
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState
import com.valdeto.module_eventbus.BusProvider

class ScreenAccountOKState(machine: StateMachine) :
    BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {

    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            76 -> {
                LogX.d("RECORD_SCREEN_STATE_TAG", "被控账号验证成功")
                // The transition is requested before message 81 is built and sent. The state the
                // machine is in at that point decides which handler sees 81.
                stateMachine.transitionTo(stateMachine.controlledState)
                val obtainMessage = stateMachine.obtainMessage()
                obtainMessage.what = 81
                stateMachine.sendMessage(obtainMessage)
                // The session time is taken from the wall clock when 76 is handled, not when
                // verification began.
                UserPref.setSessionTime(System.currentTimeMillis())
                val bundle = Bundle()
                // Listeners of bus_controled_connect_success read the connection mode from the
                // CONNECT_MODE key, which is always SCREEN_PROJECTION here.
                bundle.putString("CONNECT_MODE", "SCREEN_PROJECTION")
                BusProvider.getInstance().send("bus_controled_connect_success", bundle)
            }
            else -> return false
        }
        return true
    }
}
