/*
 * Drives the connecting phase of a relay (forward) connection inside the control state machine.
 * Message 53 starts the client connection thread with this state as its listener. It also writes
 * RTC and A/B settings into the room join info and the "config_ab" store, and message 46 forces
 * control and reuses that same path. The connector reports back through
 * onClientStatusConnectChanged: status 1 becomes message 48, and a failure leads to a
 * backup-server retry, a toast or a server-side disconnect. Messages 47, 48 and 49 move the
 * machine to the error or OK state and resend the message so that state handles it.
 */
package com.valdeto.desktop.host_module.statemachine.state.serverconnect

import android.os.Message

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.net.TdControlListener
import com.valdeto.desktop.common_module.setting.getABFlags
import com.valdeto.desktop.common_module.setting.getZRtcConfigSetting
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.zulerengine.ToDeskAdapter

/**
 * 中转server连接中
 */
class ForwardConnectingState(machine: StateMachine) :
    BaseState<ForwardConnectingState, ToDeskControlStateMachine>(
        machine
    ), TdControlListener {
    private val logTag = "ForwardConnectingState"
    private var connectInProgress = false
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${message.what}")
        when (message.what) {
            46 -> {
                // Marks the session as forced control, then reuses the normal connect path by
                // sending 53, which this same state handles.
                machine.isForceControl = true
                machine.sendMessage(53)
                return true
            }

            53 -> {
                LogX.infoWithTag("reqForward66", " 开始中转连接")
                connectInProgress = false
                // Passing this state as the listener is what routes connection status changes back
                // into onClientStatusConnectChanged below.
                ControlConnector.getInstance().connectClientThread(
                    this
                )

                val config = getZRtcConfigSetting()
                // A null config or a missing audio_config gives false, so the value is written as
                // 0; both this flag and the H265 flag are written as 1 or 0 on every connect.
                var enableRtcAudio = config?.audio_config?.enable_audio == true
                var joinRoomInAdvance = false
                if (enableRtcAudio) {
                    UserPref.roomJoinInfo.setRtcConfigValue("enableRtcAudio", 1)
                } else {
                    UserPref.roomJoinInfo.setRtcConfigValue("enableRtcAudio", 0)
                }
                if (config?.use_h265 == true) {
                    UserPref.roomJoinInfo.setRtcConfigValue("enableH265Codec", 1)
                } else {
                    UserPref.roomJoinInfo.setRtcConfigValue("enableH265Codec", 0)
                }

                // The A/B values reach roomJoinInfo and the config_ab store only when
                // isEnableLiCode() is true; otherwise joinRoomInAdvance may still be read here but
                // nothing is written.
                val abFlag = getABFlags()
                if (abFlag != null) {
                    joinRoomInAdvance = abFlag.joinRoomInAdvance
                    LogX.infoWithTag(logTag, "get abFlag,joinRoomInAdvance=$joinRoomInAdvance")
                    if (UserPref.roomJoinInfo.isEnableLiCode()) {
                        UserPref.roomJoinInfo.setRtcConfigValue(
                            "disableIPv6Address",
                            if (abFlag.disableIPv6Address) 1 else 0
                        )
                        UserPref.roomJoinInfo.setRtcConfigValue(
                            "singleSubscribe",
                            if (abFlag.singleSubscribe) 1 else 0
                        )
                        UserPref.roomJoinInfo.setRtcConfigValue(
                            "enableRealLossBwe",
                            if (abFlag.enableRealLossBwe) 1 else 0
                        )
                        UserPref.roomJoinInfo.setRtcConfigValue(
                            "enableAdjustCodeRate",
                            if (abFlag.enableAdjustCodeRate) 1 else 0
                        )
                        // Stored inverted: rtpOverTcp true writes 0 and false writes 1. Unlike the
                        // other flags, this value is not also saved to config_ab.
                        UserPref.roomJoinInfo.setRtcConfigValue(
                            "disableTcpCandidatePolicy",
                            if (!abFlag.rtpOverTcp) 1 else 0
                        )

                        // Mirrors the A/B values into the config_ab key-value store, looking up
                        // the processor again for each key.
                        MmkvManager.getProcessor("config_ab")
                            .putBoolean("joinRoomInAdvance", joinRoomInAdvance)

                        MmkvManager.getProcessor("config_ab")
                            .putBoolean("disableIPv6Address", abFlag.disableIPv6Address)
                        MmkvManager.getProcessor("config_ab")
                            .putBoolean("singleSubscribe", abFlag.singleSubscribe)
                        MmkvManager.getProcessor("config_ab")
                            .putBoolean("enableAdjustCodeRate", abFlag.enableAdjustCodeRate)
                        MmkvManager.getProcessor("config_ab")
                            .putBoolean("enableRealLossBwe", abFlag.enableRealLossBwe)
                    }
                } else {
                    // Defaults when no A/B flags exist: IPv6 and single subscribe are on, and
                    // loss-based bandwidth estimation and code-rate adjustment are on too;
                    // disableTcpCandidatePolicy is not written in this branch.
                    if (UserPref.roomJoinInfo.isEnableLiCode()) {
                        // 没有abFlag，使用默认值
                        UserPref.roomJoinInfo.setRtcConfigValue("disableIPv6Address", 0)
                        UserPref.roomJoinInfo.setRtcConfigValue("singleSubscribe", 0)
                        UserPref.roomJoinInfo.setRtcConfigValue("enableRealLossBwe", 1)
                        UserPref.roomJoinInfo.setRtcConfigValue("enableAdjustCodeRate", 1)

                        MmkvManager.getProcessor("config_ab").putBoolean("joinRoomInAdvance", false)
                        MmkvManager.getProcessor("config_ab").putBoolean("disableIPv6Address", false)
                        MmkvManager.getProcessor("config_ab").putBoolean("singleSubscribe", false)
                        MmkvManager.getProcessor("config_ab").putBoolean("enableAdjustCodeRate", true)
                        MmkvManager.getProcessor("config_ab").putBoolean("enableRealLossBwe", true)
                    }
                }

                // The room is joined early only when LiCode is enabled and the A/B flag asked for
                // it. With no A/B flags, joinRoomInAdvance stays false and no join happens here.
                if (UserPref.roomJoinInfo.isEnableLiCode() && joinRoomInAdvance) {
                    ToDeskAdapter.getInstance().joinRoom(UserPref.roomJoinInfo)
                }


                return true
            }

            47 -> {

                // Transition first, then resend 47, so the resent message is processed by
                // forwardConnErrState rather than by this state.
                machine.transitionTo(
                    machine.forwardConnErrState
                )
                machine.sendMessage(47)
                return true
            }

            48 -> {
                LogX.infoWithTag(
                    "reqForward66",
                    " 中转连接成功,connectMode=${machine.connectResult?.mode},connectfrom=${machine.connectFrom},iswatchmode=${UserPref.isBoundFlag()}"
                )
                // Clears the signed flag on each successful relay connection, before handing over
                // to forwardConnOkState with the same message 48.
                UserPref.signed = false
                machine.transitionTo(
                    machine.forwardConnOkState
                )
                machine.sendMessage(48)
                return true
            }

            49 -> {
                machine.transitionTo(
                    machine.forwardConnErrState
                )
                val msg = machine.obtainMessage()
                msg.what = 49
                // The error state receives 49 with arg1 = -100 as its code, unlike 47, which is
                // resent without an argument.
                msg.arg1 = -100
                machine.sendMessage(msg)
                return true
            }

            else -> return false
        }
    }

    override fun onClientStatusConnectChanged(statusCode: Int, index: Int) {
        // Drops any queued 49 first, so a pending 49 cannot act after the status this callback
        // reports.
        machine.getHandler().removeMessages(49)
        LogX.infoWithTag(
            "reconnectFlag",
            "onClientStatusConnectChanged statusCode=$statusCode,index=$index,stateMachine.disConnectBySelf=${machine.isControlEnded}"
        )
        // Status 1 means connected and goes through message 48 in processMessage; every other code
        // is handled as a failure.
        if (1 == statusCode) {
            machine.sendMessage(48)
        } else {
            ControlConnector.getInstance().resetAllConnect()

            // When isControlEnded is true, no toast or retry happens and only the link-state
            // report below runs.
            if (!machine.isControlEnded) {  //手动断开连接by me
                // No retry is attempted unless RemoteActivity is current. Otherwise the failure
                // toast is shown, unless the secure-connect dialog is already on screen.
                if (machine.currentActivity !is RemoteActivity) {
                    LogX.infoWithTag("reconnectFlag", "-----------onClientStatusConnectChanged,RemoteActivity已销毁")
                    if (!SecureConnectDialogUtil.connectingDialogShown)
                        ToastUtil.showCenterToastResId(com.valdeto.desktop.host_module.R.string.remote_conn_failed)
                } else {
                    reconnectToBackupServer()
                }
            }

            //statecheck
            val linkStateTech = TechConstant.LinkStateTech
            // Link state is reported only while the tracker is active, and only for failure codes,
            // since this sits in the failure branch.
            if (linkStateTech.active) {
                LogX.debugWithTag("statecheck", "-----------onClientStatusConnectChanged")
                linkStateTech.centerOp = CenterConnector.centerOpEnable
                linkStateTech.onClientStatusChanged(statusCode)
            }
        }
    }

    private fun reconnectToBackupServer() {
        val backupServer = ControlConnector.getInstance().backupServer
        LogX.infoWithTag(
            "reconnectFlag",
            "中转连接断开,是否已经密码验证完毕=${UserPref.isLocked()},备用域名的数量=${backupServer.size}"
        )

        // A retry needs all four conditions: isLocked false, at least one backup entry, the
        // trialing flag not yet set, and an available network. For example, a second failure while
        // trialing is still true goes straight to disconnectByServer.
        if (!UserPref.isLocked() && backupServer.size > 0 && !UserPref.isTrialing() && NetUtils.isNetworkAvailable()) {//未连接成功过就换其他域名去连接
            UserPref.setTrialing(true)
            LogX.infoWithTag(
                "reconnectFlag",
                "reqForward66 备份服务器开始中转连接 ip=${backupServer[0].server},port=${backupServer[0].port}"
            )
            // Only the first backup entry is used; its server and port replace the connector's
            // target before message 55 is sent.
            ControlConnector.getInstance().controlledIp = backupServer[0].server
            ControlConnector.getInstance().controlledPort = backupServer[0].port

            machine.sendMessage(55)
        } else {
            ControlConnector.getInstance().disconnectByServer()
        }
    }

    override fun onMessageResponse(byteBuf: ByteArray?, type: Int) {

    }
}
