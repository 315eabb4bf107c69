/*
 * Active-control state entered from the control state with 105. Each 105 sends one
 * remote_state_process event. The event holds the list from RemoteProcessTech.drainProcessList and
 * the center-op flag. No transition follows, so each further 105 that arrives sends another
 * report.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.control

import android.os.Message
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector

/**
 * 正式被控
 */
class AirAcceptControllingState(machine: StateMachine) :
    BaseState<AirAcceptControllingState, AirAcceptControlStateMachine>(machine) {
    private val logTag = AirAcceptControllingState::class.java.simpleName
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${message.what}")
        when (message.what) {
            105 -> {
                // The event data is a new map with two keys, processList and is_center_op. The
                // flag is the Boolean itself, not a string.
                TechReporterBase
                    .reportEvent(
                        "remote_state_process", "remote_process",
                        hashMapOf(
                            "processList" to TechConstant.RemoteProcessTech.drainProcessList(),
                            "is_center_op" to CenterConnector.centerOpEnable
                        ))
                return true
            }

            else -> {
                // Any code other than 105 returns false.
                return false
            }
        }
    }

}
