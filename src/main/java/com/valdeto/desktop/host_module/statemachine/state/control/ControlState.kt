/*
 * Drives a control session: 101 enters control and starts the wait for video, 105 moves to
 * controllingState, and 113 moves to serverCloseDoneState. Each of these three forwards a message
 * to the state it switches to. Message 107 makes no transition and performs the fallback to
 * forward mode that the log line describes. It leaves the room, requests a recapture, clears
 * isEnableLiCode and reports progress.
 */
package com.valdeto.desktop.host_module.statemachine.state.control

import android.os.Message
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.req.ReqRecapture
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager
import com.valdeto.zulerengine.Constant
import com.valdeto.zulerengine.ToDeskAdapter

class ControlState(machine: StateMachine) :
    BaseState<ControlState, ToDeskControlStateMachine>(machine) {

    private val stateName = "ControlState"

    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(stateName, "processMessage what=${message.what}")
        return when (message.what) {
            101 -> {
                // Stores the current time in milliseconds in GlobalStat.sentBytes when control
                // starts.
                GlobalStat.sentBytes = System.currentTimeMillis()
                CenterServerManager.getInstance().enterControl()
                // 102 makes WaitVideoState arm its 3000 ms timer.
                machine.transitionTo(machine.waitVideoState)
                machine.sendMessage(102)
                true
            }

            // 105 is re-sent unchanged, so ControllingState consumes the same number after the
            // switch.
            105 -> {
                machine.transitionTo(machine.controllingState)
                machine.sendMessage(105)
                true
            }

            107 -> {
                LogX.infoWithTag(
                    stateName,
                    "check fallback MSG_WAIT_LICODE_VIDEO_TIMEOUT,will fallback to forward"
                )

                // Uses the room from UserPref.roomJoinInfo, which is the same object whose
                // isEnableLiCode is cleared below.
                ToDeskAdapter.getInstance().leaveRoom(UserPref.roomJoinInfo.room)
                // Sent asynchronously with a null second argument, so this step does not wait on
                // the reply.
                ProtoHelper.instance.sendAsync(ReqRecapture(0), null)
                // Clearing the flag means later reads of roomJoinInfo see this session as no
                // longer using LiCode.
                UserPref.roomJoinInfo.isEnableLiCode = false
                Constant.getInstance().progressObserver?.onProgress("", 1, 75)
                true
            }

            // 113 is forwarded as is and reaches serverCloseDoneState after the switch.
            113 -> {
                machine.transitionTo(machine.serverCloseDoneState)
                machine.sendMessage(113)
                true
            }
            else -> false
        }
    }
}
