/*
 * Starts a file-transfer connection to a controlled device and handles the password step when one
 * is asked for. transportFile stores the target id and password in the shared
 * FileTransControlConnector singleton and sends the start request. A background thread then
 * watches GlobalStat flags for a five-second start timeout. setTransportPaused builds a password
 * dialog on the top activity that offers a password connection or a no-password connection. The
 * single passwordDialog field is shared by that dialog's buttons, setTransportEnabled and
 * stopTransport. Each of these dismisses the dialog and sets the field to null, so the next
 * password request builds a new one.
 */
package com.valdeto.desktop.filetransport_module.service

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
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.FiletransConnectCallback
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.req.SecureConnectReq
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.IFileTransConnectCallback
import com.valdeto.desktop.common_module.router.service.IFileTransForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.IFileTransPwdVerifyCallback
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.router.service.IRemoteControlService
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.core.serverconnect.CenterConnecting
import com.valdeto.desktop.filetransport_module.core.serverconnect.PwdVerifying
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider

@Route(path = "/filetransport_module/service/filetransportService")
class FileTransportServiceImpl : IFileTransportService {

    /**
     * Time of the last transportFile call that passed the throttle, or 0 before the first call. It
     * is also the start point of the five-second start timeout.
     */
    private var lastTransportTime = 0L
    /**
     * Set by openFileTransConnect and cleared by cancelTransport. The password dialog uses the top
     * activity instead.
     */
    private var activity: Activity? = null
    /**
     * Null when no dialog exists. A non-null dialog is shown again rather than rebuilt, keeping
     * its listeners and its error-tip visibility.
     */
    private var passwordDialog: Dialog? = null
    private val logTag = "File Transport FileTransportServiceImpl"
    /**
     * Source of the most recent transportFile call. setTransportPaused reads it to decide whether
     * to post a bus event instead of showing the dialog.
     */
    private var connectFrom: ConnectFrom = ConnectFrom.CONNECT_FROM_NONE

    override fun getConnectFrom(): ConnectFrom = connectFrom

    //注册连接回调
    override fun openFileTransConnect(
        activity: Activity,
        centerConnectCallback: IFileTransConnectCallback,
        forwardConnectCallback: IFileTransForwardConnectCallback,
        pwdVerifyCallback: IFileTransPwdVerifyCallback
    ) {
        this.activity = activity
        // Hands all three callbacks, with the activity, to the FiletransConnectCallback singleton,
        // which cancelTransport later releases.
        FiletransConnectCallback.getInstance()
            .init(activity, centerConnectCallback, forwardConnectCallback, pwdVerifyCallback)
    }

    //开始连接传输文件
    override fun transportFile(controlledId: String, controlledPass: String, connectFrom: ConnectFrom) {
        LogX.i(
            logTag,
            "SecureConnectTag, 开始文件传输连接,  controlledId = " + controlledId
        )
        // The steps from here to the throttle check run on every call. So even a throttled click
        // overwrites connectFrom, the retry limit and the stored id and password.
        this.connectFrom = connectFrom
        UserPref.setRetryLimit(0)
        TechReporterBase.reportEvent("file_transfer_state_process", "click_file_transport", null)
        LogX.i(logTag, "enter transportFile module")
        FileTransControlConnector.getInstance().controlledId = controlledId
        FileTransControlConnector.getInstance().controlledPass = controlledPass
        // A zero timestamp marks the first call, which is never throttled. Later calls within 1000
        // ms of the previous accepted one return early without resetting the timestamp, so
        // repeated fast clicks stay blocked until a full second passes and send no second request.
        if (lastTransportTime == 0L) {
            lastTransportTime = System.currentTimeMillis()
        } else {
            val timeTemp = System.currentTimeMillis() - lastTransportTime
            if (timeTemp < (1000 * 1).toLong()) {
                ToastUtil.showCenterToastRes(R.string.file_not_click_quick)
                return
            } else {
                lastTransportTime = System.currentTimeMillis()
            }
        }
        // Sent only once the throttle has passed.
        CenterConnecting.sendTransportFileRequest()
        // Cleared here so the loop below waits until something sets it true again.
        GlobalStat.running = false
        // 等待传输启动，超过5秒仍未启动则提示失败
        AppExecutor.runNewThread {
            while (!GlobalStat.running) {
                val timeTemp = System.currentTimeMillis() - lastTransportTime
                if (timeTemp > 5000) {
                    // A paused transfer consumes the flag and ends the wait with no toast.
                    if (GlobalStat.paused) {
                        GlobalStat.paused = false
                    } else {
                        LogX.d(
                            logTag,
                            "start fileTransport timeout, isStartFileTransportWithErrorCode = ${GlobalStat.isStartFileTransportWithErrorCode}"
                        )
                        // When the start already failed with an error code, no failure toast is
                        // shown; the flag is only reset for the next attempt.
                        if (!GlobalStat.isStartFileTransportWithErrorCode) {
                            ToastUtil.showCenterToastRes(R.string.file_upload_fial)
                        } else {
                            GlobalStat.isStartFileTransportWithErrorCode = false
                        }
                    }
                    break
                }
            }
        }
    }

    //释放连接回调
    override fun cancelTransport() {
        FiletransConnectCallback.getInstance().onDestroy()
        activity = null
    }

    //展示文件传输密码输入框（接口中名为 setTransportPaused，调用方以 true 表示密码错误）
    override fun setTransportPaused(showErrorTip: Boolean) {
        // If there is no top activity, nothing is shown.
        val activity = BaseActivity.getTopActivity()
        if(activity == null){
            return
        }
        // Under this condition a password error becomes the "remote_connect_password_err" bus
        // event and no dialog is built.
        if (EnumClientType.Client_ToDeskIn.type != 3 && connectFrom == ConnectFrom.CONNECT_FROM_CONNECT) {
            BusProvider.getInstance().post("remote_connect_password_err", null)
            return
        }
        // All dialog work runs on the main thread.
        runInMain {
            LogX.d(
                logTag,
                "SecureConnectTag reqForward66 showConnectDialog=${passwordDialog == null}"
            )
            val remoteControlService =
                RouteServiceManager.findProviderByPath(
                    IRemoteControlService::class.java,
                    "/host_module/service/remoteService"
                )
            // Takes the remote control service out of full screen, if that service is found.
            remoteControlService?.setFullScreen(false)
            val noConnectTipsShown =
                MmkvManager.getProcessor("remote")
                    .getBoolean(RemoteProcessor.showNoSecretConnectTipsKey, true)
            if (passwordDialog == null) {
                passwordDialog = DialogUtil.createDialog(
                    activity, R.layout.block_secure_connect, -1, -2,
                    "file_transport_password_input"
                )
                passwordDialog?.window?.setGravity(Gravity.BOTTOM)
                passwordDialog?.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
                val editText =
                    passwordDialog?.findViewById<EditText>(R.id.password)
                val tvErrPassword =
                    passwordDialog?.findViewById<TextView>(R.id.tv_err_password)
                tvErrPassword?.visibility =
                    if (showErrorTip) View.VISIBLE else View.GONE
                // Clearing the field on dismiss keeps an old password from carrying into a reused
                // dialog.
                passwordDialog?.setOnDismissListener { _ ->
                    editText?.setText("")
                }

                //关闭
                passwordDialog?.findViewById<View?>(R.id.ic_close)?.setOnClickListener {
                    KeyboardUtil.hideKeyboardForView(
                        passwordDialog?.findViewById<EditText>(R.id.password)
                    )
                    passwordDialog?.dismiss()
                    // stopTransport also dismisses and nulls the dialog and deinitialises the
                    // client connection. The null assignment below repeats that.
                    stopTransport()
                    passwordDialog = null
                    // Records 405 in TechConstant.LinkStateTech.errorCode after closing.
                    TechConstant.LinkStateTech.errorCode = 405
                }

                val btnNormalConnect = passwordDialog?.findViewById<View>(R.id.btnNormalConnect)
                // Keeps the connect button's enabled state in step with the field after every
                // edit.
                editText?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        updateConfirmButton(s?.toString(), btnNormalConnect)
                    }
                })

                // Sets the starting state, so an empty field begins with the button disabled.
                updateConfirmButton(editText?.text.toString(), btnNormalConnect)

                //普通连接
                btnNormalConnect?.setOnClickListener {
                    val controlledPwd = editText?.text.toString()
                    // Backs up the disabled button state in case the click arrives with an empty
                    // field.
                    if (TextUtils.isEmpty(controlledPwd)) {
                        ToastUtil.showCenterToastResId(R.string.Home_Text_Password)
                        return@setOnClickListener
                    }
                    if (ClickUtil.isDoubleClick()) {
                        return@setOnClickListener
                    }
                    UserPref.setRecording(false)
                    // Replaces the password saved by transportFile, so requestForward66 retries
                    // verification with the newly typed one.
                    FileTransControlConnector.getInstance().controlledPass = controlledPwd
                    KeyboardUtil.hideKeyboardForView(
                        passwordDialog?.findViewById<EditText>(R.id.password)
                    )
                    LogX.i(
                        logTag,
                        "SecureConnectTag, 文件传输密码连接点击    controlledId = " +
                                FileTransControlConnector.getInstance().controlledId
                    )
                    PwdVerifying.requestForward66()
                    passwordDialog?.dismiss()
                    // Nulled so the next password request builds a new dialog.
                    passwordDialog = null
                }
                val btnNoSecretConnect = passwordDialog?.findViewById<Button>(R.id.btnNoSecretConnect)
                // The button style depends on whether getSupportFileSecureConnectStatus is 1. It
                // is only applied when this type check passes.
                if (EnumClientType.Client_ToDeskIn.type != 3) {
                    if (UserPref.getSupportFileSecureConnectStatus() == 1) {
                        btnNoSecretConnect?.setBackgroundResource(R.drawable.sshape_e5f1fe)
                        btnNoSecretConnect?.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.ff0070F9
                            )
                        )
                    } else {
                        btnNoSecretConnect?.setBackgroundResource(R.drawable.shape_r23_80e5f1fe)
                        btnNoSecretConnect?.setTextColor(ContextCompat.getColor(activity, R.color.col800070F9))
                    }
                }
                btnNoSecretConnect?.setOnClickListener {
                    LogX.i(
                        logTag,
                        "SecureConnectTag, 文件传输免密连接点击,  getSupportFileSecureConnectStatus = " + UserPref.getSupportFileSecureConnectStatus()
                    )
                    // Only status 1 connects and closes the dialog. Status 3 and every other value
                    // show a toast and leave the dialog open.
                    when (UserPref.getSupportFileSecureConnectStatus()) {
                        1 -> {
                            UserPref.setRecording(true)
                            KeyboardUtil.hideKeyboardForView(
                                passwordDialog?.findViewById<EditText>(R.id.password)
                            )
                            val remoteConnectResponse = CenterConnecting.connectFileResult
                            // A riskwarning of 2 in the last connect result picks the
                            // waiting-for-safety-confirmation dialog; otherwise the connecting
                            // dialog is shown.
                            if (remoteConnectResponse?.riskwarning == 2) {
                                DeviceConnectDialogUtil
                                    .showWaitingSafetyConfirmDialogOnUi(
                                        3,
                                        FileTransControlConnector.getInstance().controlledId,
                                        true
                                    )
                            } else {
                                SecureConnectDialogUtil.showConnectingDialog(
                                    3,
                                    FileTransControlConnector.getInstance().controlledId
                                )
                            }
                            // Sent asynchronously with the user id and controlled id, and with no
                            // response callback.
                            ProtoHelper.getInstance().sendAsync(
                                SecureConnectReq(
                                    3, UserPref.getId(),
                                    FileTransControlConnector.getInstance().controlledId,
                                    1, ""
                                ), null
                            )
                            passwordDialog?.dismiss()
                            passwordDialog = null
                        }
                        3 -> {
                            ToastUtil.showToastRes(R.string.common_no_secret_connect_not_support_old_version_connecting)
                        }
                        else -> {
                            ToastUtil.showToastRes(R.string.common_no_secret_connect_not_support_secure_connect_controlled)
                        }
                    }
                }

                val ivPlaceHolder = passwordDialog?.findViewById<View>(R.id.ivPlaceholder)
                val cTipsLayout = passwordDialog?.findViewById<View>(R.id.clTipsLayout)
                // The tips appear on the first dialog only, because the stored flag is cleared
                // right after.
                if (noConnectTipsShown) {
                    ivPlaceHolder?.visibility = View.VISIBLE
                    cTipsLayout?.visibility = View.VISIBLE
                    passwordDialog?.findViewById<View>(R.id.ivTipsClose)?.setOnClickListener {
                        ivPlaceHolder?.visibility = View.GONE
                        cTipsLayout?.visibility = View.GONE
                    }
                    MmkvManager.getProcessor("remote")
                        .putBoolean(RemoteProcessor.showNoSecretConnectTipsKey, false)
                } else {
                    ivPlaceHolder?.visibility = View.GONE
                    cTipsLayout?.visibility = View.GONE
                }
            }
            // Runs for new and reused dialogs alike. The keyboard is hidden while the tips are
            // visible, and otherwise opened on the password field.
            if (noConnectTipsShown) {
                KeyboardUtil.hideKeyboardForView(
                    passwordDialog?.findViewById<EditText>(R.id.password)
                )
            } else {
                KeyboardUtil.showKeyboard(
                    activity,
                    passwordDialog?.findViewById<EditText>(R.id.password)
                )
            }
            LogX.d(
                logTag,
                "SecureConnectTag, reqForward66 showConnectDialog1111=${passwordDialog == null}"
            )
            passwordDialog?.show()
        }
    }

    override fun startTransport() {
        // Starts password verification with whatever password is stored in
        // FileTransControlConnector.
        PwdVerifying.requestForward66()
    }

    override fun setTransportEnabled(disconnectRemote: Boolean) {
        // Acts only while the dialog is visible. disconnectRemote additionally drops the control
        // connection and shows a disconnect toast.
        if(passwordDialog?.isShowing == true){
            LogX.i(logTag, "SecureConnectTag, file 取消密码输入框展示...")
            passwordDialog?.dismiss()
            passwordDialog = null
            if (disconnectRemote) {
                FileTransControlConnector.getInstance().disconnectTdControl()
                ToastUtil.showCenterToastRes(R.string.Alert_Disconnect)
            }
        }
    }

    override fun stopTransport() {
        passwordDialog?.dismiss()
        passwordDialog = null
        // Tears down the client connection even when no dialog was open.
        FileTransClientConnection.getInstance().deinit()
    }

    private fun updateConfirmButton(text: String?, btnNormalConnect: View?) {
        // A null or empty text disables the button at half opacity. Example: "" gives alpha 0.5
        // and disabled, while "a" gives alpha 1 and enabled.
        if (text.isNullOrEmpty()) {
            btnNormalConnect?.apply {
                this.alpha = 0.5f
                this.isEnabled = false
            }
        } else {
            btnNormalConnect?.apply {
                this.alpha = 1f
                this.isEnabled = true
            }
        }
    }
}
