/*
 * Waits in the account-verify state for message 360, then hands off to pwdVerifyingState and
 * queues 361 for it. Every other message returns false.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.accountverify

import android.os.Message
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class AccountVerifyState(machine: StateMachine) : BaseState<AccountVerifyState, CameraClientStateMachine>(machine) {

    val TAG = "AccountVerifyState"

    override fun processMessage(message: Message): Boolean {
        //正在账号验证
        LogX.infoWithTag(TAG,"Camera processMessage what=" + message.what)
        when (message.what) {
            360 -> {
                LogX.error("camera reqForward66 中转服务器密码验证")
                machine.transitionTo(machine.pwdVerifyingState)
                // The queued code differs from the one received: 360 arrives here, and 361 goes on
                // to the next state.
                machine.sendEmptyMessage(361)
                return true
            }
        }

        return false
    }
}
