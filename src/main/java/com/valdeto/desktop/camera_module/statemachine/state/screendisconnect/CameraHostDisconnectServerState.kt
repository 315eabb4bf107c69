package com.valdeto.desktop.camera_module.statemachine.state.screendisconnect

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.core.connector.CameraHostConnector
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.statemachine.inter.ScreenRecordCallback
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 断开连接检测状态
 */
class CameraHostDisconnectServerState constructor(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine),
    ScreenRecordCallback {

    /**
     * 571 registers this state as the connector callback, so a later onRecordStart can start a
     * disconnect.
     */
    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            571 -> {
                LogX.i("CAMERA_HOST_STATE_TAG", "camera被控状态断开连接检测")
                CameraHostConnector.getInstance().setStateCallback(this)
                return true
            }

            // The state is switched before 572 is sent again, so startDisconnectState receives it
            // along with the same reason in obj.
            572 -> {
                machine!!.transitionTo(machine!!.startDisconnectState)
                val message: Message = machine!!.obtainMessage()
                message.obj = msg.obj
                message.what = 572
                machine!!.sendMessage(message)
                return true
            }
        }
        return false
    }


    /**
     * Moves to listenState and sends 572 there with a fixed relay-failure reason. This state does
     * not handle that 572 itself.
     */
    override fun onRecordStart() {
        super.onRecordStart()
        machine!!.transitionTo(machine!!.listenState)

        val message: Message = machine!!.obtainMessage()
        message.what = 572
        message.obj = "中转服务器连接失败"
        machine!!.sendMessage(message)
    }
}
