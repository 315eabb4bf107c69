/*
 * Drives the controlled device's wait for a relay (forward) connection as one state of a
 * ToDeskRecordStateMachine. A connect result arrives as message 41 and is filtered by mode and
 * type in handleMessage. handleConnectResult then copies its fields into UserPref, and
 * checkForwardConnection decides whether to call registerSuccessForward. That method fills the
 * shared room-join info and ScreenProjectionConnector settings, creates the client with this state
 * as its record callback, and arms a 6000 ms message 43. Record callbacks post 92 or 44 back into
 * the machine, and handleMessage answers 42, 43, 44 and 92 by changing state and re-posting a
 * message for the new state.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.serverconnect

import android.os.Message

import center.Center

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.core.protobean.ReqAuthResult
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.IScreenControlResp
import com.valdeto.desktop.common_module.net.response.ScreenControlRes
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.setting.getABFlags
import com.valdeto.desktop.common_module.setting.getZRtcConfigSetting
import com.valdeto.desktop.common_module.setting.getZRtcConfigSettingStr
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.statemachine.inter.ScreenRecordCallback
import com.valdeto.desktop.common_module.utils.CallLogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.common_module.utils.NetUtils
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.controlled_module.config.ConnectControlConfig
import com.valdeto.desktop.controlled_module.statemachine.ScreenForward66RespHandler
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.zulerengine.Constant
import com.valdeto.zulerengine.EncoderParam
import com.valdeto.zulerengine.ToDeskAdapter

import java.nio.ByteBuffer

import belvitec.android.todesk.proto.Session

/**
 * Because BaseState is typed with ToDeskRecordStateMachine, machine exposes forwardConnErrState,
 * forwardConnOkState, startDisconnectState and getHandler. As a ScreenRecordCallback it gets the
 * connector's record events once registerSuccessForward registers it.
 */
class ScreenForwardConnectingState(machine: StateMachine) :
    BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine), ScreenRecordCallback {

    /**
     * Used by most log calls here, but several calls pass their own literal tags instead.
     */
    private val tag = "ScreenForwardConnectingState"

    /**
     * Holds p2prtt and rprtt values plus five per-codec arrays. Each array has levels 1 to 3 with
     * maxEncodeBitRate 3000, 5000 and 10000, and all five arrays carry the same entries.
     */
    private val gearConfigJson = """
{
"p2prtt":50,
"rprtt":100,

"h264GearArray": [{
"level": 1,
"maxEncodeBitRate": 3000
},
{
"level": 2,
"maxEncodeBitRate": 5000
},
{
"level": 3,
"maxEncodeBitRate": 10000
}
],
"vp8GearArray": [{
"level": 1,
"maxEncodeBitRate": 3000
},
{
"level": 2,
"maxEncodeBitRate": 5000
},
{
"level": 3,
"maxEncodeBitRate": 10000
}
],
"vp9GearArray": [{
"level": 1,
"maxEncodeBitRate": 3000
},
{
"level": 2,
"maxEncodeBitRate": 5000
},
{
"level": 3,
"maxEncodeBitRate": 10000
}
],
"h265GearArray": [{
"level": 1,
"maxEncodeBitRate": 3000
},
{
"level": 2,
"maxEncodeBitRate": 5000
},
{
"level": 3,
"maxEncodeBitRate": 10000
}
],
"defaultGearArray": [{
"level": 1,
"maxEncodeBitRate": 3000
},
{
"level": 2,
"maxEncodeBitRate": 5000
},
{
"level": 3,
"maxEncodeBitRate": 10000
}
]

}
"""

    /**
     * onRecordStart registers this handler through handleResponseAsync, and onRecordPause passes
     * it to sendAsync. It reports 0x77 as its type and acts only when the parsed payload carries a
     * close event.
     */
    private var screenControlCallback: IScreenControlResp = object : IScreenControlResp() {
        override fun onResp(res: ScreenControlRes?) {
            LogX.debug(tag, "SecureConnectTag, ScreenForwardConnectingState 收到0x77消息")
            res?.let {
                // Copies the whole data array into a fresh array of the same size, so bytes holds
                // exactly it.data's contents and is never null.
                val bytes = ByteBuffer.wrap(it.data).run {
                    val bodyBytes = ByteArray(it.data.size)
                    get(bodyBytes)
                    bodyBytes
                }

                // Tries three decodings in order and keeps the first that parses. First the raw
                // bytes, then bytes decrypted with the temporary-password key, then bytes
                // decrypted with the local device id. If all three fail, result stays null and the
                // message is only logged.
                val clientToHost: Session.ClientToHost? = bytes?.let {
                    var result: Session.ClientToHost? = null
                    try {
                        result = Session.ClientToHost.parseFrom(it)// 先按未加密数据解析
                    } catch (e: Exception) {
                        LogX.debug(
                            tag,
                            "SecureConnectTag, ScreenForwardConnectingState forwardClose77 第1次解密失败， error =  $e"
                        )

                        // The key is the temporary password followed directly by the id. For
                        // example, password "abc" and id "123" give "abc123".
                        val passwordDecrypted = MySodiumUtil.decrypt(
                            it, UserPref.getTemporaryPassword() + UserPref.getId()
                        )
                        try {
                            result = Session.ClientToHost.parseFrom(passwordDecrypted)// 再用临时密码解密
                        } catch (e1: Exception) {
                            LogX.debug(
                                tag,
                                "SecureConnectTag, ScreenForwardConnectingState forwardClose77 第2次解密失败， error =  $e1"
                            )

                            try {
                                // This last fallback decrypts inside its own try, so a failure
                                // here is caught and logged rather than leaving the handler.
                                val pwd = UserPref.getLocalDeviceId()
                                val deviceIdDecrypted = MySodiumUtil.decrypt(it, pwd)
                                result = Session.ClientToHost.parseFrom(deviceIdDecrypted)// 最后用本机deviceId
                            } catch (e2: Exception) {
                                LogX.debug(
                                    tag,
                                    "SecureConnectTag, ScreenForwardConnectingState forwardClose77 第3次解密失败， error =  $e1"
                                )
                            }
                        }
                    }
                    LogX.info(
                        tag, "SecureConnectTag, ScreenForwardConnectingState forwardClose77 解密完成，" +
                                " result =  $result"
                    )
                    result
                }

                // Any other ClientToHost content is parsed and logged but causes no action here.
                if (clientToHost != null && clientToHost.hasCloseEvent()) {
                    ScreenProjectionConnector.getInstance().disconnectByServer()
                }
            }
        }

        override fun getType(): Byte {
            return 0x77
        }
    }

    /**
     * First registers the 0x77 handler. Then it posts 92 with a text obj, which handleMessage
     * carries over to startDisconnectState.
     */
    override fun onRecordStart() {
        ProtoHelper.getInstance().handleResponseAsync(screenControlCallback)
        var msg = machine.obtainMessage()
        msg.obj = "中转服务器连接失败"
        msg.what = 92

        machine.sendMessage(msg)
    }

    /**
     * The stop, result and error callbacks hand straight to BaseState with no extra work in this
     * state.
     */
    override fun onRecordStop() {
        super.onRecordStop()
    }

    /**
     * Sends a null request with the 0x77 handler, then posts 44, which handleMessage turns into a
     * move to forwardConnOkState.
     */
    override fun onRecordPause() {
        ProtoHelper.getInstance().sendAsync(null, screenControlCallback)
        var msg = machine.obtainMessage()
        msg.what = 44
        machine.sendMessage(msg)
    }


    override fun onRecordResult(res: CenterRes) {
        super.onRecordResult(res)
    }

    override fun onRecordError(res: CenterRes) {
        super.onRecordError(res)
    }

    /**
     * Returns true for 41, 42, 43, 44 and 92, even when a 41 carries no usable result. It returns
     * false for any other what, leaving that message unhandled here.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            41 -> {
                // 收到中心服务器下发的连接结果
                val tempObj = msg.obj
                // An obj that is not a Center.ConnectResult becomes null, so the 41 is silently
                // ignored.
                val result =
                    if (tempObj is Center.ConnectResult) {
                        tempObj
                    } else {
                        null
                    }
                result?.let {
                    // Results with mode 256 or 512 are only logged, and type 1 is only logged.
                    // Every other type goes on to the UserPref updates and handleConnectResult.
                    if (it.mode != 256 && it.mode != 512) {
                        if (1 == it.type) {
                            LogX.debug("RECORD_SCREEN_STATE_TAG", "被控中转服务器连接中,监听到主控连接终止被控流程")
                        } else {
                            LogX.debug(
                                "RECORD_SCREEN_STATE_TAG",
                                "被控中转服务器连接中" + it.type + ",this.mode=" + it.mode
                            )
                            val service = RouteServiceManager.getService(
                                IDeviceService::class.java,
                                "/device_module/service/deviceService"
                            )
                            // Resetting to false first means the flag stays false when the device
                            // service cannot be found.
                            UserPref.setControlDisabled(false)
                            if (service != null) {
                                val bean = service.findControlledDevice(UserPref.getId())
                                // Control is disabled unless the device's controled value is
                                // exactly "1" and mode is not 1. For example, "1" with mode 2
                                // gives false, while "1" with mode 1, or a null bean, gives true.
                                UserPref.setControlDisabled("1" != bean?.controled || it.mode == 1)
                            }
                            UserPref.setModeOneActive(it.mode == 1)
                            handleConnectResult(it)
                        }
                    } else {
                        LogX.info("AirDrop", "正常的被控监听是镜像屏，不处理")
                    }
                }
            }

            // Both failure and timeout end here. Removing any pending 43 first stops the 6000 ms
            // timer from firing again after the state has changed. The 42 is posted after
            // transitionTo, so it is queued behind the switch to forwardConnErrState.
            43, 42 -> {
                LogX.debug("RECORD_SCREEN_STATE_TAG", "被控中转服务器连接失败或者超时")
                machine.getHandler().removeMessages(43)
                machine.transitionTo(machine.forwardConnErrState)
                var msg = machine.obtainMessage()
                msg.what = 42
                machine.sendMessage(msg)
            }

            44 -> {// 中转成功
                // Cancels the relay timeout armed by registerSuccessForward so that a late 43
                // cannot push the machine into the error state.
                machine.getHandler().removeMessages(43)
                machine.transitionTo(machine.forwardConnOkState)
                var msg = machine.obtainMessage()
                msg.what = 44
                machine.sendMessage(msg)
            }

            // Builds a new message and copies the original obj, so the disconnect state receives
            // the same text posted by onRecordStart.
            92 -> {
                machine.transitionTo(machine.startDisconnectState)
                var newMessage = machine.obtainMessage()
                newMessage.obj = msg.obj
                newMessage.what = 92
                machine.sendMessage(newMessage)
            }

            else -> return false
        }
        return true
    }

    // 注册成功
    fun registerSuccessForward(result: Center.ConnectResult) {
        // Only a positive breaktime is stored. A value of zero or below keeps the previously saved
        // maximum.
        if (result.breaktime > 0) {
            UserPref.setMaxDevices(result.breaktime)
        }

        UserPref.getRoomJoinInfo().setEnableLiCode(result.experiment.abEnableLicode)
        UserPref.getRoomJoinInfo().ecAddress = result.experiment.licodeConfig.ecAddress

        UserPref.getRoomJoinInfo().fingerprint = result.experiment.licodeConfig.fingerPrint

        UserPref.getRoomJoinInfo().userName = UserPref.getId()

        UserPref.getRoomJoinInfo().signalingVersion = "0.0.0.3"
        UserPref.getRoomJoinInfo().room = result.experiment.licodeConfig.room
        UserPref.getRoomJoinInfo().role = "presenter"

        UserPref.getRoomJoinInfo().connId = result.connectid

        // Clearing drops values left over from an earlier session. Later setRtcConfigValue calls
        // on the same key overwrite earlier ones. For example, enableRealLossBwe is set to 1 below
        // and is replaced by the A/B flag when abFlag is present and LiCode is on.
        UserPref.getRoomJoinInfo().clearRtcConfigMap()
        UserPref.getRoomJoinInfo().setRtcConfigValue(
            "useVsyncToRender",
            if (result.experiment.abUseVsyncToRender) 1 else 0
        )
        UserPref.getRoomJoinInfo().setRtcConfigValue(
            "useSimplifiedJitterDelay",
            if (result.experiment.abUseSimplifiedJitterDelay) 1 else 0
        )
        UserPref.getRoomJoinInfo().setRtcConfigValue(
            "longTermReferenceFrame",
            if (result.experiment.abLongTermReferenceFrame) 1 else 0
        )
        UserPref.getRoomJoinInfo().setRtcConfigValue(
            "jitterDelayFilterOutBurstLargeFrame",
            if (result.experiment.abJitterDelayFilterOutBurstLargeFrame) 1 else 0
        )
        UserPref.getRoomJoinInfo().setRtcConfigValue(
            "enableRedetectOveruse",
            if (result.experiment.abEnableRedetectOveruse) 1 else 0
        )
        UserPref.getRoomJoinInfo().setRtcConfigValue(
            "enableGoodnetPacerMore",
            if (result.experiment.abEnableGoodnetPacerMore) 1 else 0
        )
        UserPref.getRoomJoinInfo().setRtcConfigValue(
            "enableAdjustProbe",
            if (result.experiment.abEnableAdjustProbe) 1 else 0
        )
        UserPref.getRoomJoinInfo().setRtcConfigValue(
            "enableAbandonLowProbe",
            if (result.experiment.abEnableAbandonLowProbe) 1 else 0
        )

        EncoderParam.encoderMaxFrameRate = 60

        // Inside this branch the value written is always 1. When LiCode is off, enableDataChannel
        // is not set at all.
        if (UserPref.getRoomJoinInfo().isEnableLiCode()) {
            UserPref.getRoomJoinInfo().setRtcConfigValue(
                "enableDataChannel",
                if (UserPref.getRoomJoinInfo().isEnableLiCode) 1 else 0
            )
        }
        UserPref.getRoomJoinInfo().setRtcConfigValue("enableAdjustCodeRate", 1)
        UserPref.getRoomJoinInfo().setRtcConfigValue("enableRealLossBwe", 1)

        // Endpoint, certificate, token, ptime and times are all set on the connector before
        // createClient. The record callback is also registered before that call.
        ScreenProjectionConnector.getInstance().setControlledIp(result.server)
        ScreenProjectionConnector.getInstance().setControlledPort(result.port)
        ScreenProjectionConnector.getInstance().setCer(result.cer)
        ScreenProjectionConnector.getInstance().setP2pServerIp(result.p2Pserver)
        ScreenProjectionConnector.getInstance().setP2pPort(result.p2Pport)
        ScreenProjectionConnector.getInstance().setTokenString(result.token)
        ScreenProjectionConnector.getInstance().setPtime(result.ptime)
        ScreenProjectionConnector.getInstance().setTimeStr(result.times.toString())
        UserPref.setCachedEmail(result.connectid)
        UserPref.setVerifyCode(result.touid)
        UserPref.setHostAddress(result.touid)
        // The stored value is read back below, where a function right of 2 forces publish mode 0.
        UserPref.setFunctionRight(result.isp2P)

        LogX.info("ConnectFragment", "todesk==CONTROLLED==getServer: connId=${result.connectid}")
        ScreenProjectionConnector.getInstance().setScreenRecordCallBack(this@ScreenForwardConnectingState)
        ScreenProjectionConnector.getInstance().createClient()

        val abFlag = getABFlags()
        val zRtcConfigSetting = getZRtcConfigSetting()

        // Each default applies when either the setting object or the field is null. A missing
        // config therefore gives 128, 20 and H.265 off.
        val fecLossThreshold = zRtcConfigSetting?.fec_loss_threshold ?: 128
        val fecRttThreshold = zRtcConfigSetting?.fec_rtt_ms_threshold ?: 20
        val enableH265 = zRtcConfigSetting?.use_h265 ?: false

        if (UserPref.getRoomJoinInfo().isEnableLiCode) {
            // The flag is saved via setCloudSynced and read back with isCloudSynced, so
            // enableAdjustBitrate becomes 1 exactly when the setting is true.
            val enableAdjustBitrate = zRtcConfigSetting?.enable_adjust_bitrate ?: false
            UserPref.setCloudSynced(enableAdjustBitrate)
            UserPref.getRoomJoinInfo().setRtcConfigValue(
                "enableAdjustBitrate",
                if (UserPref.isCloudSynced()) 1 else 0
            )
            // The encoder setting is passed only when present, so an earlier session's value
            // cannot survive because the map was cleared above.
            if (zRtcConfigSetting?.adjust_bitrate_encoder_setting != null) {
                LogX.info(tag, "set adjust_bitrate_encoder_setting")

                UserPref.getRoomJoinInfo().setRtcConfigValue(
                    "adjustBitrateEncoderSetting",
                    zRtcConfigSetting?.adjust_bitrate_encoder_setting
                )
            }
        }

        // Unlike most keys after it, this one is written whether or not LiCode is enabled.
        UserPref.getRoomJoinInfo().setRtcConfigValue("enableH265Codec", if (enableH265) 1 else 0)

        val zRtcConfigSettingStr = getZRtcConfigSettingStr()
        // The report is sent even when the settings string is null. Only the zrtcSettingConfig
        // entry below needs it to be non-null.
        TechReporterBase.instance.reportEvent(
            "zrtc_config",
            "report_zrtc_config", hashMapOf(
                "zrtc_config" to zRtcConfigSettingStr
            )
        )

        if (zRtcConfigSettingStr != null) {
            LogX.info("ScreenForwardConnectingState", "todesk==CONTROLLED==zRtcConfigSettingStr: $zRtcConfigSettingStr")
            if (UserPref.getRoomJoinInfo().isEnableLiCode()) {
                UserPref.getRoomJoinInfo().setRtcConfigValue(
                    "zrtcSettingConfig", zRtcConfigSettingStr
                )
            }
        }

        // Audio is enabled only when the setting, its audio_config and enable_audio are all
        // present and enable_audio is true. Every other case writes 0.
        val enableRtcAudio = zRtcConfigSetting?.audio_config?.enable_audio ?: false
        if (enableRtcAudio) {
            UserPref.getRoomJoinInfo().setRtcConfigValue("enableRtcAudio", 1)
        } else {
            UserPref.getRoomJoinInfo().setRtcConfigValue("enableRtcAudio", 0)
        }

        // Comes from abFlag when it exists and is false otherwise. The MMKV copies under config_ab
        // are written only when LiCode is on.
        val joinRoomInAdvance: Boolean
        if (abFlag != null) {
            LogX.info("ForwardConnectingState", "get abFlag,joinRoomInAdvance=${abFlag.joinRoomInAdvance}")
            joinRoomInAdvance = abFlag.joinRoomInAdvance
            if (UserPref.getRoomJoinInfo().isEnableLiCode()) {
                UserPref.getRoomJoinInfo().setRtcConfigValue(
                    "disableIPv6Address", if (abFlag.disableIPv6Address) 1 else 0
                )
                UserPref.getRoomJoinInfo()
                    .setRtcConfigValue(
                        "enableRealLossBwe",
                        if (abFlag.enableRealLossBwe) 1 else 0
                    )
                UserPref.getRoomJoinInfo().setRtcConfigValue(
                    "enableAdjustCodeRate",
                    if (abFlag.enableAdjustCodeRate) 1 else 0
                )

                UserPref.getRoomJoinInfo()
                    .setRtcConfigValue("fecLossThreshold", fecLossThreshold)

                UserPref.getRoomJoinInfo()
                    .setRtcConfigValue("fecRttThreshold", fecRttThreshold)

                //是否开启纯UDP模式
                UserPref.getRoomJoinInfo().setRtcConfigValue(
                    "disableTcpCandidatePolicy",
                    if (abFlag.rtpOverTcp) 0 else 1
                )

                MmkvManager.getProcessor("config_ab").putBoolean("joinRoomInAdvance", joinRoomInAdvance)
                MmkvManager.getProcessor("config_ab").putBoolean("disableIPv6Address", abFlag.disableIPv6Address)
                MmkvManager.getProcessor("config_ab").putBoolean("enableAdjustCodeRate", abFlag.enableAdjustCodeRate)
                MmkvManager.getProcessor("config_ab").putBoolean("enableRealLossBwe", abFlag.enableRealLossBwe)
            }
        } else {
            //将部分AB变量设置成默认值
            if (UserPref.getRoomJoinInfo().isEnableLiCode()) {
                UserPref.getRoomJoinInfo().setRtcConfigValue("disableIPv6Address", 0)
                UserPref.getRoomJoinInfo().setRtcConfigValue("enableRealLossBwe", 1)
                UserPref.getRoomJoinInfo().setRtcConfigValue("enableAdjustCodeRate", 1)

                MmkvManager.getProcessor("config_ab").putBoolean("joinRoomInAdvance", false)
                MmkvManager.getProcessor("config_ab").putBoolean("disableIPv6Address", false)
                MmkvManager.getProcessor("config_ab").putBoolean("enableAdjustCodeRate", true)
                MmkvManager.getProcessor("config_ab").putBoolean("enableRealLossBwe", true)

                UserPref.getRoomJoinInfo()
                    .setRtcConfigValue("fecLossThreshold", fecLossThreshold)
                UserPref.getRoomJoinInfo()
                    .setRtcConfigValue("fecRttThreshold", fecRttThreshold)
            }
            joinRoomInAdvance = false
        }

        // The room is joined early only when LiCode is on and the A/B flag asked for it. Without
        // abFlag this never happens because joinRoomInAdvance is false.
        if (UserPref.getRoomJoinInfo().isEnableLiCode() && joinRoomInAdvance) {
            ToDeskAdapter.getInstance().joinRoom(UserPref.getRoomJoinInfo())
        }

        // Publish mode is 0 when the network type is 0 or the stored function right is 2, and 2
        // otherwise.
        if (NetUtils.getNetworkType() == 0 || UserPref.getFunctionRight() == 2) {
            Constant.getInstance().setPublishMode(0)
        } else {
            Constant.getInstance().setPublishMode(2)
        }

        LogX.error("screenState 建立中转超时机制")
        // If neither 42 nor 44 removes it first, this 43 reaches handleMessage after 6000 ms and
        // moves the machine to forwardConnErrState.
        var newMessage = machine.obtainMessage()
        newMessage.what = 43
        machine.sendMessageDelayed(
            newMessage,
            6000
        )
        // Registered only after the timeout is armed, with the machine passed so the handler can
        // post into it.
        ScreenForward66RespHandler.add0x66Callback(machine)
    }

    /**
     * Saves the result's password, mode, call-log, encryption and type fields into UserPref before
     * checkForwardConnection reads them. currentMode and the selected mode appear only in the log
     * line.
     */
    fun handleConnectResult(result: Center.ConnectResult) {
        LogX.info("ConnectWorker", result.clienttype.toString() + "todesk==ConnectWorker: connId=${result.connectid}")
        val mode = result.mode
        val currentMode = !UserPref.isDefaultMode()
        LogX.info(
            "ConnectWorkerMode",
            "todesk==ConnectWorker: $mode, 当前执行的模式 = $currentMode" +
                    ", 当前选择的模式 = ${ConnectControlConfig.instance.getSelectedMode()}"
        )
        LogX.info(tag, "SecureConnectTag, Controlled freePassword = ${result.freepassword}")
        UserPref.setFreePassword(result.freepassword)
        UserPref.setConnectMode(result.mode)
        UserPref.setSelectedConnectMode(ConnectControlConfig.instance.getSelectedMode())
        LogX.info(tag, "CallLogReportTag, Controlled uploadCallLog = ${result.uploadCallLog}")
        // Uploading is switched on only when uploadCallLog is exactly 1. Any other value switches
        // it off.
        CallLogUtil.setUploadCallLog(result.uploadCallLog == 1)
        // Only an issecure value of exactly 1 turns password encryption on. Any other value turns
        // it off.
        if (1 == result.issecure) {
            UserPref.setPasswordEncrypted(true)
        } else {
            UserPref.setPasswordEncrypted(false)
        }
        UserPref.setConnectType(result.type)
        checkForwardConnection(result)
    }

    fun checkForwardConnection(result: Center.ConnectResult) {
        // Event 30 is reported for every result before the type check, tagged with the connection
        // id and the center-op flag.
        val reporter = TechReporterBase.instance
        val isCenterOp = CenterConnector.centerOpEnable
        reporter.reportEvent(
            "link_tech", "30",
            hashMapOf("connId" to result.connectid, "is_center_op" to isCenterOp)
        )
        // Nothing happens unless the connect result's type (handleConnectResult keeps it) is 2, this
        // device's end of the link. Otherwise no timeout is armed and the state does not change.
        if (2 == result.type) {
            // With no existing connection the result is registered directly. Otherwise event 31 is
            // reported and the touid decides between reconnecting and refusing.
            if (!ScreenProjectionConnector.getInstance().isConn()) {
                registerSuccessForward(result)
            } else {
                reporter.reportEvent(
                    "link_tech", "31",
                    hashMapOf("connId" to result.connectid, "is_center_op" to isCenterOp)
                )
                LogX.info(
                    tag,
                    "SecureConnectTag, 被控forward未断   touId = ${result.touid}  getConnectId = ${UserPref.getConnectId()}"
                )
                LogX.info(tag, "SecureConnectTag, getMasterAuthType = ${UserPref.getMasterAuthType()}")
                // When touid matches the stored connect id, the old link is dropped by this side
                // and re-registered. Free-password sessions also start the secure reconnect
                // countdown. Any other touid gets an ACCESS_DENIED auth result, and the current
                // connection is left in place.
                if (result.touid == UserPref.getConnectId()) {
                    ScreenProjectionConnector.getInstance().disconnectBySelf()
                    registerSuccessForward(result)
                    if (Session.AuthType.Auth_FreePassword == UserPref.getMasterAuthType()) {
                        SecureConnectDialogUtil.reconnectWaiting = true
                        SecureConnectDialogUtil.startSecureReConnectCountDown()
                    }
                } else {
                    // 已有其他连接，拒绝本次授权
                    ProtoHelper.getInstance().sendAsync(
                        ReqAuthResult(
                            Session.AuthResult.Status.ACCESS_DENIED,
                            UserPref.getControlledFdnum(),
                            true,
                            Session.AuthType.Auth_FreePassword == UserPref.getMasterAuthType()
                        ), null
                    )
                }
            }
        }
    }
}
