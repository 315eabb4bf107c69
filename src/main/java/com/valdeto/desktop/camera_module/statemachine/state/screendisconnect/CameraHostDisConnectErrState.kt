package com.valdeto.desktop.camera_module.statemachine.state.screendisconnect

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 断开连接失败或超时状态
 */
class CameraHostDisConnectErrState constructor(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine) {

    /**
     * 574 is the 6-second disconnect timeout; 575 is also accepted. Camera result and dialog are
     * cleared, and the risk and safety tip dialogs are dismissed.
     */
    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            574, 575 -> {
                LogX.d("CAMERA_HOST_STATE_TAG", "camera被控状态断开连接失败或者超时")
                machine!!.cameraResult = null
                // Safe call: dismiss is skipped when no dialog is set, and the reference is then
                // cleared.
                machine!!.dialog?.dismiss()
                machine!!.dialog = null
                DeviceConnectDialogUtil.dismissRiskConfirmDialogOnUi()
                DeviceConnectDialogUtil.dismissSafetyTipDialogOnUi()
                return true
            }
        }
        return false
    }
}
