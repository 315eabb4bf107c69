package com.valdeto.desktop.camera_module.statemachine.state.safeverify

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 安全校验
 */
class CameraHostSafeVerifyState constructor(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine) {

    /**
     * Entry into safety verification. On 541 it moves to cerVerifyingState and sends 542 there to
     * start the certificate check.
     */
    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            541 -> {
                LogX.i("CAMERA_HOST_STATE_TAG", "camera被控安全校验")
                machine!!.transitionTo(machine!!.cerVerifyingState)
                machine!!.sendEmptyMessage(542)
                return true
            }
        }
        return false
    }
}
