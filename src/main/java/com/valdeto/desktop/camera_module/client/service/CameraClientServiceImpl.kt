/*
 * Implements the camera client service behind an ARouter path: it keeps the latest camera device
 * lists, sends camera commands as async protocol requests, and drives a shared connection state
 * machine. connect() (through openCameraConnect) must run before any call that touches
 * stateMachineHelper, because that companion lateinit is only assigned there and is shared by
 * every instance. setCameraOptions() builds a bottom password dialog once and reuses it until a
 * button handler, setCameraAudio() or resetCamera() dismisses it and sets connectDialog back to
 * null. Activities passed to connect() are pushed on a lock-guarded stack and popped one per
 * resetCamera(), so currentActivity follows the most recent caller still on the stack.
 */
package com.valdeto.desktop.camera_module.client.service

import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.camera_module.R
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachineHelper
import com.valdeto.desktop.camera_module.req.ReqCameraClientCameraReopen
import com.valdeto.desktop.camera_module.req.ReqCameraClientCameraSwitch
import com.valdeto.desktop.camera_module.req.ReqCameraClientQualitySwitch
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.req.SecureConnectReq
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.ICameraClientService
import com.valdeto.desktop.common_module.router.service.ICameraConnectCallback
import com.valdeto.desktop.common_module.router.service.ICameraForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.ICameraPwdVerifyCallback
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.todesk.module_utils.BaseAppUtil

import java.util.Stack

import belvitec.android.todesk.proto.Session

/**
 * The route path lets ARouter hand out this class as the ICameraClientService implementation.
 */
@Route(path = "/camera_module/service/client")
class CameraClientServiceImpl : ICameraClientService {

    private val TAG = "CameraClientServiceImpl"
    /**
     * Guards activityStack and currentActivity; only connect() and resetCamera() take it, while
     * the dialog and the device lists are touched without it.
     */
    private val lock = Object()
    /**
     * Non-null while a password dialog has been built and not yet torn down; setCameraOptions()
     * treats null as the signal to build a fresh one, so each dismiss path here also resets it.
     */
    var connectDialog: Dialog? = null
    private var currentActivity: Activity? = null
    /**
     * One entry per connect() call and popped once per resetCamera(); the same activity appears
     * several times if connect() is called repeatedly with it.
     */
    private val activityStack = Stack<Activity>()
    /**
     * Filled only by updateCameraDevices() and emptied by startCameraPreview(); the getters return
     * these same list objects, so callers see later clears and refills.
     */
    private val onlineCameraDevices: ArrayList<Session.CameraDeviceInfo> = ArrayList()
    private val cameraDevices: ArrayList<Session.CameraDeviceInfo> = ArrayList()

    companion object {
        // Lives in the companion, so every service instance shares the helper that the latest
        // connect() obtained; reading it before the first connect() throws
        // UninitializedPropertyAccessException.
        private lateinit var stateMachineHelper: CameraClientStateMachineHelper
    }

    override fun updateCameraDevices(
        onlineCameraDevices: MutableList<Session.CameraDeviceInfo>?,
        cameraDevices: MutableList<Session.CameraDeviceInfo>?
    ) {
        // Replaces rather than merges: both lists are cleared first, so a null argument leaves
        // that list empty, e.g. (listOf(a), null) leaves onlineCameraDevices = [a] and
        // cameraDevices = [].
        this.onlineCameraDevices.clear()
        this.cameraDevices.clear()
        onlineCameraDevices?.let {
            this.onlineCameraDevices.addAll(it)
        }
        cameraDevices?.let {
            this.cameraDevices.addAll(it)
        }
    }

    /**
     * Returns the live backing list, never null despite the nullable return type.
     */
    override fun getOnlineCameraDevices(): MutableList<Session.CameraDeviceInfo>? {
        return onlineCameraDevices
    }

    override fun getCameraDevices(): MutableList<Session.CameraDeviceInfo>? {
        return cameraDevices
    }

    /**
     * Only empties both device lists; no request is sent and the state machine is untouched, which
     * is why closeCameraPreview() pauses the machine itself before calling this.
     */
    override fun startCameraPreview() {
        onlineCameraDevices.clear()
        cameraDevices.clear()
    }

    override fun closeCameraPreview() {
        stateMachineHelper.pause()
        startCameraPreview()
    }

    override fun switchCamera(cameraId: Int) {
        // Sends a reopen request for cameraId with no response callback, so the outcome is not
        // observed here.
        ProtoHelper.getInstance().sendAsync(ReqCameraClientCameraReopen(cameraId), null)
    }

    override fun setCameraAudio(isOnlyMedia: Boolean) {
        // Acts only when the password dialog is currently on screen: it is dismissed and dropped,
        // and with isOnlyMedia the control link is also cut and a disconnect toast shown. If no
        // dialog is showing, nothing happens, not even the disconnect.
        if(connectDialog != null && connectDialog!!.isShowing) {
            LogX.infoWithTag(TAG, "SecureConnectTag, camera 取消密码输入框展示...")
            connectDialog!!.dismiss()
            connectDialog = null

            if(isOnlyMedia) {
                CameraClientConnector.getInstance().disconnectTdControl()
                ToastUtil.showCenterToastRes(R.string.Alert_Disconnect)
            }
        }
    }

    override fun selectCamera(cameraId: Int) {
        // Sends ReqCameraClientCameraSwitch for cameraId, fire-and-forget like switchCamera().
        ProtoHelper.getInstance().sendAsync(ReqCameraClientCameraSwitch(cameraId), null)
    }

    override fun stopCamera(quality: Int) {
        // Sends a quality switch request carrying quality; the state machine is not touched here.
        ProtoHelper.getInstance().sendAsync(ReqCameraClientQualitySwitch(quality), null)
    }

    override fun connectCamera(controlledId: String, password: String?, osType: String) {
        // Stores the target id and password on the shared connector, which the dialog buttons
        // later read controlledId from, persists client type 1, then hands the credentials to the
        // state machine.
        CameraClientConnector.getInstance().controlledId = controlledId
        CameraClientConnector.getInstance().controlledPass = password
        UserPref.saveClientType(1)
        stateMachineHelper.sendControlCredentials(controlledId, password, osType, ConnectFrom.CONNECT_FROM_DEVICE_DETAIL)
    }

    override fun disconnectCamera() {
        // Stops the state machine; the dialog, device lists and activity stack are left as they
        // are.
        stateMachineHelper.stop()
    }

    fun startCameraConnect() {
        // Only starts the state machine; the password button reaches it as well.
        stateMachineHelper.start()
    }

    override fun setCameraOptions(isCanceledConnect: Boolean, isShowPasswordError: Boolean) {
        // Posts to the main thread and does nothing if there is no top activity. Both flags are
        // read only while the dialog is being built: once connectDialog is non-null, later calls
        // reshow that same dialog with the earlier error visibility and the earlier
        // isCanceledConnect captured by the button listener.
        runInMain {
            LogX.error("reqForward66 showConnectDialog=${connectDialog ==null}")

            val activity = BaseActivity.getTopActivity()
            if (activity != null) {
                // Read before the build block writes false below, so on the first build it stays
                // true for the keyboard decision at the end as well.
                val showNoSecretConnectTips = MmkvManager.getProcessor(
                    "remote"
                ).getBoolean(RemoteProcessor.showNoSecretConnectTipsKey, true)
                // build the dialog only once
                if (connectDialog == null) {
                    val resId: Int
                    // The layout and several styling choices hinge on whether this type equals 3:
                    // 3 picks block_connect, anything else block_secure_connect.
                    val clientType: Int = EnumClientType.Client_ToDeskIn.type
                    resId = if (3 == clientType) {
                        R.layout.block_connect
                    } else {
                        R.layout.block_secure_connect
                    }
                    connectDialog = DialogUtil.createDialog(activity, resId, -1, -2, "camera_password_input")
                    connectDialog?.window?.setGravity(Gravity.BOTTOM)
                    connectDialog?.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)

                    val password = connectDialog?.findViewById<EditText>(R.id.password)
                    val mPasswordError = connectDialog?.findViewById<TextView>(R.id.tv_err_password)
                    mPasswordError?.visibility = if (isShowPasswordError) View.VISIBLE else View.GONE
                    // When the password-free guide flag is already set, the arrow and the tips
                    // title are hidden; the no-secret button sets that flag to true.
                    val isFirst = UserPref.getKeyPasswordFreeGuid()
                    if (3 == clientType) {
                        val passwordFreeModule: View? = connectDialog?.findViewById(R.id.iv_arrow)
                        passwordFreeModule?.visibility = if (isFirst) View.GONE else View.VISIBLE
                        val normalTitle: View? = connectDialog?.findViewById(R.id.tvSecureConnectTips)
                        normalTitle?.visibility = if (isFirst) View.GONE else View.VISIBLE
                    }
                    // Each dismiss, whichever path triggers it, empties the password field, so a
                    // reshown or rebuilt dialog does not keep an old entry.
                    connectDialog?.setOnDismissListener {
                        // clear password field content after dismiss of dialog
                        password?.setText("")
                    }
                    // Closing cancels the whole attempt: the state machine is paused, the device
                    // lists are cleared, and error code 405 is recorded for link tracking.
                    connectDialog?.findViewById<View>(R.id.ic_close)?.setOnClickListener {
                        KeyboardUtil.hideKeyboardForView(connectDialog?.findViewById<View>(R.id.password))
                        connectDialog?.dismiss()
                        closeCameraPreview()
                        connectDialog = null
                        TechConstant.LinkStateTech.errorCode = 405
                    }

                    // The connect target differs by layout: the whole block_connect view for type
                    // 3, the btnNormalConnect button otherwise.
                    val viewNormalConnect: View?
                    viewNormalConnect = if (3 == clientType) {
                        connectDialog?.findViewById<View>(R.id.block_connect)
                    } else {
                        connectDialog?.findViewById<View>(R.id.btnNormalConnect)
                    }

                    // Keeps the connect view enabled only while the field has text, recomputed
                    // after each edit.
                    password?.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            charSequence: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            charSequence: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                        // 输入后立即触发
                        override fun afterTextChanged(editable: Editable?) {
                            updateButtonState(editable?.toString(), viewNormalConnect)
                        }
                    })

                    // 更新按钮状态
                    updateButtonState(password?.text.toString(), viewNormalConnect)
                    // Guards run in order: an empty password shows a prompt toast, then a rapid
                    // second tap is ignored. On success the password goes to the connector,
                    // recording is turned off and the state machine started; both
                    // isCanceledConnect branches end in stateMachineHelper.start().
                    viewNormalConnect?.setOnClickListener {
                        val pass: String = password?.text.toString()

                        // empty: force the user to enter a password
                        if (TextUtils.isEmpty(pass)) {
                            ToastUtil.showCenterToastResId(R.string.Home_Text_Password)
                            return@setOnClickListener
                        }
                        if (ClickUtil.isDoubleClick()) {
                            return@setOnClickListener
                        }
                        UserPref.setRecording(false)
                        CameraClientConnector.getInstance().controlledPass = pass
                        LogX.infoWithTag(TAG, "SecureConnectTag, CameraConnect,  密码连接点击, " + " isFirst = " + isCanceledConnect)
                        if (isCanceledConnect) {
                            stateMachineHelper.start()
                        } else {
                            startCameraConnect()
                        }
                        KeyboardUtil.hideKeyboardForView(connectDialog?.findViewById<View>(R.id.password))
                        connectDialog?.dismiss()
                        connectDialog = null
                    }
                    val btn = connectDialog?.findViewById<Button>(R.id.btnNoSecretConnect)
                    // Styling mirrors the secure-connect support status: status 1 gets the active
                    // text colour, plus a background for non-3 types; any other status gets the
                    // faded background and colour.
                    if (UserPref.getSupportSecureConnectStatus() == 1) {
                        if (3 == clientType) {
                            btn?.setTextColor(
                                ContextCompat.getColor(
                                    activity,
                                    R.color.ff32a2ff
                                )
                            )
                        } else {
                            btn?.setBackgroundResource(R.drawable.sshape_e5f1fe)
                            btn?.setTextColor(
                                ContextCompat.getColor(
                                    activity,
                                    R.color.ff0070F9
                                )
                            )
                        }
                    } else {
                        btn?.setBackgroundResource(R.drawable.shape_r23_80e5f1fe)
                        btn?.setTextColor(ContextCompat.getColor(activity, R.color.col800070F9))
                    }
                    // Password-free connect. Any support status other than 1 only shows a toast
                    // and returns: status 3 gives the old-version message, other statuses the
                    // secure-connect message, with the version argument chosen by client type and,
                    // for type 3, by whether getControlledCount() equals the Dev_Win number.
                    btn?.setOnClickListener { view: View? ->
                        LogX.infoWithTag(
                            TAG, "SecureConnectTag, CameraConnect, 免密连接点击, " +
                                    " getSupportSecureConnectStatus = " + UserPref.getSupportSecureConnectStatus()
                        )
                        // 不支持安全加速的设备不能免密连接
                        if (UserPref.getSupportSecureConnectStatus() != 1) {

                            if (UserPref.getSupportSecureConnectStatus() == 3) {
                                if (3 == EnumClientType.Client_ToDeskIn.type) {
                                    ToastUtil.showToast(
                                        BaseAppUtil.getAppContext().getString(
                                            R.string.common_no_secret_connect_not_support_old_version_connecting, "V2.9.0"
                                        )
                                    )
                                } else {
                                    ToastUtil.showToast(
                                        BaseAppUtil.getAppContext().getString(
                                            R.string.common_no_secret_connect_not_support_old_version_connecting, "V4.6.2"
                                        )

                                    )
                                }
                            } else {
                                if (3 == EnumClientType.Client_ToDeskIn.type) {
                                    val version = if (Session.DevType.Dev_Win.number == UserPref.getControlledCount()) "V3.0.0.0" else "V2.9.0"
                                    ToastUtil.showToast(
                                        BaseAppUtil.getAppContext().getString(
                                            R.string.common_no_secret_connect_not_support_secure_connect_controlled, version
                                        )
                                    )
                                } else {
                                    ToastUtil.showToast(
                                        BaseAppUtil.getAppContext().getString(
                                            R.string.common_no_secret_connect_not_support_secure_connect_controlled, "V4.6.2"
                                        )
                                    )
                                }
                            }

                            return@setOnClickListener
                        }

                        // Past the support check, a double tap is dropped before any preference is
                        // written.
                        if (ClickUtil.isDoubleClick()) {
                            return@setOnClickListener
                        }
                        // 是否录屏
                        UserPref.setKeyPasswordFreeGuid(true)
                        UserPref.setRecording(true)
                        KeyboardUtil.hideKeyboardForView(connectDialog?.findViewById<View>(R.id.password))
                        // Which progress dialog appears depends on the state machine's
                        // risk-warning flag; both read controlledId from the connector, which
                        // connectCamera() sets.
                        if (!stateMachineHelper.isRiskWarning()) {
                            val controlledId: String =
                                CameraClientConnector.getInstance().controlledId
                            SecureConnectDialogUtil.showConnectingDialog(
                                4,
                                controlledId
                            )
                        } else {
                            // 高敏页面停续动作
                            val controlledId: String =
                                CameraClientConnector.getInstance().controlledId
                            DeviceConnectDialogUtil.showWaitingSafetyConfirmDialogOnUi(
                                4,
                                controlledId,
                                true
                            )
                        }
                        // The request pairs this user's id with the controlled id and is sent
                        // without a callback; the dialog is then dropped so the next
                        // setCameraOptions() rebuilds it.
                        ProtoHelper.getInstance().sendAsync(
                            SecureConnectReq(
                                4,
                                UserPref.getId(),
                                CameraClientConnector.getInstance().controlledId,
                                1,
                                ""
                            ), null
                        )
                        connectDialog?.dismiss()
                        connectDialog = null
                    }
                    val bigIv = connectDialog?.findViewById<View>(R.id.ivPlaceholder)
                    val layoutTip = connectDialog?.findViewById<View>(R.id.clTipsLayout)
                    // The tips panel appears on one build only: the key is flipped to false as
                    // soon as it is shown, so later builds hide the placeholder and the panel.
                    if (showNoSecretConnectTips) {
                        bigIv?.visibility = View.VISIBLE
                        layoutTip?.visibility = View.VISIBLE
                        val iv = connectDialog?.findViewById<View>(R.id.ivTipsClose)
                        iv?.setOnClickListener { v: View ->
                            bigIv?.visibility = View.GONE
                            layoutTip?.visibility = View.GONE
                        }
                        MmkvManager.getProcessor("remote").putBoolean(RemoteProcessor.showNoSecretConnectTipsKey, false)
                    } else {
                        bigIv?.visibility = View.GONE
                        layoutTip?.visibility = View.GONE
                    }
                }
                // Runs on every call, not just builds: while the tips panel is up the keyboard
                // stays hidden, otherwise it opens on the password field.
                if (showNoSecretConnectTips) {
                    KeyboardUtil.hideKeyboardForView(connectDialog?.findViewById<View>(R.id.password) as EditText?)
                } else {
                    KeyboardUtil.showKeyboard(activity, connectDialog?.findViewById<View>(R.id.password) as EditText?)
                }

                LogX.error("reqForward66 showConnectDialog1111=${connectDialog ==null}")
                connectDialog?.show()
            }
        }
    }

    override fun openCameraConnect(
        activity: Activity,
        listener: ICameraConnectCallback?,
        forwardListener: ICameraForwardConnectCallback?,
        listenPwdVerify: ICameraPwdVerifyCallback?
    ) {
        // Delegates straight to connect().
        connect(activity, listener, forwardListener, listenPwdVerify)
    }

    fun connect(
        activity: Activity,
        listener: ICameraConnectCallback?,
        forwardListener: ICameraForwardConnectCallback?,
        listenPwdVerify: ICameraPwdVerifyCallback?
    ) {
        // Replaces the shared helper with the instance obtained for this activity, hands it the
        // callbacks, then records the activity as current.
        stateMachineHelper = CameraClientStateMachineHelper.getInstance(activity)
        stateMachineHelper.connect(activity, listener, forwardListener, listenPwdVerify)
        // 记录当前activity
        synchronized(lock) {
            activityStack.push(activity)
            currentActivity = activity
        }
    }

    /**
     * The dialog is dismissed and connectDialog is cleared, so the next setCameraOptions()
     * builds a new dialog for the current top activity.
     */
    override fun resetCamera() {
        // Tears down the state machine first; stateMachineHelper keeps pointing at it until the
        // next connect() assigns a new one.
        stateMachineHelper.destroy()
        connectDialog?.dismiss()
        connectDialog = null
        synchronized(lock) {
            // Pops one entry per reset and tolerates an empty stack; e.g. after connect(A) and
            // connect(B), one reset leaves currentActivity = A and a second leaves null.
            if (!activityStack.empty()) {
                activityStack.pop()
            }
            LogX.infoWithTag(TAG, "reqForward66 execute 栈内数量" + activityStack.size)
            if (activityStack.size == 0) {
                currentActivity = null
            } else {
                // 未满足全部页面关闭，切换为最上面的页面
                currentActivity = null
                currentActivity = activityStack.peek()
            }
        }
    }

    private fun updateButtonState(password: String?, buttonView: View?) {
        // Null or empty text disables the view and dims it to half alpha, while any character
        // enables it at full alpha; a null view is ignored.
        if (password != null && password.isNotEmpty()) {
            // 启用按钮
            buttonView?.alpha = 1f
            buttonView?.isEnabled = true
        } else {
            // 禁用按钮
            buttonView?.alpha = 0.5f
            buttonView?.isEnabled = false
        }
    }
}
