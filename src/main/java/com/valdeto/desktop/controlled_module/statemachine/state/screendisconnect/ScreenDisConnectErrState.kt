/*
 * Cleans up after a controlled-side screen-cast disconnect fails. On message 94 (timeout) or 95
 * (failure) it logs the error, clears the stored connect result, and dismisses and drops the
 * machine's dialog and tip dialog. It then closes the risk-confirm and safety-tip dialogs on the
 * UI thread. Any other message returns false, so it counts as not handled.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.screendisconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState

/**
 * 断开投屏错误状态
 */
class ScreenDisConnectErrState(machine: StateMachine) :
    BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // 94：断开超时，95：断开失败
            94, 95 -> {
                LogX.errorWithTag("RECORD_SCREEN_STATE_TAG", "被控状态断开连接失败或者超时")
                // Each dialog field is set to null right after it is dismissed, so a later
                // `?.dismiss()` on it does nothing.
                machine.connectResult = null
                machine.dialog?.dismiss()
                machine.dialog = null
                machine.tipDialog?.dismiss()
                machine.tipDialog = null
                DeviceConnectDialogUtil.dismissRiskConfirmDialogOnUi()
                DeviceConnectDialogUtil.dismissSafetyTipDialogOnUi()
            }

            else -> {
                return false
            }
        }
        return true
    }
}
