/*
 * Routes the result of the controlled-side account check: code 72 leads to pwdVerifyState and code
 * 73 leads to accountErrState. In both cases the incoming payload is re-posted under the same code
 * so the next state receives it. Code 71 is only logged and consumed.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.accountverify

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropForward66RespHandler
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

class AirDropAccountVerifyState(machine: StateMachine) : BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    private val logTag = "AirDropAccountVerifyState"
    /**
     * Unlike the sibling states, messages are not logged on entry here, so unhandled codes leave
     * no trace.
     */
    override fun processMessage(msg: Message): Boolean {
        return when (msg.what) {
            71 -> {
                LogX.errorWithTag(logTag, "被控账号验证")
                true
            }
            72 -> {//密码验证
                // The AirDropForward66RespHandler callback is released before either transition,
                // on both the 72 and 73 paths.
                AirDropForward66RespHandler.releaseCallback()
                machine.transitionTo(machine.pwdVerifyState)
                var message = machine.obtainMessage()
                message.what = 72
                // obj passes through unchanged, so whatever the sender attached reaches
                // pwdVerifyState as is.
                message.obj = msg.obj
                machine.sendMessage(message)
                true
            }
            73 -> {//账号验证失败
                AirDropForward66RespHandler.releaseCallback()
                machine.transitionTo(machine.accountErrState)
                var message = machine.obtainMessage()
                message.obj = msg.obj
                message.what = 73
                machine.sendMessage(message)
                true
            }
            else -> false
        }
    }
}
