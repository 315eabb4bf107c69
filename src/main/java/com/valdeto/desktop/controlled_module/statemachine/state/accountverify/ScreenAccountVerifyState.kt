/*
 * This state handles the account check step on the controlled side. Message 71 is only logged. On
 * 72 it calls release0x66Callback and hands off to pwdVerifyState; on 73 it hands off to
 * accountErrState. In both hand-offs the same code and payload are re-sent so the next state can
 * act on them. Separately, it subscribes to the disconnect bus event at construction and releases
 * the same callback when that event arrives.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.accountverify

import android.os.Bundle
import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ScreenForward66RespHandler
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 * 被控账号验证
 */
class ScreenAccountVerifyState(machine: StateMachine) :
    BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine), IBus.OnBusEventListener {
    val tag = "ScreenAccountVerifyState"

    init {
        // The subscription is made once per instance at construction, not on state entry. The
        // disconnect event therefore reaches this object whatever state the machine is in.
        BusProvider.getInstance().subscribe(this, "bus_controled_disconnect")
    }

    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            71 -> {
                LogX.d("RECORD_SCREEN_STATE_TAG", "被控账号验证")
            }
            72 -> {
                // Only the 72 path releases the callback here; the 73 path leaves it for the
                // disconnect event.
                ScreenForward66RespHandler.release0x66Callback()
                stateMachine.transitionTo(stateMachine.pwdVerifyState)
                val obtainMessage = stateMachine.obtainMessage()
                obtainMessage.what = 72
                // A new message is obtained instead of re-sending msg, and obj is carried over so
                // pwdVerifyState gets the same payload.
                obtainMessage.obj = msg.obj
                stateMachine.sendMessage(obtainMessage)
            }
            73 -> {
                stateMachine.transitionTo(stateMachine.accountErrState)
                val obtainMessage = stateMachine.obtainMessage()
                // Like the 72 path, obj is copied so accountErrState receives the original payload
                // with code 73.
                obtainMessage.obj = msg.obj
                obtainMessage.what = 73
                stateMachine.sendMessage(obtainMessage)
            }
            else -> return false
        }
        return true
    }

    override fun onBusEvent(type: String?, args: Bundle?) {
        when (type) {
            "bus_controled_disconnect" -> {
                LogX.d("ScreenForward66RespHandler", "release from BUS_CONTROLED_DISCONNECT")
                ScreenForward66RespHandler.release0x66Callback()
            }
        }
    }
}
