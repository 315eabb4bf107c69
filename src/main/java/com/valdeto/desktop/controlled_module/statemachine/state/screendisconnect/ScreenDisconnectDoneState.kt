/*
 * Tears down the session once a disconnect succeeds. ScreenDisconnectingState moves to this state
 * and then re-sends message 96, so 96 is handled here. The handler stops the call-log upload task,
 * posts the disconnect bus event and clears the connect result. It also dismisses and drops both
 * machine dialogs, sets GlobalStat.hasSession to false and closes the risk-confirm and safety-tip
 * dialogs. Any other message returns false.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.screendisconnect

import android.os.Message
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.CallLogUtil
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState
import com.valdeto.module_eventbus.BusProvider

/**
 * 断开连接完成
 */
class ScreenDisconnectDoneState(machine: StateMachine) : BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // 断开连接成功
            96 -> {
                LogX.errorWithTag("RECORD_SCREEN_STATE_TAG", "被控状态断开连接成功")
                CallLogUtil.stopUploadCallLogTask()
                // ScreenDisconnectingState posts the same key when it handles 93, so on the normal
                // path subscribers receive it twice for one disconnect.
                BusProvider.getInstance().post("bus_controled_disconnect", null)
                machine.connectResult = null
                (machine)?.dialog?.dismiss()
                (machine)?.dialog = null
                machine.tipDialog?.dismiss()
                machine.tipDialog = null
                GlobalStat.hasSession = false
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
