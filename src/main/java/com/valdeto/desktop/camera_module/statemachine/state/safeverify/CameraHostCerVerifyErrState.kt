package com.valdeto.desktop.camera_module.statemachine.state.safeverify

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 证书验证失败或超时状态
 */
class CameraHostCerVerifyErrState constructor(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine) {

    /**
     * Handles only 543; any other message returns false so the machine can pass it on. The state
     * is switched before 572 is sent, so the disconnect state receives the failure text that came
     * in msg.obj.
     */
    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            543 -> {
                LogX.i("CAMERA_HOST_STATE_TAG", "CAMERA被控证书验证失败或者超时")
                // recorderState must run before sendMessage, otherwise 572 would reach this state
                // and be dropped.
                machine!!.transitionTo(machine!!.disconnectServerState)
                val message: Message = machine!!.obtainMessage()
                message.what = 572
                message.obj = msg.obj
                machine!!.sendMessage(message)
                return true
            }
        }
        return false
    }
}
