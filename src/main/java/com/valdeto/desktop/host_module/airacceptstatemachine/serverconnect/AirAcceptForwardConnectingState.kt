/*
 * Runs the forward (relay) connection step of the air-accept control state machine. Message 53
 * starts a client connection with this state as listener. It then writes RTC settings into the
 * room join info from the ZRtc config and the AB flags, copies the AB values into the "config_ab"
 * MMKV store, and may join the room early. The connection callback turns status 1 into message 48,
 * which moves the machine to forwardConnOkState, while other statuses reset the connections and
 * report to link tracking. Message 46 sets isRedoing and re-posts 53, and messages 47 and 49 move
 * the machine to forwardConnErrState and send the message again there.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.net.TdControlListener
import com.valdeto.desktop.common_module.setting.getABFlags
import com.valdeto.desktop.common_module.setting.getZRtcConfigSetting
import com.valdeto.desktop.common_module.setting.zrtc_config.ZRtcConfigSetting
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.zulerengine.ToDeskAdapter

/**
 * 转发连接中
 */
class AirAcceptForwardConnectingState(
    stateMachine: StateMachine
) :
    BaseState<AirAcceptForwardConnectingState, AirAcceptControlStateMachine>(stateMachine), TdControlListener {
    val logTag = "AirAcceptForwardConnectingState"
    /**
     * Set back to false at the start of every attempt (message 53).
     */
    var isForwardConnected = false
    /**
     * Returns true for codes 53, 46, 48, 47 and 49, and false for any other code.
     */
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            53 -> {
                // Taken before the connect call, so it marks the start of this attempt.
                TechConstant.LinkStateTech.forwardStartTime = System.currentTimeMillis()
                LogX.infoWithTag("reqForward66", " 开始中转连接")
                isForwardConnected = false
                // Passes this state as the TdControlListener; the outcome comes back through
                // onClientStatusConnectChanged.
                ControlConnector.getInstance().connectClientThread(this)

                // Stays false unless AB flags exist; it decides the early joinRoom call further
                // down.
                var alreadyJoinRoom = false
                val coderateSetting: ZRtcConfigSetting? = getZRtcConfigSetting()
                // Gives 1 only when the config exists and enable_audio is exactly true; a null
                // config, a null audio_config or false all give 0.
                if (coderateSetting != null && coderateSetting.audio_config?.enable_audio == true) {
                    UserPref.getRoomJoinInfo().setRtcConfigValue("enableRtcAudio", 1)
                } else {
                    UserPref.getRoomJoinInfo().setRtcConfigValue("enableRtcAudio", 0)
                }

                // Stays 0 when the config or use_h265 is null; for example, use_h265 = true gives
                // 1 and false gives 0.
                var enableH265 = 0
                val useH265Value: Boolean? = coderateSetting?.use_h265
                if (coderateSetting != null && null != useH265Value) {
                    enableH265 = if (useH265Value) {
                        1
                    } else {
                        0
                    }
                }
                UserPref.getRoomJoinInfo().setRtcConfigValue("enableH265Codec", enableH265)

                val abFlag = getABFlags()
                if (abFlag != null) {
                    LogX.infoWithTag("ForwardConnectingState", "get abFlag,joinRoomInAdvance=${abFlag.joinRoomInAdvance}")
                    alreadyJoinRoom = abFlag.joinRoomInAdvance
                    // AB values reach the room info and MMKV only when LiCode is enabled;
                    // otherwise only alreadyJoinRoom takes the flag.
                    if (UserPref.getRoomJoinInfo().isEnableLiCode) {
                        UserPref.getRoomJoinInfo().setRtcConfigValue("disableIPv6Address", if (abFlag.disableIPv6Address) 1 else 0)
                        UserPref.getRoomJoinInfo().setRtcConfigValue("singleSubscribe", if (abFlag.singleSubscribe) 1 else 0)
                        UserPref.getRoomJoinInfo().setRtcConfigValue("enableRealLossBwe", if (abFlag.enableRealLossBwe) 1 else 0)
                        UserPref.getRoomJoinInfo().setRtcConfigValue("enableAdjustCodeRate", if (abFlag.enableAdjustCodeRate) 1 else 0)
                        // Inverted mapping: rtpOverTcp true writes 0 and false writes 1.
                        UserPref.getRoomJoinInfo()
                            .setRtcConfigValue("disableTcpCandidatePolicy", if (abFlag.rtpOverTcp) 0 else 1)

                        // The MMKV copy holds five flags; rtpOverTcp is not stored.
                        MmkvManager.getProcessor("config_ab").putBoolean("joinRoomInAdvance", alreadyJoinRoom)
                        MmkvManager.getProcessor("config_ab").putBoolean("disableIPv6Address", abFlag.disableIPv6Address)
                        MmkvManager.getProcessor("config_ab").putBoolean("singleSubscribe", abFlag.singleSubscribe)
                        MmkvManager.getProcessor("config_ab").putBoolean("enableAdjustCodeRate", abFlag.enableAdjustCodeRate)
                        MmkvManager.getProcessor("config_ab").putBoolean("enableRealLossBwe", abFlag.enableRealLossBwe)
                    }
                } else {
                    // Defaults when there are no AB flags: IPv6 and single subscribe are off,
                    // while loss BWE and code-rate adjustment are on; disableTcpCandidatePolicy is
                    // not written in this branch.
                    if (UserPref.getRoomJoinInfo().isEnableLiCode) {
                        UserPref.getRoomJoinInfo().setRtcConfigValue("disableIPv6Address", 0)
                        UserPref.getRoomJoinInfo().setRtcConfigValue("singleSubscribe", 0)
                        UserPref.getRoomJoinInfo().setRtcConfigValue("enableRealLossBwe", 1)
                        UserPref.getRoomJoinInfo().setRtcConfigValue("enableAdjustCodeRate", 1)

                        MmkvManager.getProcessor("config_ab").putBoolean("joinRoomInAdvance", false)
                        MmkvManager.getProcessor("config_ab").putBoolean("disableIPv6Address", false)
                        MmkvManager.getProcessor("config_ab").putBoolean("singleSubscribe", false)
                        MmkvManager.getProcessor("config_ab").putBoolean("enableAdjustCodeRate", true)
                        MmkvManager.getProcessor("config_ab").putBoolean("enableRealLossBwe", true)
                    }
                }


                // The early join runs after every config value above has been written, so joinRoom
                // gets the complete room info.
                if (UserPref.getRoomJoinInfo().isEnableLiCode) {
                    if (alreadyJoinRoom) {
                        ToDeskAdapter.getInstance().joinRoom(UserPref.getRoomJoinInfo())
                    }
                }

                return true
            }

            46 -> {
                // Marks the attempt as a redo, then restarts it in this same state by posting 53.
                stateMachine.isRedoing = true
                stateMachine.sendMessage(53)
                return true
            }

            48 -> {
                LogX.infoWithTag("reqForward66", " 中转连接成功")
                UserPref.setSigned(false)
                // The transition comes before the send, so forwardConnOkState handles 48.
                stateMachine.transitionTo(stateMachine.forwardConnOkState)
                stateMachine.sendMessage(48)
                return true
            }

            47 -> {
                stateMachine.transitionTo(stateMachine.forwardConnErrState)
                stateMachine.sendMessage(47)
                return true
            }

            49 -> {
                // 进入中转连接失败状态，并重新投递该消息
                stateMachine.transitionTo(stateMachine.forwardConnErrState)
                // Built through obtainMessage so that arg1 = -100 travels with 49 to the error
                // state.
                val m = stateMachine.obtainMessage()
                m.arg1 = -100
                m.what = 49
                stateMachine.sendMessage(m)
                return true
            }

            else -> {

            }
        }
        return false
    }

    /**
     * Removes any pending 49 first, so a queued failure cannot follow a real result; status 1
     * posts 48, and any other status resets all connections and clears isRedoing.
     */
    override fun onClientStatusConnectChanged(statusCode: Int, index: Int) {
        stateMachine.getHandler().removeMessages(49)
        LogX.infoWithTag("reconnectFlag", "onClientStatusConnectChanged statusCode=$statusCode,index=$index," + "stateMachine.disConnectBySelf=${stateMachine.isReconnecting}")
        if (1 == statusCode) {
            stateMachine.sendMessage(48)
        } else {
            ControlConnector.getInstance().resetAllConnect()
            stateMachine.isRedoing = false

            // Calls disconnectByServer only when the machine is not reconnecting.
            if (!stateMachine.isReconnecting) {
                ControlConnector.getInstance().disconnectByServer()
            }

            val techState = TechConstant.LinkStateTech
            val active = techState.active
            if (active) {
                LogX.debugWithTag("statecheck", "-----------onClientStatusConnectChanged")
                // The center op flag is copied into the tracker before onClientStatusChanged is
                // called.
                val center_op = CenterConnector.centerOpEnable
                techState.centerOp = center_op
                techState.onClientStatusChanged(statusCode)
            }
        }
    }

    /**
     * Empty body; this state does not use command responses.
     */
    override fun onMessageResponse(resBytes: ByteArray?, cmd: Int) {

    }
}
