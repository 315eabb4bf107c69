/*
 * Handles the failed account verification step of the air-accept control machine. On message 87 it
 * shows preset dialog "8", records the password failure in the link-state tech record and reports
 * that record when it is active. It then moves the machine to serverCloseState and sends 111
 * there. Any other message returns false and is left unhandled by this state.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.accountverify

import android.os.Message
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector

/**
 * 账号密码错误的状态.
 */
class AirAcceptAccountVerifyErrState(machine: StateMachine) :
    BaseState<AirAcceptAccountVerifyErrState, AirAcceptControlStateMachine>(machine) {
    private val logTag = "AirAcceptAccountVerifyErrState"
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=" + message.what)
        when (message.what) {
            87 -> {
                PresetDialogManager.getInstance().tryShowDlg(
                    "8"
                )

                val t = TechConstant.LinkStateTech
                // The failure is recorded with the label "stateAccountVerifyErr" and -1 before the
                // active check, so the record is updated even when no event is reported.
                t.onPwdVerifyFailed("stateAccountVerifyErr",-1)
                if (t.active) {
                    t.centerOp = CenterConnector.centerOpEnable
                    TechReporterBase.instance.reportEvent(
                        "air_accept_link_process",
                        "state_control",
                        t.toStateMap()
                    )
                }
                // The state changes first, so serverCloseState handles 111.
                machine.transitionTo(machine.serverCloseState)
                machine.sendMessage(111)
                return true
            }

        }
        return false
    }
}
