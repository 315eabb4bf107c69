/*
 * Cleans up after a disconnect that failed or timed out. 94, which disconnectingState posts on
 * timeout, and 95 both run the same steps: clear castResult, dismiss and null both dialogs held by
 * the machine, and hide the safety tip dialog on the UI thread. No further transition is made
 * here.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.screendisconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

/**
 * 服务器中转断开连接失败
 */
class AirDropDisConnectErrState(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    private val logTag = "AirDropDisConnectErrState"
    override fun processMessage(msg: Message): Boolean {
        LogX.i(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            94, 95 -> {
                LogX.i(logTag, "被控状态断开连接失败或者超时")
                getMachine().castResult = null
                // Each dialog is set to null after dismiss, so a later cleanup finds nothing left
                // to dismiss.
                getMachine().pendingDialog?.dismiss()
                getMachine().pendingDialog = null
                getMachine().tipDialog?.dismiss()
                getMachine().tipDialog = null
                //隐藏安全提示弹框
                DeviceConnectDialogUtil.dismissSafetyTipDialogOnUi()
                return true
            }

        }
        return false
    }

}
