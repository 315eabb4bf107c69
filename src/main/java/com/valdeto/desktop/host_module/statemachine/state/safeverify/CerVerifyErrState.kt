/*
 * Handles a failed central-server certificate check, which CerVerifyingState forwards as message
 * 63. It first notifies the forward callback registered for the current activity, if there is one,
 * passing a null first argument and an empty result message. It then marks the control session
 * ended, switches to the server-close state and queues 111 for that state. Every other message
 * returns false.
 */
package com.valdeto.desktop.host_module.statemachine.state.safeverify

import android.os.Bundle
import android.os.Message

import center.Center

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

/**
 * 中心服务器证书验证失败
 */
class CerVerifyErrState(machine: StateMachine) : BaseState<CerVerifyErrState, ToDeskControlStateMachine>(machine) {
    private val tag = "CerVerifyErrState"

    override fun processMessage(msg: Message): Boolean {
        LogX.i(tag, "processMessage what=${msg.what}")
        when (msg.what) {

            63 -> { // 中心服务器证书验证失败
                LogX.info("reqForward66 中心服务器证书验证失败=${stateMachine.currentActivity}")
                val currentActivity = stateMachine.currentActivity
                // A callback is notified only when an activity is set and a callback is registered
                // for it. Otherwise the step is skipped and the shutdown still proceeds.
                if (currentActivity != null && stateMachine.forwardCallbacks.containsKey(currentActivity)) {
                    val callback = stateMachine.forwardCallbacks[currentActivity]
                    callback?.onForwardConnectResult(
                        null, Center.ResultMsg.newBuilder().build()
                    )
                }
                val errMsg = (msg.obj as? Bundle)?.getString("ERRMSG", "")
                val errCode = (msg.obj as? Bundle)?.getInt("ERRMSG", -1)

                stateMachine.isControlEnded = true
                stateMachine.transitionTo(stateMachine.serverCloseState)
                stateMachine.sendMessage(111)
                return true
            }

        }
        return false
    }

}
