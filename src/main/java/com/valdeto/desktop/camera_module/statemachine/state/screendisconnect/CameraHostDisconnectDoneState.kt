package com.valdeto.desktop.camera_module.statemachine.state.screendisconnect

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 断开连接完成状态
 */
class CameraHostDisconnectDoneState constructor(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine) {

    /**
     * The cleanup is the same as in the error state, so a disconnect ends with the same UI state
     * whether it succeeded or timed out.
     */
    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            576 -> {
                machine!!.cameraResult = null
                machine!!.dialog?.dismiss()
                machine!!.dialog = null
                DeviceConnectDialogUtil.dismissRiskConfirmDialogOnUi()
                DeviceConnectDialogUtil.dismissSafetyTipDialogOnUi()
                LogX.d("CAMERA_HOST_STATE_TAG", "camera被控状态断开连接成功")
                return true
            }
        }
        return false
    }
}
