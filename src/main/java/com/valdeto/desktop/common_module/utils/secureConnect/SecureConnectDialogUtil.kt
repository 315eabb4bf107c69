/*
 * Shows and tears down the dialogs of a password-free connect flow, and sends SecureConnectReq
 * messages through ProtoHelper with a status value: 2 from the cancel path, 3 agree, 4 reject, 10
 * and 11 for the risk-warning answers. These dialogs are the outgoing "connecting" wait sheet, the
 * incoming cast-screen request, and the rejection and permission notices. Public entry points take
 * the top activity from BaseActivity and post work to its UI thread, so dialogs and their
 * CountDownTimers are built and dismissed there. Each dialog lives in one field, and showing a new
 * one first dismisses the old one and cancels its timer. Every second the connecting timer checks
 * forwardDisconnect; if it is set while CenterBridge.isConnecting, it sends the cancel and picks a
 * toast using the network types that updateNetworkType recorded.
 */
package com.valdeto.desktop.common_module.utils.secureConnect

import android.app.Activity
import android.app.Dialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.bridge.CenterBridge
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.req.SecureConnectReq
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ICameraClientService
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.router.service.IRemoteControlService
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyStringUtil
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.todesk.module_utils.ThreadUtils

/**
 * A Kotlin object, so every field here is process-wide and is shared by all callers; dialog and
 * timer fields hold at most one instance each and are replaced rather than stacked.
 */
object SecureConnectDialogUtil {

    private const val TAG = "SecureConnectDialogUtil"

    /**
     * Internal so that ReceivedRequestCountDownTimer can update, dismiss and clear it from its own
     * callbacks; dismissReceivedRequestOnUi clears it together with receivedRequestTimer.
     */
    internal var receivedRequestDialog: Dialog? = null
    private var castScreenRequestDialog: Dialog? = null
    private var castScreenTimer: CountDownTimer? = null
    private var connectingDialog: Dialog? = null
    private var rejectDialog: Dialog? = null
    private var reconnectTimer: CountDownTimer? = null
    @Volatile var reconnectWaiting = false
    /**
     * Set true each time the connecting dialog is shown; while it is true, the forward-disconnect
     * path skips the Alert_Disconnect toast. This object only ever sets it true; it is public so
     * it can be cleared outside.
     */
    var connectingDialogShown = false

    /**
     * Reconnect window: 15 000 ms with 1 000 ms ticks gives about 15 log ticks before onFinish.
     */
    private const val RECONNECT_TIMEOUT_MS = 15 * 1000L
    private const val RECONNECT_INTERVAL_MS = 1000L

    private var connectingTimer: CountDownTimer? = null

    /**
     * Stored by showConnectingDialog, replaced on every show, and fired then nulled by
     * sendCancelSecureConnect, so one cancel notifies it at most once.
     */
    private var noSecretCancelCallback: INoSecretWaitDlgCancelCallback? = null

    /**
     * Reset to false at each showConnectingDialog; the connecting timer reads it once per tick, so
     * setting it is acted on within about a second and it is cleared again after the cancel is
     * sent.
     */
    var forwardDisconnect = false

    @Volatile var forwardDisconnectPending = false
    @Volatile var secureConnectBusy = false

    /**
     * Overwritten on each connecting dialog (file fd number for type 3, else the general one) or
     * directly by setFdNum.
     */
    var cacheFdNum: Int = 0

    /**
     * Network type codes: 0 unknown, 1 cellular, 2 Wi-Fi, as assigned in updateNetworkType.
     */
    private var lastNetworkType = 0
    var currentNetworkType = 0
    private var receivedRequestTimer: CountDownTimer? = null

    /**
     * Samples the network first, on the caller's thread, so the forward-disconnect check has a
     * baseline. If there is no top activity, nothing is shown, but the flag reset and callback
     * store still happen.
     */
    fun showConnectingDialog(
        connectType: Int,
        destId: String,
        callback: INoSecretWaitDlgCancelCallback? = null,
        showPwdConnect: Boolean = true
    ) {
        updateNetworkType()
        forwardDisconnect = false
        noSecretCancelCallback = callback
        val activity = BaseActivity.getTopActivity()
        if (null != activity) {
            activity.runOnUiThread {
                showConnectingDialogOnUi(connectType, activity, destId, showPwdConnect)
            }
        }
    }

    /**
     * Runs on the UI thread; it builds the bottom sheet, starts its 60 s timer and wires every
     * exit to sendCancelSecureConnect.
     */
    private fun showConnectingDialogOnUi(
        connectType: Int,
        activity: Activity,
        destId: String,
        showPwdConnect: Boolean
    ) {
        // Type 3 (file transfer) reads the fd number from the file prefs; every other type reads
        // it from UserPref.
        cacheFdNum = if (3 == connectType) {
            FileUserPerf.getFileFdNum()
        } else {
            UserPref.getFdnum()
        }
        LogX.infoWithTag(TAG, "SecureConnect cacheFdNum=$cacheFdNum")
        // Dismisses and cancels the previous dialog first. The old timer's onFinish refers to the
        // connectingDialog field, so left running it would close the new dialog.
        if (connectingDialog != null) {
            connectingDialog?.dismiss()
            connectingDialog = null
            connectingTimer?.cancel()
            connectingTimer = null
        }
        connectingDialog = DialogUtil.createTaggedDialog(
            activity, R.layout.dialog_secure_connecting, "dialog_tag_connect_secure_connect_waiting"
        )
        // Anchors the sheet to the bottom with a slide-up animation; tapping outside does not
        // close it.
        val params = connectingDialog?.window?.attributes
        params?.gravity = Gravity.BOTTOM
        connectingDialog?.window?.attributes = params
        connectingDialog?.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
        connectingDialog?.setCanceledOnTouchOutside(false)

        connectingTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onFinish() {
                cancel()
                connectingDialog?.dismiss()
                connectingDialog = null
            }

            override fun onTick(millisUntilFinished: Long) {
                val tvWaiting = connectingDialog?.findViewById<TextView>(R.id.tvWaiting)
                // Whole seconds left, truncated: at 59 400 ms the label shows 59.
                val time = (millisUntilFinished / 1000).toString()
                tvWaiting?.text = activity.getString(R.string.common_no_secret_connect_waiting, time)
                // A forward disconnect matters only while a connection is still in progress. The
                // cancel is sent with disconnect=true, which also closes this dialog, and the flag
                // is cleared so the next tick does not send it again.
                if (forwardDisconnect && CenterBridge.isConnecting) {
                    LogX.debugWithTag(TAG, "SecureConnectTag,  forward disconnect, send cancel msg to controlled...")
                    sendCancelSecureConnect(connectType, destId, true)
                    forwardDisconnect = false
                    LogX.debugWithTag(TAG, "SecureConnectTag,  lastNetworkType = $lastNetworkType   currentNetworkType = $currentNetworkType")
                    // A changed network type gets the check-network toast; otherwise the
                    // disconnect toast shows only when connectingDialogShown is false.
                    if (lastNetworkType != currentNetworkType) {
                        ToastUtil.showCenterToastRes(R.string.Alter_Check_Network)
                    } else {
                        LogX.debugWithTag(TAG, "SecureConnectTag,  isShowingOtherDialog = $connectingDialogShown")
                        if (!connectingDialogShown) {
                            ToastUtil.showCenterToastRes(R.string.Alert_Disconnect)
                        }
                    }
                }
            }

        }
        connectingTimer?.start()

        // Defaults are used for type 1 (the remote-control icon) and for unknown types, which get
        // that icon with an empty label.
        var icon = R.drawable.ic_common_remote_control
        var type = ""
        when (connectType) {
            1 -> {
                type = activity.getString(R.string.Menu_Button_RemoteControl)
            }
            2 -> {
                type = activity.getString(R.string.common_no_secret_connect_type_watch)
                icon = R.drawable.ic_common_watch
            }
            3 -> {
                type = activity.getString(R.string.file_transfer)
                icon = R.drawable.ic_common_remote_file
            }
            4 -> {
                type = activity.getString(R.string.common_no_secret_connect_type_camera)
                icon = R.drawable.ic_common_remote_camera
            }
            5 -> {
                type = activity.getString(R.string.common_no_secret_connect_type_command)
                icon = R.drawable.ic_common_remote_command
            }
        }
        val ivConnectType = connectingDialog?.findViewById<ImageView>(R.id.ivConnectType)
        ivConnectType?.setImageResource(icon)
        val tvConnectType = connectingDialog?.findViewById<TextView>(R.id.tvConnectType)
        tvConnectType?.text = type
        val tvDeviceId = connectingDialog?.findViewById<TextView>(R.id.tvDeviceId)
        tvDeviceId?.text =
            activity.getString(R.string.common_no_secret_connect_device_id, MyStringUtil.formatSpaced(destId))

        // The cancel button and the close icon both cancel with disconnect=true, tearing the local
        // session down.
        val btnCancel = connectingDialog?.findViewById<TextView>(R.id.btnCancel)
        btnCancel?.setOnClickListener {
            sendCancelSecureConnect(connectType, destId, true)
        }
        val icClose = connectingDialog?.findViewById<ImageView>(R.id.icClose)
        icClose?.setOnClickListener {
            sendCancelSecureConnect(connectType, destId, true)
        }
        val tvPasswordConnect = connectingDialog?.findViewById<TextView>(R.id.tvPasswordConnect)
        // INVISIBLE rather than GONE, so the layout keeps the link's space when it is hidden.
        tvPasswordConnect?.visibility = if (showPwdConnect) View.VISIBLE else View.INVISIBLE
        // Switching to password connect cancels without disconnecting, then resumes the held
        // channel by type. Types 1 and 2 re-enable input, 3 unpauses transfer and 4 sets camera
        // options; type 5 has no resume step.
        tvPasswordConnect?.setOnClickListener {
            sendCancelSecureConnect(connectType, destId, false)
            when (connectType) {
                1 -> {
                    val service =
                        RouteServiceManager.findProviderByPath(IRemoteControlService::class.java, "/host_module/service/remoteService")
                    service?.setInputEnabled(true, false)
                }
                2 -> {
                    val service =
                        RouteServiceManager.findProviderByPath(IRemoteControlService::class.java, "/host_module/service/remoteService")
                    service?.setInputEnabled(true, false)
                }
                3 -> {
                    val service =
                        RouteServiceManager.findProviderByPath(IFileTransportService::class.java, "/filetransport_module/service/filetransportService")
                    service?.setTransportPaused(false)
                }
                4 -> {
                    val service =
                        RouteServiceManager.findProviderByPath(ICameraClientService::class.java, "/camera_module/service/client")
                    service?.setCameraOptions(true, false)
                }
            }
        }
        // Back sends the cancel only while the dialog is showing. Returning false leaves the key
        // unconsumed, so the dialog's default back handling still runs.
        connectingDialog?.setOnKeyListener { _, keyCode, _ ->
            if (KeyEvent.KEYCODE_BACK == keyCode && connectingDialog?.isShowing == true) {
                LogX.debugWithTag(
                    TAG, "SecureConnectTag, connectingDialog click backBtn..."
                )
                sendCancelSecureConnect(connectType, destId, true)
            }
            false
        }
        // The flag is set after show() and is never reset in this object.
        connectingDialog?.show()
        connectingDialogShown = true
    }

    /**
     * The requester's sourceId is what the dialog shows as the device id; destId is only logged.
     */
    fun showReceivedCastScreenDialog(
        connectType: Int,
        userName: String,
        headUrl: String,
        sourceId: String,
        destId: String,
        agreeCallback: (() -> Unit)?,
        cancelCallback: (() -> Unit)?
    ) {
        LogX.infoWithTag(TAG, "SecureConnectTag, connectType = $connectType  destId = $destId")
        LogX.infoWithTag(TAG, "showReceivedCastScreenDialog,  getTopActivity = ${BaseActivity.getTopActivity()}")
        val activity = BaseActivity.getTopActivity()
        if (null != activity) {
            activity.runOnUiThread {
                showCastScreenRequestDialog(activity, headUrl, connectType, userName, sourceId, cancelCallback, agreeCallback)
            }
        }
    }

    /**
     * Runs on the UI thread and builds the top banner with its 15 s auto-reject countdown.
     */
    private fun showCastScreenRequestDialog(
        activity: Activity,
        headUrl: String,
        requestType: Int,
        userName: String,
        deviceId: String,
        cancelCallback: (() -> Unit)?,
        agreeCallback: (() -> Unit)?
    ) {
        // Dismisses any earlier request and cancels its timer, for the same reason as the
        // connecting dialog: the old timer's callbacks read the field.
        if (castScreenRequestDialog != null) {
            castScreenRequestDialog?.dismiss()
            castScreenRequestDialog = null
            castScreenTimer?.cancel()
            castScreenTimer = null
        }
        castScreenRequestDialog = DialogUtil.createTaggedDialog(
            activity, R.layout.dialog_cast_screen_request, "connect_secure_connect_request"
        )
        // Top gravity, full opacity, no dimming and a transparent window background, so the dialog
        // sits over the screen without darkening it.
        val params = castScreenRequestDialog?.window?.attributes
        params?.gravity = Gravity.TOP
        params?.alpha = 1f
        params?.dimAmount = 0.0f
        castScreenRequestDialog?.window?.attributes = params
        // 背景透明
        castScreenRequestDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        castScreenRequestDialog?.setCanceledOnTouchOutside(false)

        // With an empty headUrl, Glide is not called and the layout's own image stays.
        if (!TextUtils.isEmpty(headUrl)) {
            castScreenRequestDialog?.findViewById<ImageView>(R.id.ivUserImage)?.apply {
                Glide.with(activity).load(headUrl)
                    .placeholder(R.drawable.ic_air_accept_default_head_image)
                    .apply(
                        RequestOptions.bitmapTransform(
                            RoundedCorners(8)
                        )
                    )
                    .into(this)
            }
        }

        // Request type 6 shows the extend-screen title; any other value shows the mirror-screen
        // title.
        castScreenRequestDialog?.findViewById<TextView>(R.id.tvReceivedTitle)
            ?.text = if (requestType == 6) activity.getString(R.string.air_drop_req_extend_screen) else activity.getString(
            R.string.air_drop_req_mirror_screen
        )
        castScreenRequestDialog?.findViewById<TextView>(R.id.tvReceivedUserName)
            ?.text = userName
        castScreenRequestDialog?.findViewById<TextView>(R.id.tvReceivedDeviceId)
            ?.text = activity.getString(R.string.common_no_secret_connect_request_device_id, MyStringUtil.formatSpaced(deviceId))

        // When the countdown runs out, cancelCallback is called, so a timeout is handled like a
        // reject, though setRetrying is not set here as the buttons do.
        castScreenTimer =
            object : CountDownTimer(15 * 1000L, 1000) {
                override fun onFinish() {
                    this.cancel()
                    cancelCallback?.invoke()
                    castScreenRequestDialog?.dismiss()
                    castScreenRequestDialog = null
                }

                // The reject button shows the seconds left, e.g. at 14 980 ms it reads 14.
                override fun onTick(millisUntilFinished: Long) {
                    val tvReject =
                        castScreenRequestDialog?.findViewById<Button>(R.id.btnReject)
                    tvReject?.text = activity.getString(
                        R.string.common_no_secret_connect_request_reject,
                        (millisUntilFinished / 1000).toString()
                    )
                }
            }
        castScreenTimer?.start()

        // Reject and agree each call their callback, mark retrying, then post the dismissal
        // through the top activity; the timer is cancelled in that posted block.
        castScreenRequestDialog?.findViewById<Button>(R.id.btnReject)?.setOnClickListener {
            LogX.infoWithTag(TAG, "SecureConnectTag, click RejectBtn")
            cancelCallback?.invoke()
            UserPref.setRetrying(true)
            dismissCastScreenOnUi()
        }
        castScreenRequestDialog?.findViewById<Button>(R.id.btnAgree)?.setOnClickListener {
            agreeCallback?.invoke()
            UserPref.setRetrying(true)
            dismissCastScreenOnUi()
        }
        // Back dismisses first, then calls cancelCallback; the key is not consumed.
        castScreenRequestDialog?.setOnKeyListener { _, keyCode, _ ->
            if ((KeyEvent.KEYCODE_BACK == keyCode) && castScreenRequestDialog?.isShowing == true) {
                LogX.debugWithTag(
                    TAG, "SecureConnectTag, requestDialog click backBtn..."
                )
                dismissCastScreenOnUi()
                cancelCallback?.invoke()
            }
            false
        }
        LogX.infoWithTag(TAG, "showReceivedCastScreenDialog,  castScreenRequestDialog,  isNull = ${castScreenRequestDialog == null}")
        castScreenRequestDialog?.show()
    }

    /**
     * Stores a new session key, using the file slot for type 3 (else the local-MAC slot that the
     * screen and camera auth checks read, as the cast does), before the agree request (status 3)
     * carries it to the requester.
     */
    fun sendAgreeSecureConnect(connectType: Int, sourceId: String) {
        // A fresh key is made on each agree, so an earlier key stored in the same slot is
        // overwritten.
        val sessionKey = StringUtil.generateSessionKey()
        LogX.infoWithTag(TAG, "SecureConnectTag,  click AgreeBtn")
        if (connectType == 3) {
            UserPref.setFileSessionKey(sessionKey)
        } else {
            UserPref.setLocalMac(sessionKey)
        }
        LogX.infoWithTag("cstest", "同意了免密链接")
        UserPref.setRetrying(true)
        // Request fields: connect type, this device's id from UserPref, the requester's id, status
        // 3 and the new key. It is sent async with a null callback, so no reply is handled here.
        val req = SecureConnectReq(
            connectType, UserPref.getId(), sourceId, 3, sessionKey
        )
        ProtoHelper.getInstance().sendAsync(req, null)
    }

    /**
     * Status 4 with an empty key; retrying is marked before the send, as in agree.
     */
    fun sendRejectSecureConnect(connectType: Int, sourceId: String) {
        UserPref.setRetrying(true)
        val req = SecureConnectReq(
            connectType, UserPref.getId(), sourceId, 4, ""
        )
        ProtoHelper.getInstance().sendAsync(req, null)
    }

    /**
     * Status 10 with an empty key and no reply handling; onCloseClicked is the only caller in this
     * object.
     */
    fun sendNotifyType10(connectType: Int, sourceId: String) {
        val req = SecureConnectReq(
            connectType, UserPref.getId(), sourceId, 10, ""
        )
        ProtoHelper.getInstance().sendAsync(req, null)
    }

    /**
     * Status 11, the same shape as status 10; called from onKnownClicked.
     */
    fun sendNotifyType11(connectType: Int, sourceId: String) {
        val req = SecureConnectReq(
            connectType, UserPref.getId(), sourceId, 11, ""
        )
        ProtoHelper.getInstance().sendAsync(req, null)
    }

    /**
     * The user closed the risk warning shown before connecting; the requester is told (status 10).
     */
    fun onCloseClicked(connectType: Int, sourceId: String) {
        sendNotifyType10(connectType, sourceId)
    }

    /**
     * The user read the risk warning and goes on; the requester is told (status 11).
     */
    fun onKnownClicked(connectType: Int, sourceId: String) {
        sendNotifyType11(connectType, sourceId)
    }

    /**
     * The value lasts only until the next showConnectingDialogOnUi, which reads it from prefs
     * again.
     */
    fun setFdNum(fdNum: Int) {
        cacheFdNum = fdNum
    }

    /**
     * True while the wait-for-confirmation dialog is up.
     */
    fun setWaitingState(waiting: Boolean) {
        secureConnectBusy = waiting
    }

    /**
     * Sends status 2 to the peer first, then tears down the local channel only when disconnect is
     * true. Types 1 and 2 stop remote control, 3 deinits the file connection, 4 disconnects the
     * camera and 5 has no local teardown. The dialog close and the callback happen in every case.
     */
    fun sendCancelSecureConnect(connectType: Int, destId: String, disconnect: Boolean) {
        val req = SecureConnectReq(
            connectType, UserPref.getId(), destId, 2, ""
        )
        ProtoHelper.getInstance().sendAsync(req, null)
        if (connectType == 1 || connectType == 2) {
            if (disconnect) {
                // The user-cancel mark is set before the remote session is stopped and the control
                // link is dropped.
                UserPref.setUserCancelConnect(true)
                val service = RouteServiceManager.findProvider(IRemoteControlService::class.java)
                service?.stopRemoteControl()
                ControlConnector.getInstance().disconnectTdControl()
            }
        } else if (connectType == 3) {
            if (disconnect) {
                FileTransClientConnection.getInstance().deinit()
            }
        } else if (connectType == 4 && disconnect) {
            val service = RouteServiceManager.findProvider(ICameraClientService::class.java)
            service?.disconnectCamera()
            CameraClientConnector.getInstance().disconnectTdControl()
        }
        // The dismissal is posted to the main thread, so the dialog may still be showing when the
        // callback below runs.
        dismissConnectingDialog()
        noSecretCancelCallback?.onCancel()
        noSecretCancelCallback = null
    }

    /**
     * The dialog is built with the deviceId and count in its message and is not kept in a field,
     * so this object cannot dismiss it later.
     */
    fun showConnectLimitDialog(deviceId: String, count: Int) {
        val activity = BaseActivity.getTopActivity()
        if (null != activity) {
            activity.runOnUiThread {
                val dialog = DialogUtil.createNewConfirmDialog(
                    activity,
                    activity.getString(R.string.common_no_secret_connect_reject_content_limit, deviceId, count),
                    activity.getString(R.string.trust_ok),
                    true,
                    activity.getString(R.string.common_no_secret_connect_reject_title_limit),
                    false,
                    "connect_secure_connect_rejected_limit",
                    null
                )
                dialog?.show()
            }
        }
    }

    fun showNoFilePermissionOnUi() {
        val activity = BaseActivity.getTopActivity()
        if (null != activity) {
            activity.runOnUiThread {
                showNoFilePermissionDialog(activity)
            }
        }
    }

    /**
     * Must run on the UI thread; showNoFilePermissionOnUi posts it there through the top activity.
     */
    private fun showNoFilePermissionDialog(activity: Activity) {
        val dialog = DialogUtil.createNewConfirmDialog(
            activity,
            activity.getString(R.string.common_no_secret_connect_no_file_permission),
            activity.getString(R.string.trust_ok),
            true,
            activity.getString(R.string.Alter_Access_Rejected),
            false,
            "connect_controlled_no_file_permission",
            null
        )
        dialog?.show()
    }

    fun showNoCameraPermissionOnUi() {
        val activity = BaseActivity.getTopActivity()
        if (null != activity) {
            activity.runOnUiThread {
                val dialog = DialogUtil.createNewConfirmDialog(
                    activity,
                    activity.getString(R.string.common_no_secret_connect_no_camera_permission),
                    activity.getString(R.string.trust_ok),
                    true,
                    activity.getString(R.string.Alter_Access_Rejected),
                    false,
                    "connect_controlled_no_camera_permission",
                    null
                )
                dialog?.show()
            }
        }
    }

    fun showAccessRejectedOnUi() {
        val activity = BaseActivity.getTopActivity()
        if (null != activity) {
            activity.runOnUiThread {
                val dialog = DialogUtil.createNewConfirmDialog(
                    activity,
                    activity.getString(R.string.common_no_secret_connect_check_permission),
                    activity.getString(R.string.trust_ok),
                    true,
                    activity.getString(R.string.Alter_Access_Rejected),
                    false,
                    "connect_access_rejected",
                    null
                )
                dialog?.show()
            }
        }
    }

    /**
     * Replaces any earlier reject dialog. Its close action clears the field and finishes
     * RemoteActivity by class name, with any failure contained by runSafely.
     */
    fun showConnectRejectDialog() {
        val activity = BaseActivity.getTopActivity()
        if (null != activity) {
            activity.runOnUiThread {
                if (rejectDialog != null) {
                    rejectDialog?.dismiss()
                    rejectDialog = null
                }
                rejectDialog = DialogUtil.createNewConfirmDialog(
                    activity,
                    activity.getString(R.string.common_no_secret_connect_reject_content),
                    activity.getString(R.string.trust_ok),
                    true,
                    activity.getString(R.string.common_no_secret_connect_reject_title),
                    false,
                    "connect_secure_connect_rejected"
                ) {
                    rejectDialog = null
                    runSafely {
                        BaseActivity.finishActivityByName("com.valdeto.desktop.host_module.activity.RemoteActivity")
                    }
                }
                // Password-free connect is turned off as soon as the dialog is built, whether or
                // not the user ever closes it.
                UserPref.setSecureConnectEnabled(false)
                rejectDialog?.show()
            }
        }
    }

    /**
     * The connect password was wrong: the waiting dialog closes and the user is told.
     */
    fun showPasswordError() {
        dismissConnectingDialog()
        ToastUtil.showCenterToastRes(R.string.Alter_Password_Wrong)
    }

    /**
     * False when no reject dialog is held.
     */
    fun isRejectDialogShowing(): Boolean {
        return rejectDialog?.isShowing == true
    }

    /**
     * Clears the field even when the dialog was no longer showing, so the next
     * showConnectRejectDialog starts fresh.
     */
    fun dismissRejectDialog() {
        if (rejectDialog != null) {
            if (rejectDialog?.isShowing == true) {
                rejectDialog?.dismiss()
            }
            rejectDialog = null
        }
    }

    /**
     * Posted through the top activity; with no top activity nothing runs and the dialog and timer
     * fields stay set.
     */
    fun dismissCastScreenOnUi() {
        val activity = BaseActivity.getTopActivity()
        if (null != activity) {
            activity.runOnUiThread {
                castScreenRequestDialog?.dismiss()
                castScreenRequestDialog = null
                castScreenTimer?.cancel()
                castScreenTimer = null
            }
        }
    }

    /**
     * The same as the cast-screen dismissal, for the received-request dialog and its timer, with
     * the same no-activity case.
     */
    fun dismissReceivedRequestOnUi() {
        val activity = BaseActivity.getTopActivity()
        if (null != activity) {
            activity.runOnUiThread {
                receivedRequestDialog?.dismiss()
                receivedRequestDialog = null
                receivedRequestTimer?.cancel()
                receivedRequestTimer = null
            }
        }
    }

    /**
     * Posted through ThreadUtils instead of the top activity, so it runs even when no activity is
     * on top; runSafely contains errors from dismissing a dialog whose window is gone.
     */
    fun dismissConnectingDialog() {
        ThreadUtils.runOnMainThread {
            runSafely {
                connectingDialog?.dismiss()
                connectingDialog = null
                connectingTimer?.cancel()
                connectingTimer = null
            }
        }
    }

    /**
     * Resets both types to 0, then sets 1 for cellular or 2 for Wi-Fi. Cellular is checked first,
     * so a network reporting both transports counts as 1, and anything else stays 0.
     */
    fun updateNetworkType() {
        lastNetworkType = 0
        currentNetworkType = 0
        // The string is the standard connectivity service name.
        val manager = BaseApplication.getInstance().getSystemService("connectivity") as ConnectivityManager
        // From Android Q the capabilities of the active network are read; older versions use the
        // active NetworkInfo type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val networkCapabilities: NetworkCapabilities? = manager.getNetworkCapabilities(manager.activeNetwork)
            if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
                lastNetworkType = 1
                currentNetworkType = 1
            } else if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                lastNetworkType = 2
                currentNetworkType = 2
            }
        } else {
            val activeNetworkInfo: NetworkInfo? = manager.activeNetworkInfo
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    lastNetworkType = 1
                    currentNetworkType = 1
                } else if (ConnectivityManager.TYPE_WIFI == activeNetworkInfo.type) {
                    lastNetworkType = 2
                    currentNetworkType = 2
                }
            }
        }
    }

    /**
     * Restarts the 15 s reconnect window on the main thread, cancelling any running one first. It
     * does not set reconnectWaiting itself; its onFinish clears that flag and the timer field.
     */
    fun startSecureReConnectCountDown() {
        runInMain {
            if (reconnectTimer != null) {
                reconnectTimer?.cancel()
                reconnectTimer = null
            }
            //15s内每1秒轮询一次
            reconnectTimer = object : CountDownTimer(RECONNECT_TIMEOUT_MS, RECONNECT_INTERVAL_MS) {
                override fun onTick(millisUntilFinished: Long) {
                    LogX.infoWithTag(TAG, "SecureConnectTag, 被控直接同意免密重连倒计时：" + (millisUntilFinished / 1000) + "s")
                }

                override fun onFinish() {
                    reconnectWaiting = false
                    reconnectTimer = null
                    LogX.debugWithTag(
                        TAG,
                        "SecureConnectTag, 被控等待免密连接重连超时，不给直接同意了，需要授权弹窗同意"
                    )
                }
            }
            reconnectTimer?.start()
        }
    }

    /**
     * Implemented by callers of showConnectingDialog; onCancel runs once, from
     * sendCancelSecureConnect, after the cancel request is sent.
     */
    interface INoSecretWaitDlgCancelCallback {
        fun onCancel()
    }

}
