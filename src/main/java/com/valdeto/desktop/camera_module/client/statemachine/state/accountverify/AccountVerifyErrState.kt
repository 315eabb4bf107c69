/*
 * Handles the account-verify error state: message 367 moves the machine to serverCloseState and
 * queues 391, and every other message returns false, marking it unhandled.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.accountverify

import android.os.Message
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class AccountVerifyErrState(machine: StateMachine) : BaseState<AccountVerifyErrState, CameraClientStateMachine>(machine) {

    val TAG = "AccountVerifyErrState"

    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(TAG,"camera processMessage what=${message.what}")
        when (message.what) {

            367 -> {
                machine.transitionTo(machine.serverCloseState)
                // The transition is requested before 391 is queued, so the follow-up is aimed at
                // serverCloseState rather than this state.
                machine.sendEmptyMessage(391)
                return true
            }
        }

        return false
    }
}
