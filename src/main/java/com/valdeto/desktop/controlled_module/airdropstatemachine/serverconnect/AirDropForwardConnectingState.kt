/*
 * Turns a connect result from message 41 into a configured connection attempt and waits for its
 * outcome. startForwardConnect copies the result into UserPref. configureConnection then fills
 * UserPref.roomJoinInfo with RTC options, sets up ScreenProjectionConnector, registers this state
 * as its callback, creates the client and posts a 6000 ms timeout as 43. The callbacks post 44 or
 * 92, and processMessage moves the machine to forwardConnOkState on 44, forwardConnectErrState on
 * 42 or 43, or startDisconnectState on 92, re-posting a message for the new state each time.
 * Handling 42, 43 or 44 also removes the pending 43.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect

import android.os.Message
import center.Center
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.setting.getABFlags
import com.valdeto.desktop.common_module.setting.getZRtcConfigSetting
import com.valdeto.desktop.common_module.setting.getZRtcConfigSettingStr
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.statemachine.inter.ScreenRecordCallback
import com.valdeto.desktop.common_module.utils.CallLogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.zulerengine.Constant
import com.valdeto.zulerengine.ToDeskAdapter

/**
 * Implements ScreenRecordCallback so that configureConnection can register it with the connector.
 */
class AirDropForwardConnectingState constructor(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine),
    ScreenRecordCallback {
    val logTag = "AirDropForwardConnectingState"
    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            41 -> {
                // Anything other than a Center.CastConnectResult, null included, is ignored, and
                // 41 still counts as handled.
                val connectResult = msg.obj
                if (connectResult is Center.CastConnectResult) {
                    val data: Center.CastConnectResult = connectResult
                    LogX.infoWithTag(logTag, "透传的 mode is ${data.getMode()}")

                    // Only mode 512 goes on. Within it, type 1 is just logged; any other type,
                    // e.g. type 2, records the scan hit and calls startForwardConnect.
                    if (data.getMode() != 512) {
                        LogX.infoWithTag(logTag, "不是镜像屏")
                    } else {
                        if (1 == data.getType()) {
                            LogX.debugWithTag("AirDropState", "被控中转服务器连接中,监听到主控连接终止被控流程")

                        } else {
                            // These run before startForwardConnect, so they happen even when
                            // configureConnection then does nothing.
                            UserPref.setCheckingUpdate(true)
                            HitReporterBase.setEventValue("home")
                                .setEventType("event")
                                .setAction("scan").setName("qrcode")
                                .addExtra("qrcodescan", "success").report()
                            startForwardConnect(data)

                        }
                    }

                }

                return true

            }

            // The transition comes before the re-post, so startDisconnectState handles the 92 with
            // the same obj.
            92 -> {
                machine.transitionTo(machine.startDisconnectState)
                val startDisconnect: Message = machine.obtainMessage()
                startDisconnect.obj = msg.obj
                startDisconnect.what = 92
                machine.sendMessage(startDisconnect)
                return true
            }
            // Failure and timeout share one path. The pending 43 is removed so it cannot arrive
            // again, and 42 is posted after the move to forwardConnectErrState, so that state sees
            // 42 whichever message arrived.
            42,
            43 -> {
                LogX.errorWithTag("AirDropState", "被控中转服务器连接失败或者超时")
                machine.handler.removeMessages(43)
                machine.transitionTo(machine.forwardConnectErrState)
                val connectError: Message = machine.obtainMessage()
                connectError.what = 42
                machine.sendMessage(connectError)
                return true
            }
            // Posted by onRecordPause. The timeout is removed before the transition, so no 43
            // reaches forwardConnOkState; that state handles the re-posted 44.
            44 -> {
                LogX.debugWithTag("AirDropState", "被控中转服务器连接成功")
                machine.handler.removeMessages(43)
                machine.transitionTo(machine.forwardConnOkState)
                val connectOk: Message = machine.obtainMessage()
                connectOk.what = 44
                machine.sendMessage(connectOk)


                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * 开始进行中转连接
     * @param castRes
     */
    fun startForwardConnect(castRes: Center.CastConnectResult) {
        LogX.infoWithTag(logTag, "开始进行中转连接 $castRes")

        // Kept on the machine before any setting is written.
        machine.castResult = castRes

        // Fields go to UserPref under its names as they stand: getFreepassword to the pending
        // count, and getMode to lockedCount, which is 512 when called from processMessage.
        UserPref.setPendingCount(castRes.getFreepassword())
        UserPref.lockedCount = castRes.getMode()
        UserPref.setOnline(false)

        // Only a value of exactly 1 turns call-log upload on; the same holds for getIssecure and
        // password encryption below.
        CallLogUtil.setIsUploadCallLog(castRes.getUploadCallLog() == 1)
        if (1 == castRes.getIssecure()) {
            UserPref.setPasswordEncrypted(true)
        } else {
            UserPref.setPasswordEncrypted(false)
        }

        // Must be saved before configureConnection, which reads it back through
        // UserPref.getClientType.
        UserPref.saveClientType(castRes.getType())

        // 换成中转连接
        configureConnection(castRes)
    }

    /**
     * Does all its work only when the saved client type is 2 and the connector is not connected.
     * Otherwise it creates no client and posts no 43, so no outcome message follows.
     */
    fun configureConnection(castData: Center.CastConnectResult) {
        if (2 == UserPref.getClientType() && !ScreenProjectionConnector.getInstance().isConn) {
            // A break time of 0 or less keeps the current max devices; e.g. 3 sets it to 3.
            if (castData.getBreaktime() > 0) {
                UserPref.setMaxDevices(castData.getBreaktime())
            }
            UserPref.getRoomJoinInfo().setEnableLiCode(castData.getExperiment().getAbEnableLicode())
            UserPref.roomJoinInfo.setEcAddress(castData.getExperiment().getLicodeConfig().getEcAddress())
            UserPref.roomJoinInfo.setFingerprint(castData.getExperiment().getLicodeConfig().getFingerPrint())
            UserPref.roomJoinInfo.setUserName(UserPref.getId())
            UserPref.roomJoinInfo.setSignalingVersion("0.0.0.3")
            UserPref.roomJoinInfo.setRoom(castData.getExperiment().getLicodeConfig().getRoom())
            UserPref.roomJoinInfo.setRole("presenter")
            UserPref.roomJoinInfo.setConnId(castData.getConnectid())

            // Called before any option is written, so the map holds only this call's entries; each
            // boolean flag below becomes 1 or 0.
            UserPref.roomJoinInfo.clearRtcConfigMap()
            UserPref.roomJoinInfo.setRtcConfigValue(
                "useVsyncToRender",
                if (castData.getExperiment().getAbUseVsyncToRender()) 1 else 0
            )
            UserPref.roomJoinInfo.setRtcConfigValue(
                "useSimplifiedJitterDelay",
                if (castData.getExperiment().getAbUseSimplifiedJitterDelay()) 1 else 0
            )
            UserPref.roomJoinInfo.setRtcConfigValue(
                "longTermReferenceFrame",
                if (castData.getExperiment().getAbLongTermReferenceFrame()) 1 else 0
            )
            UserPref.roomJoinInfo.setRtcConfigValue(
                "jitterDelayFilterOutBurstLargeFrame",
                if (castData.getExperiment().getAbJitterDelayFilterOutBurstLargeFrame()) 1 else 0
            )
            UserPref.roomJoinInfo.setRtcConfigValue(
                "enableRedetectOveruse",
                if (castData.getExperiment().getAbEnableRedetectOveruse()) 1 else 0
            )
            UserPref.roomJoinInfo.setRtcConfigValue(
                "enableGoodnetPacerMore",
                if (castData.getExperiment().getAbEnableGoodnetPacerMore()) 1 else 0
            )
            UserPref.roomJoinInfo.setRtcConfigValue(
                "enableAdjustProbe",
                if (castData.getExperiment().getAbEnableAdjustProbe()) 1 else 0
            )
            UserPref.roomJoinInfo.setRtcConfigValue(
                "enableAbandonLowProbe",
                if (castData.getExperiment().getAbEnableAbandonLowProbe()) 1 else 0
            )

            if (UserPref.roomJoinInfo.isEnableLiCode) {
                UserPref.roomJoinInfo.setRtcConfigValue(
                    "enableDataChannel",
                    if (UserPref.roomJoinInfo.isEnableLiCode) 1 else 0
                )
            }
            // Base values of 1. When isEnableLiCode is true, both are written again below, from
            // abConfig or as 1 when abConfig is null.
            UserPref.roomJoinInfo.setRtcConfigValue("enableAdjustCodeRate", 1)
            UserPref.roomJoinInfo.setRtcConfigValue("enableRealLossBwe", 1)

            ScreenProjectionConnector.getInstance().setControlledIp(
                castData.getServer()
            )
            ScreenProjectionConnector.getInstance().setControlledPort(castData.getPort())
            ScreenProjectionConnector.getInstance().setCer(castData.getCer())
            ScreenProjectionConnector.getInstance().p2pServerIp = castData.getP2Pserver()
            ScreenProjectionConnector.getInstance().p2pPort = castData.getP2Pport()
            ScreenProjectionConnector.getInstance().tokenString = castData.getToken()
            ScreenProjectionConnector.getInstance().ptime = castData.getPtime()
            ScreenProjectionConnector.getInstance().timeStr = castData.getTimes().toString()
            UserPref.setConnectId(castData.getConnectid())
            UserPref.setToUid(castData.getTouid())
            //是否点对点
            UserPref.setIsP2p(castData.getIsp2P())

            // Registered before createClient, so this state's onRecordStart and onRecordPause feed
            // 92 and 44 back into the machine.
            ScreenProjectionConnector.getInstance()
                .setScreenRecordCallBack(this@AirDropForwardConnectingState)
            ScreenProjectionConnector.getInstance().createClient()

            // Either setting may be null. In that case the FEC thresholds fall back to 128 and 20,
            // and H.265 and RTC audio fall back to off.
            val abConfig = getABFlags()
            val connConfig = getZRtcConfigSetting()
            val fecLossThreshold = connConfig?.fec_loss_threshold ?: 128
            val fecRttThreshold = connConfig?.fec_rtt_ms_threshold ?: 20

            val enableH265 = if (connConfig?.use_h265 == true) 1 else 0
            UserPref.roomJoinInfo.setRtcConfigValue("enableH265Codec", enableH265)

            //back up settings
            val zRtcConfigSettingStr: String? = getZRtcConfigSettingStr()
            // Reported even when the string is null; the check below only guards the log and the
            // zrtcSettingConfig option.
            TechReporterBase.reportEvent(
                "zrtc_config",
                "report_zrtc_config", hashMapOf("zrtc_config" to zRtcConfigSettingStr)
            )

            if (null != zRtcConfigSettingStr) {
                LogX.infoWithTag(
                    logTag,
                    "todesk==CONTROLLED==zRtcConfigSettingStr: " + zRtcConfigSettingStr
                )
                // liCode Mode transparently passes configuration parameters to the sdk
                if (UserPref.roomJoinInfo.isEnableLiCode) {
                    UserPref.roomJoinInfo.setRtcConfigValue(
                        "zrtcSettingConfig",
                        zRtcConfigSettingStr
                    )
                }
            }

            // RTC audio switch
            val enableAudio: Boolean = connConfig?.audio_config?.enable_audio ?: false
            if (enableAudio) {
                UserPref.roomJoinInfo.setRtcConfigValue("enableRtcAudio", 1)
            } else {
                UserPref.roomJoinInfo.setRtcConfigValue("enableRtcAudio", 0)
            }

            var joinRoomInAdvance = false
            if (abConfig != null) {
                LogX.infoWithTag(
                    logTag,
                    "get abFlag,joinRoomInAdvance=" + abConfig.joinRoomInAdvance
                )
                joinRoomInAdvance = abConfig.joinRoomInAdvance
                // With isEnableLiCode false, none of these options or stored flags are written, so
                // the base values of 1 stay.
                if (UserPref.roomJoinInfo.isEnableLiCode) {
                    UserPref.roomJoinInfo.setRtcConfigValue(
                        "disableIPv6Address",
                        if (abConfig.disableIPv6Address) 1 else 0
                    )
                    UserPref.roomJoinInfo.setRtcConfigValue(
                        "enableRealLossBwe",
                        if (abConfig.enableRealLossBwe) 1 else 0
                    )
                    UserPref.roomJoinInfo.setRtcConfigValue(
                        "enableAdjustCodeRate",
                        if (abConfig.enableAdjustCodeRate) 1 else 0
                    )

                    UserPref.roomJoinInfo.setRtcConfigValue("fecLossThreshold", fecLossThreshold)
                    UserPref.roomJoinInfo.setRtcConfigValue("fecRttThreshold", fecRttThreshold)
                    // Inverted: rtpOverTcp true gives 0.
                    UserPref.roomJoinInfo.setRtcConfigValue("disableTcpCandidatePolicy", if (abConfig.rtpOverTcp) 0 else 1)

                    // The same keys are stored in config_ab; without abConfig the stored defaults
                    // are false, false, true and true.
                    MmkvManager.getProcessor("config_ab").putBoolean("joinRoomInAdvance", joinRoomInAdvance)
                    MmkvManager.getProcessor("config_ab").putBoolean("disableIPv6Address", abConfig.disableIPv6Address)
                    MmkvManager.getProcessor("config_ab").putBoolean("enableAdjustCodeRate", abConfig.enableAdjustCodeRate)
                    MmkvManager.getProcessor("config_ab").putBoolean("enableRealLossBwe", abConfig.enableRealLossBwe)
                }
            } else {
                if (UserPref.roomJoinInfo.isEnableLiCode) {
                    UserPref.roomJoinInfo.setRtcConfigValue("disableIPv6Address", 0) // default value
                    UserPref.roomJoinInfo.setRtcConfigValue("enableRealLossBwe", 1) // true
                    UserPref.roomJoinInfo.setRtcConfigValue("enableAdjustCodeRate", 1) // true

                    MmkvManager.getProcessor("config_ab").putBoolean("joinRoomInAdvance", false)
                    MmkvManager.getProcessor("config_ab").putBoolean("disableIPv6Address", false)
                    MmkvManager.getProcessor("config_ab").putBoolean("enableAdjustCodeRate", true)
                    MmkvManager.getProcessor("config_ab").putBoolean("enableRealLossBwe", true)

                    UserPref.roomJoinInfo.setRtcConfigValue("fecLossThreshold", fecLossThreshold)
                    UserPref.roomJoinInfo.setRtcConfigValue("fecRttThreshold", fecRttThreshold)
                }
            }

            // Joins early only when isEnableLiCode and abConfig.joinRoomInAdvance are both true;
            // roomJoinInfo is complete by this point.
            if (UserPref.roomJoinInfo.isEnableLiCode && joinRoomInAdvance
            ) { // joinRoom in advance
                ToDeskAdapter.getInstance().joinRoom(UserPref.roomJoinInfo)
            }

            // Mode 2 needs a network type other than 0 and a function right other than 2; e.g.
            // type 1 with right 2 gives 0.
            if (NetUtils.getNetworkType() != 0 && UserPref.getFunctionRight() != 2) {
                Constant.getInstance().setPublishMode(2)
            } else {
                Constant.getInstance().setPublishMode(0)
            }

            // 建立中转超时 Start
            LogX.infoWithTag(logTag, " 建立中转超时机制")
            // Posted last with a 6000 ms delay. Unless a 42 or 44 handled here removes it first,
            // it arrives as a timeout and takes the 42/43 path.
            val timeout: Message = machine.obtainMessage()
            timeout.what = 43
            machine.sendMessageDelayed(
                timeout,
                6000L
            )

        }
    }

    /**
     * Posts 92 with a string obj; processMessage forwards it to startDisconnectState.
     */
    override fun onRecordStart() {
        LogX.infoWithTag(logTag, " forwardConnectOk 断开服务器连接")
        val startDisconnect: Message = machine.obtainMessage()
        startDisconnect.obj = "中转服务器连接失败"
        startDisconnect.what = 92
        machine.sendMessage(startDisconnect)
    }

    /**
     * Posts 44, which processMessage takes as success.
     */
    override fun onRecordPause() {
        LogX.infoWithTag(logTag, " forwardConnectOk")
        val sendMess: Message = machine.obtainMessage()
        sendMess.what = 44
        machine.sendMessage(sendMess)
    }
}
