package com.valdeto.desktop.camera_module.statemachine.state.screenlisten

import android.os.Message
import center.Center
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.statemachine.inter.ScreenRecordCallback
import com.valdeto.desktop.common_module.utils.LogX

/**
 * Idle state of the camera host: 510 starts listening for camera requests; a request (a
 * Center.CameraResult) is passed on as 520 to the server-connect state.
 */
class CameraHostListenState(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine), ScreenRecordCallback {

    // A peer's camera request comes from the center as type 50, the CameraResult its side gets too.
    private val requestResp = object : ICenterResp() {
        override fun onResp(res: CenterRes) = onRecordError(res)
        override fun getType(): Byte = 50
    }

    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            510 -> {
                LogX.i("CAMERA_HOST_STATE_TAG", "camera监听被控请求")
                machine!!.transitionTo(machine!!.serverConnState)
                ProtoHelper.getInstance().sendAsync(null, requestResp)
                return true
            }

            // 异常，转入断开连接检测
            572 -> {
                machine!!.transitionTo(machine!!.disconnectServerState)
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
     * Carries an incoming camera request: the payload is parsed as Center.CameraResult and sent as
     * 520; a payload that does not parse is logged and dropped.
     */
    override fun onRecordError(res: CenterRes) {
        try {
            val result = Center.CameraResult.parseFrom(res.data)
            val message: Message = machine!!.obtainMessage()
            message.what = 520
            message.obj = result
            machine!!.sendMessage(message)
        } catch (e: Exception) {
            LogX.e("CAMERA_HOST_STATE_TAG", "camera被控请求解析失败=$e")
        }
    }
}
