/*
 * Reports the end of the recording-side control chain. On code 75 it sends a control request with
 * status 2008 through ConnectControlConfig. It then moves the machine to its disconnect-server
 * state and queues code 91 there. Any other code returns false, so this state leaves it unhandled.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.controll

import android.os.Message
import com.valdeto.desktop.common_module.event.ControlReqEvent
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.config.ConnectControlConfig
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState

/**
 * @desc : 被控检测是否拥有被控权限
 */
class CheckControlledPermState(machine: StateMachine) : BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {
    override fun handleMessage(msg: Message): Boolean {
        return when (msg.what) {
            75 -> {
                LogX.d("RECORD_SCREEN_STATE_TAG", "被控检测是否拥有被控权限")
                // Only reqStatus is set on the event, and the request goes out before the machine
                // leaves this state.
                ConnectControlConfig.getInstance().onReq(
                    ControlReqEvent.Builder()
                        .apply { reqStatus = 2008 }
                        .build()
                )
                // Code 91 is sent after the transition, so it is meant for the disconnect state
                // and not this one.
                machine.transitionTo(machine.disconnectServerState)
                val message = machine.obtainMessage()
                message.what = 91
                machine.sendMessage(message)

                true
            }
            else -> false
        }
    }
}
