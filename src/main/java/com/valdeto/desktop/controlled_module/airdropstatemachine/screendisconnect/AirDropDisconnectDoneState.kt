/*
 * Cleans up after a disconnect that completed. On 96, which disconnectingState posts once
 * recording stops, it stops the call log upload task, clears castResult and both dialogs, resets
 * GlobalStat.mouseEnabled to false and hides the safety tip dialog. It does the same clearing as
 * disConnectErrState, adds the call log and mouse steps, and makes no further transition.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.screendisconnect

import android.os.Message
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.CallLogUtil
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

/**
 * 服务器中转断开连接完成
 */
class AirDropDisconnectDoneState(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    private val logTag = "AirDropDisconnectDoneState"
    override fun processMessage(msg: Message): Boolean {
        LogX.i(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            96 -> {
                LogX.i(logTag, "被控状态断开连接成功")
                //关闭上传同时的通话记录
                CallLogUtil.stopUploadCallLogTask()
                // The ?. calls skip dialogs that were never set, and nulling them after dismiss
                // keeps a second cleanup from touching them again.
                getMachine().castResult = null
                getMachine().pendingDialog?.dismiss()
                getMachine().pendingDialog = null
                getMachine().tipDialog?.dismiss()
                getMachine().tipDialog = null
                //重置鼠标是否可用的状态为false
                GlobalStat.mouseEnabled = false
                //隐藏安全提示弹框
                DeviceConnectDialogUtil.dismissSafetyTipDialogOnUi()
                return true
            }

        }
        return false
    }

}
