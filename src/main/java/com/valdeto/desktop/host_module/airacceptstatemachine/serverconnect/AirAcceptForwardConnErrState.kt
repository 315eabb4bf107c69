/*
 * Handles forward-connection failures for the air-accept machine. Messages 47 and 49 each report a
 * failure to the active link statistics, with a different reason and code. Both then go through
 * handleForwardError, which shows a preset dialog and a reconnect toast, moves to serverCloseState
 * and posts 111.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector

//发起连接地址失败错误状态 /服务器错误状态
class AirAcceptForwardConnErrState(machine: StateMachine) :
    BaseState<AirAcceptForwardConnErrState, AirAcceptControlStateMachine>(machine) {
    private val logTag = "AirAcceptForwardConnErrState"
    override fun processMessage(msg: Message): Boolean {
        LogX.i(logTag, "processMessage what=" + msg.what)
        when (msg.what) {
            // Reported as forwardErr with code -1, and only while 54 has left the statistics
            // active.
            47 -> {
                val linkStateTech = TechConstant.LinkStateTech
                if (linkStateTech.active) {
                    linkStateTech.centerOp = CenterConnector.centerOpEnable
                    TechReporterBase.instance.reportEvent(
                        "air_accept_link_process",
                        "state_control",
                        linkStateTech.onForwardFailed("forwardErr", -1)
                    )
                }
                handleForwardError(msg)
                return true
            }

            // Same path as 47, but reported as timeout with code 408.
            49 -> {
                val linkStateTech = TechConstant.LinkStateTech
                if (linkStateTech.active) {
                    linkStateTech.centerOp = CenterConnector.centerOpEnable
                    TechReporterBase.instance.reportEvent(
                        "air_accept_link_process",
                        "state_control",
                        linkStateTech.onForwardFailed("timeout", 408)
                    )
                }
                handleForwardError(msg)
                return true
            }

            else -> return false
        }
    }

    /**
     * Runs the same steps for both failure messages. The toast is shown only if a current activity
     * exists. The transition and message 111 happen in every case.
     */
    fun handleForwardError(msg: Message) {
        PresetDialogManager.getInstance().tryShowDlg("8")
        val errCode = msg.arg1
        if (machine != null) {
            val currentActivity = machine.currentActivity
            if (currentActivity != null) {
                ToastUtil.showCenterToastDefault(currentActivity.getString(R.string.Alert_Reconnect))
            }
        }

        // The transition comes first, so the 111 posted through the ordinary queue is received by
        // serverCloseState.
        machine.transitionTo(machine.serverCloseState)
        machine.sendMessage(111)

    }
}
