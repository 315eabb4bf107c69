/*
 * Runs the password and authorization check of an outgoing control connection as one state of a
 * state machine. Message 81 or 86 sends a forward request. Its reply reaches controlRespListener,
 * which reads the host's answer either as plain data or after decrypting it with one of two keys,
 * then passes it to handleAuthResult. On SUCCESS, Android hosts that are not proxied and have a
 * logged-in user first go through an add-device round trip in centerRespListener; all other hosts
 * go straight to dispatchVerifyResult. The outcome comes back as message 84, 83 or 82, which
 * processMessage turns into a deferred move to the next state.
 */
package com.valdeto.desktop.host_module.statemachine.state.accountverify

import android.app.Activity
import android.os.Bundle
import android.os.Message

import center.Center.AddConnectDevice

import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.base_view.WaitConfirmDlg
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.error.Error
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.core.protobean.ReqForward66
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
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.router.service.IProductService
import com.valdeto.desktop.common_module.router.service.IPwdVerifyCallback
import com.valdeto.desktop.common_module.setting.getAppFrameRollbackTime
import com.valdeto.desktop.common_module.setting.getZRtcConfigSetting
import com.valdeto.desktop.common_module.setting.zrtc_config.ZRtcConfigSetting
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.DeviceUtils
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.zulerengine.LiCodeConnectInfo
import com.valdeto.zulerengine.ToDeskAdapter

import java.lang.ref.WeakReference
import java.nio.ByteBuffer

import belvitec.android.todesk.proto.ForwardOuterClass.ForwardMsg
import belvitec.android.todesk.proto.Session
import belvitec.android.todesk.proto.Session.AuthResult.Status
import belvitec.android.todesk.proto.Session.HostToClient
import belvitec.android.todesk.proto.Session.PeerHandshakeBoolInfo

/**
 * 账户验证状态
 */
class PwdVerifyingState(machine: StateMachine) :
    BaseState<PwdVerifyingState, ToDeskControlStateMachine>(machine) {
    /**
     * Tag shared by every log call in this state.
     */
    private val logTag = "reqForward66"
    /**
     * Set only by the SUCCESS branch of handleAuthResult. dispatchVerifyResult dereferences it
     * with !!, so it may run only after a SUCCESS reply has been stored here.
     */
    private var hostToClient: HostToClient? = null
    /**
     * Weak reference so this state does not keep the dialog, and with it the activity, alive. It
     * is cleared both by dismissWaitDlg and by the dialog's own dismiss listener.
     */
    private var waitDlgRef: WeakReference<WaitConfirmDlg>? = null
    /**
     * True only after the user presses cancel in the waiting dialog. The dismiss listener reads it
     * to decide whether to post the cancel event. The success and user-denied paths reset it to
     * false before dismissing, so closing the dialog from code posts nothing.
     */
    private var waitCancelled = false

    /**
     * Reply handler for the request sent in sendForward66Request. getType reports 102, which is
     * the reply type handled in the first branch.
     */
    private var controlRespListener: IControlResp = object : IControlResp() {
        override fun onResp(res: ControlRes) {
            UserPref.setPaid(false)
            LogX.i("reconnectFlag", "密码验证重置标记")
            // A reply has arrived, so the pending message 85 is dropped. processMessage would
            // otherwise treat 85 as a timeout and post a cancelled failure.
            stateMachine.handler.removeMessages(85)
            when (res.type) {
                102.toByte() -> {
                    val data = res.data
                    // The payload is a 4-byte int prefix followed by the body. For a 40-byte
                    // payload, encrypted receives the last 36 bytes. The prefix value is read only
                    // to skip it.
                    val buf = ByteBuffer.wrap(data)
                    buf.int // skip length prefix
                    val encrypted = ByteArray(data.size - 4)
                    buf[encrypted]

                    // Stays null when the plain parse throws, because the exception is swallowed.
                    // Control then falls through to the two decryption attempts.
                    var result: HostToClient? = null
                    try { // 先尝试按未加密数据解析
                        result = HostToClient.parseFrom(encrypted)
                        LogX.i(
                            logTag,
                            "SecureConnectTag, No decryption, result =  $result"
                        )
                    } catch (e: Exception) {
                    }
                    if (result != null) {
                        handleAuthResult(result)
                        return
                    }
                    // The first key is the controlled password followed by the controlled id. That
                    // is the same password sendForward66Request filled in before sending.
                    val deStrByByteArray = MySodiumUtil.decrypt(
                        encrypted,
                        ControlConnector.getInstance().controlledPass + ControlConnector
                            .getInstance().controlledId
                    )
                    var result2: HostToClient
                    try {
                        result2 = HostToClient.parseFrom(deStrByByteArray)
                        if (result2 == null) {
                            throw InvalidProtocolBufferException("passwordIdKey result is null")
                        }
                    } catch (e: InvalidProtocolBufferException) {
                        LogX.d(
                            logTag,
                            "SecureConnectTag, 主控解密0x66， 第1次passwordIdKey解密失败"
                        )
                        // Reached only when parsing the first decryption throws. The second key is
                        // the value returned by UserPref.getLocalIp().
                        val deStrByByteArray2 =
                            MySodiumUtil.decrypt(encrypted, UserPref.getLocalIp())
                        try {
                            result2 = HostToClient.parseFrom(deStrByByteArray2)
                            if (result2 == null) {
                                throw InvalidProtocolBufferException(
                                    "SecureConnect0X66Key result is null"
                                )
                            }
                        } catch (e1: InvalidProtocolBufferException) {
                            LogX.d(
                                logTag,
                                "SecureConnectTag, 主控解密0x66， 第2次SecureConnect0X66Key解密失败"
                            )
                            // Both keys failed. The error is shown and a failure result with arg1
                            // -200 is posted, which ends verification.
                            val err: Error = ExceptionError(e1)
                            Callback.showErrorMsg(err, err.msg)
                            sendPwdResult()
                            return
                        }
                    }
                    LogX.i(
                        logTag,
                        "SecureConnectTag, After decryption, result =  $result2"
                    )
                    handleAuthResult(result2)
                }
                // A type 3 reply carries a forward message in place of an auth result. It is
                // handed to the callback registered for the current activity. The failure result
                // is posted only when an activity is current.
                3.toByte() -> if (res.forwardMsg != null) {
                    //密码验证结束
                    val activity = stateMachine.currentActivity
                    if (activity != null) {
                        if (stateMachine.pwdVerifyCallbacks.containsKey(activity)) {
                            stateMachine.pwdVerifyCallbacks[activity]?.onVerifyResult(null, res.forwardMsg)
                        }
                        sendPwdResult()
                    }
                }
            }
        }

        override fun getType(): Byte {
            return 102.toByte()
        }
    }

    /**
     * Handles the reply to the AddConnectDeviceReq sent from handleAuthResult. getType reports
     * 112.
     */
    private val centerRespListener: ICenterResp = object : ICenterResp() {
        override fun onResp(res: CenterRes) {
            // Makes the same ProtoHelper call that removeListeners makes for each listener, and
            // does it before the reply is processed.
            ProtoHelper.getInstance().handleResponseAsync(this)
            val msgCode = res.resultMsg?.code
            if (msgCode != null) {
                LogX.i(
                    logTag,
                    "connectCheck reqConnect afterResp result is Center.ResultMsg $hostToClient"
                )
                // Any result code other than 10069 ends verification. The message text is looked
                // up as the string resource "service_<code>", so code 10001 looks up
                // service_10001. If no such resource exists, the id is 0 and the text is empty. A
                // missing code, or 10069, falls through to parsing the device data.
                if (10069 != msgCode) {
                    val activity = stateMachine.currentActivity
                    var resId: Int
                    if (activity != null) {
                        resId = if (3 == EnumClientType.Client_ToC.type) {
                            activity.resources.getIdentifier(
                                "service_$msgCode",
                                "string",
                                "com.belvitec.todeskenter"
                            )
                        } else {
                            activity.resources.getIdentifier(
                                "service_$msgCode",
                                "string",
                                "belvitec.android.todesk"
                            )
                        }
                        // The callback gets a ForwardMsg with the code and the text. The failure
                        // result is still posted below even when no activity is current.
                        if (stateMachine.pwdVerifyCallbacks.containsKey(activity)) {
                            val builder = ForwardMsg.newBuilder()
                            builder.setCode(msgCode)
                            val resultMsg: String? = if (resId > 0) {
                                stateMachine.currentActivity?.getString(resId)
                            } else {
                                ""
                            }
                            builder.setMsg(resultMsg)
                            stateMachine.pwdVerifyCallbacks[activity]?.onVerifyResult(null, builder.build())
                        }
                        ToastUtil.reportServiceError(msgCode)
                    }
                    sendPwdResult()
                    return
                }
            }
            LogX.d(
                logTag,
                "connectCheck 添加设备返回状态码" + msgCode + ",返回的type = " + getType()
            )

            // A payload that cannot be parsed shows the error and ends verification with a failure
            // result.
            val addConnectDevice: AddConnectDevice
            try {
                addConnectDevice = AddConnectDevice.parseFrom(res.data)
                if (addConnectDevice == null) {
                    throw InvalidProtocolBufferException("result is null")
                }
            } catch (e: InvalidProtocolBufferException) {
                val err: Error = ExceptionError(e)
                Callback.showErrorMsg(err, err.msg)
                //密码验证结束
                sendPwdResult()
                return
            }
            val deviceService = RouteServiceManager.findProviderByPath<IDeviceService>(
                IDeviceService::class.java,
                "/device_module/service/deviceService"
            )
            LogX.d(
                logTag,
                "connectCheck 添加设备返回result=" + addConnectDevice
            )
            // The stored device is looked up by the macid in the reply. Only when it is found is
            // it marked controlled "1" and saved. setProductType receives replacenum whether or
            // not a device is found.
            var bean: ControlledDeviceBean? = null
            if (deviceService != null) {
                bean = deviceService.findControlledDevice(addConnectDevice.macid)
            }
            val productService = RouteServiceManager.findProviderByPath<IProductService>(
                IProductService::class.java,
                "/product_module/service/product"
            )
            productService?.setProductType(addConnectDevice.replacenum)
            bean?.setControled("1")
            if (bean != null) {
                deviceService?.saveControlledDevice(bean)
            }
            //密码验证通过
            dispatchVerifyResult()
        }

        override fun getType(): Byte {
            return 112.toByte()
        }
    }

    /**
     * Returns true for the message codes handled here and false for all others. Codes 81 and 86
     * both record the start time and send the verification request.
     */
    override fun processMessage(message: Message): Boolean {
        LogX.i(logTag, "processMessage what = ${message.what}")
        when (message.what) {
            81, 86 -> {
                TechConstant.LinkStateTech.pwdVerifyStartTime = System.currentTimeMillis()
                LogX.d(logTag, "开始验证密码MSG_START_PWD_VERIFY")
                sendForward66Request()
                return true
            }

            // Code 82 is a failure result. It is deferred so the error state receives the same
            // message after the transition. When connectFrom is CONNECT_FROM_CONNECT, the message
            // is consumed with no state change, because sendPwdResult has already posted the bus
            // event for that case.
            82 ->
                if (ConnectFrom.CONNECT_FROM_CONNECT.from != stateMachine.connectFrom) {
                    stateMachine.deferMessage(message)
                    stateMachine.transitionTo(stateMachine.pwdVerifyErrState)
                }


            // Code 83 is a password error whose arg1 holds the status number. The message is
            // deferred so the password input state can read it.
            83 -> {
                PresetDialogManager.getInstance().tryShowDlg("8")
                stateMachine.deferMessage(message)
                stateMachine.transitionTo(stateMachine.pwdInputingState)
            }

            // Code 84 is success. It is deferred into the account-verified state.
            84 -> {
                stateMachine.deferMessage(message)
                stateMachine.transitionTo(stateMachine.accountVerifyOkState)
            }

            // Timeout: sendPwdResult is called with canceled true, so arg1 becomes -100.
            85 ->
                // 超时就不验证了，直接发送失败消息
                sendPwdResult(true)


            else -> return false
        }
        return true
    }

    /**
     * Maps a status to the next message. SUCCESS posts 84 and closes the wait dialog without
     * firing the cancel event. PASSWORD_ERR posts 83 only when connectFrom is not
     * CONNECT_FROM_CONNECT. Every other case, including PASSWORD_ERR under CONNECT_FROM_CONNECT,
     * posts 82 with the status number.
     */
    private fun checkPwdIsSuccessState(result: HostToClient) {
        val status = result.authResult.status
        LogX.i(
            logTag,
            "checkPwdIsSuccessState result=$result"
        )

        if (Status.SUCCESS == status) {
            // 密码验证成功， 切换到账号验证状态
            UserPref.saveRemoteOpenEnabled(true)
            UserPref.setControlledCount(result.authResult.devtypeValue)
            stateMachine.sendEmptyMessage(
                84
            )
            waitCancelled = false
            dismissWaitDlg() //关闭等待确认弹窗
        } else if (Status.PASSWORD_ERR == status
            && ConnectFrom.CONNECT_FROM_CONNECT.from != stateMachine.connectFrom
        ) {
            // 向输密码状态发送消息
            val msg = stateMachine.obtainMessage()
            msg.what = 83
            msg.arg1 = status.number
            stateMachine.sendMessage(msg)
        } else {
            // 密码验证失败
            sendPwdResult(status = status)
        }
    }

    /**
     * Applies the ProtoHelper response call to both reply listeners of this state.
     */
    fun removeListeners() {
        ProtoHelper.getInstance().handleResponseAsync(controlRespListener)
        ProtoHelper.getInstance().handleResponseAsync(centerRespListener)
    }

    /**
     * Fills in the controlled password if needed, then sends the forward request, with
     * controlRespListener as its reply handler.
     */
    private fun sendForward66Request() {

        LogX.i(
            logTag,
            "reqForward66 cotrolledId=" + ControlConnector.getInstance().controlledId + ",controlledPass=***"
        )
        // With UserPref.isRecording() true, an empty password is kept as is. Otherwise it is
        // replaced by the stored device's password, or by "" when no password is stored, so it is
        // non-null afterwards.
        if (ControlConnector.getInstance().controlledPass.isNullOrEmpty()) {
            LogX.i(
                logTag,
                "SecureConnectTag, isSecureConnect = " + UserPref.isRecording()
            )
            if (UserPref.isRecording()) {
                LogX.i(
                    logTag,
                    "SecureConnectTag, controlledPass = " + ControlConnector.getInstance().controlledPass
                )
            } else {
                val deviceService = RouteServiceManager.findProviderByPath<IDeviceService>(
                    IDeviceService::class.java,
                    "/device_module/service/deviceService"
                )
                val bean: ControlledDeviceBean? =
                    deviceService?.findControlledDevice(ControlConnector.getInstance().controlledId)
                LogX.i(logTag, "bean=$bean")
                ControlConnector.getInstance().controlledPass = ""
                if (bean?.password != null) {
                    ControlConnector.getInstance().controlledPass = bean.password
                    LogX.i(logTag, "bean.password=***")
                }
                LogX.i(
                    logTag,
                    "new ,controlledPass=***"
                )
            }
        }
        LogX.i(logTag, "BuildConfig.CLIENT_TYPE=3")
        // ToB 适配
        if (3 == EnumClientType.Client_ToB.type) {
            ProtoHelper.getInstance().sendAsync(
                ReqForward66(stateMachine.authType, UserPref.isRecording()), this.controlRespListener
            )
        } else {
            ProtoHelper.getInstance().sendAsync(
                ReqForward66(UserPref.isRecording()), this.controlRespListener
            )
        }
    }

    /**
     * Called either from handleAuthResult or from centerRespListener after the device was added.
     * If applyAuthResult returns false, verification fails with -200. Otherwise the activity
     * callback sees the result before the status is mapped to the next message.
     */
    private fun dispatchVerifyResult() {
        LogX.i(logTag, "222222topactivity=" + stateMachine.currentActivity)

        if (applyAuthResult(hostToClient!!)) {
            stateMachine.currentActivity?.let {
                if (stateMachine.pwdVerifyCallbacks.containsKey(it)) {
                    LogX.i(logTag, "222222topactivity  verifyCallback ")
                    stateMachine.pwdVerifyCallbacks[it]?.onVerifyResult(hostToClient, null)
                }
            }
            checkPwdIsSuccessState(hostToClient!!)
        } else {
            sendPwdResult()
        }
    }

    /**
     * Copies the host's handshake data into preferences, device storage, the RTC config and the
     * capability maps, then starts either the RTC link or the forward link. It returns false,
     * before writing anything, only when the current activity's callback answers needVerify with
     * false. In every other case it returns true.
     */
    private fun applyAuthResult(result: HostToClient): Boolean {
        result.authResult.status

        stateMachine.currentActivity?.let {
            val verifyCallback: IPwdVerifyCallback? = stateMachine.pwdVerifyCallbacks[it]
            if (verifyCallback != null && !verifyCallback.needVerify(result)) {
                return false
            }
        }


        LogX.i(logTag, "startActivity  ACTIVITY_REMOTE")
        UserPref.setControlledCount(result.authResult.devtypeValue)
        // Only the first int entry of the PenTablet type is stored as the session flag. The loop
        // stops at that match.
        for (peerHandshakeIntInfo in result.authResult?.peerHandshakeInfo?.handshakeIntInfoList
            ?: emptyList()) {
            if (Session.PeerHandshakeIntInfo.PeerHandshakeIntType.PeerHandshakeIntType_PenTablet_NotSupportReason == peerHandshakeIntInfo.type) {
                UserPref.setSessionFlag(peerHandshakeIntInfo.value)
                break
            }
        }
        // The locked state is reset to -1 and overwritten only by a Voice_NotSupportReason entry.
        // With no such entry it stays -1.
        UserPref.setLockedState(-1)
        result.authResult?.peerHandshakeInfo?.handshakeIntInfoList?.find {
            it.type == Session.PeerHandshakeIntInfo.PeerHandshakeIntType.PeerHandshakeIntType_Voice_NotSupportReason
        }?.let {
            UserPref.setLockedState(it.value)
        }

        // These reads go by position, not by type. Index 4 is read only when there are at least 5
        // int entries. Below, index 16 is read only when there are at least 17 bool entries;
        // otherwise virtualDisplay is false.
        if (result.authResult.peerHandshakeInfo.handshakeIntInfoCount > 4) {
            val value = result.authResult.peerHandshakeInfo.getHandshakeIntInfo(4).value
            LogX.info("PeerhandshakeIntType_UpdateHostTip_VALUE:$value")
            UserPref.setMaxFileCount(value)
        }

        LogX.i(logTag, "winosversion = ${result.authResult.winosversion}")
        UserPref.setOsVersion(result.authResult.winosversion)
        val virtualDisplay =
            if (result.authResult.peerHandshakeInfo.handshakeBoolInfoCount > 16) {
                result.authResult.peerHandshakeInfo.getHandshakeBoolInfo(16).value
            } else {
                false
            }

        //判断该属性在android  Map中是否存在
        if (RemoteModuleConstant.getInstance().androidSupportMap.containsKey(PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PlanB.number)) {
            if (virtualDisplay && RemoteModuleConstant.getInstance().isAndroidSupport(
                    PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PlanB.number
                )
            ) {
                UserPref.getRoomJoinInfo().setRtcConfigValue("enableUnifiedPlan", false)
            } else {
                UserPref.getRoomJoinInfo().setRtcConfigValue("enableUnifiedPlan", true)
            }

        } else {
            UserPref.getRoomJoinInfo().setRtcConfigValue("enableUnifiedPlan", true)
        }
        val deviceService =
            RouteServiceManager.findProviderByPath<IDeviceService>(IDeviceService::class.java,
                "/device_module/service/deviceService"
            )
        // When the device service exists, the stored record (if any) is updated first. Then a
        // second bean built from the controlled id and password is saved. It gets groupId "-717"
        // when the stored record is missing or has an empty group.
        if (deviceService != null) {
            val bean: ControlledDeviceBean? =
                deviceService.findControlledDevice(ControlConnector.getInstance().controlledId)
            if (bean != null) {
                bean.isShow = "1"
                //同步主控头像
                bean.headPortrait = result.authResult.userimage.toStringUtf8()
                if (Session.DevType.Dev_Mac.number == result.authResult.devtypeValue) {
                    ControlConnector.getInstance()
                        .controlledName = bean.remark
                    LogX.info("Mac deviceName = " + ControlConnector.getInstance().controlledName)
                }
                bean.os = DeviceUtils.toSystemCode(result.authResult.devtypeValue)
                deviceService.saveControlledDevice(bean)
                BusProvider.getBus().post(Action.UPDATE_CONTROLLED_LIST, null)
            }

            val controlledDeviceBean: ControlledDeviceBean = ControlledDeviceBean.getBeanForUpdateDeviceConnect(
                    ControlConnector.getInstance().controlledId,
                    ControlConnector.getInstance().controlledPass
                )
            if (bean?.groupId.isNullOrEmpty()) {
                controlledDeviceBean.groupId = "-717"
            }
            controlledDeviceBean.isShow = "1"
            controlledDeviceBean.headPortrait = result.authResult.userimage.toStringUtf8()
            controlledDeviceBean.os = DeviceUtils.toSystemCode(result.authResult.devtypeValue)
            controlledDeviceBean.isOnline = "1"

            deviceService.saveControlledDevice(controlledDeviceBean)
        }

        UserPref.setUserCode(result.authResult.version.toStringUtf8())
        ControlConnector.getInstance().controlledName = result.authResult.hostName.toStringUtf8()
        UserPref.putSetting(UserPref.getConnectId(), ControlConnector.getInstance().controlledName)
        LogX.i(
            logTag,
            "todesk==ConnectWorker==afterResp0: 设置中转连接正常!"
        )
        ControlConnector.getInstance().setTransConnectStatus(true)

        // Time elapsed since the first-frame timestamp. If firstFrame was 1000 ms ago, the stored
        // value is 1000.
        LiCodeConnectInfo.getInstance().connectForwardTime =
            System.currentTimeMillis() - LiCodeConnectInfo.getInstance().firstFrame
        // Starts at SPARE. In the RTC branch below it may be raised to AUTH_LEVEL.
        UserPref.setConnectCount(UserPref.SPARE)

        // The support map is refreshed and then overwritten by each bool entry, keyed by
        // typeValue. If the host sends no VoIP entry, VoIP is explicitly set to false.
        RemoteModuleConstant.getInstance().refreshControlledSupport()
        for (boolInfo in result.authResult?.peerHandshakeInfo?.handshakeBoolInfoList ?: emptyList()) {
            LogX.i(
                logTag,
                "handshakeBoolInfoList,  typeValue = ${boolInfo.typeValue}" + "   value = ${boolInfo.value} "
            )
            RemoteModuleConstant.getInstance().controlledSupportMap[boolInfo.typeValue] = boolInfo.value
        }
        val filterSet = result.authResult?.peerHandshakeInfo?.handshakeBoolInfoList?.filter {
            it.typeValue == PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP.number
        }
        if (filterSet?.firstOrNull() == null) {
            RemoteModuleConstant.getInstance().controlledSupportMap[PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP.number] = false
        }

        // RTC branch. The room is joined here unless the "joinRoomInAdvance" flag in the
        // "config_ab" store says it was already joined. The room is then marked as verified.
        if (UserPref.getRoomJoinInfo().isEnableLiCode) {//进入高清
            TechReporterBase.reportEvent(
                "rtc_link_tech", "link_start", hashMapOf(
                    "clienttype" to "client",
                    "devtype" to UserPref.getControlledCount()
                )
            )

            val joinRoomInAdvance = MmkvManager.getInstance("config_ab").getBoolean("joinRoomInAdvance")
            LogX.i(
                logTag,
                "get value from mmkv,joinRoomInAdvance=$joinRoomInAdvance"
            )
            if (!joinRoomInAdvance) {
                ToDeskAdapter.getInstance().joinRoom(UserPref.getRoomJoinInfo())
            }
            ToDeskAdapter
                .getInstance()
                .setVerifiedRoom(
                    UserPref.getRoomJoinInfo().room,
                    false
                )
            val waitLicodeVideoTimeout = getAppFrameRollbackTime()
            LogX.i(
                logTag,
                "MyApplicationLike current waitLicodeVideoTimeout:$waitLicodeVideoTimeout"
            )
            // Message 107 is scheduled after the delay from getAppFrameRollbackTime.
            // processMessage in this state does not handle 107.
            stateMachine.handler
                .sendEmptyMessageDelayed(
                    107,
                    waitLicodeVideoTimeout
                )

            LogX.d(logTag, "QQQQ pwdverifying 跳转remote")
            val isEnableDataChannel: PeerHandshakeBoolInfo.PeerHandshakeBoolType =
                PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_DataChannel
            val mZRtcConfigSetting: ZRtcConfigSetting? = getZRtcConfigSetting()
            for (boolInfo in result.authResult?.peerHandshakeInfo?.handshakeBoolInfoList
                ?: emptyList()) {
                LogX.i(
                    logTag,
                    "handshakeBoolInfoList,  typeValue = ${boolInfo.typeValue}" + "   value = ${boolInfo.value} "
                )
                // AUTH_LEVEL is set only when the host reports DataChannel true and the loaded
                // ZRtc config exists with enable_data_channel true.
                if (boolInfo.typeValue == isEnableDataChannel.number && boolInfo.value
                    && mZRtcConfigSetting != null && mZRtcConfigSetting.enable_data_channel == true
                ) {
                    UserPref.setConnectCount(UserPref.AUTH_LEVEL)
                }
            }
        } else { // 进入连接老链路
            //埋点
            TechConstant.ForwardLinkTech.params = hashMapOf(
                "connType" to "0",
                "clientType" to "client",
                "devType" to UserPref.getControlledCount().toString()
            )

            // Forward-link branch. The tracking parameters and start time are recorded, and
            // ReqRecapture(0) is sent with no reply listener.
            TechReporterBase.reportEvent(
                "forward_link_tech", "link_start", TechConstant.ForwardLinkTech.params
            )

            TechConstant.ForwardLinkTech.startTime = System.currentTimeMillis()
            TechConstant.ForwardLinkTech.enabled = true

            ProtoHelper.getInstance().sendAsync(
                ReqRecapture(0),
                null
            )
        }

        return true
    }

    /**
     * Branches on the reply status. Some branches end with a result message. The LIST_DENIED,
     * FEATURE_DENIED, USER_DENIED, WAIT_CONFIRM and risk-warning branches post no 82/83/84 message
     * of their own.
     */
    private fun handleAuthResult(result: HostToClient) {
        val status = result.authResult.status
        LogX.i(logTag, "pwd status $status")
        if (Status.SUCCESS == status) {
            DeviceConnectDialogUtil.dismissWaitingDialogOnUi()
            hostToClient = result
            val devType = result.authResult.devtypeValue
            LogX.i(
                logTag,
                "SecureConnectTag, sessionEncryptKey = ***,mode=${stateMachine.connectResult?.mode}"
            )
            //设置解密的密钥
            UserPref.setLocalHostName(result.authResult.sessionEncryptkey.toStringUtf8())
            stateMachine.resultCode = 0
            // Only Android hosts change resultCode and the proxy flag. When the bound flag is not
            // set, connectType 1 gives resultCode 1, and otherwise connectResult mode 1 gives 2.
            // The proxy flag is set regardless of the bound flag, from connectType 1 or mode 1.
            if (Session.DevType.Dev_Android.number == devType) {
                if (!UserPref.isBoundFlag()) {
                    if (result.authResult.connectType == 1) {
                        stateMachine.resultCode = 1
                    } else if (stateMachine.connectResult?.mode == 1) {
                        stateMachine.resultCode = 2
                    }
                }

                UserPref.setUsingProxy(
                    if (result.authResult.connectType == 1) true
                    else stateMachine.connectResult?.mode == 1
                )
            }
            LogX.i(
                logTag,
                "SecureConnectTag handleForward66 stateMachine.connectFrom=" + stateMachine.connectFrom + ",iswatchmode=" + UserPref.isBoundFlag() + ",lastConnResult?.mode=" + stateMachine.connectResult?.mode
            )
            // The add-device round trip runs only for unproxied Android hosts with a logged-in
            // user. The success bus event below is posted right after either path starts, so it
            // goes out before the center reply arrives.
            if (Session.DevType.Dev_Android.number == devType && !UserPref.isUsingProxy() && UserPref.isUiLoggedIn()) {
                ProtoHelper.getInstance().handleResponseAsync(centerRespListener)
                ProtoHelper.getInstance().sendAsync(
                    AddConnectDeviceReq(
                        ControlConnector.getInstance().controlledId
                    ), this.centerRespListener
                )
            } else {
                dispatchVerifyResult()
            }
            BusProvider.getBus().post(
                "bus_remote_control_password_verify_success", null
            )


        } else if (Status.LIST_DENIED == status) {
            // The blacklist dialog is shown on the UI thread. The password-error event is posted
            // only for CONNECT_FROM_CONNECT, and this branch sends no result message.
            PresetDialogManager.getInstance().tryShowDlg("8")
            stateMachine.currentActivity?.let { activity ->
                activity.runOnUiThread {
                    showBlacklistDialog(activity)
                }
            }
            if (ConnectFrom.CONNECT_FROM_CONNECT.from == stateMachine.connectFrom) {
                val bundle = Bundle()
                bundle.putInt("authResultStatus", status.number)
                BusProvider.getBus().post("remote_connect_password_err", bundle)
            }
        } else if (Status.FEATURE_DENIED == status) {
            // Same handling as the blacklist case, but with the feature-denied dialog.
            PresetDialogManager.getInstance().tryShowDlg("8")
            stateMachine.currentActivity?.let { activity ->
                activity.runOnUiThread {
                    showFeatureDeniedDialog(activity)
                }
            }
            if (ConnectFrom.CONNECT_FROM_CONNECT.from == stateMachine.connectFrom) {
                val bundle = Bundle()
                bundle.putInt("authResultStatus", status.number)
                BusProvider.getBus().post("remote_connect_password_err", bundle)
            }
        } else if (Status.WAIT_CONFIRM == status) {
            // The plain waiting dialog is swapped for the confirm dialog, with the cancel flag
            // reset. No result message is posted.
            waitCancelled = false
            DeviceConnectDialogUtil.dismissWaitingDialogOnUi()
            stateMachine.currentActivity?.let { activity ->
                activity.runOnUiThread {
                    showWaitConfirmDlg(activity)
                }
            }
        } else if (Status.USER_DENIED == status) {
            // The user-denied dialog also closes any wait dialog. The password-error event is
            // posted only for CONNECT_FROM_CONNECT.
            stateMachine.currentActivity?.let { activity ->
                activity.runOnUiThread {
                    showUserDeniedDialog(activity)
                }
            }
            if (ConnectFrom.CONNECT_FROM_CONNECT.from == stateMachine.connectFrom) {
                val bundle = Bundle()
                bundle.putInt("authResultStatus", status.number)
                BusProvider.getBus().post("remote_connect_password_err", bundle)
            }
        } else if (Status.WAIT_RISKWARNINGCONFIRM == status) {
            // clientType is 2 when the bound flag is set and 1 otherwise.
            val clientType: Int
            clientType = if (UserPref.isBoundFlag()) {
                2
            } else {
                1
            }
            DeviceConnectDialogUtil.showWaitingSafetyConfirmDialogOnUi(
                clientType, ControlConnector.getInstance().controlledId
            )
        } else if (Status.RISKWARNINGCONFIRM_DENIED == status) {
            // A rejected risk warning disconnects from this side and posts the user-denied event.
            DeviceConnectDialogUtil.dismissWaitingDialogOnUi()
            ToastUtil.showCenterToastResId(R.string.remote_controll_risk_denied)
            ControlConnector.getInstance().disconnectBySelf()
            BusProvider.getBus().post(
                "bus_event_user_denied", null
            )
        } else {
            // All remaining statuses, such as PASSWORD_ERR, are first given to the activity's
            // callback and then mapped to the next message.
            LogX.i(logTag, "11111topactivity=" + stateMachine.currentActivity)
            stateMachine.currentActivity?.let {
                LogX.i(
                    logTag,
                    "11111topactivity  verifyCallback=" + stateMachine.pwdVerifyCallbacks.containsKey(
                        it
                    ) + " "
                )
                if (stateMachine.pwdVerifyCallbacks.containsKey(it)) {
                    LogX.i(logTag, "11111topactivity  verifyCallback ")
                    stateMachine.pwdVerifyCallbacks[it]?.onVerifyResult(result, null)
                }
            }
            checkPwdIsSuccessState(result)
        }
    }

    /**
     * Does nothing if the activity is gone. The title is the connect id. Cancel sets the flag
     * before dismissing, so the dismiss listener posts the cancel event only for a user cancel.
     * The listener always clears the reference.
     */
    private fun showWaitConfirmDlg(activity: Activity) {
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        val dlg = WaitConfirmDlg(activity)
        waitDlgRef = WeakReference(dlg)
        val nameOfRemoteConfirm = UserPref.getConnectId()
        dlg.setTitle(nameOfRemoteConfirm)
        dlg.setCancelListener(object : WaitConfirmDlg.ICancelListener {
            override fun onCancel() {
                waitCancelled = true
                dismissWaitDlg()
            }
        })
        dlg.setOnDismissListener {
            // 用户主动取消等待时通知
            if (waitCancelled) {
                BusProvider.getBus()
                    .post("bus_event_wait_confirm_cancel", null)
            }
            waitDlgRef = null
        }
        dlg.show()
    }

    /**
     * Acts only if the dialog is still referenced and showing. A dialog that was already collected
     * or dismissed is left alone.
     */
    private fun dismissWaitDlg() {
        val dlg = waitDlgRef?.get()
        if (dlg != null && dlg.isShowing) {
            dlg.dismiss()
            waitDlgRef = null
        }
    }


    /**
     * Closes the wait dialog without the cancel event. The user-denied bus event is posted when
     * this dialog is dismissed.
     */
    private fun showUserDeniedDialog(activity: Activity) {
        waitCancelled = false
        dismissWaitDlg()
        DialogUtil.createSingleButtonDialog(
            activity,
            BaseApplication.getInstance().getString((R.string.remote_controll_denied)),
            "connect_denied_remote_request"
        ) {}.apply {
            this.setOnDismissListener {
                BusProvider.getBus().post("bus_event_user_denied", null)
            }
        }.show()
    }

    /**
     * Sets arg1 as follows: canceled takes precedence and gives -100; no status gives -200, with
     * arg2 set only when registerFailFrom is not -1; otherwise arg1 is the status number. Under
     * CONNECT_FROM_CONNECT the same arg1 is posted on the bus before message 82 is sent.
     */
    private fun sendPwdResult(
        canceled: Boolean = false,
        status: Status? = null,
        registerFailFrom: Int = -1
    ) {
        val msg: Message = stateMachine.obtainMessage()
        msg.what = 82
        if (canceled) {
            msg.arg1 = -100
        } else if (status == null) {
            msg.arg1 = -200
            if (registerFailFrom != -1) msg.arg2 = registerFailFrom
        } else {
            msg.arg1 = status.number
        }

        if (ConnectFrom.CONNECT_FROM_CONNECT.from == stateMachine.connectFrom) {
            val bundle = Bundle()
            bundle.putInt("authResultStatus", msg.arg1)
            BusProvider.getBus().post(
                "remote_connect_password_err", bundle
            )
        }
        stateMachine.sendMessage(msg)
    }

    companion object {

        /**
         * Single-button dialog that posts the feature-denied event when it is dismissed.
         */
        private fun showFeatureDeniedDialog(activity: Activity) {
            DialogUtil.createSingleButtonDialog(
                activity,
                BaseApplication.getInstance().getString(R.string.remote_controlled_dev_close_feature),
                "connect_device_close_control_confirm"
            ) {}.apply {
                this.setOnDismissListener {
                    BusProvider.getBus().post(
                        "bus_event_feature_denied", null
                    )
                }
            }.show()
        }

        /**
         * Confirm dialog whose button callback posts the blacklist refusal event.
         */
        private fun showBlacklistDialog(activity: Activity) {
            DialogUtil.createNewConfirmDialog(
                activity,
                activity.getString(R.string.remote_controll_back_list_content),
                activity.getString(R.string.trust_ok),
                true,
                activity.getString(R.string.remote_controll_back_list_title),
                false,
                "connect_black_list_confirm"
            ) {
                BusProvider.getBus().post("bus_blacklist_refuse_remote_connect", null)
            }.show()
        }
    }


}
