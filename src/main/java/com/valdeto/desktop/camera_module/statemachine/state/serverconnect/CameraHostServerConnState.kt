package com.valdeto.desktop.camera_module.statemachine.state.serverconnect

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 服务器连接: 520 hands the request (obj) on to the forward-connecting state as 521.
 */
class CameraHostServerConnState(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine) {

    override fun processMessage(msg: Message): Boolean {
        if (msg.what == 520) {
            LogX.i("CAMERA_HOST_STATE_TAG", "camera建立服务器连接")
            machine!!.transitionTo(machine!!.forwardConnectingState)
            val message: Message = machine!!.obtainMessage()
            message.what = 521
            message.obj = msg.obj
            machine!!.sendMessage(message)
            return true
        }
        return false
    }
}
