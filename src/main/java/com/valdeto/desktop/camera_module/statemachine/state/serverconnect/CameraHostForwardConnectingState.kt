package com.valdeto.desktop.camera_module.statemachine.state.serverconnect

import android.os.Message
import center.Center
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.common_module.core.connector.CameraHostConnector
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.statemachine.inter.ScreenRecordCallback
import com.valdeto.desktop.common_module.utils.LogX

/**
 * Connects the host to the forward (relay) server named in the camera request. 524 is success,
 * 522 failure and 523 the 6 s timeout; a lost connection is reported as 572.
 */
class CameraHostForwardConnectingState(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine), ScreenRecordCallback {

    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            521 -> {
                val result = msg.obj as? Center.CameraResult ?: return true
                LogX.i("CAMERA_HOST_STATE_TAG", "camera被控中转服务器连接中 connId=${result.connectid}")
                machine!!.cameraResult = result
                val connector = CameraHostConnector.getInstance()
                connector.controlledIp = result.server
                connector.controlledPort = result.port
                connector.cer = result.cer
                connector.createClient(this)
                machine!!.sendEmptyMessageDelayed(523, 6000L)
            }

            // 失败或者超时
            522, 523 -> {
                LogX.i("CAMERA_HOST_STATE_TAG", "camera被控中转服务器连接失败或者超时")
                machine!!.handler.removeMessages(523)
                machine!!.transitionTo(machine!!.forwardConnectErrState)
                machine!!.sendEmptyMessage(522)
            }

            // 中转成功
            524 -> {
                machine!!.handler.removeMessages(523)
                machine!!.transitionTo(machine!!.forwardConnOkState)
                machine!!.sendEmptyMessage(524)
            }

            572 -> {
                machine!!.transitionTo(machine!!.startDisconnectState)
                val message: Message = machine!!.obtainMessage()
                message.obj = msg.obj
                message.what = 572
                machine!!.sendMessage(message)
            }

            else -> return false
        }
        return true
    }

    // The connector reports a made connection through onRecordPause and a lost one through
    // onRecordStart.
    override fun onRecordPause() {
        machine!!.sendEmptyMessage(524)
    }

    override fun onRecordStart() {
        val message: Message = machine!!.obtainMessage()
        message.what = 572
        message.obj = "中转服务器连接失败"
        machine!!.sendMessage(message)
    }
}
