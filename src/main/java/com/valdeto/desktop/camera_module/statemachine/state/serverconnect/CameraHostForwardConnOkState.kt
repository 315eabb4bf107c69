package com.valdeto.desktop.camera_module.statemachine.state.serverconnect

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 中转服务器连接成功: 524 moves on to the server-connected state with 525.
 */
class CameraHostForwardConnOkState(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine) {

    override fun processMessage(msg: Message): Boolean {
        if (msg.what == 524) {
            LogX.i("CAMERA_HOST_STATE_TAG", "camera被控中转服务器连接成功")
            machine!!.handler.removeMessages(523)
            machine!!.transitionTo(machine!!.serverConnOkState)
            machine!!.sendEmptyMessage(525)
            return true
        }
        return false
    }
}
