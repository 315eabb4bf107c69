package com.valdeto.desktop.camera_module.statemachine.state.serverconnect

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 服务器连接完毕: 525 starts the safety check (541).
 */
class CameraHostServerConnOkState(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine) {

    override fun processMessage(msg: Message): Boolean {
        if (msg.what == 525) {
            LogX.i("CAMERA_HOST_STATE_TAG", "camera服务器连接成功")
            machine!!.transitionTo(machine!!.safeVerifyState)
            machine!!.sendEmptyMessage(541)
            return true
        }
        return false
    }
}
