/*
 * Handles the successful forward connection. Message 48 empties the stored reget list, records the
 * forward connect if link statistics are active, moves to serverConnOkState and posts 50. Any
 * other message returns false and stays unhandled here.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector

/**
 * 中间服务器连接成功状态
 */
class AirAcceptForwardConnOkState(machine: StateMachine) :
    BaseState<AirAcceptForwardConnOkState, AirAcceptControlStateMachine>(
        machine
    ) {
    private val logTag = "AirAcceptForwardConnOkState"

    override fun processMessage(msg: Message): Boolean {
        LogX.i(logTag, "processMessage what=" + msg.what)
        when (msg.what) {
            48 -> {
                // An empty list replaces any entries kept from an earlier connection.
                UserPref.setRegetInfoList(ArrayList())
                val linkStateTech = TechConstant.LinkStateTech
                if (linkStateTech.active) {
                    linkStateTech.centerOp = CenterConnector.centerOpEnable
                    linkStateTech.onForwardConnected()
                }

                // Transitioning before posting 50 lets serverConnOkState, not this state, receive
                // it.
                machine.transitionTo(machine.serverConnOkState)
                machine.sendMessage(50)
                return true
            }

            else -> return false
        }
    }
}
