/*
 * Reacts to a 555 message by logging, switching to disconnectServerState and posting 571 so the
 * next step runs in that state. Every other what returns false.
 */
package com.valdeto.desktop.camera_module.statemachine.state.controll

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 作用：控检测是否拥有被控权限
 */
class CheckControlledPermState(machine: StateMachine) :
        BaseState<CameraHostForwardConnectingState, CameraHostStateMachine>(machine) {
    /**
     * The switch is made before 571 is sent, and a new message is obtained instead of reusing msg.
     */
    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            555 -> {

                LogX.errorWithTag("CAMERA_HOST_STATE_TAG", "被控检测是否拥有被控权限")
                machine.transitionTo(machine.disconnectServerState)
                machine.obtainMessage().apply {
                    what = 571
                }.also {
                    machine.sendMessage(it)
                }
                return true
            }
        }
        return false
    }
}
