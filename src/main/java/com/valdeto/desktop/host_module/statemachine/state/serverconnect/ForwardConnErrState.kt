/*
 * Handles forward-connection failures, messages 47 and 49. It shows the localized reconnect prompt
 * on the current activity when there is one, marks the control session as ended, moves the machine
 * to serverCloseState and posts message 111 for that state. Any other message returns false and is
 * left unhandled.
 */
package com.valdeto.desktop.host_module.statemachine.state.serverconnect

import android.app.Activity
import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

class ForwardConnErrState(machine: StateMachine) :
    BaseState<ForwardConnErrState, ToDeskControlStateMachine>(machine) {
    private val logTag: String = "ForwardConnErrState"

    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=" + msg.what)
        when (msg.what) {
            47,
            49 -> handleForwardConnError(msg)

            else -> return false
        }
        return true
    }

    private fun handleForwardConnError(msg: Message) {
        val what = msg.arg1
        stateMachine?.let {
            val topActivity = it.currentActivity as Activity?
            topActivity?.let {activity ->
                ToastUtil.showCenterToastDefault(activity.getString(R.string.Alert_Reconnect))
            }
        }

        // isControlEnded is set before the transition, so it already holds when serverCloseState
        // processes message 111.
        stateMachine.isControlEnded = true
        stateMachine.transitionTo(stateMachine.serverCloseState)
        stateMachine.sendEmptyMessage(111)

    }

}
