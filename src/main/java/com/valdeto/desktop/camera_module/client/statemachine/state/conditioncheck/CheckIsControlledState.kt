/*
 * Handles 313, which CheckCenterServerState sends after a successful center login, and decides
 * whether the camera flow may go on. If UserPref reports a controlled connection that is not using
 * a proxy, it moves to the forbid state with 317 and shows the end_controlled_mode toast. In every
 * other case it moves to the OK state with 316.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.conditioncheck

import android.os.Message
import com.valdeto.desktop.camera_module.R
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil

class CheckIsControlledState(stateMachine: StateMachine):
    BaseState<CheckIsControlledState, CameraClientStateMachine>(stateMachine){
    val logTag = CheckIsControlledState::class.java.simpleName
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "camera processMessage what=${msg.what},bundle=${msg.obj}")

        when(msg.what) {
            313 -> {
                //如果处于受控状态，则进行中断
                if (UserPref.isConnectControl() && !UserPref.isUsingProxy() ) {
                    stateMachine.setState(stateMachine.checkConditionForbidState)
                    stateMachine.sendMessage(317)
                    ToastUtil.showCenterToastResId(R.string.end_controlled_mode)
                } else {
                    // Passing ends the checks at the OK state with 316.
                    stateMachine.setState(stateMachine.conditionCheckOkState)
                    stateMachine.sendMessage(316)
                }
            }
            else -> {
                return false
            }
        }
        return true
    }

    companion object {

    }
}
