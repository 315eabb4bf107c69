package com.valdeto.desktop.camera_module.statemachine.state.screendisconnect

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 开始断开连接状态
 */
class CameraHostStartDisconnectState constructor(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine) {

    /**
     * Sends 573 only after switching to disconnectingState. The reason in msg.obj is not passed
     * on.
     */
    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            572 -> {
                LogX.i("CAMERA_HOST_STATE_TAG", "camera被控投屏开始断开连接")
                machine!!.transitionTo(machine!!.disconnectingState)
                val message: Message = machine!!.obtainMessage()
                message.what = 573
                machine!!.sendMessage(message)
                return true
            }
        }
        return false
    }


}
