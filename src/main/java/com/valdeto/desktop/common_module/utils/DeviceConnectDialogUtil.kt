/*
 * Shows and tracks the modal dialogs around connecting to remote devices. These cover account
 * restriction and ban notices, risk and safety prompts, a countdown while waiting for a
 * secure-connect confirmation, a device password prompt, a bind-phone fragment and the wait for a
 * peer's confirmation. Most public *OnUi entries take a given activity or fall back to
 * BaseActivity.getTopActivity(), then post the private builder to that activity's UI thread; when
 * no activity is found, nothing is shown. The singleton keeps one instance per dialog kind in its
 * fields, and dismisses and clears the old one before building a new one. Dismissals that end a
 * session route into handleConnectResult or releaseConnections, which stop the matching connector
 * and may send a request through ProtoHelper.
 */
package com.valdeto.desktop.common_module.utils

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import center.Center

import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.base_fragment.BaseVmDialogFragment
import com.valdeto.desktop.common_module.base_view.WaitConfirmDlg
import com.valdeto.desktop.common_module.bindphone.BindPhoneFragment
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.req.ReqLock21
import com.valdeto.desktop.common_module.req.ReqPowerOff
import com.valdeto.desktop.common_module.req.ReqReboot21
import com.valdeto.desktop.common_module.req.SecureConnectReq
import com.valdeto.desktop.common_module.req.UserTokenReq
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.ICameraClientService
import com.valdeto.desktop.common_module.router.service.IRemoteControlService
import com.valdeto.desktop.common_module.statsdk.postDelayedTask
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil

import java.lang.ref.WeakReference

object DeviceConnectDialogUtil {

    /**
     * Log tag shared by every LogX call in this object.
     */
    private const val TAG = "DeviceConnectDialogUtil"

    /**
     * Current password prompt. It is replaced by each showPasswordInputDialog call and cleared on
     * confirm, on close, by dismissPwdInputDialog and by dismissAllDialogs.
     */
    private var pwdInputDialog: Dialog? = null
    /**
     * Held weakly so the fragment manager owns the fragment; the referent may already be gone when
     * dismissAllDialogs reads it.
     */
    private var bindPhoneDialogRef: WeakReference<BaseVmDialogFragment<*, *, *>>? = null
    /**
     * Backing field for showConfirmDialogOnUi; a new call closes and replaces the previous dialog.
     */
    private var commonConfirmDialog: Dialog? = null
    /**
     * Weak handle to the peer-confirmation wait dialog; onWaitConfirmDismiss sets it back to null.
     */
    private var waitConfirmDlgRef: WeakReference<WaitConfirmDlg>? = null
    /**
     * When true, the next dismissal of the wait-confirm dialog drops the control connection in
     * onWaitConfirmDismiss. The cancel listener and updateDisconnectPending set it;
     * showWaitConfirmDialog and showRemoteDeniedDialog reset it to false.
     */
    private var disconnectPending = false

    // 风险连接确认弹窗
    private var riskConfirmDialog: Dialog? = null

    // 安全提示弹窗
    private var safetyTipDialog: Dialog? = null

    // 等待安全确认弹窗
    private var connectingDialog: Dialog? = null
    /**
     * Countdown paired with connectingDialog. It is cancelled whenever that dialog is replaced or
     * closed through dismissWaitingDialogOnUi, so a stale onFinish cannot disconnect a newer
     * attempt.
     */
    private var waitCountDownTimer: CountDownTimer? = null

    /**
     * Chooses which request onPwdConfirmClick sends with the entered password. TYPE_NONE sends
     * nothing but still closes the prompt.
     */
    enum class RemoteType {
        TYPE_NONE,
        TYPE_LOCK_SCREEN,
        TYPE_REBOOT,
        TYPE_SHUTDOWN
    }

    /**
     * Receives the entered text before any request is sent. It is never called for blank input,
     * because onPwdConfirmClick returns first.
     */
    fun interface OnCallback {
        fun onPasswordEntered(password: String?)
    }

    // ==================== 1. 限制账号提示弹窗 ====================

    fun showAccountRestrictDialogOnUi(activity: Activity? = null) {
        // An explicit activity wins over the top activity; if both are null the call does nothing.
        val targetActivity = activity ?: BaseActivity.getTopActivity()
        targetActivity?.runOnUiThread {
            showAccountRestrictDialog(targetActivity)
        }
    }

    private fun showAccountRestrictDialog(activity: Activity) {
        // The confirm action leads to jumpToAuthentication, which opens the real-name
        // authentication page.
        DialogUtil.createNewConfirmDialog(
            activity,
            BaseApplication.getInstance().getString(R.string.remote_account_restrict_tips),
            BaseApplication.getInstance().getString(R.string.remote_go_to_real_name_authentication),
            true,
            BaseApplication.getInstance().getString(R.string.remote_account_restrict_title),
            true,
            "showLoginAccountRestrictDlg",
            { onAccountRestrictConfirmed(it) }
        ).show()
    }

    private fun onAccountRestrictConfirmed(it: View) {
        jumpToAuthentication()
    }

    // ==================== 1.1 限制账号提示弹窗（移动端） ====================

    fun showAccountRestrictMobileDialogOnUi(activity: Activity? = null) {
        val targetActivity = activity ?: BaseActivity.getTopActivity()
        targetActivity?.runOnUiThread {
            showAccountRestrictMobileDialog(targetActivity)
        }
    }

    /**
     * Same flow as showAccountRestrictDialog; only the body text and the tag differ.
     */
    private fun showAccountRestrictMobileDialog(activity: Activity) {
        DialogUtil.createNewConfirmDialog(
            activity,
            BaseApplication.getInstance().getString(R.string.remote_account_restrict_mobile_tips),
            BaseApplication.getInstance().getString(R.string.remote_go_to_real_name_authentication),
            true,
            BaseApplication.getInstance().getString(R.string.remote_account_restrict_title),
            true,
            "showLoginAccountRestrictMobileDlg",
            { onAccountRestrictMobileConfirmed(it) }
        ).show()
    }

    private fun onAccountRestrictMobileConfirmed(it: View) {
        jumpToAuthentication()
    }

    // ==================== 风险连接确认弹窗 ====================

    fun showRiskConfirmDialogOnUi(
        connectType: Int,
        sourceId: String,
        function: (() -> Unit)?
    ) {
        // Always uses the current top activity; there is no caller-supplied fallback here.
        val activity = BaseActivity.getTopActivity()
        activity?.runOnUiThread {
            showRiskConfirmDialog(activity, connectType, sourceId, function)
        }
    }

    private fun showRiskConfirmDialog(
        activity: Activity,
        connectType: Int,
        sourceId: String,
        function: (() -> Unit)?
    ) {
        // The previous risk dialog is dismissed before it is replaced.
        riskConfirmDialog?.dismiss()
        riskConfirmDialog = null
        // ScreenUtil.isPad selects the pad layout; phones get the regular layout.
        riskConfirmDialog = DialogUtil.createTaggedDialog(
            activity,
            if (ScreenUtil.isPad(BaseApplication.getInstance())) {
                R.layout.dialog_risk_connecting_confirm_pad
            } else {
                R.layout.dialog_risk_connecting_confirm
            },
            "showRiskConfirmDialog"
        )
        riskConfirmDialog?.apply {
            // Pads centre the window and phones anchor it to the bottom. Both use the
            // bottom-to-top slide animation.
            val layoutParams: WindowManager.LayoutParams? = window?.attributes
            if (ScreenUtil.isPad(BaseApplication.getInstance())) {
                layoutParams?.gravity = Gravity.CENTER
            } else {
                layoutParams?.gravity = Gravity.BOTTOM
            }
            window?.attributes = layoutParams
            window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
            // Outside taps are ignored, so the dialog is left only through its buttons or the back
            // key, each of which reports the choice to SecureConnectDialogUtil.
            setCanceledOnTouchOutside(false)
            // Back does the same as Disconnect and Close. Returning false leaves the key event
            // unconsumed, so the dialog's own back handling still runs after this cleanup.
            setOnKeyListener { _, keyCode, _ ->
                if (KeyEvent.KEYCODE_BACK == keyCode && isShowing) {
                    riskConfirmDialog?.dismiss()
                    riskConfirmDialog = null
                    SecureConnectDialogUtil.onCloseClicked(connectType, sourceId)
                    // Only connect types 1 and 2 also go through releaseConnections; other types
                    // only report the close.
                    if (connectType == 1 || connectType == 2) {
                        releaseConnections()
                    }
                }
                false
            }
            findViewById<View>(R.id.tvDisconnect)?.setOnClickListener {
                riskConfirmDialog?.dismiss()
                riskConfirmDialog = null
                SecureConnectDialogUtil.onCloseClicked(connectType, sourceId)
                if (connectType == 1 || connectType == 2) {
                    releaseConnections()
                }
            }
            findViewById<View>(R.id.ivClose)?.setOnClickListener {
                riskConfirmDialog?.dismiss()
                riskConfirmDialog = null
                SecureConnectDialogUtil.onCloseClicked(connectType, sourceId)
                if (connectType == 1 || connectType == 2) {
                    releaseConnections()
                }
            }
            // "Known" is the only path that reports acceptance and runs the caller's continuation.
            findViewById<View>(R.id.tvKnown)?.setOnClickListener {
                riskConfirmDialog?.dismiss()
                riskConfirmDialog = null
                SecureConnectDialogUtil.onKnownClicked(connectType, sourceId)
                function?.invoke()
            }
            show()
        }
    }

    // ==================== 风险连接确认弹窗额外接口 ====================

    fun dismissRiskConfirmDialogOnUi() {
        // Posts to the top activity's UI thread. Without a top activity the dialog stays open and
        // the field is kept.
        BaseActivity.getTopActivity()?.runOnUiThread {
            if (riskConfirmDialog != null) {
                riskConfirmDialog?.dismiss()
                riskConfirmDialog = null
            }
        }
    }

    // ==================== 安全提示弹窗 ====================

    fun showSafetyTipDialogOnUi(function: (() -> Unit)?) {
        val activity = BaseActivity.getTopActivity()
        activity?.runOnUiThread {
            showSafetyTipDialog(activity, function)
        }
    }

    private fun showSafetyTipDialog(activity: Activity, function: (() -> Unit)?) {
        // Any previous safety tip is closed first, so at most one is tracked.
        if (safetyTipDialog != null) {
            safetyTipDialog?.dismiss()
            safetyTipDialog = null
        }
        // Reuses the risk-confirm layout, but the buttons have different meanings here.
        safetyTipDialog = DialogUtil.createTaggedDialog(
            activity,
            if (ScreenUtil.isPad(BaseApplication.getInstance())) {
                R.layout.dialog_risk_connecting_confirm_pad
            } else {
                R.layout.dialog_risk_connecting_confirm
            },
            "showSafetyTipDialog"
        )
        safetyTipDialog?.apply {
            val layoutParams = window?.attributes
            if (ScreenUtil.isPad(BaseApplication.getInstance())) {
                layoutParams?.gravity = Gravity.CENTER
            } else {
                layoutParams?.gravity = Gravity.BOTTOM
            }
            window?.attributes = layoutParams
            window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
            setCanceledOnTouchOutside(false)
            // Back only closes the dialog; unlike Disconnect and Close, it does not invoke
            // function.
            setOnKeyListener { _, keyCode, _ ->
                if (KeyEvent.KEYCODE_BACK == keyCode && isShowing) {
                    safetyTipDialog?.dismiss()
                    safetyTipDialog = null
                }
                false
            }
            // Disconnect and Close both run the caller's function, which lets the caller decide
            // what leaving means. "Known" only closes.
            findViewById<View>(R.id.tvDisconnect)?.setOnClickListener {
                safetyTipDialog?.dismiss()
                safetyTipDialog = null
                function?.invoke()
            }
            findViewById<View>(R.id.ivClose)?.setOnClickListener {
                safetyTipDialog?.dismiss()
                safetyTipDialog = null
                function?.invoke()
            }
            findViewById<View>(R.id.tvKnown)?.setOnClickListener {
                safetyTipDialog?.dismiss()
                safetyTipDialog = null
            }

            show()
        }
    }

    // ==================== 安全提示弹窗额外接口 ====================

    fun dismissSafetyTipDialogOnUi() {
        BaseActivity.getTopActivity()?.runOnUiThread {
            if (safetyTipDialog != null) {
                safetyTipDialog?.dismiss()
                safetyTipDialog = null
            }
        }
    }

    /**
     * Returns null once the tip has been closed by any path in this object.
     */
    fun currentSafetyTipDialog(): Dialog? {
        return safetyTipDialog
    }

    // ==================== 等待安全确认弹窗 ====================

    fun showWaitingSafetyConfirmDialogOnUi(connectType: Int, destId: String, sendRequest: Boolean = false) {
        val activity = BaseActivity.getTopActivity()
        activity?.runOnUiThread {
            showWaitingSafetyConfirmDialog(connectType, activity, destId, sendRequest)
        }
    }

    private fun showWaitingSafetyConfirmDialog(connectType: Int, activity: Activity, destId: String, sendRequest: Boolean) {
        // Connect type 3 reads its value from the file-transfer preferences and every other type
        // from UserPref. For example, type 3 uses FileUserPerf.getFileFdNum(), and type 1 uses
        // UserPref.getFdnum().
        val fdNum = when (connectType) {
            3 -> {
                FileUserPerf.getFileFdNum()
            }
            else -> {
                UserPref.getFdnum()
            }
        }
        SecureConnectDialogUtil.setFdNum(fdNum)
        if (connectingDialog != null) {
            // Dismissing the old dialog queues its onWaitDismiss. The new dialog is assigned
            // before that 500 ms check runs, so the waiting state is not reset by the replacement.
            connectingDialog?.dismiss()
            connectingDialog = null
            waitCountDownTimer?.cancel()
            waitCountDownTimer = null
        }
        connectingDialog = DialogUtil.createTaggedDialog(
            activity,
            if (ScreenUtil.isPad(BaseApplication.getInstance())) {
                R.layout.dialog_risk_connecting_wait_pad
            } else {
                R.layout.dialog_risk_connecting_wait
            },
            "showWaitingSafetyConfirmDialog"
        )
        val layoutParams: WindowManager.LayoutParams? = connectingDialog?.window?.attributes
        if (ScreenUtil.isPad(BaseApplication.getInstance())) {
            layoutParams?.gravity = Gravity.CENTER
        } else {
            layoutParams?.gravity = Gravity.BOTTOM
        }
        connectingDialog?.window?.attributes = layoutParams
        connectingDialog?.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
        connectingDialog?.setCanceledOnTouchOutside(false)
        // Counts down 60 s with one tick per second. It is started 500 ms after the dialog is
        // shown, not here.
        waitCountDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left, truncated; for example, millisUntilFinished = 42700
                // gives 42700 / 1000 = "42".
                connectingDialog?.findViewById<TextView>(R.id.tvWaiting)?.let {
                    it.text = activity.getString(
                        R.string.common_no_secret_connect_waiting,
                        (millisUntilFinished / 1000).toString()
                    )
                }
            }
            override fun onFinish() {
                // 超时处理：先断开连接再关闭弹窗
                handleConnectResult(connectType, destId, true, sendRequest)
                // handleConnectResult already posts dismissWaitingDialogOnUi. Dismissing and
                // clearing here closes the dialog at once, and the posted call then finds
                // connectingDialog null and only clears the timer field.
                cancel()
                connectingDialog?.dismiss()
                connectingDialog = null
            }
        }
        val text: String
        val image: Int
        // Icon and label per connect type: 1 remote control, 2 watch, 3 file transfer, 4 camera, 5
        // command. Any other value gets the remote-control icon with an empty label.
        when (connectType) {
            1 -> {
                text = activity.getString(R.string.Menu_Button_RemoteControl)
                image = R.drawable.ic_common_remote_control
            }
            2 -> {
                text = activity.getString(R.string.common_no_secret_connect_type_watch)
                image = R.drawable.ic_common_watch
            }
            3 -> {
                text = activity.getString(R.string.file_transfer)
                image = R.drawable.ic_common_remote_file
            }
            4 -> {
                text = activity.getString(R.string.common_no_secret_connect_type_camera)
                image = R.drawable.ic_common_remote_camera
            }
            5 -> {
                text = activity.getString(R.string.common_no_secret_connect_type_command)
                image = R.drawable.ic_common_remote_command
            }
            else -> {
                text = ""
                image = R.drawable.ic_common_remote_control
            }
        }
        connectingDialog?.findViewById<ImageView>(R.id.ivConnectType)?.setImageResource(image)
        connectingDialog?.findViewById<TextView>(R.id.tvConnectType)?.text = text
        // Cancel, the close icon and the back key all call handleConnectResult with disconnect =
        // true.
        connectingDialog?.findViewById<TextView>(R.id.btnCancel)?.setOnClickListener {
            onWaitCancelClick(connectType, destId, sendRequest, it)
        }
        connectingDialog?.findViewById<ImageView>(R.id.icClose)?.setOnClickListener {
            onWaitCloseClick(connectType, destId, sendRequest, it)
        }
        connectingDialog?.setOnKeyListener { _, keyCode, _ ->
            onWaitKeyBack(connectType, destId, sendRequest, keyCode)
        }
        // The dismiss listener fires for every way the dialog closes, including replacement and
        // the timeout.
        connectingDialog?.setOnDismissListener {
            onWaitDismiss()
        }
        connectingDialog?.show()
        // Set on every show; only onWaitDismiss sets it back to false.
        SecureConnectDialogUtil.setWaitingState(true)
        // 延时 500ms 后启动倒计时
        postDelayedTask({ waitCountDownTimer?.start() }, 500L)
    }

    /**
     * Cancel path; sendRequest decides whether a SecureConnectReq is also sent to destId.
     */
    private fun onWaitCancelClick(connectType: Int, destId: String, sendRequest: Boolean, it: View) {
        // 先断开连接再关闭弹窗
        handleConnectResult(connectType, destId, true, sendRequest)
    }

    private fun onWaitCloseClick(connectType: Int, destId: String, sendRequest: Boolean, it: View) {
        // 先断开连接再关闭弹窗
        handleConnectResult(connectType, destId, true, sendRequest)
    }

    /**
     * Returns false in every case, so the dialog's default back handling still runs after the
     * disconnect is started. A back press while the dialog is hidden does nothing.
     */
    private fun onWaitKeyBack(connectType: Int, destId: String, sendRequest: Boolean, keyCode: Int): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (connectingDialog?.isShowing == true) {
                LogX.errorWithTag(TAG, "SecureConnectTag, connectingDialog click backBtn...")
                // 先断开连接再关闭弹窗
                handleConnectResult(connectType, destId, true, sendRequest)
                return false
            }
        }
        return false
    }

    /**
     * 等待弹窗关闭时，延时 500ms 重置等待状态
     */
    private fun onWaitDismiss() {
        // The null check skips the reset when a newer waiting dialog has been assigned within the
        // 500 ms, which keeps the waiting state true for it.
        postDelayedTask({
            if (connectingDialog == null) {
                SecureConnectDialogUtil.setWaitingState(false)
            }
        }, 500L)
    }

    /**
     * Used by handleConnectResult. It clears both the dialog and the timer, so no later onFinish
     * can trigger a second disconnect.
     */
    fun dismissWaitingDialogOnUi() {
        BaseActivity.getTopActivity()?.runOnUiThread {
            if (connectingDialog != null) {
                connectingDialog?.dismiss()
                connectingDialog = null
            }
            if (waitCountDownTimer != null) {
                waitCountDownTimer?.cancel()
                waitCountDownTimer = null
            }
        }
    }

    // ==================== 绑定手机弹窗 ====================

    fun showBindPhoneDialogOnUi(activity: FragmentActivity) {
        // Unlike most *OnUi entries, this needs a FragmentActivity from the caller, because it
        // uses supportFragmentManager.
        activity.runOnUiThread {
            showBindPhoneDialog(activity)
        }
    }

    private fun showBindPhoneDialog(activity: FragmentActivity) {
        // The fragment is added into R.id.container through a plain transaction. A commit that
        // throws, such as after the activity state is saved, is caught and logged, and no dialog
        // appears.
        val dlg = BindPhoneFragment.newInstance()
        bindPhoneDialogRef = WeakReference(dlg)
        bindPhoneDialogRef?.let { ref ->
            try {
                ref.get()?.let { fragment ->
                    activity.supportFragmentManager.beginTransaction().add(R.id.container, fragment, null).commit()
                }
            } catch (e: Exception) {
                LogX.errorWithTag(TAG, "showBindPhoneDialog,  error = $e")
            }
        }
    }

    /**
     * Runs on the caller's thread, so it must be called on the UI thread. A previous prompt is
     * closed and dropped before the new one is built.
     */
    fun showPasswordInputDialog(
        activity: Activity,
        remoteType: RemoteType,
        deviceId: String,
        isPwdError: Boolean,
        callback: OnCallback?
    ) {
        LogX.infoWithTag(TAG, "remoteType = $remoteType  deviceId = $deviceId")
        LogX.infoWithTag(TAG, "isPwdError = $isPwdError  isNull = ${callback == null}")
        if (pwdInputDialog != null) {
            if (pwdInputDialog!!.isShowing) {
                pwdInputDialog!!.dismiss()
            }
            pwdInputDialog = null
        }
        pwdInputDialog = DialogUtil.createDialog(
            activity,
            R.layout.block_normal_connect,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            "device_password_input"
        )
        pwdInputDialog?.window?.setGravity(Gravity.BOTTOM)
        pwdInputDialog?.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
        val passwordInput = pwdInputDialog?.findViewById<EditText>(R.id.password)
        val closeButton = pwdInputDialog?.findViewById<ImageView>(R.id.ic_close)
        val errorHint = pwdInputDialog?.findViewById<TextView>(R.id.tv_err_password)
        val confirmButton = pwdInputDialog?.findViewById<ConstraintLayout>(R.id.block_connect)
        // The error hint is visible only when the caller passes isPwdError = true.
        if (isPwdError) {
            errorHint?.visibility = View.VISIBLE
        } else {
            errorHint?.visibility = View.GONE
        }
        closeButton?.setOnClickListener {
            onPwdCloseClick(passwordInput, it)
        }
        confirmButton?.setOnClickListener {
            onPwdConfirmClick(passwordInput, callback, remoteType, deviceId, it)
        }
        // Opens the soft keyboard for the password field as the prompt is shown.
        KeyboardUtil.showKeyboard(activity, passwordInput)
        pwdInputDialog?.show()
    }

    /**
     * Blank or whitespace-only input shows a toast and leaves the prompt open. Otherwise the
     * callback runs first, then the request for remoteType is sent with the user id, deviceId and
     * password, and the prompt closes.
     */
    private fun onPwdConfirmClick(passwordInput: EditText?, callback: OnCallback?, remoteType: RemoteType, deviceId: String, it: View) {
        val password = passwordInput?.text.toString()
        if (password.isBlank()) {
            ToastUtil.showCenterToastResId(R.string.DDetails_Text_EnterPassword)
            return
        }
        callback?.onPasswordEntered(password)
        when (remoteType) {
            RemoteType.TYPE_LOCK_SCREEN -> {
                // Each request is sent with a null listener, so no response is handled here.
                ProtoHelper.getInstance().sendAsync(
                    ReqLock21(UserPref.getId(), deviceId, password),
                    null
                )
            }
            RemoteType.TYPE_REBOOT -> {
                ProtoHelper.getInstance().sendAsync(
                    ReqReboot21(UserPref.getId(), deviceId, password),
                    null
                )
            }
            RemoteType.TYPE_SHUTDOWN -> {
                ProtoHelper.getInstance().sendAsync(
                    ReqPowerOff(UserPref.getId(), deviceId, password),
                    null
                )
            }
            else -> {

            }
        }
        pwdInputDialog?.dismiss()
        pwdInputDialog = null
    }

    /**
     * Closes and forgets the prompt without checking isShowing; calling it with no prompt is a
     * no-op.
     */
    fun dismissPwdInputDialog() {
        pwdInputDialog?.dismiss()
        pwdInputDialog = null
    }

    /**
     * The keyboard is hidden before the dialog goes away, so it does not stay open over the
     * activity.
     */
    private fun onPwdCloseClick(passwordInput: EditText?, it: View) {
        KeyboardUtil.hideKeyboardForView(passwordInput)
        pwdInputDialog?.dismiss()
        pwdInputDialog = null
    }

    // ==================== Token 相关 ====================

    private var tokenCallback: OnTokenCallback? = null

    /**
     * Used by requestUserToken to deliver the token string from the parsed response.
     */
    interface OnTokenCallback {
        fun onTokenReceived(token: String)
    }

    /**
     * Listener passed with UserTokenReq. onResp ignores a null response, parses the payload as
     * Center.usertoken and hands its token to the current tokenCallback. Parse failures are logged
     * instead of thrown.
     */
    private val tokenRespListener = object : ICenterResp() {
        override fun getType(): Byte {
            return 56
        }

        override fun onResp(res: CenterRes?) {
            res ?: return
            try {
                val userToken = Center.usertoken.parseFrom(res.data) ?: return
                tokenCallback?.onTokenReceived(userToken.token)
            } catch (e: Exception) {
                LogX.errorWithTag(TAG, "parseFrom error, msg = $e")
            }
        }
    }

    /**
     * Called from the token callback before navigating. It drops the callback and passes the
     * listener to handleResponseAsync.
     */
    private fun clearTokenCallback() {
        tokenCallback = null
        ProtoHelper.getInstance().handleResponseAsync(tokenRespListener)
    }

    /**
     * Only one callback is held at a time; a second request before a response replaces the first
     * one's callback.
     */
    private fun requestUserToken(callback: OnTokenCallback) {
        tokenCallback = callback
        ProtoHelper.getInstance().sendAsync(UserTokenReq(0, "", ""), tokenRespListener)
    }

    /**
     * Logged-in users first fetch a token and append it to the authentication page's query; others
     * open the same page without one. Both routes pass Title and userAgent = false to the common
     * web view.
     */
    private fun jumpToAuthentication() {
        if (UserPref.isUiLoggedIn()) {
            // 已登录：请求token后拼接URL跳转
            requestUserToken(object : OnTokenCallback {
                override fun onTokenReceived(token: String) {
                    LogX.errorWithTag(TAG, "sendJumpUserCenterToken, token received")
                    // Clearing the callback first means a repeated response finds tokenCallback
                    // null and does not navigate again.
                    clearTokenCallback()
                    val bundle = Bundle()
                    bundle.putString("URL", "https://uc.vendor.example/mobile/personalInfo/index?type=idc&token=$token")
                    bundle.putString("Title", BaseApplication.getInstance().getString(R.string.remote_real_name_authentication))
                    bundle.putBoolean("userAgent", false)
                    ToDeskRouter.navigate("/common_module/activity/commonWebView", bundle)
                }
            })
        } else {
            // 未登录：直接跳转原URL
            val bundle = Bundle()
            bundle.putString("URL", "https://uc.vendor.example/mobile/personalInfo/index?type=idc")
            bundle.putString("Title", BaseApplication.getInstance().getString(R.string.remote_real_name_authentication))
            bundle.putBoolean("userAgent", false)
            ToDeskRouter.navigate("/common_module/activity/commonWebView", bundle)
        }
    }

    // ==================== 关闭远程控制功能提示弹窗 ====================

    fun showCloseControlDialogOnUi() {
        val activity = BaseActivity.getTopActivity()
        activity?.runOnUiThread {
            showCloseControlDialog(activity)
        }
    }

    /**
     * 被控端已关闭远程控制功能的提示弹窗
     * 确认后断开连接
     */
    private fun showCloseControlDialog(activity: Activity) {
        // Single-button notice; confirming drops the file-transfer control connection.
        DialogUtil.createSingleButtonDialog(
            activity,
            BaseApplication.getInstance().getString(R.string.remote_controlled_dev_close_feature),
            "connect_device_close_control_confirm",
            { onCloseControlConfirm(it) }
        ).show()
    }

    private fun onCloseControlConfirm(it: View) {
        FileTransControlConnector.getInstance().disconnectTdControl()
    }

    // ==================== 通用确认弹窗 ====================

    fun showConfirmDialogOnUi(
        activity: Activity,
        title: String,
        tag: String,
        confirmCallback: View.OnClickListener
    ) {
        // Runs directly on the caller's thread, so callers must already be on the UI thread. Any
        // earlier common confirm dialog is closed before the new one replaces it.
        if (commonConfirmDialog != null) {
            if (commonConfirmDialog?.isShowing == true) {
                commonConfirmDialog?.dismiss()
            }
            commonConfirmDialog = null
        }
        commonConfirmDialog = DialogUtil.createConfirmDialogWithResId(
            activity,
            title,
            R.string.Keyboard_Button_Confirm,
            tag,
            confirmCallback
        )
        // ScreenUtil sizes the window before it is shown.
        ScreenUtil.adjustDialogSize(commonConfirmDialog)
        commonConfirmDialog?.show()
    }

    // ==================== 账号封禁弹窗 ====================

    /**
     * 账号封禁提示弹窗
     * 确认后跳转客服页面
     */
    fun showAccountForbidDialogOnUi(activity: Activity? = null) {
        val targetActivity = activity ?: BaseActivity.getTopActivity()
        targetActivity?.runOnUiThread {
            showAccountForbidDialog(targetActivity)
        }
    }

    private fun showAccountForbidDialog(activity: Activity) {
        DialogUtil.createNewConfirmDialog(
            activity,
            BaseApplication.getInstance().getString(R.string.remote_account_forbid_tips),
            BaseApplication.getInstance().getString(R.string.str_customer_service),
            true,
            BaseApplication.getInstance().getString(R.string.remote_account_forbid_title),
            true,
            "showLoginAccountForbidDlg",
            { onAccountForbidConfirm(it) }
        ).show()
    }

    /**
     * Opens the customer-service page in the common web view; unlike jumpToAuthentication, no
     * token or userAgent flag is added.
     */
    private fun onAccountForbidConfirm(it: View) {
        val bundle = Bundle()
        bundle.putString("URL", "https://wpa1.qq.com/YOUR_WPA_ID?_type=wpa&qidian=true")
        bundle.putString("Title", BaseApplication.getInstance().getString(R.string.str_customer_service))
        ToDeskRouter.navigate("/common_module/activity/commonWebView", bundle)
    }

    // ==================== 免密与非免密被控确认 ====================

    /**
     * 等待对方确认弹窗
     */
    fun showWaitConfirmDialogOnUi(deviceId: String) {
        // Returns at once when there is no top activity, so no dialog is built and
        // disconnectPending is left unchanged.
        val activity = BaseActivity.getTopActivity() ?: return
        activity.runOnUiThread {
            showWaitConfirmDialog(activity, deviceId)
        }
    }

    private fun showWaitConfirmDialog(activity: Activity, deviceId: String) {
        // Each call builds a new dialog and resets disconnectPending, so a cancel from an earlier
        // dialog does not carry over.
        val dlg = WaitConfirmDlg(activity, WaitConfirmDlg.getDefaultType())
        waitConfirmDlgRef = WeakReference(dlg)
        disconnectPending = false
        waitConfirmDlgRef?.get()?.let { dialog ->
            dialog.setTitle(deviceId)
            dialog.setCancelListener(object : WaitConfirmDlg.ICancelListener {
                override fun onCancel() {
                    // The dialog is dismissed, then the flag is set; onWaitConfirmDismiss reads it
                    // to decide whether to disconnect.
                    if (waitConfirmDlgRef != null && waitConfirmDlgRef?.get() != null) {
                        waitConfirmDlgRef?.get()?.dismiss()
                    }
                    disconnectPending = true
                }
            })
            dialog.setOnDismissListener {
                onWaitConfirmDismiss()
            }
            dialog.show()
        }
    }

    /**
     * 确认框关闭时，按断开标志位断开连接
     */
    private fun onWaitConfirmDismiss() {
        // The flag is true only after a user cancel or updateDisconnectPending(true); a plain
        // dismissal keeps the connection.
        if (disconnectPending) {
            FileTransControlConnector.getInstance().disconnectTdControl()
        }
        waitConfirmDlgRef = null
    }

    /**
     * 关闭等待确认弹窗
     */
    fun dismissWaitConfirmDialog() {
        // The reference is cleared only while the dialog is alive; the dismissal also runs
        // onWaitConfirmDismiss, which clears it too.
        if (waitConfirmDlgRef != null && waitConfirmDlgRef?.get() != null) {
            waitConfirmDlgRef?.get()?.dismiss()
            waitConfirmDlgRef = null
        }
    }

    fun dismissWaitConfirmDialogOnUi() {
        BaseActivity.getTopActivity()?.runOnUiThread {
            dismissWaitConfirmDialog()
        }
    }

    /**
     * 免密协议被拒绝的 dialog 展示
     */
    fun showRemoteDeniedDialogOnUi() {
        val activity = BaseActivity.getTopActivity()
        activity?.runOnUiThread {
            showRemoteDeniedDialog(activity)
        }
    }

    private fun showRemoteDeniedDialog(activity: Activity) {
        // The flag is cleared before the wait dialog is closed, so that dismissal does not
        // disconnect; this dialog's confirm does it instead.
        disconnectPending = false
        dismissWaitConfirmDialogOnUi()
        DialogUtil.createSingleButtonDialog(
            activity,
            BaseApplication.getInstance().getString(R.string.remote_controll_denied),
            "connect_denied_remote_request",
            { onRemoteDeniedConfirm(it) }
        ).show()
    }

    private fun onRemoteDeniedConfirm(it: View) {
        FileTransControlConnector.getInstance().disconnectTdControl()
    }

    /**
     * 黑名单的dialog展示
     */
    fun showBlackListConfirmDialogOnUi() {
        val activity = BaseActivity.getTopActivity()
        activity?.runOnUiThread {
            showBlackListConfirmDialog(activity)
        }
    }

    /**
     * Confirming drops the file-transfer control connection, as in the other refusal notices.
     */
    private fun showBlackListConfirmDialog(activity: Activity) {
        DialogUtil.createNewConfirmDialog(
            activity,
            activity.getString(R.string.remote_controll_back_list_content),
            activity.getString(R.string.trust_ok),
            true,
            activity.getString(R.string.remote_controll_back_list_title),
            false,
            "connect_black_list_confirm",
            { onBlackListConfirm(it) }
        ).show()
    }

    private fun onBlackListConfirm(it: View) {
        FileTransControlConnector.getInstance().disconnectTdControl()
    }

    // ==================== 连接处理 ====================

    /**
     * 更新断开标志位
     */
    fun updateDisconnectPending(pending: Boolean) {
        // Lets callers decide whether the next wait-confirm dismissal disconnects.
        disconnectPending = pending
    }

    /**
     * 根据连接类型处理断开连接逻辑
     */
    private fun handleConnectResult(connectType: Int, destId: String, disconnect: Boolean, sendRequest: Boolean) {
        // Types 1 and 2 lock, stop the remote-control service and disconnect the control
        // connector. Type 3 deinits the file-transfer client. Type 4 closes the camera preview
        // before disconnecting the camera connector. Type 5 and any other type stop nothing. For
        // example, type 4 with disconnect = true runs closeCameraPreview and then
        // CameraClientConnector.disconnectTdControl.
        when (connectType) {
            1, 2 -> {
                if (disconnect) {
                    UserPref.setLocked(true)
                    RouteServiceManager.getService(IRemoteControlService::class.java)?.stopRemoteControl()
                    ControlConnector.getInstance().disconnectTdControl()
                }
            }
            3 -> {
                if (disconnect) {
                    FileTransClientConnection.getInstance().deinit()
                }
            }
            4 -> {
                if (disconnect) {
                    RouteServiceManager.getService(ICameraClientService::class.java)?.closeCameraPreview()
                    CameraClientConnector.getInstance().disconnectTdControl()
                }
            }
        }
        // Sent whatever the connect type, with the own user id and destId and no response
        // listener.
        if (sendRequest) {
            ProtoHelper.getInstance().sendAsync(SecureConnectReq(connectType, UserPref.getId(), destId, 2, ""), null)
        }
        // The waiting dialog and its timer are always cleared, posted to the top activity's UI
        // thread.
        dismissWaitingDialogOnUi()
    }

    // ==================== 通用 ====================

    private fun releaseConnections() {
        // Locks and closes the host forward before ending the screen projection.
        UserPref.setLocked(true)
        CloseForwardUtil.closeScreenProjectionHostForward()
        ScreenProjectionConnector.getInstance().disconnectBySelf()
    }

    /**
     * Closes only the password, bind-phone and common confirm dialogs; the risk, safety tip,
     * waiting and wait-confirm dialogs are left as they are. Runs on the caller's thread.
     */
    fun dismissAllDialogs() {
        if (pwdInputDialog != null) {
            if (pwdInputDialog!!.isShowing) {
                pwdInputDialog!!.dismiss()
            }
            pwdInputDialog = null
        }
        if (bindPhoneDialogRef != null && bindPhoneDialogRef?.get() != null) {
            // dismissAllowingStateLoss lets this run even after the activity state has been saved.
            bindPhoneDialogRef?.get()?.dismissAllowingStateLoss()
        }
        bindPhoneDialogRef = null
        if (commonConfirmDialog != null) {
            if (commonConfirmDialog!!.isShowing) {
                commonConfirmDialog!!.dismiss()
            }
            commonConfirmDialog = null
        }
    }
}
