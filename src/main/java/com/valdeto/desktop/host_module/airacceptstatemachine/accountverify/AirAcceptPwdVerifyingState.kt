/*
 * Runs the password verification step of a connection: a start message sends a 0x66 forward
 * request, and controlResp parses the reply, decrypting it if needed, and routes it by auth
 * status. A SUCCESS result is kept in pendingClient and applied, either at once or after an
 * add-connect-device reply handled by centerResp. applyAuthResult stores handshake data in shared
 * settings and picks the LiCode or forward link. Outcomes come back as messages 82, 83 or 84,
 * which processMessage defers before changing state. Denial and wait-confirm statuses show dialogs
 * on the UI thread instead.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.accountverify

import android.app.Activity
import android.content.DialogInterface
import android.os.Message

import center.Center

import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.base_view.WaitConfirmDlg
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.core.protobean.ReqForward66WithSessionKey
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ControlRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.net.response.IControlResp
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager
import com.valdeto.desktop.common_module.req.AddConnectDeviceReq
import com.valdeto.desktop.common_module.req.ReqRecapture
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.router.service.IProductService
import com.valdeto.desktop.common_module.setting.getAppFrameRollbackTime
import com.valdeto.desktop.common_module.setting.getZRtcConfigSetting
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.DeviceUtils
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.zulerengine.LiCodeConnectInfo
import com.valdeto.zulerengine.ToDeskAdapter

import java.lang.ref.WeakReference
import java.nio.ByteBuffer

import belvitec.android.todesk.proto.ForwardOuterClass
import belvitec.android.todesk.proto.Session
import belvitec.android.todesk.proto.Session.AuthResult.Status
import belvitec.android.todesk.proto.Session.DevType
import belvitec.android.todesk.proto.Session.HostToClient
import belvitec.android.todesk.proto.Session.PeerHandshakeBoolInfo
import belvitec.android.todesk.proto.Session.PeerHandshakeIntInfo

/**
 * State bound to the owning machine. Through machine the code reaches handler, currentActivity,
 * pwdVerifyCallbacks and the target states used below.
 */
class AirAcceptPwdVerifyingState(stateMachine: StateMachine) :
    BaseState<AirAcceptPwdVerifyingState, AirAcceptControlStateMachine>(stateMachine) {

    private val logTag = "AirAcceptPwdVerifyingState"

    /**
     * Auth result kept from a SUCCESS reply. proceedWithClient reads it later, possibly only after
     * the asynchronous add-connect-device reply, so it is set before that request is sent.
     */
    private var pendingClient: HostToClient? = null
    /**
     * Held weakly, so get() can return null once the dialog is gone, and dismissWaitDialog then
     * does nothing. It is cleared whenever the dialog is dismissed.
     */
    private var waitDlgRef: WeakReference<WaitConfirmDlg>? = null
    /**
     * True only after the user presses cancel on the wait dialog. The dismiss listener posts the
     * cancel bus event only then, so paths that dismiss the dialog for other reasons reset this to
     * false first.
     */
    private var cancelEnabled = false

    /**
     * Handles 81 to 86; any other what returns false, leaving the message unhandled by this state.
     * Results 82, 83 and 84 are deferred before the transition, so the message is kept for the
     * state entered next, along with its arg1 and arg2.
     */
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what = ${msg.what}")
        when (msg.what) {
            // 开始验证密码
            81, 86 -> {
                // Start time for link tech reporting. Both 81 and 86 start verification with a
                // fresh 0x66 request.
                TechConstant.LinkStateTech.pwdVerifyStartTime = System.currentTimeMillis()
                LogX.debugWithTag(logTag, "开始验证密码MSG_START_PWD_VERIFY")
                sendForward66()
            }

            // 验证结果
            82 -> {
                machine.deferMessage(msg)
                machine.transitionTo(machine.pwdVerifyErrState)
            }

            // 需要输入密码
            83 -> {
                // Shows preset dialog 8 before moving to password input. The deferred message
                // carries the failing status number in arg1, as set by checkPasswordStatus.
                PresetDialogManager.getInstance().tryShowDlg("8")
                machine.deferMessage(msg)
                machine.transitionTo(machine.pwdInputingState)
            }

            // 验证通过
            84 -> {
                machine.deferMessage(msg)
                machine.transitionTo(machine.accountVerifyOkState)
            }

            // 超时
            85 -> {
                // A timeout becomes result message 82 with arg1 -100, so it ends in
                // pwdVerifyErrState like the other failures.
                postVerifyResult(true)
            }

            else -> return false
        }

        return true
    }

    /**
     * Responder for the 0x66 reply to sendForward66, also registered in registerResponders. Its
     * when also handles a type 3 response that carries a forward message.
     */
    private var controlResp: IControlResp = object : IControlResp() {
        override fun getType(): Byte = 0x66.toByte()

        override fun onResp(resp: ControlRes) {
            UserPref.setPaid(false)
            // Any reply removes the pending timeout message 85, so a late timeout cannot post a
            // second failure after a reply has arrived.
            machine.handler.removeMessages(85)

            when (resp.type) {
                0x66.toByte() -> {
                    // The payload is a 4-byte integer prefix followed by the message body. Reading
                    // the int moves the position to 4, so get copies bytes 4 to size-1; for
                    // example, 100 bytes of data give a 96-byte body. Data shorter than 4 bytes
                    // makes the read throw.
                    val buffer = ByteBuffer.wrap(resp.data)
                    buffer.int

                    val index = resp.data.size - 4
                    val subbyteArray = ByteArray(index)
                    buffer.get(subbyteArray)
                    var clientRes: HostToClient?
                    try {
                        //依次尝试：不解密、password+controlledId解密、会话密钥解密
                        clientRes = HostToClient.parseFrom(subbyteArray)
                        // A plain parse that succeeds goes straight to handleForward66 and skips
                        // both decryption attempts. Any exception from it falls through to the
                        // decrypt path.
                        LogX.infoWithTag(logTag, "SecureConnectTag, No decryption, result =  $clientRes")
                        handleForward66(clientRes)
                        return
                    } catch (e: Exception) {
                        // 有加密，走下面的解密流程
                    }
                    // First key: the controlled password followed by the controlled id, joined in
                    // that order.
                    val result = MySodiumUtil.decrypt(subbyteArray, ControlConnector.getInstance().getControlledPass() + ControlConnector.getInstance().getControlledId())
                    try {
                        // A null parse result is turned into InvalidProtocolBufferException, so it
                        // takes the same fallback as a malformed body.
                        clientRes = HostToClient.parseFrom(result)
                            ?: throw InvalidProtocolBufferException("passwordIdKey result is null")
                    } catch (e: InvalidProtocolBufferException) {
                        LogX.infoWithTag(logTag, "SecureConnectTag, 主控解密0x66， 第1次passwordIdKey解密失败")
                        try {
                            // Second key is the value of UserPref.getLocalIp(), the same value
                            // passed to ReqForward66WithSessionKey in sendForward66.
                            clientRes = HostToClient.parseFrom(MySodiumUtil.decrypt(subbyteArray, UserPref.getLocalIp()))
                                ?: throw InvalidProtocolBufferException("SecureConnect0X66Key result is null")
                        } catch (e: InvalidProtocolBufferException) {
                            LogX.infoWithTag(logTag, "SecureConnectTag, 主控解密0x66， 第2次SecureConnect0X66Key解密失败")
                            // Both keys failed, so the error is shown and a generic failure with
                            // arg1 -200 is posted.
                            val error = ExceptionError(e)
                            Callback.showErrorMsg(error, error.msg)
                            postVerifyResult()
                            return
                        }
                    }
                    LogX.infoWithTag(logTag, "SecureConnectTag, After decryption, result =  $clientRes")
                    handleForward66(clientRes)
                }

                // The callback registered for the current activity, if any, receives the forward
                // message, and then a generic failure is posted. If forwardMsg is null, nothing
                // happens.
                3.toByte() -> {
                    resp.forwardMsg?.also {
                        machine.currentActivity?.also { topActivity ->
                            if (!machine.pwdVerifyCallbacks.containsKey(topActivity)) {
                                // return@also leaves only the activity lambda, so postVerifyResult
                                // below still runs when no callback is registered.
                                return@also
                            }
                            val verifyCallback = machine.pwdVerifyCallbacks[topActivity]
                            verifyCallback?.also { callback ->
                                callback.onVerifyResult(null, it)
                            }
                        }
                        postVerifyResult()
                    }
                }
            }
        }

    }
    /**
     * Responder for the type 112 reply to AddConnectDeviceReq, which handleForward66 sends. When
     * the reply is successful, verification continues through proceedWithClient.
     */
    private val centerResp: ICenterResp = object : ICenterResp() {
        override fun getType(): Byte = 112.toByte()

        override fun onResp(resp: CenterRes) {
            // Hands itself to ProtoHelper.handleResponseAsync again, the same call that is made
            // before the request is sent.
            ProtoHelper.getInstance().handleResponseAsync(this)

            val resultCode = resp.resultMsg?.code

            // Any result code other than 10069 is a failure. A missing code or 10069 falls through
            // to parsing AddConnectDevice.
            if (resultCode != null) {
                LogX.infoWithTag(logTag, "connectCheck reqConnect afterResp result is Center.ResultMsg ${pendingClient}")
                if (10069 != resultCode) {
                    machine.currentActivity?.apply {
                        // The resource package is chosen by EnumClientType.Client_ToC.type. The
                        // string looked up is service_ followed by the code, so code 42 looks up
                        // service_42.
                        val resIdent = if (EnumClientType.Client_ToC.type == 3) {
                            resources.getIdentifier("service_$resultCode", "string", "com.belvitec.todeskenter")
                        } else {
                            resources.getIdentifier("service_$resultCode", "string", "belvitec.android.todesk")
                        }
                        if (machine.pwdVerifyCallbacks.containsKey(this)) {
                            val builder = ForwardOuterClass.ForwardMsg.newBuilder().apply {
                                code = resultCode
                                // getIdentifier returns 0 when no such string exists, which leaves
                                // the message empty.
                                msg = if (resIdent > 0) machine.currentActivity?.getString(resIdent) else ""
                            }
                            machine.pwdVerifyCallbacks[this]?.onVerifyResult(null, builder.build())
                        }
                        ToastUtil.reportServiceError(resultCode)
                    }
                    // The failure is posted after the callback and the toast, with arg1 -200.
                    postVerifyResult()

                    return
                }
            }
            LogX.errorWithTag(logTag, "connectCheck 添加设备返回状态码" + resultCode + ",返回的type = $type")

            // A parse failure is reported and ends verification with a generic failure, without
            // calling proceedWithClient.
            val result = try {
                Center.AddConnectDevice.parseFrom(resp.data) ?: throw InvalidProtocolBufferException("result is null")
            } catch (e: InvalidProtocolBufferException) {
                val error = ExceptionError(e)
                Callback.showErrorMsg(error, error.msg)

                postVerifyResult()

                return
            }
            val iDeviceService = RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")
            LogX.errorWithTag(logTag, "connectCheck 添加设备返回result=$result")
            var controlledDeviceBean: ControlledDeviceBean? = null
            //更新控制设备信息和状态
            if (iDeviceService != null) {
                // The device is looked up by the macid in the reply, then marked controled = "1"
                // and saved. The product type is set from replacenum whether or not the device was
                // found.
                controlledDeviceBean = iDeviceService.findControlledDevice(result.macid)
            }
            RouteServiceManager.findProviderByPath(IProductService::class.java, "/product_module/service/product")?.setProductType(result.replacenum)
            controlledDeviceBean?.controled = "1"
            if (controlledDeviceBean != null && iDeviceService != null) {
                iDeviceService.saveControlledDevice(controlledDeviceBean)
            }
            // Only reached on success; continues with the auth result saved in pendingClient.
            proceedWithClient()
        }

    }

    /**
     * Applies pendingClient. If applyAuthResult returns true, the callback for the current
     * activity gets the client and checkPasswordStatus posts the next message; otherwise a generic
     * failure with arg1 -200 is posted. The also block yields true, never null, so the elvis
     * branch runs only when takeIf drops a false result.
     */
    private fun proceedWithClient() {
        LogX.infoWithTag(logTag, "当前最上层activity=${machine.currentActivity}")
        applyAuthResult(pendingClient)
            .takeIf { it }
            ?.also {
                machine.currentActivity?.apply {
                    if (machine.pwdVerifyCallbacks.containsKey(this)) {
                        machine.pwdVerifyCallbacks[this]?.onVerifyResult(pendingClient, null)
                    }
                }
                checkPasswordStatus(pendingClient)
            } ?: postVerifyResult()
    }

    /**
     * Sends the 0x66 request with controlResp as the responder. The authType overload is used only
     * when EnumClientType.Client_ToB.type equals 3. The reply, or timeout message 85, decides the
     * outcome.
     */
    fun sendForward66() {
        LogX.infoWithTag(logTag, "发送0x66 cotrolledId=${ControlConnector.getInstance().controlledId},controlledPass=******")
        if (EnumClientType.Client_ToB.type == 3) {
            ProtoHelper.getInstance().sendAsync(ReqForward66WithSessionKey(machine.authType, true, UserPref.getLocalIp()), controlResp)
        } else {
            ProtoHelper.getInstance().sendAsync(ReqForward66WithSessionKey(true, UserPref.getLocalIp()), controlResp)
        }
    }

    /**
     * Registers both responders with ProtoHelper, so replies of type 0x66 and 112 reach this
     * state.
     */
    fun registerResponders() {
        ProtoHelper.getInstance().handleResponseAsync(controlResp)
        ProtoHelper.getInstance().handleResponseAsync(centerResp)
    }

    /**
     * Routes a parsed reply by auth status. result must be non-null, because the !! throws
     * otherwise. Only SUCCESS and the final else branch lead on to checkPasswordStatus; the dialog
     * branches post no message here.
     */
    private fun handleForward66(result: HostToClient?) {
        val status = result!!.authResult.status
        LogX.infoWithTag(logTag, "handleForward66 密码验证状态 $status")

        when (status) {
            Status.SUCCESS -> {
                // Stored before either path is taken, because the later proceedWithClient call
                // from centerResp reads it.
                pendingClient = result
                val devType = result.authResult.devtypeValue
                // The session encrypt key bytes are decoded as UTF-8 and stored through
                // setLocalHostName.
                UserPref.setLocalHostName(result.authResult.sessionEncryptkey.toStringUtf8())
                if (devType == DevType.Dev_Android_VALUE) {
                    // The proxy flag is updated only for Android peers, and is true when
                    // connectType is 1.
                    val isUsingProxy = result.authResult.connectType == 1
                    UserPref.setUsingProxy(isUsingProxy)
                }

                // Only a logged-in, direct Android connection records the device on the center
                // server first. In that case proceedWithClient runs from centerResp once the reply
                // arrives; all other cases proceed at once.
                if (devType == DevType.Dev_Android_VALUE && !UserPref.isUsingProxy() && UserPref.isUiLoggedIn()) {
                    //直连--主控添加连接记录
                    ProtoHelper.getInstance().handleResponseAsync(centerResp)
                    ProtoHelper.getInstance().sendAsync(AddConnectDeviceReq(ControlConnector.getInstance().controlledId), centerResp)
                } else {
                    proceedWithClient()
                }
            }

            Status.LIST_DENIED -> {
                PresetDialogManager.getInstance().tryShowDlg("8")
                machine.currentActivity?.also { activity -> activity.runOnUiThread { showBlackListDlg(activity) } }
            }

            Status.FEATURE_DENIED -> {
                PresetDialogManager.getInstance().tryShowDlg("8")
                machine.currentActivity?.also { activity -> activity.runOnUiThread { showFeatureDeniedDlg(activity) } }
            }

            Status.WAIT_CONFIRM -> {
                // Reset so that a later dismissal of the wait dialog is not taken for a user
                // cancel unless the cancel button is pressed.
                cancelEnabled = false
                machine.currentActivity?.also { activity -> activity.runOnUiThread { showWaitConfirmDlg(activity) } }
            }

            Status.USER_DENIED -> {
                machine.currentActivity?.also { activity -> activity.runOnUiThread { showUserDeniedDlg(activity) } }
            }

            else -> {
                LogX.infoWithTag(logTag, "11111topactivity=" + machine.currentActivity)
                machine.currentActivity?.also { topActivity ->
                    LogX.infoWithTag(
                        logTag, "11111topactivity" + " " +
                        " verifyCallback=${machine.pwdVerifyCallbacks.containsKey(topActivity)}" + " "
                    )
                    if (machine.pwdVerifyCallbacks.containsKey(topActivity)) {
                        LogX.infoWithTag(logTag, "11111topactivity" + " " + " verifyCallback" + " ")
                        val verifyCallback = machine.pwdVerifyCallbacks[topActivity]
                        verifyCallback?.onVerifyResult(result, null)
                    }
                }
                // For non-success statuses, PASSWORD_ERR leads to message 83 and anything else to
                // message 82 with the status number.
                checkPasswordStatus(result)
            }
        }
    }

    /**
     * Applies a SUCCESS reply to shared settings and starts the media link. It returns false only
     * when the current activity's callback reports needVerify as false, and then nothing is
     * changed. A missing callback counts as needing verification. result must be non-null.
     */
    fun applyAuthResult(result: HostToClient?): Boolean {

        result!!.authResult.status

        val verifyCallback = machine.pwdVerifyCallbacks[machine.currentActivity]
        if (verifyCallback?.needVerify(result) == false) {
            return false
        }
        UserPref.setControlledCount(result.authResult.devtypeValue)

        result.authResult?.also { r ->
            r.peerHandshakeInfo?.also { pInfo ->
                pInfo.handshakeIntInfoList?.firstOrNull {
                    it.type == PeerHandshakeIntInfo.PeerHandshakeIntType.PeerHandshakeIntType_PenTablet_NotSupportReason
                }?.also {
                    UserPref.setSessionFlag(it.value)
                }
            }
        }

        //主控端语音不支持的原因
        UserPref.setLockedState(-1)
        // Locked state is reset to -1 first, so a peer with no voice reason entry leaves -1 rather
        // than a value left by an earlier call.
        result.authResult?.peerHandshakeInfo?.handshakeIntInfoList?.firstOrNull {
            it.type == PeerHandshakeIntInfo.PeerHandshakeIntType.PeerHandshakeIntType_Voice_NotSupportReason
        }?.also {
            UserPref.setLockedState(it.value)
        }

        // Reads the entry at index 4 by position, not by type, so the list needs at least five
        // entries. A count of 5 reads the fifth entry; a count of 4 skips this step.
        if (result.authResult.peerHandshakeInfo.handshakeIntInfoCount > 4) {
            result.authResult.peerHandshakeInfo.getHandshakeIntInfo(4).value.also {
                LogX.info("PeerhandshakeIntType_UpdateHostTip_VALUE:$it")
                UserPref.setMaxFileCount(it)
            }
        }


        LogX.infoWithTag(logTag, "winosversion = " + result!!.authResult.winosversion)
        UserPref.setSessionStatus(result!!.authResult.winosversion)

        // Updates the stored record of the device found by controlledId: avatar, OS code, password
        // (empty when none) and, for Mac peers, controlledName from its remark. It then saves the
        // record and posts CONTROLLED_DEVICE_UPDATED.
        RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")?.apply {
            findControlledDevice(ControlConnector.getInstance().controlledId)?.also {
                it.isShow = "1"
                it.headPortrait = result!!.authResult.userimage.toStringUtf8()
                if (Session.DevType.Dev_Mac_VALUE == result!!.authResult.devtypeValue) {
                    ControlConnector.getInstance().controlledName = it.remark
                    LogX.info("Mac deviceName = " + ControlConnector.getInstance().controlledName)
                }
                it.os = DeviceUtils.toSystemCode(result!!.authResult.devtypeValue)
                it.password = ControlConnector.getInstance().controlledPass ?: ""
                saveControlledDevice(it)
                LogX.errorWithTag(logTag, "devtypeValue = " + result!!.authResult.devtypeValue)
                //通知设备信息已更新
                BusProvider.getInstance().post(Action.CONTROLLED_DEVICE_UPDATED, null);
            }
        }

        UserPref.setUserCode(result!!.authResult.version.toStringUtf8())

        // 设置被控端设备名称
        ControlConnector.getInstance().setControlledName(result!!.authResult.hostName.toStringUtf8())

        LogX.infoWithTag(logTag, "preHandleForward66: 设置中转连接正常!")
        ControlConnector.getInstance().setTransConnectStatus(true)
        // Forward connect time is the current time minus LiCodeConnectInfo.getFirstFrame(), in
        // milliseconds.
        LiCodeConnectInfo.getInstance().setConnectForwardTime(System.currentTimeMillis() - LiCodeConnectInfo.getInstance().getFirstFrame())

        // Normal mode is the default; the LiCode branch below may change it to data channel mode.
        UserPref.setConnectCount(UserPref.CONNECT_MODE_NORMAL)
        //能力集
        val capabilities = result?.authResult?.peerHandshakeInfo?.handshakeBoolInfoList
        // The support map is refreshed before the peer's bool capabilities are copied in by type
        // value. VoIP is then forced to false when the peer omits it, so a missing entry reads as
        // unsupported.
        RemoteModuleConstant.getInstance().refreshControlledSupport()
        capabilities?.forEach {
            RemoteModuleConstant.getInstance().controlledSupportMap[it.typeValue] = it.value
        }
        if (capabilities?.firstOrNull { it.typeValue == PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP_VALUE } == null) {
            RemoteModuleConstant.getInstance().controlledSupportMap[PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP_VALUE] = false
        }

        //验证通过
        if (UserPref.getRoomJoinInfo().isEnableLiCode) {
            //走LiCode链路
            LogX.errorWithTag(logTag, "可以走licode")

            TechReporterBase.reportEvent("rtc_link_tech", "link_start", hashMapOf(Pair("clienttype", "client"), Pair("devtype", UserPref.getControlledCount())))

            val value = MmkvManager.getProcessor("config_ab").getBoolean("joinRoomInAdvance")
            LogX.infoWithTag(logTag, "get value from mmkv,joinRoomInAdvance=$value")
            // The room is joined here only when the joinRoomInAdvance flag in the config_ab store
            // is false.
            if (!value) {
                ToDeskAdapter.getInstance().joinRoom(UserPref.getRoomJoinInfo())
            }
            ToDeskAdapter.getInstance().setVerifiedRoom(UserPref.getRoomJoinInfo().room, false)

            // Message 107 is scheduled after getAppFrameRollbackTime() milliseconds and acts as
            // the LiCode connect timeout.
            val timeout = getAppFrameRollbackTime()
            LogX.infoWithTag(logTag, "MyApplicationLike current waitLicodeVideoTimeout:$timeout")

            //设置licode连接超时
            machine.handler.sendEmptyMessageDelayed(107, timeout)

            //走创建datachannel逻辑
            val datachannelKey = PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_DataChannel_VALUE
            val setting = getZRtcConfigSetting()
            // Data channel mode needs the peer's DataChannel capability to be present and true,
            // and enable_data_channel to be true in the ZRtc setting. A null setting keeps normal
            // mode.
            capabilities?.forEach {
                if (it.typeValue == datachannelKey && it.value && setting?.enable_data_channel == true) {
                    UserPref.setConnectCount(UserPref.CONNECT_MODE_DATA_CHANNEL)
                }
            }
        } else {
            LogX.errorWithTag(logTag, "走forward")

            // Forward link: tech params and the start time are recorded for reporting, then
            // ReqRecapture(0) is sent without a responder.
            val linkTech = TechConstant.ForwardLinkTech
            linkTech.params =
                hashMapOf(Pair("connType", "0"),
                    Pair("clientType", "client"),
                    Pair("devType", UserPref.getControlledCount().toString()),
                    Pair("is_center_op", CenterConnector.centerOpEnable.toString())
                )

            TechReporterBase.reportEvent("forward_link_tech", "link_start", linkTech.params)

            linkTech.startTime = System.currentTimeMillis()
            linkTech.enabled = true

            ProtoHelper.getInstance().sendAsync(ReqRecapture(0), null)
        }

        return true
    }

    /**
     * 检查验证密码的状态
     *
     */
    fun checkPasswordStatus(result: HostToClient?) {
        // SUCCESS sends 84, which moves the machine to accountVerifyOkState, and closes the wait
        // dialog after clearing cancelEnabled so the dismissal is not reported as a cancel.
        // PASSWORD_ERR sends 83 with the status number in arg1. Any other status sends 82 through
        // postVerifyResult.
        val status = result!!.authResult.status
        LogX.infoWithTag(logTag, "检查密码验证状态 status is $status")

        if (Status.SUCCESS == status) {
            LogX.infoWithTag(logTag, "检查密码验证状态,验证通过")
            UserPref.saveRemoteOpenEnabled(true)
            UserPref.setControlledCount(result.authResult.devtypeValue)
            machine.sendMessage(84)
            cancelEnabled = false
            dismissWaitDialog()
        } else {
            LogX.infoWithTag(logTag, "检查密码验证状态,验证失败")
            if (Status.PASSWORD_ERR == status) {
                machine.obtainMessage().also {
                    it.what = 83
                    it.arg1 = status.number
                    machine.sendMessage(it)
                }
            } else {
                postVerifyResult(result = status)
            }
        }
    }

    private fun dismissWaitDialog() {
        // Dismisses only a dialog that is still showing. The reference is cleared here and again
        // by the dismiss listener.
        val dlg = waitDlgRef?.get() ?: return
        if (dlg.isShowing) {
            dlg.dismiss()
            waitDlgRef = null
        }
    }

    /**
     * Posts result message 82. arg1 is -100 on timeout, otherwise the status number, otherwise
     * -200. arg2 is set to local only when arg1 is -200 and local is not -1. Examples:
     * postVerifyResult(true) gives -100; postVerifyResult(result = status) gives status.number;
     * postVerifyResult(local = 5) gives arg1 -200 and arg2 5. Timeout wins when both timeout and
     * result are given.
     */
    fun postVerifyResult(timeout: Boolean = false, result: Status? = null, local: Int = -1) {
        machine.obtainMessage().also {
            it.what = 82
            it.arg1 = if (timeout) -100 else result?.number ?: -200
            if (it.arg1 == -200 && local != -1) {
                it.arg2 = local
            }

            machine.sendMessage(it)
        }
    }

    /**
     * Creates and shows the wait-for-confirmation dialog, titled with the connect id. Pressing
     * cancel sets cancelEnabled before dismissing, so the dismiss listener posts
     * bus_event_wait_confirm_cancel.
     */
    private fun showWaitConfirmDlg(activity: Activity) {
        val dlg = WaitConfirmDlg(activity)
        waitDlgRef = WeakReference(dlg)
        dlg.setTitle(UserPref.getConnectId())
        dlg.setCancelListener(object : WaitConfirmDlg.ICancelListener {
            override fun onCancel() {
                cancelEnabled = true
                dismissWaitDialog()
            }
        })
        dlg.setOnDismissListener { _ ->
            if (cancelEnabled) {
                // 通过控制面板取消
                BusProvider.getInstance().post("bus_event_wait_confirm_cancel", null)
            }
            waitDlgRef = null
        }
        dlg.show()
    }

    /**
     * Closes any wait dialog without reporting a cancel, then shows the denial dialog.
     * bus_event_user_denied is posted whenever this dialog is dismissed.
     */
    private fun showUserDeniedDlg(activity: Activity) {
        cancelEnabled = false
        dismissWaitDialog()

        val dialog = DialogUtil.createSingleButtonDialog(activity, BaseApplication.getInstance().getString(R.string.remote_controll_denied), "connect_denied_remote_request") {
        }
        dialog.setOnDismissListener { dialog1: DialogInterface? ->
            BusProvider.getInstance().post("bus_event_user_denied", null)
        }
        dialog.show()
    }

    private fun showBlackListDlg(activity: Activity) {

        // bus_blacklist_refuse_remote_connect is posted from the confirm action, not on dismiss.
        val dialog = DialogUtil.createNewConfirmDialog(
            activity,
            activity.getString(R.string.remote_controll_back_list_content),
            activity.getString(R.string.trust_ok),
            true,
            activity.getString(R.string.remote_controll_back_list_title),
            false,
            "connect_black_list_confirm"
        ) {
            BusProvider.getInstance().post("bus_blacklist_refuse_remote_connect", null)
        }
        dialog.show()
    }

    private fun showFeatureDeniedDlg(activity: Activity) {
        val dialog = DialogUtil.createSingleButtonDialog(activity, BaseApplication.getInstance().getString(R.string.remote_controlled_dev_close_feature), "connect_device_close_control_confirm") {
        }
        // bus_event_feature_denied is posted on dismiss, however the dialog is closed.
        dialog.setOnDismissListener { dialog1: DialogInterface? ->
            BusProvider.getInstance().post("bus_event_feature_denied", null)
        }
        dialog.show()
    }

}
