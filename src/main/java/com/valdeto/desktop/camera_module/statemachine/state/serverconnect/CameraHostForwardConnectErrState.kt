package com.valdeto.desktop.camera_module.statemachine.state.serverconnect

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 连接中转服务器失败: consumes 522 and 523.
 */
class CameraHostForwardConnectErrState(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine) {

    override fun processMessage(msg: Message): Boolean {
        if (msg.what == 522 || msg.what == 523) {
            LogX.i("CAMERA_HOST_STATE_TAG", "camera被控中转服务器连接失败")
            return true
        }
        return false
    }
}
