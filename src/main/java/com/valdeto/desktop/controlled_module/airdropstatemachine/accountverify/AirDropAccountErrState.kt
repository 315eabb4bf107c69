/*
 * End of the account-failure path: AirDropAccountVerifyState switches here and re-posts message
 * 73. This state only logs 73 and marks it handled, with no retry or transition. It returns false
 * for any other code.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.accountverify

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

class AirDropAccountErrState(machine: StateMachine):BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    private val logTag = "AirDropAccountErrState"
    override fun processMessage(msg: Message): Boolean {
        // Every incoming code is logged before dispatch, including codes this state then rejects.
        LogX.infoWithTag(logTag, "processMessage what=${msg.what}")
        return when (msg.what) {
            73 -> {
                LogX.errorWithTag(logTag, "被控账号验证失败")
                true
            }
            else -> false
        }
    }
}
