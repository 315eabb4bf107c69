/*
 * Handles password-free connection messages from the central server: on first access, the object's
 * init hands ProtoHelper a response handler and subscribes to the "bus_remote_dismiss" bus event.
 * Each payload is parsed as a FreePasswordMsg and dispatched first by its result code and then by
 * its msgtype connection type. Incoming requests either get an immediate coded reply through
 * sendSecureConnectRequest, or have their embedded ClientToHost auth request parsed and shown as a
 * request dialog on the top activity, sometimes after a risk confirmation. Other result codes
 * close dialogs, show connecting or reject UI, and tear down the connector that matches the type.
 * The open dialog and its bean are shared state: opening a dialog replaces the previous one, and
 * the bus event sends a reject for the last bean before closing the dialog.
 */
package com.valdeto.desktop.controlled_module

import android.app.Activity
import android.os.Bundle
import center.Center
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.Type
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.req.SecureConnectReq
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ICameraClientService
import com.valdeto.desktop.common_module.router.service.ICameraHostService
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.controlled_module.datasource.ControlledModeDataSource
import com.valdeto.desktop.controlled_module.dialog.ConnectRequestBean
import com.valdeto.desktop.controlled_module.dialog.ConnectRequestDialog
import com.valdeto.desktop.controlled_module.statemachine.RecordStateMachineHelper
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.ThreadUtils
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Session

object ControlledFreePasswordHandler : IBus.OnBusEventListener {

    private const val TAG = "ControlledFreePasswordHandler"

    /**
     * Created on first use; its getBaseSettingBool gates every connection type in
     * handleConnectRequest, and a false value always leads to a reply with code 8 instead of a
     * dialog.
     */
    private val controlledModeDataSource by lazy { ControlledModeDataSource() }

    /**
     * Holds the single dialog currently shown, or null; it is set only in openConnectRequestDialog
     * and reset in dismissConnectRequestDialog.
     */
    private var connectRequestDialog: ConnectRequestDialog? = null
    /**
     * Describes the most recent request shown in a dialog. Dismissing clears only the dialog and
     * not this bean, so a later "bus_remote_dismiss" event still sends a reject using the last
     * bean.
     */
    private var connectRequestBean: ConnectRequestBean? = null

    init {
        // Passes a null request together with a response handler. The handler's getType returns
        // TYPE_SECURE_CONNECTION, and every message it receives flows into
        // processFreePasswordResult.
        ProtoHelper.getInstance().sendAsync(
            null,
            object : ICenterResp() {
                override fun onResp(res: CenterRes?) {
                    // A null response is dropped without logging or reply.
                    if (res == null) {
                        return
                    }
                    val data = res.data
                    try {
                        // Wrapping the data and reading it fully into an array of the same size
                        // yields a byte-for-byte copy of res.data, which is then parsed.
                        val buffer = ByteBuffer.wrap(data)
                        val tempData = ByteArray(data.size)
                        buffer.get(tempData)
                        val result = Center.FreePasswordMsg.parseFrom(tempData)
                        LogX.infoWithTag(
                            TAG,
                            "free password connect, result = ${result}"
                        )
                        processFreePasswordResult(result)
                    } catch (e: Exception) {
                        LogX.errorWithTag(
                            TAG,
                            "free password connect, exception: $e"
                        )
                    }
                }

                override fun getType(): Byte = Type.TYPE_SECURE_CONNECTION
            }
        )

        // Events named "bus_remote_dismiss" arrive in onBusEvent, which replies with a reject for
        // the stored request and closes the dialog.
        BusProvider.getInstance().subscribe(
            this,
            "bus_remote_dismiss"
        )
    }

    /**
     * When no dialog is open, the safe call skips dismiss and only the field is reset, so callers
     * may invoke it repeatedly.
     */
    fun dismissConnectRequestDialog() {
        connectRequestDialog?.dismiss()
        connectRequestDialog = null
    }

    /**
     * 打开连接请求弹窗
     */
    private fun openConnectRequestDialog(
        myId: String,
        connectType: Int,
        userAvatar: String,
        userName: String,
        fromAccount: String,
        activity: Activity
    ) {
        // Closes any dialog still open, so at most one request dialog is referenced at a time and
        // the bean below is replaced.
        dismissConnectRequestDialog()
        connectRequestBean =
            ConnectRequestBean(myId, connectType, userAvatar, userName, fromAccount)
        connectRequestBean?.let {
            // The agree callback forwards the type chosen inside the dialog, while the reject
            // callback always uses the original connectType; both answer the peer identified by
            // myId.
            val dialog = ConnectRequestDialog(
                activity,
                it,
                { type -> SecureConnectDialogUtil.sendAgreeSecureConnect(type, myId) },
                { SecureConnectDialogUtil.sendRejectSecureConnect(connectType, myId) })
            connectRequestDialog = dialog
            dialog.show()
        }
    }

    fun dismissDialogAsync() {
        // Posts the dismissal to the main thread, which lets the network callback and bus events
        // close the dialog from any thread.
        ThreadUtils.runOnMainThread {
            dismissConnectRequestDialog()
        }
    }

    /**
     * 根据当前连接类型执行相应的断开连接操作
     */
    private fun disconnectByType(connectType: Int) {
        LogX.infoWithTag(
            "cstestttt",
            "connectType=$connectType"
        )
        // Types 1 and 2 go through ControlConnector, type 3 through FileTransClientConnection, and
        // type 4 through CameraClientConnector; any other type does nothing.
        when (connectType) {
            1, 2 -> {
                /**
                 * 连接屏幕被控接口进行断开连接操作
                 */
                val service = RouteServiceManager.findProviderByPath<IVoipService>(
                    IVoipService::class.java, "/ui_custom_module/service/voip"
                )
                // When no voip provider is registered at that path, ending the call is skipped and
                // the control teardown still runs.
                if (service != null) {
                    runInMain {
                        service.endCall()
                    }
                }

                // The normal-disconnect flag and the locked preference are set before either
                // disconnect call runs.
                ControlConnector.getInstance().setNormalDisconnected(true)
                UserPref.setLocked(true)
                // 拒绝连接后，这里要断开，
                ControlConnector.getInstance().disconnectTdControl()
                ControlConnector.getInstance().disconnectBySelf()
            }
            3 -> {
                /**
                 * 连接文件传输被控接口进行断开连接操作
                 */
                FileTransClientConnection.getInstance().deinit()
            }

            4 -> {
                /**
                 * 连接摄像头被控接口进行断开连接操作
                 */
                CameraClientConnector.getInstance().disconnectTdControl()
            }
        }
    }

    fun doNothing() {}

    /**
     * 处理免密连接请求
     */
    private fun handleConnectRequest(result: Center.FreePasswordMsg) {
        // Every branch first checks getBaseSettingBool and replies with code 8 when it is false.
        // Otherwise the branch either replies with code 4 or parses the auth request and shows a
        // dialog; connection types outside 1 to 4 get no reply at all.
        val connectType = result.msgtype
        when (connectType) {
            1, 2 -> {
                if (controlledModeDataSource.getBaseSettingBool()) {
                    LogX.infoWithTag(
                        TAG,
                        "onFreePasswordConnect,  connectId = ${UserPref.getConnectId()}   myid = ${result.myid}"
                    )
                    LogX.infoWithTag(
                        TAG,
                        "onFreePasswordConnect,  isControlReConnect = ${SecureConnectDialogUtil.reconnectWaiting}"
                    )
                    // This is cleared on every type 1 or 2 request that passes the setting check,
                    // before the reconnect test.
                    SecureConnectDialogUtil.forwardDisconnectPending = false

                    // Example: the stored connect id is "X", a request arrives with myid "X" and
                    // reconnectWaiting is true, so agreement is sent at once with no dialog. The
                    // flag is cleared first, so the next request from "X" goes through the normal
                    // path.
                    if (result.myid == UserPref.getConnectId() && SecureConnectDialogUtil.reconnectWaiting) {
                        SecureConnectDialogUtil.reconnectWaiting = false
                        // 发送协议，重连成功
                        SecureConnectDialogUtil.sendAgreeSecureConnect(
                            connectType,
                            result.myid
                        )
                        return
                    }
                    LogX.infoWithTag(
                        TAG,
                        "onFreePasswordConnect,  controlledFdNum = ${UserPref.getControlledFdnum()}"
                    )
                    // Check if this is already a controlled connection
                    if (-1 != UserPref.getControlledFdnum()) {
                        // A stored controlled fd number other than -1 means the request is
                        // answered with code 4, and no dialog is shown.
                        sendSecureConnectRequest(
                            connectType,
                            result.myid,
                            4
                        )
                    } else {
                        try {
                            // The request's message bytes are parsed as a ClientToHost, and its
                            // authRequest supplies the name, avatar and account, which are read as
                            // UTF-8 strings.
                            val authRequest =
                                Session.ClientToHost.parseFrom(result.message).authRequest
                            LogX.errorWithTag(
                                TAG,
                                "SecureConnectTag,  authRequest = $authRequest"
                            )
                            // getOrCreate can yield null. With a null state or a false
                            // isRiskWarning the safe-call comparison is false, and the dialog
                            // opens directly.
                            val state = RecordStateMachineHelper.getOrCreate(
                                BaseApplication.getInstance()
                            )
                            // First connection: check risk warning
                            if (state?.isRiskWarning == true) {
                                // The trailing lambda runs only once the user agrees to the risk
                                // confirmation, and it then opens the same request dialog as the
                                // plain path.
                                DeviceConnectDialogUtil.showRiskConfirmDialogOnUi(
                                    connectType,
                                    result.myid
                                ) {
                                    // User agreed - show normal connection request dialog
                                    showConnectRequestDialog(
                                        connectType,
                                        authRequest.clientname.toStringUtf8(),
                                        authRequest.userimage.toStringUtf8(),
                                        result.myid,
                                        result.destid,
                                        authRequest.clientaccount.toStringUtf8()
                                    )
                                }
                            } else {
                                // No risk warning - show normal connection request dialog
                                showConnectRequestDialog(
                                    connectType,
                                    authRequest.clientname.toStringUtf8(),
                                    authRequest.userimage.toStringUtf8(),
                                    result.myid,
                                    result.destid,
                                    authRequest.clientaccount.toStringUtf8()
                                )
                            }
                        } catch (e: Exception) {
                            // A parse failure is only logged; no reply code is sent for this
                            // request.
                            LogX.errorWithTag(TAG, "SecureConnectTag,  数据解析异常  error = $e")
                        }
                    }
                } else {
                    sendSecureConnectRequest(
                        connectType,
                        result.myid,
                        8
                    )
                }
            }

            3 -> {
                // The file-transfer peer uid is read once for the log, and it is read again for
                // the comparison below.
                val getConnectId = FileUserPerf.getToUid()
                LogX.errorWithTag(
                    TAG,
                    "SecureConnectTag,  文件传输  getConnectId = $getConnectId  " +
                            "isFileTransControlThreadRun = ${GlobalStat.paused}  " +
                            "isFileTransUdxUdpThreadRun = ${GlobalStat.dragging}"
                )

                if (controlledModeDataSource.getBaseSettingBool()) {
                    // Example: toUid is "A", a request arrives with myid "A", and either
                    // GlobalStat flag is set, so the reply is code 4. A request with myid "B", or
                    // one arriving with both flags false, goes on to the dialog path.
                    if (result.myid == FileUserPerf.getToUid() && (GlobalStat.paused || GlobalStat.dragging)) {
                        sendSecureConnectRequest(
                            connectType,
                            result.myid,
                            4
                        )
                    } else {
                        try {
                            val authRequest =
                                Session.ClientToHost.parseFrom(result.message).authRequest
                            LogX.errorWithTag(
                                TAG,
                                "SecureConnectTag,  文件传输 authRequest = $authRequest"
                            )
                            // First connection: check risk warning
                            val cameraHostService = RouteServiceManager.findProvider(ICameraHostService::class.java)
                            if (cameraHostService?.isCameraPaused() == true) {
                                DeviceConnectDialogUtil.showRiskConfirmDialogOnUi(
                                    connectType,
                                    result.myid
                                ) {
                                    // User agreed - show normal connection request dialog
                                    showConnectRequestDialog(
                                        connectType,
                                        authRequest.clientname.toStringUtf8(),
                                        authRequest.userimage.toStringUtf8(),
                                        result.myid,
                                        result.destid,
                                        authRequest.clientaccount.toStringUtf8()
                                    )
                                }
                            } else {
                                // No risk warning - show normal connection request dialog
                                showConnectRequestDialog(
                                    connectType,
                                    authRequest.clientname.toStringUtf8(),
                                    authRequest.userimage.toStringUtf8(),
                                    result.myid,
                                    result.destid,
                                    authRequest.clientaccount.toStringUtf8()
                                )
                            }
                        } catch (e: Exception) {
                            LogX.errorWithTag(TAG, "SecureConnectTag,  数据解析异常  error = $e")
                        }
                    }
                } else {
                    sendSecureConnectRequest(
                        connectType,
                        result.myid,
                        8
                    )
                }
            }

            4 -> {
                val service = RouteServiceManager.findProvider(ICameraClientService::class.java)
                if (controlledModeDataSource.getBaseSettingBool()) {
                    // The dialog path runs only when both the phone area index and the max channel
                    // are -1. If either holds another value, the request is answered with code 4.
                    if (UserPref.getPhoneAreaIndex() == -1 && UserPref.getMaxChannel() == -1) {
                        try {
                            val authRequest =
                                Session.ClientToHost.parseFrom(result.message).authRequest
                            LogX.errorWithTag(
                                TAG,
                                "SecureConnectTag,  authRequest = $authRequest"
                            )

                            // First connection: check risk warning
                            val cameraHostService = RouteServiceManager.findProvider(ICameraHostService::class.java)
                            if (cameraHostService?.isCameraPaused() == true) {
                                DeviceConnectDialogUtil.showRiskConfirmDialogOnUi(
                                    connectType,
                                    result.myid
                                ) {
                                    // User agreed - show normal connection request dialog
                                    showConnectRequestDialog(
                                        connectType,
                                        authRequest.clientname.toStringUtf8(),
                                        authRequest.userimage.toStringUtf8(),
                                        result.myid,
                                        result.destid,
                                        authRequest.clientaccount.toStringUtf8()
                                    )
                                }
                            } else {
                                // No risk warning - show normal connection request dialog
                                showConnectRequestDialog(
                                    connectType,
                                    authRequest.clientname.toStringUtf8(),
                                    authRequest.userimage.toStringUtf8(),
                                    result.myid,
                                    result.destid,
                                    authRequest.clientaccount.toStringUtf8()
                                )
                            }
                        } catch (e: Exception) {
                            LogX.errorWithTag(TAG, "SecureConnectTag,  数据解析异常  error = $e")
                        }
                    } else {
                        // When the setting is enabled but either value above is not -1, the
                        // request is answered with code 4.
                        sendSecureConnectRequest(
                            connectType,
                            result.myid,
                            4
                        )
                    }
                } else {
                    sendSecureConnectRequest(
                        connectType,
                        result.myid,
                        8
                    )
                }
            }
        }
    }

    /**
     * 处理免密连接结果，根据客户端返回的类型进行相应处理
     */
    private fun processFreePasswordResult(result: Center.FreePasswordMsg) {
        // The outer result code selects the branch below, and msgtype then selects the connection
        // type inside each branch.
        val secreteResult = result.result
        val connectType = result.msgtype

        // Messages with connection type 6, 7 or 8 are ignored before any result code is examined.
        if (connectType == 6 || connectType == 7 || connectType == 8) {
            return
        }

        when (secreteResult) {
            1 -> {
                // Result 1 reaches handleConnectRequest only while neither screen projection nor
                // control is connected; otherwise the peer gets code 8 and no dialog appears.
                if (!ScreenProjectionConnector.getInstance().isConn()
                    && !ControlConnector.getInstance().isConnected()
                ) {
                    handleConnectRequest(result)
                } else {
                    sendSecureConnectRequest(
                        connectType,
                        result.myid,
                        8
                    )
                }
            }

            2 -> {
                // Result 2 closes only the request dialog, while result 3 also closes the waiting
                // dialog.
                dismissDialogAsync()
            }

            3 -> {
                DeviceConnectDialogUtil.dismissWaitingDialogOnUi()
                dismissDialogAsync()
            }

            4 -> {
                if (connectType != 7 && connectType != 8) {
                    // Result 4 broadcasts "remote_no_secret_conn_reject", replaces the connecting
                    // and waiting dialogs with the reject dialog, and marks connectingDialogShown.
                    // Only after that UI work does it tear down the matching connection.
                    BusProvider.getInstance().send(
                        "remote_no_secret_conn_reject",
                        null
                    )
                    SecureConnectDialogUtil.dismissConnectingDialog()
                    DeviceConnectDialogUtil.dismissWaitingDialogOnUi()
                    SecureConnectDialogUtil.showConnectRejectDialog()
                    SecureConnectDialogUtil.connectingDialogShown = true
                    disconnectByType(connectType)
                }
            }

            10 -> {
                // Result 10 closes the waiting dialog, sets recording to true, and shows a
                // connecting dialog carrying the controlled id from the connector that matches the
                // type.
                DeviceConnectDialogUtil.dismissWaitingDialogOnUi()
                UserPref.setRecording(true)
                when (connectType) {
                    1, 2 -> {
                        // The dialog type comes from the bound flag, not from msgtype. Example:
                        // msgtype 1 with the bound flag set shows showConnectingDialog(2, id), and
                        // msgtype 2 with the flag unset shows type 1.
                        val type = if (UserPref.isBoundFlag()) {
                            2
                        } else {
                            1
                        }
                        var connectId = ControlConnector.getInstance().getControlledId()
                        SecureConnectDialogUtil.showConnectingDialog(type, connectId)
                    }

                    3 -> {
                        var connectId = FileTransControlConnector.getInstance().getControlledId()
                        SecureConnectDialogUtil.showConnectingDialog(
                            3,
                            connectId
                        )
                    }

                    4 -> {
                        var connectId = CameraClientConnector.getInstance().getControlledId()
                        SecureConnectDialogUtil.showConnectingDialog(
                            4,
                            connectId
                        )
                    }
                }
            }

            11 -> {
                // Result 11 marks connectingDialogShown, shows the risk-denied toast and closes
                // the waiting dialog. It then tears down the connection for the type.
                if (connectType != 7 && connectType != 8) {
                    SecureConnectDialogUtil.connectingDialogShown = true
                    ToastUtil.showCenterToastResId(R.string.remote_controll_risk_denied)
                    DeviceConnectDialogUtil.dismissWaitingDialogOnUi()
                    disconnectByType(connectType)
                }
            }
        }
    }

    /**
     * 发送免密连接请求
     */
    private fun sendSecureConnectRequest(
        connectType: Int,
        connectId: String,
        resultCode: Int
    ) {
        // The reply carries this device's id from UserPref.getId(), the peer id and the given
        // result code. Its response handler is null, so nothing here processes an answer.
        ProtoHelper.getInstance().sendAsync(
            SecureConnectReq(
                connectType,
                UserPref.getId(),
                connectId,
                resultCode,
                ""
            ), null
        )
    }

    /**
     * 显示连接请求弹窗
     */
    private fun showConnectRequestDialog(
        connectType: Int,
        userName: String,
        userAvatar: String,
        myId: String,
        destId: String,
        fromAccount: String
    ) {
        LogX.infoWithTag(TAG, "showConnectRequestDialog, connectType=$connectType" +
            ",userName=$userName,userAvatar=$userAvatar,myId=$myId,destId=$destId")
        // Any running voip call is ended on the main thread before the dialog opens; this is the
        // same step disconnectByType performs for types 1 and 2.
        val service = RouteServiceManager.findProviderByPath<IVoipService>(IVoipService::class.java, "/ui_custom_module/service/voip")
        if (service != null) {
            runInMain {
                service.endCall()
            }
        }
        // When no top activity exists, no dialog is shown and this code sends no reply for the
        // request.
        val topActivity = BaseActivity.getTopActivity()
        // The dialog is built on the top activity's UI thread, and that captured activity is the
        // one passed in as its owner.
        topActivity?.runOnUiThread {
            openConnectRequestDialog(myId, connectType, userAvatar, userName, fromAccount, topActivity)
        }
    }

    override fun onBusEvent(
        event: String?,
        bundle: Bundle?
    ) {
        LogX.infoWithTag(TAG, "onBusEvent, event=$event, extras=$bundle")
        // Other event names are only logged.
        when (event) {
            "bus_remote_dismiss" -> {
                // The reject uses the stored bean's connectType and fromId. If no request dialog
                // was ever opened, the bean is null and only the dismissal runs.
                connectRequestBean?.let {
                    SecureConnectDialogUtil.sendRejectSecureConnect(
                        it.connectType,
                        it.fromId
                    )
                }
                dismissDialogAsync()
            }
        }
    }
}
