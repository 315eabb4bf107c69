/*
 * Handles the phase after the connection is accepted. Message 101 opens the remote page if it is
 * not ready yet and records timing and a business id for the control mode. It then tells the
 * center server that control has started, may report a link tech event, and moves to the
 * wait-video state with 102. Messages 105 and 113 are passed unchanged to the controlling state
 * and the server-close-done state. Message 107 switches the link to forwarding in place: it
 * reports the start, leaves the room, requests a recapture and turns off LiCode, all without a
 * transition.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.control

import android.os.Bundle
import android.os.Message
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.newstat.SessionStat
import com.valdeto.desktop.common_module.req.ReqRecapture
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.zulerengine.Constant
import com.valdeto.zulerengine.ToDeskAdapter

class AirAcceptControlState(machine: StateMachine) :
    BaseState<AirAcceptControlState, AirAcceptControlStateMachine>(machine) {
    private val logTag = AirAcceptControlState::class.java.simpleName
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(
            logTag,
            "processMessage what=${message.what}"
        )
        when (message.what) {
            101 -> {
                // The page is opened only when isRemotePageReady is false. Everything from
                // enterControl onward runs in both cases.
                if (!machine.isRemotePageReady) {
                    LogX.debugWithTag(
                        logTag,
                        "镜像屏  进入远控页${machine.controlId}"
                    )

                    // 镜像屏直接进入远控页
                    val info = Bundle()
                    info.putString(
                        "CONTROLLED_ID",
                        machine.controlId
                    )
                    info.putString(
                        "CONTROLLED_PWD",
                        machine.controlPwd
                    )
                    // The same bundle, holding the id, password and mode, is posted on the event
                    // bus and passed to the router. Both receivers therefore get identical keys.
                    info.putInt("REMOTE_MODE", machine.controlMode)
                    LogX.infoWithTag(
                        logTag,
                        "镜像屏或扩展屏,  controlMode = ${machine.controlMode}"
                    )
                    //根据控制模式,记录时间
                    val controlMode = machine.controlMode
                    // Mode 6 sets the extend entry time and bizId "extended". Modes 7 and 8 set
                    // the remind time and bizId "mirror". Any other mode records neither, yet the
                    // page is still opened.
                    if (controlMode == 6) {
                        GlobalStat.enterExtendTime = System.currentTimeMillis()
                        SessionStat.setBizId("extended")


                    } else if (controlMode == 7 || controlMode == 8) {
                        GlobalStat.enterRemindTime = System.currentTimeMillis()
                        SessionStat.setBizId("mirror")


                    }
                    // The bound flag is set before the status event is posted and before the page
                    // is opened.
                    UserPref.setBound(true)
                    BusProvider.getInstance().post(
                        "bus_screen_status_change", info
                    )
                    // 开启远控页
                    ToDeskRouter.navigate(
                        "/remote_module/activity/remote", info
                    )
                }
                // Runs on every 101, whether or not the page was opened above.
                CenterServerManager.getInstance().enterControl()
                val airAcceptTech = TechConstant.LinkStateTech
                // The link event is reported only while the tracker is active. centerOp is updated
                // before onPwdVerified is called for the event data.
                if (airAcceptTech.active) {
                    airAcceptTech.centerOp = CenterConnector.centerOpEnable
                    TechReporterBase.reportEvent(
                        "air_accept_link_process",
                        "state_control",
                        airAcceptTech.onPwdVerified()
                    )
                }

                // The wait-video state acts on 102 by scheduling its own timeout.
                machine.transitionTo(
                    machine.waitVideoState,
                )
                machine.sendMessage(
                    102
                )


                return true
            }
            // 105 is forwarded unchanged, because the controlling state handles the same code and
            // does the reporting.
            105 ->{
                machine.transitionTo(
                    machine.controllingState,
                )
                machine.sendMessage(
                    105
                )
                return true
            }

            // 113 is forwarded unchanged to serverCloseDoneState, which is expected to handle the
            // same code.
            113 -> {
                machine.transitionTo(
                    machine.serverCloseDoneState,
                )
                machine.sendMessage(
                    113
                )
                return true
            }

            107 -> {
                LogX.infoWithTag(
                    logTag,
                    "check fallback MSG_WAIT_LICODE_VIDEO_TIMEOUT,will fallback to forward"
                )
                val forwardTech = TechConstant.ForwardLinkTech
                // The params map is replaced rather than merged. devType holds the stored
                // controlled count as a string, for example "2".
                forwardTech.params =
                    hashMapOf(
                        "connType" to "1",
                        "reforwardType" to "2",
                        "clientType" to "client",
                        "devType" to UserPref.getControlledCount().toString()
                    )
                // Map + builds a new map, so the event carries errMsg and is_center_op while
                // forwardTech.params keeps only its four base keys.
                TechReporterBase
                    .reportEvent("forward_link_tech", "link_start",
                        forwardTech.params + hashMapOf(
                            "errMsg" to "out time",
                            "is_center_op" to CenterConnector.centerOpEnable.toString()
                        ))
                // The start time is taken after the start report and before the room is left.
                forwardTech.startTime = System.currentTimeMillis()
                forwardTech.enabled = true
                // Leaves the current room, sends ReqRecapture(0) without waiting for a reply, then
                // clears the LiCode flag on the stored join info.
                ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().room)
                ProtoHelper.getInstance().sendAsync(ReqRecapture(0), null)
                UserPref.getRoomJoinInfo().isEnableLiCode = false
                // The observer may be null. When it is set, it gets an empty string, 1 and 75.
                if(Constant.getInstance().progressObserver != null){
                    Constant.getInstance().progressObserver.onProgress("",1, 75)
                }

                // Returns true without a transition, so the machine stays in this state after
                // switching to forwarding.
                return true
            }

            else -> {
                return false
            }
        }


    }
}
