/*
 * Handles message 48 once the forward connection succeeds. It empties the stored reget info list
 * and records forward-connected timing on the link tracker if that tracker is still active. It
 * then moves the machine to serverConnOkState with message 50 and announces
 * remote_forward_connect_success on the event bus with no payload. All other messages return
 * false.
 */
package com.valdeto.desktop.host_module.statemachine.state.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.module_eventbus.BusProvider
import java.util.ArrayList

class ForwardConnOkState(machine: StateMachine) :
    BaseState<ForwardConnOkState, ToDeskControlStateMachine>(machine) {
    private val logTag: String = "ForwardConnOkState"

    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=" + msg.what)
        when (msg.what) {
            48 -> {
                UserPref.setRegetInfoList(ArrayList())
                /**
                 * 远程连接时长统计
                 */
                val linkTechTracker =
                    com.valdeto.desktop.common_module.event_track.core.tech.TechConstant.LinkStateTech
                // centerOp is refreshed from CenterConnector just before onForwardConnected, so
                // the recorded timing carries the current flag.
                if (linkTechTracker.active) {
                    linkTechTracker.centerOp = CenterConnector.centerOpEnable
                    linkTechTracker.onForwardConnected()
                }

                stateMachine.transitionTo(stateMachine.serverConnOkState)
                stateMachine.sendEmptyMessage(50)

                BusProvider.getInstance()
                    .send("remote_forward_connect_success", null)
            }
            else -> return false
        }

        return true
    }
}
