/*
 * Handles the air-accept machine's messages while it waits for the center server to answer a
 * connect request. Message 42 clears the cached login and posts 54. Message 54 resets link
 * statistics, queues two reply handlers plus the request through ProtoHelper, and arms a 5 s
 * message 44 when the center link allows it. Either reply handler cancels that 44, clears
 * isControlling and resets retryCount. An error reply posts 43 or 87, while a cast result of type
 * 1 stores connection settings and reaches onConnectSuccess, which posts 45. Messages 43, 44 and
 * 87 switch to an error state and put a copy of the message at the queue front, so the new state
 * sees the same what and obj first.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect

import android.os.Bundle
import android.os.Message
import center.Center
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.request.RequestData
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.req.SecureConnectReq
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IConnectCallback
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.setting.getZRtcConfigSettingStr
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.todesk.module_utils.BaseAppUtil
import java.util.LinkedList

/**
 * 登录中间服务器和寻找另一个设备的连接结果中间状态
 *
 */
class AirAcceptCenterConnectingState(
    machine: StateMachine
) : BaseState<AirAcceptCenterConnectingState, AirAcceptControlStateMachine>(machine) {

    private var connectStarted = false
    private var connectAborted = false
    /**
     * Counts consecutive 44 timeouts. Either center reply resets it to 0; 54 arms the 5 s timeout
     * whatever its value.
     */
    private var retryCount = 0
    /**
     * Holds the last parsed cast result between castConnectResp and onConnectSuccess, which reads
     * clientxp from it. Message 54 sets it to null before a new request, and message 56 sets it to
     * null after onConnectSuccess runs.
     */
    private var castConnectResult: Center.CastConnectResult? = null

    private val logTag = "AirAcceptCenterConnectingState"
    /**
     * Limit for consecutive timeouts; a fourth attempt after three straight timeouts still sets
     * controlling and schedules 44.
     */
    private var maxRetryCount = 3

    /**
     * 黑名单风控的错误码
     */
    private val blackListErrorCodes = setOf(500004, 500001, 500002)

    /**
     * Returns true for each what listed below and false for any other, so any unlisted message is
     * left unhandled by this state.
     */
    override fun processMessage(msg: Message): Boolean {
        LogX.i(logTag, "processMessage what=${msg.what},bundle =${msg.obj}")



        when (msg.what) {
            // Starts a connect attempt. It marks the login as not cached and reports start_remote,
            // then goes through the ordinary queue to 54, which does the actual work.
            42 -> {
                UserPref.setLoginCached(false)
                TechReporterBase.instance.reportEvent(
                    "remote_state_process",
                    "start_remote",
                    hashMapOf("is_center_op" to CenterConnector.centerOpEnable)
                )
                machine.sendMessage(54)
                return true
            }

            54 -> {
                LogX.i(
                    logTag,
                    "MSG_CENTER_START_CONNECTING_LINK isConnecting=${machine.isControlling}"
                )
                // isControlling is true only between arming the 44 timeout below and the first of
                // a reply or 44. A repeated 54 in that window sends no second request and sets no
                // second timer.
                if (machine.isControlling) {  //如果正在连接中，而且发起了连接的消息，直接返回true
                    return true
                }

                //初始化 链接统计参数
                TechReporterBase.instance.reportEvent(
                    "air_accept_link_process",
                    "state_control_start",
                    hashMapOf("is_center_op" to CenterConnector.centerOpEnable)
                )
                // The shared link-statistics object is reset and marked active here. Later 44
                // handling and the forward states report to it only while active is true.
                val linkStateTech = TechConstant.LinkStateTech
                linkStateTech.reset()
                linkStateTech.active = true
                linkStateTech.centerStartTime = System.currentTimeMillis()



                connectStarted = false
                connectAborted = false
                castConnectResult = null

                // Builds the connect request from the machine's control mode, controlId, connId
                // and deviceName, together with the stored user id. The remaining arguments are
                // passed as fixed values.
                val requestConnect = SecureConnectReq(
                    machine.controlMode,
                    UserPref.getId(),
                    machine.controlId,
                    3,
                    "",
                    machine.connId,
                    null,
                    "",
                    machine.deviceName
                )
                LogX.i(
                    logTag,
                    "添加09和0d的resp，发送f0同意回去 back 发送的key $requestConnect"
                )
                // A RequestData with a null request carries only a response handler. Here the
                // handler is resultMsgResp, whose type is 12.
                val resultMsgReqData = RequestData(null, resultMsgResp)

                // Handler-only entry for castConnectResp, whose type is -13. Below, the
                // request-only entry is built with a null handler.
                val castConnectReqData = RequestData(null, castConnectResp)
                val sendConnectReq = RequestData(requestConnect, null)

                // Both handler entries are added to the list ahead of the request entry, and all
                // three go to resendPending in that order.
                val datas = LinkedList<RequestData<*, *>>()
                datas.add(resultMsgReqData)
                datas.add(castConnectReqData)
                datas.add(sendConnectReq)
                ProtoHelper.getInstance().resendPending(datas)

                // The timeout is armed only if the center link is up or reconnecting; otherwise
                // controlling stays false and no 44 will follow.
                if (CenterConnector.isCenterLoggedInOrReconnect()) {
                    //添加09和0d的超时消息
                    LogX.i(
                        logTag,
                        "等待5s 添加09和0d的超时消息"
                    )
                    // Worked timing: a 54 at t=0 schedules 44 for t=5000 ms. A type 12 or type -13
                    // reply before then removes that 44. With no reply, 44 fires and moves the
                    // machine to centerConnErrState.
                    machine.isControlling = true
                    machine.sendMessageDelayed(44, 5000)
                }
                return true
            }

            // A center error moves to centerConnErrState. The copied message keeps what=43 and the
            // ERRCODE or ERRMSG bundle set by the reply handlers.
            43 -> {
                machine.transitionTo(machine.centerConnErrState)
                val newMsg = machine.obtainMessage()
                newMsg.copyFrom(msg)
                machine.sendMessageAtFront(newMsg)
                return true
            }

            // Statistics are touched only if 54 activated them. In every case the timeout clears
            // isControlling, so a later 54 can start over.
            44 -> {
                val linkStateTech = TechConstant.LinkStateTech
                if (linkStateTech.active) {
                    linkStateTech.centerOp = CenterConnector.centerOpEnable
                    linkStateTech.onCenterTimeout()
                }

                machine.isControlling = false

                LogX.i(logTag, "等待0d消息超时")
                // The transition comes first and the copy is placed at the front, so
                // centerConnErrState gets this 44 before other queued messages. retryCount rises
                // by one for each timeout, and a center reply sets it back to 0.
                machine.transitionTo(machine.centerConnErrState)
                val msgTimeOut = machine.obtainMessage()
                msgTimeOut.copyFrom(msg)
                machine.sendMessageAtFront(msgTimeOut)
                retryCount++
                UserPref.setPaid(false)
                return true
            }

            // Moves to centerConnOkState and posts 45 again, so that state also receives a 45.
            45 -> {
                machine.transitionTo(machine.centerConnOkState)
                machine.sendMessage(45)

                return true
            }

            // onConnectSuccess reads castConnectResult, so the clearing happens only after it
            // returns. If no cast result was stored, the login stays uncached.
            56 -> {
                onConnectSuccess()
                castConnectResult = null
                return true
            }

            // Account-verification failures from resultMsgResp go to accountVerifyErrState,
            // carrying the same ERRCODE bundle.
            87 -> {
                machine.transitionTo(machine.accountVerifyErrState)
                val newMsg = machine.obtainMessage()
                newMsg.copyFrom(msg)
                machine.sendMessageAtFront(newMsg)
                return true
            }
        }
        return false
    }

    /**
     * Handler for type 12 replies. The timeout removal and state reset happen for every such
     * reply, even one without a resultMsg. Only a non-null resultMsg produces a failure message.
     */
    private val resultMsgResp: ICenterResp = object : ICenterResp() {
        override fun getType(): Byte = 12

        override fun onResp(centerRes: CenterRes) {
            this@AirAcceptCenterConnectingState.machine.handler.removeMessages(44)
            retryCount = 0
            this@AirAcceptCenterConnectingState.machine.isControlling = false
            val errResult = centerRes.resultMsg
            if (errResult != null) {
                LogX.i(logTag, "收到0c9 Center.ResultMsg $errResult")
                //错误的消息
                val failMsg = this@AirAcceptCenterConnectingState.machine.obtainMessage()
                // The blacklist notice goes out on the event bus as well as, not instead of, the
                // failure routing below.
                if (blackListErrorCodes.contains(errResult.code)) {
                    LogX.i(
                        "blackcheck",
                        "CenterConnectingState,errResult.code:${errResult.code}"
                    )
                    val bundle = Bundle()
                    bundle.putInt("bus_black_list_risk", errResult.code)
                    BusProvider.getInstance().post(Action.Company, bundle)
                }
                // A proxy in use always leads to 43. Without a proxy, codes 10061, 10068, 10063
                // and 10064 lead to 87 and any other code leads to 43. For example, 10061 gives 87
                // without a proxy and 43 with one.
                if (UserPref.isUsingProxy()) {
                    failMsg.what = 43
                } else if (errResult.code == 10061 || errResult.code == 10068 || errResult.code == 10063 || errResult.code == 10064 || errResult.code == 10063 || errResult.code == 10064) {
                    failMsg.what = 87
                } else {
                    failMsg.what = 43
                }
                val bundle = Bundle()
                bundle.putInt("ERRCODE", errResult.code)
                failMsg.obj = bundle
                // The message is placed at the front, so this state handles 43 or 87 before
                // anything else queued.
                this@AirAcceptCenterConnectingState.machine.sendMessageAtFront(failMsg)

                // Tells the current activity's registered callback about the failure by passing
                // errResult as the second argument. Nothing happens if there is no current
                // activity or no callback for it.
                val currentActivity = this@AirAcceptCenterConnectingState.machine.currentActivity
                if (currentActivity != null) {
                    val callback =
                        this@AirAcceptCenterConnectingState.machine.connectCallbacks.get(currentActivity) as IConnectCallback?
                    if (callback != null) {
                        callback.onConnectResult(null, errResult, null)
                    }
                }
            }
        }
    }

    /**
     * Handler for type -13 replies. As in resultMsgResp, it cancels the pending 44, clears
     * isControlling and sets retryCount to 0 before looking at the data.
     */
    private val castConnectResp: ICenterResp = object : ICenterResp() {
        override fun getType(): Byte = -13

        override fun onResp(centerRes: CenterRes) {
            this@AirAcceptCenterConnectingState.machine.handler.removeMessages(44)
            this@AirAcceptCenterConnectingState.machine.isControlling = false
            retryCount = 0
            val result: Center.CastConnectResult
            try {
                // A null parse result is turned into the same exception, so both a bad payload and
                // a null result take the catch path.
                result = Center.CastConnectResult.parseFrom(centerRes.data)
                    ?: throw InvalidProtocolBufferException("result is null")
            } catch (e: InvalidProtocolBufferException) {
                val exError = ExceptionError(e)
                // An ExceptionError with code 1 gets the Alert_Reconnect text from resources as
                // its message. That message is shown and also sent in the ERRMSG bundle.
                if (1 == exError.code) {
                    LogX.i(
                        logTag,
                        "连接中心服务器失败"
                    )
                    exError.msg = BaseAppUtil.getAppContext().getString(R.string.Alert_Reconnect)
                }
                Callback.showErrorMsg(exError, exError.msg)

                val currentActivity = this@AirAcceptCenterConnectingState.machine.currentActivity
                // The callback receives the error as its third argument, unlike resultMsgResp,
                // which passes a ResultMsg as the second.
                if (currentActivity != null && this@AirAcceptCenterConnectingState.machine.connectCallbacks
                        .containsKey(currentActivity)
                ) {
                    val callback =
                        this@AirAcceptCenterConnectingState.machine.connectCallbacks.get(currentActivity) as IConnectCallback?
                    if (callback != null) {
                        callback.onConnectResult(null, null, exError)
                    }
                }
                LogX.i(
                    logTag,
                    "收到0d解析错误 =  $exError"
                )
                // Sends 43 with an ERRMSG string rather than an ERRCODE int, then returns without
                // touching any stored settings.
                val failMsg = this@AirAcceptCenterConnectingState.machine.obtainMessage()
                failMsg.what = 43
                val bundle = Bundle()
                bundle.putString("ERRMSG", exError.msg)
                failMsg.obj = bundle
                this@AirAcceptCenterConnectingState.machine.sendMessageAtFront(failMsg)
                return
            }
            LogX.i(
                logTag,
                "收到0d的回包 结果是 $result"
            )
            LogX.i(
                logTag,
                "处理0x0D消息， " + " freePassword = " + result.freepassword
            )
            // Only type 1 goes on. Any other type has already cancelled the timeout and cleared
            // isControlling, yet posts nothing, so the machine stays in this state.
            if (1 == result.type) {

                // Each UserPref setter in this run receives the result field read on its own line.
                // getTimes() is converted to text before storing.
                UserPref.setPendingCount(result.freepassword)

                UserPref.setLastAccount(result.getP2Pserver())

                UserPref.setDeviceSlot(result.getP2Pport())

                UserPref.setDeviceId(result.getToken())

                UserPref.setAccountKey("" + result.getTimes())

                UserPref.setControlSlot(result.getPtime())

                UserPref.setVerifyCode(result.getTouid())

                UserPref.setCachedEmail(result.getConnectid())

                UserPref.setGroupNum(result.getGlobaldevice())
                UserPref.setFunctionRight(result.getIsp2P())
                // The licode flag feeds both GlobalStat.fullScreen and RoomJoinInfo. The room,
                // address, fingerprint and connId come from the result, and the user name is the
                // stored user id.
                GlobalStat.fullScreen = result.experiment.abEnableLicode
                UserPref.getRoomJoinInfo()
                    .setEnableLiCode(result.experiment.abEnableLicode)
                UserPref.getRoomJoinInfo()
                    .setEcAddress(result.experiment.licodeConfig.ecAddress)
                UserPref.getRoomJoinInfo()
                    .setFingerprint(result.experiment.licodeConfig.fingerPrint)
                UserPref.getRoomJoinInfo().setUserName(UserPref.getId())
                UserPref.getRoomJoinInfo().setSignalingVersion("0.0.0.3")
                UserPref.getRoomJoinInfo().setRoom(result.experiment.licodeConfig.room)
                UserPref.getRoomJoinInfo().setConnId(result.connectid)


                // The RTC map is cleared first so no value from an earlier connect remains. Each
                // experiment flag below is then written as 1 for true and 0 for false.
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
                //统计及上报zrtc_config
                val zRtcConfig =
                    getZRtcConfigSettingStr()

                // The zrtc_config event is reported whether or not a settings string exists.
                TechReporterBase.instance.reportEvent(
                    "zrtc_config",
                    "report_zrtc_config",
                    hashMapOf("zrtc_config" to zRtcConfig)
                )


                //将zRtcConfigSettingStr设置到RoomJoinInfo
                if (zRtcConfig != null) {
                    LogX.i(
                        logTag,
                        "acme==CONTROLLED==zRtcConfigSettingStr: $zRtcConfig"
                    )
                    // isEnableLiCode was just set from abEnableLicode, so the settings string is
                    // added only when that flag is true and the string is non-null.
                    if (UserPref.getRoomJoinInfo().isEnableLiCode) {
                        UserPref.getRoomJoinInfo()
                            .setRtcConfigValue("zrtcSettingConfig", zRtcConfig)
                    }
                }

                if (1 == result.type) {
                    UserPref.getRoomJoinInfo().setRole("viewer")
                } else {
                    UserPref.getRoomJoinInfo().setRole("presenter")
                }


                // Values above 0 are kept as they are. Any value of 0 or below becomes 1; for
                // example, 3 stays 3 and 0 becomes 1.
                if (result.breaktime > 0) {
                    UserPref.setMaxConnections(result.breaktime)
                } else {
                    UserPref.setMaxConnections(1)
                }
                // Only an issecure value of 1 marks the password as encrypted. Every other value
                // clears the mark.
                if (1 == result.issecure) {
                    UserPref.setPasswordEncrypted(true)
                } else {
                    UserPref.setPasswordEncrypted(false)
                }
                UserPref.saveClientType(result.type)
                // The controlled server, port, backup list and cer are handed to ControlConnector
                // for the next connection step.
                ControlConnector.getInstance().setControlledIp(result.server)
                ControlConnector.getInstance().setControlledPort(result.port)
                ControlConnector.getInstance().setBackupServer(result.backupList)
                ControlConnector.getInstance().setCer(result.cer)
                // Stored before onConnectSuccess, which reads clientxp from it.
                castConnectResult = result
                onConnectSuccess()
            }
        }
    }

    /**
     * Runs on a type 1 cast result and on message 56. The login is cached only when
     * castConnectResult exists and its clientxp is 1. With no stored result, the device record
     * gets the text "null" from the nullable toString.
     */
    fun onConnectSuccess() {
        UserPref.setLoginCached(castConnectResult != null && castConnectResult!!.clientxp == 1)

        // If the device service or the controlled device cannot be found, the clientXp update is
        // skipped and the remaining steps still run.
        val service: IDeviceService? =
            RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")
        if (service != null) {
            val controlledId = ControlConnector.getInstance().controlledId
            val controlledDeviceBean =
                service.findControlledDevice(controlledId)
            if (controlledDeviceBean != null) {
                controlledDeviceBean.setClientXp(castConnectResult?.clientxp.toString())
                service.saveControlledDevice(controlledDeviceBean)
            }
        }

        // Goes through the ordinary queue, so this state's 45 branch moves the machine to
        // centerConnOkState.
        machine.sendMessage(45)

        val currentActivity = machine.currentActivity
        // The current activity's callback is told of success with three null arguments.
        if (currentActivity != null && machine.connectCallbacks.containsKey(currentActivity)) {
            val callback = machine.connectCallbacks[currentActivity] as IConnectCallback?
            callback?.onConnectResult(null, null, null)
        }
    }
}
