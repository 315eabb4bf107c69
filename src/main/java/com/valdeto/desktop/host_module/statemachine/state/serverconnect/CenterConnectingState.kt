/*
 * Asks the central server for a remote connection and routes its two reply types. Message 42 logs
 * a start event and posts 54. Message 54 sends one batch through ProtoHelper.resendPending: a
 * type-9 callback, a type-13 callback and a ReqConnect. It may then arm a 3-second message 44
 * timeout. A type-9 reply becomes message 43 or 87, which switch to an error state and re-post the
 * message there. A type-13 reply is parsed into Center.ConnectResult and stored in UserPref,
 * ControlConnector and stateMachine.connectResult. handleConnectSuccess then posts 45 to reach
 * centerConnOkState. Each reply cancels 44 and resets retryCount and isVideoReady.
 */
package com.valdeto.desktop.host_module.statemachine.state.serverconnect

import android.content.Intent
import android.os.Bundle
import android.os.Message
import center.Center
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.core.protobean.ReqConnect
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.RequestData
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.util.LinkedList

/**
 * 向中心服务器发起连接请求的状态
 */
class CenterConnectingState(machine: StateMachine) :
    BaseState<CenterConnectingState, ToDeskControlStateMachine>(machine) {
    private val logTag = "CenterConnectingState"

    /**
     * These result codes from a type-9 reply are also published on the event bus under
     * Action.BLACK_LIST_RISK, with the code in the bundle under bus_black_list_risk.
     */
    private val blackListCodes = setOf(
        500004,
        500001,
        500002
    )

    private var connectErrorHandled = false
    private var connectSuccessHandled = false

    /**
     * Counts message-44 timeouts since the last reply. Each reply callback resets it to 0, and
     * message 54 arms a new timeout only while it is below maxRetryCount. So after three timeouts
     * with no reply, retryCount is 3 and message 54 sends the request without arming 44 or setting
     * isVideoReady.
     */
    private var retryCount = 0
    private var maxRetryCount = 3

    /**
     * Handles type-9 replies. In the paid RemoteActivity case it only broadcasts a reconnect
     * intent and clears the timeout. Otherwise it routes the result code to message 43 or 87 and
     * notifies the current activity's connect callback.
     */
    private val resultRespCallback: ICenterResp = object : ICenterResp() {
        override fun onResp(res: CenterRes) {
            // 已连接对端时，广播设备重连信息 (the reconnect flag that ControlConnector.sendRemoteForwardReConn sets)
            if (UserPref.isPaid() && stateMachine.currentActivity is RemoteActivity) {
                // The intent is limited to this app's own package by setPackage. The early return
                // below skips all error routing, so no error state is entered in this case.
                val intent = Intent(Action.DEVICE_RECONNECT)
                intent.putExtra("controlled_device", ControlConnector.getInstance().getControlledId())
                intent.putExtra("controlled_pass", ControlConnector.getInstance().getControlledPass())
                intent.setPackage(BaseApplication.getInstance().packageName)
                BaseApplication.getInstance().sendBroadcast(intent)
                stateMachine.isVideoReady = false
                retryCount = 0
                // Cancels the timeout armed by message 54, so a reply that arrives in time does
                // not also take the retry path.
                stateMachine.handler.removeMessages(44)
                val errResult: Center.ResultMsg = res.resultMsg
                LogX.infoWithTag(
                    logTag,
                    "connectRespHandler09 onResp do device reconnect Center.ResultMsg $errResult,errResult.code=" + errResult.code
                )
                return
            }

            stateMachine.handler.removeMessages(44)
            retryCount = 0
            stateMachine.isVideoReady = false
            // A reply without resultMsg is only acknowledged. Timeout, retry count and
            // isVideoReady are already reset above, but no message is posted and the machine stays
            // in this state.
            if (null != res.resultMsg) {
                LogX.infoWithTag(logTag, "connectRespHandler09 onResp")
                val errResult: Center.ResultMsg = res.resultMsg
                LogX.infoWithTag(
                    logTag,
                    "reqConnect connectRespHandler09 Center.ResultMsg $errResult,errResult.code=" + errResult.code
                )
                val msg = stateMachine.obtainMessage()
                // The blacklist notice is extra: the same code still goes through the 43/87
                // routing below.
                if (blackListCodes.contains(errResult.code)) {
                    LogX.infoWithTag("blackcheck", "CenterConnectingState,errResult.code:" + errResult.code)
                    val bundle = Bundle()
                    bundle.putInt("bus_black_list_risk", errResult.code)
                    BusProvider.getInstance().send(Action.BLACK_LIST_RISK, bundle)
                }
                // When UserPref asks for all errors to be reported, every code goes to message 43
                // (centerConnErrState). Otherwise codes 10061, 10063, 10064 and 10068 go to 87
                // (accountVerifyErrState) and all others to 43. For example, code 10063 with the
                // setting off yields what=87.
                if (UserPref.isReportAllConnectErrors()) {
                    msg.what = 43
                } else {
                    when (errResult.code) {
                        10061, 10068, 10063, 10064 -> {
                            msg.what = 87
                        }

                        else -> {
                            msg.what = 43
                        }
                    }
                }
                val bundle = Bundle()
                // Only code 12201 adds idmsg1 under FORBIDTIME. Every bundle carries the code
                // under ERRCODE, and the error state receives this bundle when processMessage
                // re-posts the message after the transition.
                if (errResult.code == 12201) {
                    bundle.putInt("FORBIDTIME", errResult.idmsg1)
                }
                bundle.putInt("ERRCODE", errResult.code)

                msg.obj = bundle
                stateMachine.sendMessage(msg)
                // The callback is looked up by the current activity, so with no activity or no
                // registered callback nobody is notified.
                val connectCallback = stateMachine.currentActivity?.let { stateMachine.connectCallbacks[it] }
                connectCallback?.onConnectResult(null, errResult, null)
            }
        }

        override fun getType(): Byte {
            return 9
        }
    }

    /**
     * Handles type-13 replies, which carry a serialized Center.ConnectResult in res.data. A parse
     * failure is reported as message 43 with the error text under ERRMSG instead of ERRCODE.
     */
    private val connectResultRespCallback: ICenterResp = object : ICenterResp() {
        override fun onResp(res: CenterRes) {
            stateMachine.handler.removeMessages(44)
            stateMachine.isVideoReady = false
            retryCount = 0
            val result: Center.ConnectResult

            try {
                result = Center.ConnectResult.parseFrom(res.data)
                // parseFrom throws InvalidProtocolBufferException on bad bytes. This null check
                // sends a null result through the same catch block.
                if (null == result) throw InvalidProtocolBufferException("result is null")
            } catch (e: InvalidProtocolBufferException) {
                val error = ExceptionError(e)
                // When ExceptionError reports code 1, the shown and sent text is replaced by the
                // localized reconnect prompt, or by null if no activity is current.
                if (1 == error.code) {
                    LogX.infoWithTag(logTag, "连接中心服务器失败")
                    val mRemoteActivity = stateMachine.currentActivity
                    error.msg = mRemoteActivity?.getString(R.string.Alert_Reconnect)
                }

                Callback.showErrorMsg(error, error.msg)
                val connectCallback = stateMachine.currentActivity?.let {
                    if (stateMachine.connectCallbacks.containsKey(it)) stateMachine.connectCallbacks[it] else null
                }
                connectCallback?.onConnectResult(null, null, error)
                LogX.infoWithTag(logTag, "reqConnect afterResp exception=  $error")
                val msg: Message = stateMachine.obtainMessage()
                msg.what = 43
                val bundle = Bundle()
                bundle.putString("ERRMSG", error.msg)
                msg.obj = bundle
                stateMachine.sendMessage(msg)
                return
            }

            LogX.debugWithTag(logTag, "connectRespHandler0D onResp")
            LogX.infoWithTag(
                logTag, "reqConnect afterResp result is Center.ConnectResult" +
                        ",mode = " + result.mode +
                        ",stateMachine.connectFrom=" + stateMachine.connectFrom +
                        ",iswatchmode=" + UserPref.isWatchMode()
            )

            //FREE_PASSWORD
            LogX.infoWithTag(logTag, "SecureConnectTag, 处理0x0D消息")
            // Only connect type 1 is applied. Any other type leaves the settings untouched, posts
            // nothing and skips handleConnectSuccess. Because the timeout was already cancelled
            // above, the machine then stays in this state until another message arrives.
            if (1 == result.type) {
                UserPref.setFreePassword(result.freepassword)
                UserPref.setP2pServer(result.p2Pserver)
                UserPref.setP2pPort(result.p2Pport)
                UserPref.setToken(result.token)
                UserPref.setTimes("" + result.times)
                UserPref.setPTime(result.ptime)
                UserPref.setToUid(result.touid)
                UserPref.setConnectId(result.connectid)
                UserPref.setGlobalDevice(result.globaldevice)
                UserPref.setIsP2p(result.isp2P)

                val gs = GlobalStat
                gs.fullScreen = result.experiment.abEnableLicode
                UserPref.getRoomJoinInfo().setEnableLiCode(result.experiment.abEnableLicode)
                UserPref.getRoomJoinInfo().setEcAddress(result.experiment.licodeConfig.ecAddress)
                UserPref.getRoomJoinInfo().setFingerprint(result.experiment.licodeConfig.fingerPrint)
                UserPref.getRoomJoinInfo().setUserName(UserPref.getUserName())
                UserPref.getRoomJoinInfo().setSignalingVersion("0.0.0.3")
                UserPref.getRoomJoinInfo().setRoom(result.experiment.licodeConfig.room)
                UserPref.getRoomJoinInfo().setConnId(result.connectid)
                // The RTC config map is cleared before each experiment flag is written as 1 or 0,
                // so values from an earlier connection do not carry over.
                UserPref.getRoomJoinInfo().clearRtcConfigMap()
                UserPref.getRoomJoinInfo().setRtcConfigValue("useVsyncToRender", if (result.experiment.abUseVsyncToRender) 1 else 0)
                UserPref.getRoomJoinInfo().setRtcConfigValue("useSimplifiedJitterDelay", if (result.experiment.abUseSimplifiedJitterDelay) 1 else 0)
                UserPref.getRoomJoinInfo().setRtcConfigValue("longTermReferenceFrame", if (result.experiment.abLongTermReferenceFrame) 1 else 0)
                UserPref.getRoomJoinInfo().setRtcConfigValue("jitterDelayFilterOutBurstLargeFrame", if (result.experiment.abJitterDelayFilterOutBurstLargeFrame) 1 else 0)
                UserPref.getRoomJoinInfo().setRtcConfigValue("enableRedetectOveruse", if (result.experiment.abEnableRedetectOveruse) 1 else 0)
                UserPref.getRoomJoinInfo().setRtcConfigValue("enableGoodnetPacerMore", if (result.experiment.abEnableGoodnetPacerMore) 1 else 0)
                UserPref.getRoomJoinInfo().setRtcConfigValue("enableAdjustProbe", if (result.experiment.abEnableAdjustProbe) 1 else 0)
                UserPref.getRoomJoinInfo().setRtcConfigValue("enableAbandonLowProbe", if (result.experiment.abEnableAbandonLowProbe) 1 else 0)
                // The setting string is reported even when null. It is stored as zrtcSettingConfig
                // only when it exists and the room join info has LiCode enabled, which was set
                // just above from the same reply.
                val zrtcSettingStr: String? = com.valdeto.desktop.common_module.setting.getZRtcConfigSettingStr()
                com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase.instance.reportEvent(
                    "zrtc_config",
                    "report_zrtc_config",
                    hashMapOf("zrtc_config" to zrtcSettingStr)
                )
                if (zrtcSettingStr != null) {
                    LogX.infoWithTag(logTag, "todesk==CONTROLLED==zRtcConfigSettingStr: $zrtcSettingStr")
                    if (UserPref.getRoomJoinInfo().isEnableLiCode) {
                        UserPref.getRoomJoinInfo().setRtcConfigValue("zrtcSettingConfig", zrtcSettingStr)
                    }
                }

                if (1 == result.type) {
                    UserPref.getRoomJoinInfo().setRole("viewer")
                } else {
                    UserPref.getRoomJoinInfo().setRole("presenter")
                }

                // A non-positive breaktime is replaced by 1. For example, breaktime 0 stores 1 and
                // breaktime 5 stores 5.
                if (result.breaktime > 0) {
                    UserPref.setBreakTime(result.breaktime)
                } else {
                    UserPref.setBreakTime(1)
                }
                // Only issecure equal to 1 marks the password as encrypted; every other value
                // clears the flag.
                if (1 == result.issecure) {
                    UserPref.setPasswordEncrypted(true)
                } else {
                    UserPref.setPasswordEncrypted(false)
                }
                UserPref.setConnectType(result.type)

                // The controlled server address, port, backup list and cer are handed to
                // ControlConnector before handleConnectSuccess posts message 45.
                ControlConnector.getInstance().setControlledIp(result.server)
                ControlConnector.getInstance().setControlledPort(result.port)
                ControlConnector.getInstance().setBackupServer(result.backupList)
                ControlConnector.getInstance().setCer(result.cer)

                // handleConnectSuccess reads stateMachine.connectResult, so it must be set before
                // the call.
                stateMachine.connectResult = result
                handleConnectSuccess()

                LogX.infoWithTag(
                    logTag, "OverseaDisconnectCountdownTAG, 境外连接自断倒计时,  idioctonia = " + result.idioctonia
                )
                // displayMode is taken from idioctonia only after handleConnectSuccess has already
                // posted message 45.
                gs.displayMode = result.idioctonia
            }
        }

        override fun getType(): Byte {
            return 13
        }
    }

    /**
     * Returns true for each handled code and false for any other, leaving unknown messages to the
     * machine.
     */
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=" + msg.what + ",bundle =" + msg.obj)
        when (msg.what) {
            // Clears the cached login flag, records a start event and forwards to message 54,
            // which sends the actual request.
            42 -> {
                UserPref.setLoginCached(false)
                com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase.instance.reportEvent(
                    "remote_state_process",
                    "start_remote",
                    hashMapOf<String, Any>(
                        "is_center_op" to CenterConnector.centerOpEnable
                    )
                )

                stateMachine.sendEmptyMessage(54)
            }
            // 开始连接中心服务器
            54 -> {
                LogX.infoWithTag("ConstrolStateMachine","MSG_CENTER_START_CONNECTING_LINK isConnecting=" +  stateMachine.isVideoReady)
                val gs = GlobalStat
                // Requests are sent only when GlobalStat shows neither mouseEnabled nor
                // hasSession. Otherwise the user gets a toast, or a remote_connect_err bus event
                // with ERRCODE 900000 when connectFrom matches CONNECT_FROM_CONNECT.
                if (!gs.mouseEnabled && !gs.hasSession) {
                    // isVideoReady is true while a request with an armed timeout is pending, so a
                    // repeated 54 is swallowed instead of sending a second request.
                    if (stateMachine.isVideoReady) {
                        return true
                    }
                    com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase.instance.reportEvent(
                        "remote_link_process",
                        "state_control_start",
                        hashMapOf<String, Any>(
                            "is_center_op" to CenterConnector.centerOpEnable
                        )
                    )

                    val linkTechTracker = com.valdeto.desktop.common_module.event_track.core.tech.TechConstant.LinkStateTech
                    // The link tracker is reset and activated here. Message 44 and
                    // ForwardConnOkState update it only while active is true.
                    linkTechTracker.reset()
                    linkTechTracker.active = true
                    linkTechTracker.centerStartTime = System.currentTimeMillis()

                    connectErrorHandled = false
                    connectSuccessHandled = false
                    // Clearing connectResult makes sure handleConnectSuccess sees only a result
                    // from this attempt.
                    stateMachine.connectResult = null

                    // 注册 0x09 和 0x0D 的回调，再发送连接请求
                    if (stateMachine.controlMode != -1) {
                        val reqRegetGidData = RequestData(null, resultRespCallback)
                        val reqGetUidData = RequestData(null, connectResultRespCallback)
                        val request = RequestData(
                            if (ConnectFrom.CONNECT_FROM_CONNECT.from == stateMachine?.connectFrom) ReqConnect(
                                1,
                                stateMachine.controlMode,
                                false
                            ) else ReqConnect(2, stateMachine.controlMode, false), null
                        )
                        val data = LinkedList<RequestData<*, *>>()
                        data.add(reqRegetGidData)
                        data.add(reqGetUidData)
                        data.add(request)
                        com.valdeto.desktop.common_module.net.request.ProtoHelper.getInstance().resendPending(data)
                    } else {
                        val reqRegetGidData = RequestData(null, resultRespCallback)
                        val reqGetUidData = RequestData(null, connectResultRespCallback)
                        val request = RequestData(
                            if (ConnectFrom.CONNECT_FROM_CONNECT.from == stateMachine?.connectFrom) ReqConnect(
                                1,
                                false
                            ) else ReqConnect(2, false), null
                        )
                        val data = LinkedList<RequestData<*, *>>()
                        data.add(reqRegetGidData)
                        data.add(reqGetUidData)
                        data.add(request)
                        com.valdeto.desktop.common_module.net.request.ProtoHelper.getInstance().resendPending(data)
                    }

                    // The timeout is armed only when CenterConnector reports logged in or
                    // reconnecting and retries remain. Setting isVideoReady here makes later 54
                    // messages return early until a reply or the timeout clears it.
                    if (CenterConnector.isCenterLoggedInOrReconnect()) {
                        if (retryCount < maxRetryCount) {
                            stateMachine.isVideoReady = true
                            stateMachine.sendMessageDelayed(44, 3000)
                        }
                    }
                } else {
                    if (3 == EnumClientType.Client_ToDeskIn.getType()) {
                        ToastUtil.showCenterToastRes(R.string.air_drop_err_5)
                    } else {
                        if (ConnectFrom.CONNECT_FROM_CONNECT.from == stateMachine.connectFrom) {
                            val bus: IBus = BusProvider.getInstance()
                            val bundle = Bundle()
                            bundle.putInt("ERRCODE", 900000)
                            bus.send("remote_connect_err", bundle)
                        } else {
                            ToastUtil.showCenterToastRes(R.string.air_drop_err_5)
                        }
                    }
                }
            }

            56 -> {
                // Message 56 reuses the success path and clears connectResult only afterwards. By
                // then handleConnectSuccess has read the value and passed it to the activity's
                // callback.
                handleConnectSuccess()
                stateMachine.connectResult = null
            }

            43 -> {
                // The state switches first. Then a copy of the message, with the same what and
                // ERRCODE or ERRMSG bundle, is posted so centerConnErrState handles it.
                stateMachine.transitionTo(stateMachine.centerConnErrState)
                val error = stateMachine.obtainMessage()
                error.copyFrom(msg)
                stateMachine.sendMessage(error)
            }

            87 -> {
                // Same forwarding as message 43, but into accountVerifyErrState.
                stateMachine.transitionTo(stateMachine.accountVerifyErrState)
                val error = stateMachine.obtainMessage()
                error.copyFrom(msg)
                stateMachine.sendMessage(error)
            }

            // 中心服务器超时，回到默认状态重试
            44 -> {
                // Clearing isVideoReady lets the next 54 send a new request. The machine returns
                // to defaultState with message 24, and retryCount grows by one, which limits how
                // many more timeouts message 54 will arm.
                stateMachine.isVideoReady = false
                LogX.infoWithTag(logTag, "center timeout goto retry")
                stateMachine.transitionTo(stateMachine.defaultState)
                stateMachine.sendEmptyMessage(24)
                retryCount++

                /**
                 * 远程连接时长统计
                 */
                UserPref.setRemoteConnecting(false)
                val linkTechTracker = com.valdeto.desktop.common_module.event_track.core.tech.TechConstant.LinkStateTech
                if (linkTechTracker.active) {
                    linkTechTracker.centerOp = CenterConnector.centerOpEnable
                    linkTechTracker.onCenterTimeout()
                }
            }

            45 -> {
                // Message 45 is handled twice: here it moves the machine to centerConnOkState,
                // then it is posted again so that state handles it too.
                stateMachine.transitionTo(stateMachine.centerConnOkState)
                stateMachine.sendEmptyMessage(45)
            }

            else -> return false
        }
        return true
    }

    /**
     * Called from a type-13 reply and from message 56. The cached login flag becomes true only
     * when connectResult exists and its clientxp is 1.
     */
    private fun handleConnectSuccess() {
        val connectResult = stateMachine.connectResult
        UserPref.setLoginCached(connectResult != null && connectResult.clientxp == 1)
        // 已保存的被控设备存在时，更新其 clientXp
        val deviceService = RouteServiceManager.findProviderByPath(
            IDeviceService::class.java, "/device_module/service/deviceService"
        )
        if (deviceService != null) {
            val controlId = ControlConnector.getInstance().getControlledId()
            val deviceBean = deviceService.findControlledDevice(controlId)
            if (deviceBean != null) {
                // With no connectResult the safe call yields null, and toString stores the text
                // "null" as clientXp.
                deviceBean.clientXp = stateMachine.connectResult?.clientxp.toString()
                deviceService.saveControlledDevice(deviceBean)
            }
        }

        // Posting 45 makes processMessage move the machine to centerConnOkState. The activity's
        // callback then receives the result with both error arguments null.
        stateMachine.sendEmptyMessage(45)
        val connectCallback = stateMachine.currentActivity?.let {
            if (stateMachine.connectCallbacks.containsKey(it)) stateMachine.connectCallbacks[it] else null
        }
        connectCallback?.onConnectResult(stateMachine.connectResult, null, null)
    }

}
