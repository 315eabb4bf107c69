/*
 * Consumes message 553 by writing an error log entry for a failed camera-mode controlled account
 * check, and reports every other message as unhandled by returning false.
 */
package com.valdeto.desktop.camera_module.statemachine.state.accountverify

import android.os.Message

import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

/**
 * CAMERA 控制流程下的账号验证失败状态
 */
class CameraHostAccountErrState(machine: StateMachine) : BaseState<CameraHostForwardConnectingState, CameraHostStateMachine>(machine) {
    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            // 553 is the code the verify state uses for a failed authentication; here it is only
            // logged, with no transition and no reply to the peer.
            553 -> {
                LogX.errorWithTag("CAMERA_HOST_STATE_TAG", "camera被控账号验证失败")
                return true
            }
            else -> return false
        }
    }
}
