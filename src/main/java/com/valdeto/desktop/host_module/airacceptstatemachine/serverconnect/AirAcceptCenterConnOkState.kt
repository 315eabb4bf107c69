/*
 * Handles a successful center connection in the air accept flow. On message 45 it records the
 * center state for tech tracking. It then moves the machine to the forward connecting state and
 * sends it 46 to start the next connection step. Other codes return false.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect

import android.os.Message

import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector

/**
 * 注释：air accept
X 连接OK的状态
 */
class AirAcceptCenterConnOkState(machine: StateMachine) :
    BaseState<AirAcceptCenterConnOkState, AirAcceptControlStateMachine>(machine) {
    val logTag = "AirAcceptCenterConnOkState"

    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=" + message.what)
        var handled = false
        when (message.what) {
            45 -> {
                // 中心连接成功

                // 报警
                TechConstant.LinkStateTech.let {
                    // Tracking is updated only while LinkStateTech is active; the transition below
                    // happens either way.
                    if (it.active) {
                        it.centerOp = CenterConnector.centerOpEnable
                        it.onCenterConnected()
                    }
                }

                // 连接成功 进入转发服务状态
                machine.transitionTo(machine.forwardConnectingState)
                machine.sendMessage(46)
                handled = true
            }
        }
        return handled
    }
}
