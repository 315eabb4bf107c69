/*
 * Runs the camera password check for a camera client state machine by sending a ReqCameraForward66
 * request and turning the reply into state-machine messages. processMessage starts the request on
 * message 361 or 366. The forward66Resp handler decodes the reply and handleForward66 sorts it by
 * auth status. Dialog statuses show UI on the current activity, and the rest end in
 * checkPwdResult, which posts 363 or 364, or in sendStateMessage, which posts 362. processMessage
 * then forwards those messages to the error, input or success state. The dialog reference and the
 * cancelled flag are shared between the wait-confirm dialog and the success and denial paths.
 */
package com.valdeto.desktop.camera_module.statemachine.state.accountverify

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Message

import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.camera_module.R
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.camera_module.req.ReqCameraForward66
import com.valdeto.desktop.common_module.base_view.WaitConfirmDlg
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CameraClientRes
import com.valdeto.desktop.common_module.net.response.ICameraClientResp
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.ICameraClientService
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.DeviceUtils
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.Forward65CameraRespHandler
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.module_eventbus.BusProvider

import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date

import belvitec.android.todesk.proto.Session

/**
验证密码
 */
class PwdVerifyingState(machine: StateMachine) :
    BaseState<PwdVerifyingState, CameraClientStateMachine>(machine) {

    /**
     * Set only when a reply has status SUCCESS, just before deliverAuthResult runs on that same
     * reply.
     */
    private var verifiedClient: Session.CamHostToClient? = null
    /**
     * Set to true only by the wait-confirm dialog's cancel listener. The dismiss listener reads it
     * to decide whether to post the cancel event. The success, WAIT_CONFIRM and user-denied paths
     * reset it to false.
     */
    private var cancelled = false
    /**
     * Created on the first successful check and reused by every later success in this state.
     */
    private var forward65Handler: Forward65CameraRespHandler? = null

    /**
     * Points at the open wait-confirm dialog. It is set in showWaitConfirmDialog and cleared when
     * that dialog is dismissed.
     */
    private var waitDlgRef: WeakReference<WaitConfirmDlg>? = null

    private val logTag = "reqForward66"

    /**
     * Response handler passed to every ReqCameraForward66 send. It reports type 102, and onResp
     * decodes type 102 replies and handles type 3 replies.
     */
    private val forward66Resp: ICameraClientResp = object : ICameraClientResp() {
        override fun getType(): Byte {
            return 102
        }

        override fun onResp(resp: CameraClientRes) {
            // 收到forward66回包后要去掉服务端超时响应
            UserPref.setPaid(false)
            LogX.infoWithTag(logTag, "camera 密码验证重置标记")
            // Drops any queued message 365 now that a reply has come. Otherwise that message would
            // later become a 362 with arg1 -100, as if the reply had timed out.
            this@PwdVerifyingState.machine.handler.removeMessages(365)
            if (resp.type == 102.toByte()) {
                // 前 4 个字节之后才是消息体
                val data = resp.data
                val buffer = ByteBuffer.wrap(data)
                // Reads and discards the 4-byte prefix so the buffer position moves to the body.
                // For example, 20 bytes of data give a 16-byte body.
                buffer.int
                val body = ByteArray(data.size - 4)
                buffer.get(body)
                var plain: Session.CamHostToClient? = null
                // The body is first parsed as a plain protobuf. Any exception leaves plain null,
                // which sends the bytes to the decryption fallback below.
                try {
                    plain = Session.CamHostToClient.parseFrom(body)
                } catch (e: Exception) {
                }
                if (plain != null) {
                    handleForward66(plain)
                } else {
                    // 明文解析失败时，先用密码+ID解密，再用安全连接密钥解密
                    val decrypted = MySodiumUtil.decrypt(
                        body,
                        CameraClientConnector.getInstance().controlledPass + CameraClientConnector.getInstance().controlledId
                    )
                    // Holds the result of the two decryption attempts. The second key is tried
                    // only when parsing with the password+ID key throws
                    // InvalidProtocolBufferException.
                    var result: Session.CamHostToClient? = null
                    try {
                        result = Session.CamHostToClient.parseFrom(decrypted)
                        if (result == null) {
                            throw InvalidProtocolBufferException("passwordIdKey result is null")
                        }
                        LogX.infoWithTag(logTag, "SecureConnectTag, CameraConnect, passwordIdKey解密成功,  status =  ${result.authResult.status}")
                    } catch (e1: InvalidProtocolBufferException) {
                        LogX.debugWithTag(logTag, "SecureConnectTag, CameraConnect, 主控解密0x66， 第1次passwordIdKey解密失败")
                        try {
                            result = Session.CamHostToClient.parseFrom(MySodiumUtil.decrypt(body, UserPref.getSecureConnectKey()))
                            LogX.infoWithTag(logTag, "SecureConnectTag, CameraConnect, todesk==Forward66Worker==resp status: ${result?.authResult?.status}")
                            if (result == null) {
                                throw InvalidProtocolBufferException("SecureConnect0X66Key result is null")
                            }
                            LogX.infoWithTag(logTag, "SecureConnectTag, CameraConnect, SecureConnect0X66Key解密成功,  status =  ${result.authResult.status}")
                        } catch (e2: InvalidProtocolBufferException) {
                            LogX.debugWithTag(logTag, "SecureConnectTag, CameraConnect, 主控解密0x66， 第2次SecureConnect0X66Key解密失败")
                            // Both keys failed, so the error is shown and a 362 with arg1 -200 is
                            // sent. The return skips handleForward66.
                            val error = ExceptionError(e2)
                            Callback.showErrorMsg(error, error.msg)
                            sendStateMessage()
                            return
                        }
                    }
                    handleForward66(result)
                }
            } else if (resp.type == 3.toByte() && resp.forwardMsg != null) {
                // A type 3 reply passes its forwardMsg, with a null result, to the callback
                // registered for the current activity. A 362 failure message is sent whether or
                // not a callback exists. Other reply types only reset the flag and cancel the
                // timeout.
                val activity = this@PwdVerifyingState.machine.currentActivity
                if (activity != null) {
                    if (this@PwdVerifyingState.machine.pwdVerifyCallbacks.containsKey(activity)) {
                        val sui = this@PwdVerifyingState.machine.pwdVerifyCallbacks[activity]
                        sui?.onCameraPwdVerified(null, resp.forwardMsg)
                    }
                }
                sendStateMessage()
            }
        }
    }

    /**
     * Returns true for the message codes handled here. Any other what returns false, leaving the
     * message unhandled by this state.
     */
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "camera processMessage what = ${msg.what}")
        when (msg.what) {
            // Both codes start the same request. Each one sends a new ReqCameraForward66.
            361, 366 -> {

                //开始验证
                LogX.debugWithTag(logTag, "camera 开始验证密码MSG_START_PWD_VERIFY")
                sendForward66Request()
                return true
            }
            362 -> {
                // On the CONNECT_FROM_CONNECT path, the status in arg1 is posted on the event bus
                // as "authResultStatus" and the machine stays in this state. Otherwise the message
                // is passed on to pwdVerifyErrState.
                if (ConnectFrom.CONNECT_FROM_CONNECT.from == machine.connectFrom) {
                    val bundle = Bundle().apply {
                        putInt("authResultStatus", msg.arg1)
                    }
                    BusProvider.getInstance().post("remote_connect_password_err", bundle)
                } else {
                    // 密码错误
                    val msgTemp = machine.obtainMessage()
                    // A copy is queued after transitionTo so the target state receives the same
                    // what, arg1 and arg2 that arrived here.
                    msgTemp.copyFrom(msg)
                    machine.transitionTo(machine.pwdVerifyErrState)
                    machine.sendMessage(msgTemp)
                }
                return true
            }
            363 -> {
                // 密码错误
                val msgTemp = machine.obtainMessage()
                // Built by checkPwdResult with arg1 set to the PASSWORD_ERR status number. It is
                // passed unchanged to pwdInputingState.
                msgTemp.copyFrom(msg)
                machine.transitionTo(machine.pwdInputingState)
                machine.sendMessage(msgTemp)
                return true
            }
            364 -> {
                // 账户验证成功
                val msgTemp = machine.obtainMessage()
                // Posted only by checkPwdResult after a SUCCESS status has been stored.
                msgTemp.copyFrom(msg)
                machine.transitionTo(machine.accountVerifyOkState)
                machine.sendMessage(msgTemp)
                return true
            }
            365 -> {
                // 回包超时
                sendStateMessage(true)
                return true
            }

        }
        return false
    }

    /**
     * Fills in a missing password before sending. The response comes back asynchronously through
     * forward66Resp.
     */
    private fun sendForward66Request() {

        LogX.infoWithTag(logTag, "camera reqForward66 cotrolledId=${CameraClientConnector.getInstance().controlledId},controlledPass=***")

        // A null or empty password is looked up from the saved device record, except while
        // recording. In that case it is only logged and the request goes out with the current
        // value.
        if (CameraClientConnector.getInstance().controlledPass == null || CameraClientConnector.getInstance().controlledPass.isEmpty()) {

            if (UserPref.isRecording()) {
                LogX.infoWithTag(logTag, "SecureConnectTag, CameraConnect, controlledPass = ${CameraClientConnector.getInstance().controlledPass}")
            } else {
                var bean = RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")?.findControlledDevice(CameraClientConnector.getInstance().controlledId)
                LogX.infoWithTag(logTag, "camera bean=$bean")
                // Reset to an empty string first, so that a missing device record or a record
                // without a password leaves the password empty rather than null.
                CameraClientConnector.getInstance().setControlledPass("")
                if (bean?.password != null) {
                    CameraClientConnector.getInstance().setControlledPass(bean.password)
                    LogX.infoWithTag(logTag, "camera bean.password=***")
                }
                LogX.infoWithTag(logTag, "camera new ,controlledPass=***")
            }
        }

        // 本构建的客户端类型为 3
        LogX.infoWithTag(logTag, "camera BuildConfig.CLIENT_TYPE=3")
        // Compares the constant 3 with Client_ToB.type. When they are equal, the request carries
        // machine.authType; otherwise the no-argument constructor is used.
        if (3 == EnumClientType.Client_ToB.type) {
            ProtoHelper.getInstance().sendAsync(ReqCameraForward66(this.machine.authType), forward66Resp)
        } else {
            ProtoHelper.getInstance().sendAsync(ReqCameraForward66(), forward66Resp)
        }
    }


    /**
     * Always posts message 362. A timeout sets arg1 to -100 and takes precedence. A missing status
     * gives -200, with arg2 set to reason unless reason is -1. Otherwise arg1 is the status
     * number. For example, sendStateMessage(false, null, 7) gives arg1 -200 and arg2 7.
     */
    fun sendStateMessage(isTimeout: Boolean = false, status: Session.AuthResult.Status? = null, reason: Int = -1) {
        val msgTemp = machine.obtainMessage()
        msgTemp.what = 362
        if (isTimeout) {
            msgTemp.arg1 = -100
        } else if (status == null) {
            msgTemp.arg1 = -200
            if (reason != -1) {
                msgTemp.arg2 = reason
            }
        } else {
            msgTemp.arg1 = status.number
        }
        machine.sendMessage(msgTemp)
    }

    /**
     * 校验密码
     */
    private fun checkPwdResult(result: Session.CamHostToClient) {
        // Reached from deliverAuthResult after a SUCCESS and from handleForward66's final branch.
        // Statuses other than SUCCESS and PASSWORD_ERR therefore end in a 362 that carries the
        // status number.
        val status = result?.authResult?.status
        LogX.infoWithTag(logTag, "camera checkPwdIsSuccessState result=$result")
        if (Session.AuthResult.Status.SUCCESS == status) {
            DeviceConnectDialogUtil.dismissWaitingDialogOnUi()
            // On success, the remote address, channel count and device type from the reply are
            // saved to UserPref before message 364 is posted.
            UserPref.setRemoteAddr(result.audiocamEvent.audiocamGuid.toStringUtf8())
            UserPref.saveRemoteOpenEnabled(true)
            UserPref.setMaxChannel(result.authResult.fdnum)
            LogX.infoWithTag("cstest", "获取fdnum=" + result.authResult.fdnum + ",cameranum=" + UserPref.getMaxChannel())
            UserPref.setControlledCount(result.authResult.devtypeValue)
            if (null == forward65Handler) {
                forward65Handler = Forward65CameraRespHandler()
            }
            // Sent with a null request and the forward65 handler, after the check succeeds.
            ProtoHelper.getInstance().sendAsync(null, forward65Handler)
            machine.sendEmptyMessage(364)

            // Cleared before the dialog is dismissed so that the dismiss listener does not post
            // the wait-confirm cancel event on success.
            cancelled = false
            dismissWaitDialog()
        } else if (Session.AuthResult.Status.PASSWORD_ERR == status) {
            val msgTemp = machine.obtainMessage()
            msgTemp.what = 363
            msgTemp.arg1 = status.number
            machine.sendMessage(msgTemp)
        } else {
            sendStateMessage(false, status)
        }
    }

    private fun handleForward66(result: Session.CamHostToClient?) {
        // Both callers pass a non-null result: the plain parse only when it succeeded, and the
        // decrypted result only after the fallback returned without error.
        val status = result!!.authResult.status
        LogX.infoWithTag(logTag, "camera pwd status $status")

                if (Session.AuthResult.Status.SUCCESS == status) {

                    // Keeps the reply and saves sessionEncryptkey as the local host name.
                    // deliverAuthResult may still turn the success into a failure message.
                    verifiedClient = result
                    UserPref.setLocalHostName(result.authResult.sessionEncryptkey.toStringUtf8())
                    deliverAuthResult(result);

                } else if (Session.AuthResult.Status.LIST_DENIED == status) {
                    // Dialogs are posted to the activity's UI thread, as Android requires for
                    // showing them. With no current activity, this status produces neither a
                    // dialog nor a state message.
                    val activity = machine.currentActivity
                    if (null != activity) {
                        val act: Activity = activity
                        act.runOnUiThread(Runnable { showBlackListDialog(act) })
                    }
                } else if (Session.AuthResult.Status.FEATURE_DENIED == status) {
                    val activity = machine.currentActivity
                    if (null != activity) {
                        val act: Activity = activity
                        act.runOnUiThread(Runnable { showFeatureDeniedDialog(act) })
                    }
                } else if (Session.AuthResult.Status.WAIT_CONFIRM == status) {
                    // Clears any earlier cancel and closes the waiting dialog before the
                    // wait-confirm dialog opens.
                    cancelled = false
                    DeviceConnectDialogUtil.dismissWaitingDialogOnUi()
                    val activity = machine.currentActivity
                    if (null != activity) {
                        val act: Activity = activity
                        act.runOnUiThread(Runnable { showWaitConfirmDialog(act) })
                    }
                } else if (Session.AuthResult.Status.USER_DENIED == status) {
                    val activity = machine.currentActivity
                    if (null != activity) {
                        val act: Activity = activity
                        act.runOnUiThread(Runnable { showUserDeniedDialog(act) })
                    }
                } else if (Session.AuthResult.Status.WAIT_RISKWARNINGCONFIRM == status) {
                    // Shows the safety-confirm waiting dialog and sends no state message. A later
                    // reply is expected to carry the next status.
                    DeviceConnectDialogUtil.showWaitingSafetyConfirmDialogOnUi(4, CameraClientConnector.getInstance().controlledId)
                } else if (Session.AuthResult.Status.RISKWARNINGCONFIRM_DENIED == status) {
                    // Closes the waiting dialog, shows a toast, closes the camera preview and
                    // posts bus_event_user_denied. No state message is sent.
                    DeviceConnectDialogUtil.dismissWaitingDialogOnUi()
                    ToastUtil.showCenterToastResId(R.string.remote_controll_risk_denied)
                    RouteServiceManager.findProvider(ICameraClientService::class.java)?.closeCameraPreview()
                    BusProvider.getInstance().post("bus_event_user_denied", null)
                } else {
                    // Every status not handled above, including PASSWORD_ERR, is reported to the
                    // activity's callback and then passed to checkPwdResult to be turned into a
                    // message.
                    LogX.infoWithTag(logTag, "camera 11111topactivity=${machine.currentActivity}")
                    val activity = machine.currentActivity
                    if (null != activity) {
                        LogX.infoWithTag(logTag, "camera 11111topactivity  verifyCallback=${machine.pwdVerifyCallbacks.containsKey(activity)} ")
                        if (machine.pwdVerifyCallbacks.containsKey(activity)) {
                            LogX.infoWithTag(logTag, "camera 11111topactivity  verifyCallback ")
                            machine.pwdVerifyCallbacks[activity]?.onCameraPwdVerified(result, null)
                        }
                    }
                    checkPwdResult(result);
                }
            }

    /**
     * Only when applyAuthResult accepts the reply are the callback and checkPwdResult run. A
     * rejected reply sends a 362 with arg1 -200.
     */
    private fun deliverAuthResult(result: Session.CamHostToClient) {
        LogX.infoWithTag(logTag, "camera 222222topactivity=${machine.currentActivity}")
        if (applyAuthResult(result)) {
            val activity = machine.currentActivity
            if (null != activity) {
                if(machine.pwdVerifyCallbacks.containsKey(activity)){
                    LogX.infoWithTag(logTag, "camera 222222topactivity  verifyCallback ")
                    machine.pwdVerifyCallbacks[activity]?.onCameraPwdVerified(result, null)
                }
            }
            checkPwdResult(result)
        } else sendStateMessage()

    }

    /**
     * The callback registered for the current activity can reject the reply through
     * checkCameraPwd. With no activity or no callback, the reply is accepted. An accepted reply is
     * saved to UserPref and to the saved device record.
     */
    private fun applyAuthResult(result: Session.CamHostToClient?): Boolean {
        val status = result?.authResult?.status
        val activity = machine.currentActivity
        val ip = if(null != activity) machine.pwdVerifyCallbacks[activity] else null
        val applied = ip?.checkCameraPwd(result!!) ?: true
        if (applied && result != null) {
            LogX.infoWithTag(logTag, "camera startActivity  ACTIVITY_REMOTE")
            UserPref.setControlledCount(result.authResult.devtypeValue)
            UserPref.setUserCode(result.authResult.version.toStringUtf8())
            val service = RouteServiceManager.findProviderByPath(
                IDeviceService::class.java,
                "/device_module/service/deviceService"
            )
            // Reset to -1 first, so that -1 stays when there is no Voice_NotSupportReason entry in
            // the handshake info.
            UserPref.setLockedState(-1)
            val intInfo = result.authResult?.peerHandshakeInfo?.let {
                result.authResult?.peerHandshakeInfo?.handshakeIntInfoList?.filter {
                    it.type == Session.PeerHandshakeIntInfo.PeerHandshakeIntType.PeerHandshakeIntType_Voice_NotSupportReason
                }?.firstOrNull()
            }
            intInfo?.let { UserPref.setLockedState(it.value) }

            val boolArr = result.authResult?.peerHandshakeInfo?.handshakeBoolInfoList
            // Called before the handshake flags are written into controlledSupportMap, keyed by
            // typeValue. A later entry with the same typeValue overwrites an earlier one.
            RemoteModuleConstant.getInstance().refreshControlledSupport()
            boolArr?.forEach {
                LogX.infoWithTag(logTag, "handshakeBoolInfoList,  typeValue = ${it.typeValue}   value = ${it.value} ")
                RemoteModuleConstant.getInstance().controlledSupportMap[it.typeValue] = it.value
            }

            // Runs only when a saved record exists for the controlled ID. It marks the record
            // shown, stores the avatar, OS code and connect time, and saves the password so that
            // later requests can reuse it.
            service?.findControlledDevice(CameraClientConnector.getInstance().controlledId)?.let {
                it.isShow = "1"
                it.headPortrait = result.authResult.userimage.toStringUtf8()
                // For Mac devices, the record's remark becomes the controlled name in
                // ControlConnector.
                if (Session.DevType.Dev_Mac.number == result.authResult.devtypeValue) {
                    ControlConnector.getInstance().setControlledName(it.remark)
                }
                it.os = DeviceUtils.toSystemCode(result.authResult.devtypeValue)
                it.lastConnectTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                LogX.infoWithTag(logTag, "SecureConnectTag, 连接成功保存密码, controlledPass = ***")

                it.password = CameraClientConnector.getInstance().controlledPass
                service.saveControlledDevice(it)
                // Tells other app components, through the deviceUpdated broadcast, that the saved
                // device record changed.
                BaseApplication.getInstance().sendBroadcast(Intent(Action.deviceUpdated))
            }
            return true
        }

        return false
    }

    private fun dismissWaitDialog() {
        // The dialog is cleared only while it is showing; a collected dialog is skipped.
        val dlg = waitDlgRef?.get() ?: return
        if (dlg.isShowing) {
            dlg.dismiss()
            waitDlgRef = null
        }
    }

    /**
     * The title is the connect ID. The Cancel button sets cancelled before dismissing, so only a
     * user cancel makes the dismiss listener post bus_event_wait_confirm_cancel. Every dismissal
     * clears waitDlgRef.
     */
    private fun showWaitConfirmDialog(activity: Activity) {
        val waitDlg = WaitConfirmDlg(activity)
        waitDlgRef = WeakReference(waitDlg)
        if (waitDlgRef!!.get() != null) {
            this.waitDlgRef!!.get()!!.setTitle(UserPref.getConnectId())
            this.waitDlgRef!!.get()!!.setCancelListener(object : WaitConfirmDlg.ICancelListener {
                override fun onCancel() {
                    this@PwdVerifyingState.cancelled = true
                    dismissWaitDialog()
                }
            })
            waitDlgRef!!.get()!!.setOnDismissListener { dialog: DialogInterface ->
                if (cancelled) {
                    BusProvider.getInstance().post("bus_event_wait_confirm_cancel", null)
                }
                waitDlgRef = null
            }
            waitDlgRef!!.get()!!.show()
        }
    }

    /**
     * The trailing lambda posts bus_blacklist_refuse_remote_connect. No state message is sent for
     * a blacklist denial.
     */
    private fun showBlackListDialog(activity: Activity) {
        val dialog = DialogUtil.createNewConfirmDialog(
            activity,
            activity.getString(R.string.remote_controll_back_list_content),
            activity.getString(R.string.trust_ok),
            true,
            activity.getString(R.string.remote_controll_back_list_title),
            false, "connect_black_list_confirm"
        ) {
            BusProvider.getInstance().post("bus_blacklist_refuse_remote_connect", null)
        }
        dialog.show()
    }

    private fun showUserDeniedDialog(activity: Activity) {
        // Closes any wait-confirm dialog without posting its cancel event, then shows the denial.
        // Any dismissal of the denial dialog posts bus_event_user_denied.
        cancelled = false
        dismissWaitDialog()
        val dialog = DialogUtil.createSingleButtonDialog(
            activity,
            BaseApplication.getInstance().getString(R.string.remote_controll_denied),
            "connect_denied_remote_request"
        ) { }
        dialog.setOnDismissListener { dialog ->
            BusProvider.getInstance()
                .post("bus_event_user_denied", null)
        }
        dialog.show()
    }

    private fun showFeatureDeniedDialog(activity: Activity) {
        // The button action is empty, so bus_event_feature_denied is posted only from the dismiss
        // listener, on whatever dismisses the dialog.
        val dialog = DialogUtil.createSingleButtonDialog(
            activity,
            BaseApplication.getInstance().getString(R.string.remote_controlled_dev_close_feature),
            "connect_device_close_control_confirm"
        ) {
        }
        dialog.setOnDismissListener { dialog ->
            BusProvider.getInstance().post("bus_event_feature_denied", null)
        }
        dialog.show()
    }
}
