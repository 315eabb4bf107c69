/*
 * Runs the controlled-side flow for allowing remote control by building, showing, reconfiguring
 * and closing a set of dialogs, each kept in its own field so later calls can reuse or close the
 * same instance. Most public methods take an isClose or dismiss flag: when it is set, the method
 * dismisses that dialog and clears its field; otherwise it builds or reuses the dialog and shows
 * it. The main path starts in showControlPermissionFlow, where the user picks a mode, and
 * continues in showOpenControlDialog, a checklist of storage, screen capture, accessibility and
 * battery items. updatePermissionItems and updateOpenButtonState redraw that checklist whenever a
 * permission may have changed, and the checklist's dismiss handler either shows the risk notice
 * and calls onOpenControl, or ends the flow. Click and dismiss handlers live in the companion
 * object and take the instance as an argument, so they read and clear its private fields directly.
 */
package com.valdeto.desktop.record_module.service

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import center.Center

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.hjq.permissions.XXPermissions
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.AccessHandlerCallback
import com.valdeto.desktop.common_module.router.service.CheckUserLoginStatusCallback
import com.valdeto.desktop.common_module.router.service.CloseControlUseCallback
import com.valdeto.desktop.common_module.router.service.IAccessibilityService
import com.valdeto.desktop.common_module.router.service.IOnJumpToBuy
import com.valdeto.desktop.common_module.router.service.OpenControlCallback
import com.valdeto.desktop.common_module.router.service.SetConnectModeCallback
import com.valdeto.desktop.common_module.router.service.ShowCameraCaptureDialogCallback
import com.valdeto.desktop.common_module.router.service.ShowControlLimitDialogCallback
import com.valdeto.desktop.common_module.router.service.ShowOpenRemoteScreenCaptureDialogCallback
import com.valdeto.desktop.common_module.utils.AccessibilityServiceHelper
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.JumpUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.PermissionUtil
import com.valdeto.desktop.controlled_module.ToDeskService
import com.valdeto.desktop.controlled_module.activity.PermissionNoticeActivity
import com.valdeto.desktop.controlled_module.utils.AccessibilityPermissionHelper
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import com.valdeto.desktop.record_module.R
import com.valdeto.desktop.record_module.widget.PermissionItemView
import com.valdeto.todesk.module_utils.BaseAppUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The route path registers this class with the router, so callers reach it through the router
 * instead of constructing it. One instance holds every dialog reference, which means all of its
 * methods share these fields.
 */
@Route(path = "/record_module/service/accessibility")
class AccessibilityServiceImpl : IAccessibilityService {

    /**
     * Used as the logging tag and also as the tag of the keyguard lock taken in
     * onKeyguardDialogShow.
     */
    private val tag = AccessibilityServiceImpl::class.java.simpleName

    /**
     * Rebuilt on every non-closing call to showOpenRemoteLoginDialog, and cleared only by a
     * closing call or by release.
     */
    private var loginConfirmDialog: Dialog? = null

    /**
     * Accessibility guide dialog. onAssistDialogDismiss sets it back to null, so the next
     * showAssistDialog call builds a new one and binds its cancel listener again.
     */
    private var assistDialog: Dialog? = null
    /**
     * Permission checklist. While it is null or not showing, updatePermissionItems does nothing,
     * and onPermissionDialogDismiss sets it back to null.
     */
    private var permissionDialog: Dialog? = null
    private var riskDialog: Dialog? = null
    private var deviceLimitDialog: Dialog? = null
    private var notifyDialog: Dialog? = null
    /**
     * Whether this dialog is showing decides if showRemoteControlDialog goes straight to the
     * accessibility request or asks for the overlay permission first.
     */
    private var keyguardDialog: Dialog? = null
    private var chooseModeDialog: Dialog? = null
    /**
     * The only dialog that release actually dismisses. All the other fields are only cleared
     * there.
     */
    private var buyDialog: Dialog? = null
    /**
     * showPermissionDialog compares its code with this value to choose the buy layout.
     */
    val DEVICE_CHANGE_LIMIT: Int = 10075
    /**
     * showControlLimitDialog compares its code with this value, together with the replace count,
     * to choose the change/cancel layout.
     */
    val CONNECT_CONTROL_LIMIT: Int = 10068
    /**
     * These three rows belong to the current mode chooser. They are kept in fields because
     * closeChooseModeAfterDelay disables them after the click handlers that set them have
     * returned.
     */
    private var controlModeLayout: RelativeLayout? = null
    private var screencastModeLayout: RelativeLayout? = null
    private var cameraModeLayout: RelativeLayout? = null
    private var bindPhoneDialog: Dialog? = null
    private var oldVersionDialog: Dialog? = null
    private var controlLimitDialog: Dialog? = null

    private var limitNoticeDialog: Dialog? = null

    /**
     * Set from the result of the battery-optimization request in onPowerPermissionClick and
     * cleared in updatePermissionItems. No other code in this class reads it.
     */
    private var hasPendingPowerCheck = false
    /**
     * Set when the user taps open in the assist dialog. openAccessibilitySettings reports the
     * success event only while it is true and then clears it, so each visit to the settings page
     * is reported at most once.
     */
    private var hasOpenedAccessSettings = false

    /**
     * Adds nothing of its own and passes straight to the interface's default init.
     */
    override fun init(context: Context?) {
        super.init(context)
    }

    /**
     * Delegates entirely to the helper, without touching any dialog field here.
     */
    override fun showAccessibilityGuide(activity: Activity?) {
        AccessibilityPermissionHelper.showAccessibilityGuide(activity)
    }

    /**
     * Shared exit path for the three mode rows. It first makes all three rows unclickable so that
     * another tap during the wait cannot start a second close. It then waits, dismisses the
     * chooser and calls one callback chosen by mode: 1 runs the login check, 2 confirms screen
     * capture and 3 confirms camera capture. Any other value only dismisses the chooser.
     */
    private fun closeChooseModeAfterDelay(
        mode: Int,
        onCheckUserLoginStatusCallback: CheckUserLoginStatusCallback?,
        showScreenCapture: ShowOpenRemoteScreenCaptureDialogCallback?,
        cameraCaptureDialogCallback: ShowCameraCaptureDialogCallback?
    ) {

        // Runs on the main dispatcher because it changes views and dismisses a dialog. A
        // GlobalScope launch is not tied to the activity's lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            screencastModeLayout?.isClickable = false
            controlModeLayout?.isClickable = false
            cameraModeLayout?.isClickable = false

            // This 100 ms pause keeps the row highlight, set by the click handler just before, on
            // screen until the dismiss.
            delay(100)

            chooseModeDialog?.dismiss()

            when (mode) {
                1 -> onCheckUserLoginStatusCallback?.onLoginStatusChecked()
                2 -> showScreenCapture?.onConfirm()

                3 -> cameraCaptureDialogCallback?.onConfirm()
            }
        }

    }

    /**
     * When isOlderVersion is true, the method only dismisses and drops any existing old-version
     * notice. Otherwise it splits the stored user code on dots and shows the notice when the major
     * part is below 4, or when it is 4 and the minor part is below 2. For example, "4.1.0" shows
     * the notice, while "4.2" and "5.0" do not.
     */
    override fun showControlDialog(activity: Activity?, isOlderVersion: Boolean) {
        if (activity == null) return
        if (isOlderVersion) {
            oldVersionDialog?.run {
                if (isShowing) {
                    oldVersionDialog?.dismiss()
                }
                oldVersionDialog = null
            }
        } else if (3 != EnumClientType.Client_ToDeskIn.type) {
            try {
                val clientVersion = UserPref.getUserCode()
                val version = clientVersion.split("\\.".toRegex()).toTypedArray()
                // A code with no minor part, such as "4", throws on version[1], and a non-numeric
                // part throws on toInt(). The catch handles both, so no notice is shown in either
                // case.
                if (version[0].toInt() < 4 || (version[0].toInt() == 4 && version[1].toInt() < 2)) {
                    // 旧版本升级过高提示
                    if (oldVersionDialog == null) {
                        // The notice is created once and reused, and it is shown again only if it
                        // is not already on screen.
                        oldVersionDialog = AccessibilityPermissionHelper.createNoticeDialog(activity)
                    }
                    oldVersionDialog?.apply {
                        if (!isShowing) {
                            show()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * When the keyguard dialog is already up, the method goes straight to the accessibility
     * request as a cloud device. Otherwise it asks for the overlay permission first. The
     * permission callback passes the grant result to showKeyguardDialog, which builds and shows
     * the dialog whatever that result is.
     */
    override fun showRemoteControlDialog(activity: Activity?, isClose: Boolean) {
        if (isClose) {
            keyguardDialog?.dismiss()
            keyguardDialog = null
        } else {
            if (keyguardDialog?.isShowing == true) {
                requestAccessibilityPermission(activity, isCloudDevice = true, false)
            } else {
                PermissionUtil.requestPermission(
                    activity,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    "",
                    ""
                ) { isGranted ->
                    showKeyguardDialog(activity, isGranted)
                }
            }
        }
    }

    /**
     * When that client type's value equals 3, the method starts the payment flow and returns
     * without a dialog. isOfficialAccount is not read here.
     */
    override fun showControlLimitDialog(
        activity: Activity?, code: Int, isOfficialAccount: Boolean, callback: ShowControlLimitDialogCallback?
    ) {
        if (activity == null) return
        if (3 == EnumClientType.Client_ToDeskIn.type) {
            ProductPayUtil.startPayment(
                activity,
                Center.ProductID.PROD_CONTROL_ANDROID,
                Center.FunctionID.FUNC_CONTROL_ANDROID
            )
            return
        }

        // The dialog is created once and reused. Its text and button visibility are set again on
        // every call, after show(), so each call's code decides the layout.
        if (controlLimitDialog == null) {
            controlLimitDialog = AccessibilityPermissionHelper.createControlLimitDialog(activity)
        }
        controlLimitDialog?.apply {
            // The cancel listener is bound again on every call, so it always reports to the most
            // recent callback.
            val cancelButton = findViewById<Button>(R.id.btn_cancel)
            cancelButton?.setOnClickListener { view ->
                onLimitCancelClick(this@AccessibilityServiceImpl, callback, view)
            }
            show()
            LogX.error("showControlLimitDialog code=$code,最大更换数=${ProductHelper.getAndroidReplaceNum()}")
            // The change/cancel layout needs both the matching code and a replace count above
            // zero. For example, CONNECT_CONTROL_LIMIT with a count of 0 falls through to the buy
            // layout.
            if (CONNECT_CONTROL_LIMIT == code && ProductHelper.getAndroidReplaceNum() > 0) {

                findViewById<TextView>(R.id.tv_content)?.apply {
                    text = activity.getString(R.string.connect_control_limit_content)
                }

                val btnBuy = findViewById<Button>(R.id.btn_buy)
                btnBuy?.visibility = View.INVISIBLE

                val btnCancel = findViewById<Button>(R.id.btn_cancel)
                btnCancel?.visibility = View.VISIBLE

                val btnChange = findViewById<Button>(R.id.btn_change)
                btnChange?.visibility = View.VISIBLE
            } else {
                val tv = findViewById<TextView>(R.id.tv_content)
                tv?.text = activity.getString(R.string.control_device_change_num)
                val btnBuy = findViewById<Button>(R.id.btn_buy)
                btnBuy?.visibility = View.VISIBLE


                val btnCancel = findViewById<Button>(R.id.btn_cancel)
                btnCancel?.visibility = View.INVISIBLE

                val btnChange = findViewById<Button>(R.id.btn_change)
                btnChange?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Dismisses any earlier buy dialog, builds a new one and shows it. The caller receives the
     * same instance kept in buyDialog, which release also dismisses.
     */
    override fun createBuyDialog(
        activity: Activity?,
        isOfficialAccount: Boolean,
        jumpToBuy: IOnJumpToBuy?
    ): Dialog? {
        buyDialog?.dismiss()
        buyDialog = AccessibilityPermissionHelper.createBuyDialog(activity, isOfficialAccount, jumpToBuy)
        buyDialog?.show()
        return buyDialog
    }

    /**
     * The dialog is built once and reused. A second non-closing call while it is showing returns
     * early, so it is not shown twice.
     */
    override fun showOpenRemoteControlDialog(activity: Activity?, isClose: Boolean) {
        if (isClose) {
            notifyDialog?.dismiss()
            notifyDialog = null
        } else {
            if (notifyDialog == null) {
                notifyDialog = AccessibilityPermissionHelper.createAccountNotDialog(activity)
            }
            notifyDialog?.apply {
                if (isShowing) {
                    return
                }
                show()
            }
        }
    }

    /**
     * 释放资源
     */
    override fun release() {
        // Clears the dialog references so the next calls build fresh dialogs. The three row
        // layouts and the two boolean flags keep their values.
        loginConfirmDialog = null
        bindPhoneDialog = null
        riskDialog = null
        assistDialog = null
        permissionDialog = null
        deviceLimitDialog = null
        notifyDialog = null
        keyguardDialog = null
        lowVersionDialog = null
        chooseModeDialog = null

        oldVersionDialog = null
        controlLimitDialog = null
        limitNoticeDialog = null

        // Of all the dialogs, only the buy dialog is dismissed before its reference is dropped.
        buyDialog?.run {
            dismiss()
        }
        buyDialog = null
    }

    /**
     * Builds a new bottom-sheet mode chooser on every call, dismissing the earlier one. Rows
     * 1–3 (control, screencast, camera) each store the connect mode and then close through
     * closeChooseModeAfterDelay. The close icon ends the control flow instead.
     */
    override fun showControlPermissionFlow(
        activity: Activity?,
        isClose: Boolean,
        closeUseCallback: CloseControlUseCallback?,
        setConnectModeCallback: SetConnectModeCallback?,
        checkUserLoginStatusCallback: CheckUserLoginStatusCallback?,
        showScreenCaptureCallback: ShowOpenRemoteScreenCaptureDialogCallback?,
        cameraCaptureDialogCallback: ShowCameraCaptureDialogCallback?,
    ) {

        // The open-control event is reported once per call, before the chooser is built. isClose
        // is not read by this method.
        HitReporterBase.instance
            .setEventValue("accessprocess")
            .setEventType("beControlled")
            .setAction("android_control_order")
            .setName("open_control_btn")
            .report()

        // Dismissing the old chooser first means only one chooser is on screen, and the field
        // always points to the newest one.
        chooseModeDialog?.dismiss()
        chooseModeDialog = DialogUtil.createFullWidthDialog(
            activity,
            R.layout.dialog_choose_mode,
            0,
            "connect_control_mode_check"
        )

        chooseModeDialog?.window?.setWindowAnimations(R.style.PopWindowFast)
        // Bottom gravity and the fast pop animation make the chooser show as a bottom sheet.
        chooseModeDialog?.window?.setGravity(Gravity.BOTTOM)

        val closeIcon = chooseModeDialog?.findViewById<ImageView>(R.id.iv_close)
        // These lookups overwrite the row fields with the new chooser's rows, so a later
        // closeChooseModeAfterDelay disables the rows of the dialog the user is actually looking
        // at.
        controlModeLayout = chooseModeDialog?.findViewById<RelativeLayout>(R.id.rl_control)
        screencastModeLayout = chooseModeDialog?.findViewById<RelativeLayout>(R.id.rl_screencast)
        cameraModeLayout = chooseModeDialog?.findViewById<RelativeLayout>(R.id.rl_camera)
        val selectControlIcon =
            chooseModeDialog?.findViewById<ImageView>(R.id.iv_select_control)
        val selectScreencastIcon =
            chooseModeDialog?.findViewById<ImageView>(R.id.iv_select_screencast)
        val selectCameraIcon =
            chooseModeDialog?.findViewById<ImageView>(R.id.iv_select_camera)

        // 设置点击事件
        controlModeLayout?.setOnClickListener {

            // Control row: reports result_code 1, highlights itself, turns the proxy off and sets
            // the connect mode to true, then closes with mode 1, which runs the login-status
            // check.
            HitReporterBase.instance
                .setEventValue("accessprocess")
                .setEventType("beControlled")
                .setAction("android_control_order")
                .setName("select_control_mode")
                .addExtra("result_code", 1)
                .report()

            // All three row backgrounds are swapped by hand on each tap. With a null activity,
            // every background is set to null.
            controlModeLayout?.background =
                activity?.let { ContextCompat.getDrawable(it, R.drawable.dialog_stroke_bg_selected) }
            screencastModeLayout?.background =
                activity?.let { ContextCompat.getDrawable(it, R.drawable.dialog_stroke_bg_normal) }
            cameraModeLayout?.background =
                activity?.let { ContextCompat.getDrawable(it, R.drawable.dialog_stroke_bg_normal) }
            selectControlIcon?.visibility = View.VISIBLE
            selectScreencastIcon?.visibility = View.GONE
            selectCameraIcon?.visibility = View.GONE


            // The three rows write these settings as follows: control sets proxy false and mode
            // true, screencast sets proxy true and mode false, and camera sets proxy false and
            // mode false. showAccessibilityRisk later reads this proxy flag.
            UserPref.setUsingProxy(false)
            setConnectModeCallback?.onConnectModeSet(true)

            closeChooseModeAfterDelay(
                1,
                checkUserLoginStatusCallback,
                showScreenCaptureCallback,
                cameraCaptureDialogCallback
            )
        }

        screencastModeLayout?.setOnClickListener {

            // Screencast row: besides the result_code 2 selection event, it also sends a home-page
            // click event.
            HitReporterBase.instance
                .setEventValue("accessprocess")
                .setEventType("beControlled")
                .setAction("android_control_order")
                .setName("select_control_mode")
                .addExtra("result_code", 2)
                .report()
            HitReporterBase.instance
                .setEventValue("home")
                .setEventType("click")
                .setAction("beremote")
                .setName("screen")
                .addExtra("beremoteclick", "screen")
                .report()

            controlModeLayout?.background =
                activity?.let { ContextCompat.getDrawable(it, R.drawable.dialog_stroke_bg_normal) }
            cameraModeLayout?.background =
                activity?.let { ContextCompat.getDrawable(it, R.drawable.dialog_stroke_bg_normal) }
            screencastModeLayout?.background =
                activity?.let { ContextCompat.getDrawable(it, R.drawable.dialog_stroke_bg_selected) }
            selectScreencastIcon?.visibility = View.VISIBLE
            selectControlIcon?.visibility = View.GONE
            selectCameraIcon?.visibility = View.GONE


            // Only the screencast row turns the proxy on. Because of this, showAccessibilityRisk
            // later skips the risk dialog for this mode.
            UserPref.setUsingProxy(true)
            setConnectModeCallback?.onConnectModeSet(false)

            closeChooseModeAfterDelay(
                2,
                checkUserLoginStatusCallback,
                showScreenCaptureCallback,
                cameraCaptureDialogCallback
            )

        }


        // Camera row: unlike the other two rows, it sends no analytics event.
        cameraModeLayout?.setOnClickListener {
            controlModeLayout?.background =
                activity?.let { ContextCompat.getDrawable(it, R.drawable.dialog_stroke_bg_normal) }
            screencastModeLayout?.background =
                activity?.let { ContextCompat.getDrawable(it, R.drawable.dialog_stroke_bg_normal) }
            cameraModeLayout?.background =
                activity?.let { ContextCompat.getDrawable(it, R.drawable.dialog_stroke_bg_selected) }

            selectCameraIcon?.visibility = View.VISIBLE
            selectControlIcon?.visibility = View.GONE
            selectScreencastIcon?.visibility = View.GONE


            UserPref.setUsingProxy(false)
            setConnectModeCallback?.onConnectModeSet(false)
            // Only the camera row resets the phone area index, setting it to -1 before the chooser
            // closes with mode 3.
            UserPref.setPhoneAreaIndex(-1)


            closeChooseModeAfterDelay(
                3,
                checkUserLoginStatusCallback,
                showScreenCaptureCallback,
                cameraCaptureDialogCallback
            )

        }



        closeIcon?.setOnClickListener {
            // Close icon: it reports under the same event name as the rows, with result_code 3. It
            // ends the control flow without going through closeChooseModeAfterDelay, so no mode
            // callback runs.
            HitReporterBase.instance
                .setEventValue("accessprocess")
                .setEventType("beControlled")
                .setAction("android_control_order")
                .setName("select_control_mode")
                .addExtra("result_code", 3)
                .report()
            selectControlIcon?.visibility = View.GONE
            selectScreencastIcon?.visibility = View.GONE
            selectCameraIcon?.visibility = View.GONE
            // The close callback runs before the chooser is dismissed.
            closeUseCallback?.onControlClosed()
            chooseModeDialog?.dismiss()
        }

        // Because the chooser cannot be cancelled, the back key and outside touches do not close
        // it. Only a row or the close icon can.
        chooseModeDialog?.setCancelable(false)
        chooseModeDialog?.show()
    }

    override fun requestAccessibilityPermission(
        activity: Activity?,
        isCloudDevice: Boolean,
        isClose: Boolean,
        accessHandlerCallback: AccessHandlerCallback?
    ) {
        // With isClose set, only the risk dialog is closed and dropped. The accessibility state is
        // not checked.
        if (isClose) {
            riskDialog?.dismiss()
            riskDialog = null
        } else {
            // When the service is already enabled, nothing happens at all: no event is reported
            // and no dialog is shown.
            val isRunning = AccessibilityServiceHelper.isAccessibilityServiceEnabled(
                activity,
                ToDeskService::class.java.canonicalName ?: ""
            )
            if (!isRunning) {
                // The risk dialog is dismissed here, but its field is left to onRiskDialogDismiss
                // to clear.
                riskDialog?.dismiss()
                HitReporterBase.instance
                    .setEventValue("accessprocess")
                    .setEventType("beControlled")
                    .setAction("android_control_order")
                    .setName("get_susp_permission")
                    .report()
                // The assist dialog is shown whether or not the overlay permission was granted,
                // because the callback ignores the result.
                PermissionUtil.requestPermission(
                    activity,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    "",
                    ""
                ) { _ ->
                    showAssistDialog(activity, isCloudDevice, accessHandlerCallback)
                }
            }
        }
    }

    /**
     * 刷新权限状态，无障碍服务已开启时关闭引导弹窗
     */
    override fun openAccessibilitySettings(activity: Activity?) {
        // The checklist is redrawn before the assist dialog is dismissed. Dismissing it then fires
        // onAssistDialogDismiss, which redraws the checklist again and clears assistDialog.
        updatePermissionItems(activity)
        val isRunning = AccessibilityServiceHelper.isAccessibilityServiceEnabled(
            activity,
            ToDeskService::class.java.canonicalName ?: ""
        )
        if (isRunning && assistDialog != null) {
            assistDialog?.dismiss()
            // The success event is sent only after the user tapped open in the assist dialog, and
            // the flag is then cleared so a later refresh does not send it again.
            if (hasOpenedAccessSettings) {
                TechReporterBase.instance.reportEvent(
                    "accessibility_tech",
                    "2",
                    hashMapOf("result_code" to "1")
                )
                hasOpenedAccessSettings = false
            }
        }

        // The log is labelled "onResume" and checks the accessibility state a second time,
        // separately from the check above.
        LogX.infoWithTag(
            tag,
            "onResume: 登录状态 ${UserPref.isUiLoggedIn()} 电话 ： ${UserPref.getPhone()}, 无障碍服务状态 = ${
                AccessibilityServiceHelper
                    .isAccessibilityServiceEnabled(
                        activity,
                        ToDeskService::class.java.canonicalName ?: ""
                    )
            }"
        )
    }

    override fun showOpenControlDialog(
        activity: Activity?,
        closeUseCallback: CloseControlUseCallback?,
        openControlCallback: OpenControlCallback?,
        showScreenCaptureCallback: ShowOpenRemoteScreenCaptureDialogCallback?
    ) {

        // A null activity passes this check. Only a finishing or destroyed activity stops the
        // method.
        if (activity?.isFinishing == true || activity?.isDestroyed == true) {
            return
        }

        // A new checklist dialog is built and assigned on every call.
        permissionDialog = DialogUtil.createFullWidthDialog(
            activity,
            R.layout.accessibility_control_open_layout,
            0,
            "android_controlled_permission_request"
        )

        // 设置窗口动画和位置

        permissionDialog?.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
        permissionDialog?.window?.setGravity(Gravity.BOTTOM)
        // Touching outside closes the dialog through the same dismiss listener as btnOpen, so the
        // permission evaluation also runs in that case.
        permissionDialog?.setCanceledOnTouchOutside(true)



        // Storage row: it asks for the media permission group, and both the granted and denied
        // outcomes redraw every row and the open button.
        permissionDialog?.findViewById<PermissionItemView>(R.id.pvWrite)
            ?.checkBox?.setOnClickListener { view ->
                LogX.infoWithTag(tag, "存储权限开关操作")
                PermissionUtil.requestPermissions(
                    activity,
                    PermissionUtil.mediaPermissions,
                    activity?.getString(R.string.common_permission_name_sdcard),
                    activity?.getString(R.string.common_permission_info_camera_record_connect),
                    object : PermissionUtil.IOnGetPermissions {
                        override fun onDenied() {
                            // 更新权限状态UI
                            updatePermissionItems(activity)
                        }

                        override fun onGranted(isFullGrant: Boolean) {
                            updatePermissionItems(activity)
                        }
                    })
            }

        // Screen capture row: it unticks itself and hands off to the callback. The row is marked
        // granted only when showRemoteScreenCaptureDialog is later called with true.
        permissionDialog?.findViewById<PermissionItemView>(R.id.pvVideo)?.checkBox?.setOnClickListener {
            onVideoPermissionClick(this, showScreenCaptureCallback, it)
        }

        // Accessibility row: it unticks itself and goes through requestAccessibilityPermission,
        // which does nothing if the service is already enabled.
        permissionDialog?.findViewById<PermissionItemView>(R.id.pvAccess)?.checkBox?.setOnClickListener {
            onAccessPermissionClick(this, activity, it)
        }

        val powerCheckBox = permissionDialog?.findViewById<PermissionItemView>(R.id.pvPower)?.checkBox
        val powerOpenTextView = permissionDialog?.findViewById<PermissionItemView>(R.id.pvPower)?.textviewOpen
        powerCheckBox?.setOnClickListener {
            onPowerPermissionClick(this, activity, it)

        }

        // The "open" text is shown only while the power checkbox is unchecked. This is evaluated
        // once, when the dialog is built.
        powerOpenTextView?.visibility = if (powerCheckBox?.isChecked == true) View.GONE else View.VISIBLE
        powerOpenTextView?.setOnClickListener {
            onPowerOpenClick(this, activity, it)
        }


        // Every way of closing the checklist ends in this listener, which decides whether control
        // is opened or the flow is closed.
        permissionDialog?.setOnDismissListener { dialog ->
            onPermissionDialogDismiss(activity, this, closeUseCallback, openControlCallback, dialog)
        }

        // The open button only dismisses the dialog, and the decision is made in the dismiss
        // listener. updateOpenButtonState keeps the button disabled until all three required items
        // are granted.
        permissionDialog?.findViewById<Button>(R.id.btnOpen)?.setOnClickListener {
            onPermissionConfirmClick(this, it)
        }

        permissionDialog?.findViewById<ImageView>(R.id.ivGif)?.apply {

            // The guide GIF plays only the first time. The first call loads it and sets the flag
            // in the "remote" store, and every later call hides the image.
            val isShowGuide = MmkvManager.getProcessor("remote").getBoolean("is_show_permission_guide", false)
            visibility = View.VISIBLE
            if (!isShowGuide) {
                activity?.let { c ->
                    Glide.with(c).asGif().load(R.drawable.gif_open_permission).into(this)
                }
                MmkvManager.getProcessor("remote").putBoolean("is_show_permission_guide", true)
            } else {
                visibility = View.GONE
            }
        }

        // If show() fails, the failure is only logged at debug level. The refresh below then
        // returns early, because updatePermissionItems needs a showing dialog.
        try {
            permissionDialog?.show()
        } catch (e: Exception) {
            LogX.debugWithTag(tag, "showSelectControlType, e:$e")
        }
        updatePermissionItems(activity)
        // Passing false resets the screen capture row to not granted and recomputes the button, so
        // every new checklist starts with that item unticked.
        showRemoteScreenCaptureDialog(activity, false)
    }

    /**
     * 设备数量限制弹窗
     */
    override fun showPermissionDialog(
        activity: Activity?,
        code: Int,
        dismiss: Boolean
    ) {
        // A dismissing call closes and drops the limit dialog and sends no broadcast.
        if (dismiss) {
            deviceLimitDialog?.dismiss()
            deviceLimitDialog = null
        } else {
            // When that client type's value equals 3, the payment flow starts instead of a dialog.
            // The broadcast below is still sent.
            if (3 == EnumClientType.Client_ToDeskIn.type) {
                activity?.run {
                    ProductPayUtil.startPayment(
                        this,
                        Center.ProductID.PROD_CONTROL_ANDROID,
                        Center.FunctionID.FUNC_CONTROL_ANDROID
                    )
                }
            } else {
                // Any earlier limit dialog is dismissed and dropped first, so the null check that
                // follows always builds a fresh dialog.
                if (deviceLimitDialog != null) {
                    deviceLimitDialog?.dismiss()
                    deviceLimitDialog = null
                }
                if (deviceLimitDialog == null) {
                    deviceLimitDialog = AccessibilityPermissionHelper.createControlLimitDialog(activity)
                }
                LogX.infoWithTag(
                    tag,
                    ("openDeviceLimit:   limitDialog=" + deviceLimitDialog + ",activity=" + activity + ",activity."
                            + if (activity != null) activity.isFinishing else null)
                )
                deviceLimitDialog?.apply {
                    LogX.infoWithTag(tag, "openDeviceLimit:   isShowing=$isShowing")
                    if (isShowing) {
                        return
                    }
                    show()

                    // DEVICE_CHANGE_LIMIT gets the buy layout, with buy visible and cancel and
                    // change hidden. Every other code gets the change/cancel layout. The text and
                    // buttons are set after show().
                    if (code == DEVICE_CHANGE_LIMIT) {
                        val tv = findViewById<TextView>(R.id.tv_content)
                        tv?.text = activity?.getString(R.string.control_device_change_num)
                        val btnBuy = findViewById<Button>(R.id.btn_buy)
                        btnBuy?.visibility = View.VISIBLE


                        val btnCancel = findViewById<Button>(R.id.btn_cancel)
                        btnCancel?.visibility = View.INVISIBLE

                        val btnChange = findViewById<Button>(R.id.btn_change)
                        btnChange?.visibility = View.INVISIBLE
                    } else {

                        findViewById<TextView>(R.id.tv_content)?.apply {
                            text = activity?.getString(R.string.connect_control_limit_content)
                        }

                        val btnBuy = findViewById<Button>(R.id.btn_buy)
                        btnBuy?.visibility = View.INVISIBLE

                        val btnCancel = findViewById<Button>(R.id.btn_cancel)
                        if (btnCancel != null) {
                            btnCancel.visibility = View.VISIBLE
                        }

                        val btnChange = findViewById<Button>(R.id.btn_change)
                        if (btnChange != null) {
                            btnChange.visibility = View.VISIBLE
                        }
                    }
                }
            }
            // The limit broadcast goes out after either branch, unless the isShowing check above
            // returned early.
            activity?.sendBroadcast(Intent(Action.CONTROL_DEVICE_LIMIT))
        }
    }

    private fun updatePermissionItems(activity: Activity?) {
        // The method does nothing unless the checklist is on screen. Callers can therefore call it
        // after the dialog has been closed without any effect.
        if (permissionDialog?.isShowing != true) {
            return
        }

        // 存储权限
        val hasStoragePermission = activity?.let {
            // Storage counts as granted only when the whole media permission group is granted. A
            // null activity counts as not granted.
            XXPermissions.isGranted(
                it,
                PermissionUtil.mediaPermissions
            )
        } ?: false
        permissionDialog?.apply {
            findViewById<PermissionItemView>(R.id.pvWrite)
                .apply {
                    val drawable = if (hasStoragePermission) {
                        activity?.let {
                            ContextCompat.getDrawable(
                                it,
                                R.drawable.write_permission_open
                            )
                        }
                    } else {
                        activity?.let {
                            ContextCompat.getDrawable(
                                it,
                                R.drawable.write_permission_not_open
                            )
                        }
                    }
                    // Each row gets an open or not-open icon, plus a success mark that matches the
                    // same boolean.
                    setIcon(drawable)
                }
                .setSuccessVisible(hasStoragePermission)
        }

        // 无障碍权限
        val isRunning = AccessibilityServiceHelper.isAccessibilityServiceEnabled(
            activity,
            ToDeskService::class.java.canonicalName ?: ""
        )
        permissionDialog?.apply {
            findViewById<PermissionItemView>(R.id.pvAccess)
                .apply {
                    val drawable = if (isRunning) {
                        activity?.let {
                            ContextCompat.getDrawable(
                                it,
                                R.drawable.access_permission_open
                            )
                        }
                    } else {
                        activity?.let {
                            ContextCompat.getDrawable(
                                it,
                                R.drawable.access_permission_not_open
                            )
                        }
                    }
                    setIcon(drawable)
                }
                .setSuccessVisible(isRunning)
        }


        // 电池优化
        val isIgnore = MmkvManager.getProcessor("remote").getBoolean("is_open_power", false)
        permissionDialog?.apply {
            findViewById<PermissionItemView>(R.id.pvPower)
                .setState(isIgnore, activity?.let {
                    ContextCompat.getDrawable(it, if(isIgnore) R.drawable.power_permission_open else R.drawable.power_permission_not_open)
                })
        }

        // The open button is recomputed after the rows, from the same checks as the rows.
        updateOpenButtonState(activity)

        if (hasPendingPowerCheck) {
            // The flag is cleared on any visible refresh, whether or not the battery request
            // finished.
            hasPendingPowerCheck = false
        }
    }

    /**
     * 更新开通按钮的状态
     */
    private fun updateOpenButtonState(activity: Activity?) {
        // The button is enabled only when storage, screen capture and accessibility are all
        // granted. The battery item is not required. For example, with storage and accessibility
        // granted but screen capture missing, the button is disabled and drawn at alpha 0.5.
        permissionDialog?.apply {
            val btnOpen = findViewById<Button>(R.id.btnOpen)

            val hasWritePermission = activity?.let {
                XXPermissions.isGranted(
                    it,
                    PermissionUtil.mediaPermissions
                )
            } ?: false
            val isAccessibilityEnabled = AccessibilityServiceHelper.isAccessibilityServiceEnabled(
                activity,
                ToDeskService::class.java.canonicalName ?: ""
            )
            // Screen capture state is read back from the row's success mark, because it is set
            // only by showRemoteScreenCaptureDialog and not queried from the system.
            val hasRecordPermission = findViewById<PermissionItemView>(R.id.pvVideo).isSuccessVisible()



            // 启用/禁用按钮
            val isEnabled =
                hasWritePermission && hasRecordPermission && isAccessibilityEnabled

            LogX.debugWithTag(tag, "权限是否全=${hasWritePermission && hasRecordPermission && isAccessibilityEnabled}")

            btnOpen.alpha = if(isEnabled) 1.0f else 0.5f

            btnOpen.isEnabled = isEnabled

        }
    }

    /**
     * 显示无障碍权限引导弹窗
     */
    private fun showAssistDialog(
        activity: Activity?, isCloudDevice: Boolean,
        accessHandlerCallback: AccessHandlerCallback?
    ) {
        // Each call reports the assist event before any dialog work.
        HitReporterBase.instance
            .setEventValue("accessprocess")
            .setEventType("beControlled")
            .setAction("android_control_order")
            .setName("get_assist_success")
            .report()

        // The cancel listener is bound only when the dialog is created. The callback from that
        // first call stays in effect until the dialog is dismissed and rebuilt.
        if (assistDialog == null) {
            assistDialog = AccessibilityPermissionHelper.createPermissionDialog(activity)
            assistDialog?.findViewById<Button>(R.id.btn_cancel)?.setOnClickListener {
                onAssistCancelClick(this, accessHandlerCallback, it)
            }
        }
        assistDialog?.apply {
            // The dismiss and open listeners are bound again on every call, so they use this
            // call's activity.
            setOnDismissListener {
                onAssistDialogDismiss(this@AccessibilityServiceImpl, activity, it)
            }

            findViewById<Button>(R.id.btn_open).setOnClickListener {
                onAssistOpenClick(this@AccessibilityServiceImpl, activity, this, it)
            }

            // A cloud-device call reports result_code 2 each time it reaches this point, even if
            // the dialog is already showing.
            if (isCloudDevice) {
                TechReporterBase.instance.reportEvent(
                    "accessibility_tech",
                    "2",
                    hashMapOf("result_code" to "2")
                )
            }

            if (!isShowing) {
                show()
            }

        }


    }

    /**
     * 更新投屏权限状态
     */
    override fun showRemoteScreenCaptureDialog(activity: Activity?, isAgreeApply: Boolean) {
        // The name aside, this method only updates the screen capture row of the checklist, and it
        // does nothing while no checklist exists. true marks the row granted, and the open button
        // is recomputed straight away.
        permissionDialog?.apply {
            findViewById<PermissionItemView>(R.id.pvVideo)
                .apply {
                    val drawable = if (isAgreeApply) {
                        activity?.let { ContextCompat.getDrawable(it, R.drawable.video_permission_open) }
                    } else {
                        activity?.let { ContextCompat.getDrawable(it, R.drawable.video_permission_not_open) }
                    }
                    setIcon(drawable)
                }

            findViewById<PermissionItemView>(R.id.pvVideo).setSuccessVisible(isAgreeApply)

            LogX.debugWithTag(this@AccessibilityServiceImpl.tag, "222")

            updateOpenButtonState(activity)
        }
    }

    /**
     * 显示绑定手机号dialog
     */
    override fun showOpenRemoteBindPhoneDialog(
        activity: Activity?, isClose: Boolean, closeUseCallback: CloseControlUseCallback?
    ) {

        if (isClose) {
            bindPhoneDialog?.dismiss()
            bindPhoneDialog = null
        } else {
            // The dialog is built once and reused, but its gravity, animation and listeners are
            // set again on every call, so the close callback is always the latest one.
            if (bindPhoneDialog == null) {
                bindPhoneDialog = DialogUtil.createFullWidthDialog(
                    activity,
                    R.layout.dialog_bind_phone,
                    25, "connect_bind_phone"
                )
            }

            bindPhoneDialog?.window?.setGravity(Gravity.CENTER)
            bindPhoneDialog?.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)

            val confirmTV = bindPhoneDialog?.findViewById<TextView>(R.id.tvBindPhone)
            val closeView = bindPhoneDialog?.findViewById<ImageView>(R.id.iv_close)
            confirmTV?.setOnClickListener {
                onBindPhoneClick(this, it)
            }
            closeView?.setOnClickListener {
                onBindCancelClick(this, closeUseCallback, it)
            }

            // Because the dialog cannot be cancelled, only the bind action or the close icon can
            // end it.
            bindPhoneDialog?.setCancelable(false)
            if (bindPhoneDialog?.isShowing == false) {
                bindPhoneDialog?.show()
            }
        }
    }

    /**
     * 安全登录弹窗
     */
    override fun showOpenRemoteLoginDialog(
        activity: Activity?, isClose: Boolean, closeUseCallback: CloseControlUseCallback?
    ) {
        if (isClose) {
            loginConfirmDialog?.dismiss()
            loginConfirmDialog = null
        } else {
            // A new dialog is built on every call after dismissing the one before it.
            loginConfirmDialog?.dismiss()
            loginConfirmDialog = DialogUtil.createFullWidthDialog(
                activity,
                R.layout.dialog_login_confirm,
                25, "login_secure"
            )

            loginConfirmDialog?.window?.setGravity(Gravity.CENTER)
            loginConfirmDialog?.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)

            val confirmTV = loginConfirmDialog?.findViewById<TextView>(R.id.tvConfirm)
            val closeIcon = loginConfirmDialog?.findViewById<ImageView>(R.id.iv_close)

            // Confirm goes to the login screen and dismisses the dialog. Close dismisses it and
            // ends the control flow.
            confirmTV?.setOnClickListener {
                onLoginClick(this, it)
            }
            closeIcon?.setOnClickListener {
                onLoginCloseClick(this, closeUseCallback, it)
            }

            loginConfirmDialog?.setCancelable(false)
            loginConfirmDialog?.show()
        }
    }

    override fun isAccessibilityEnabled(): Boolean {
        // Uses the application context, so the check does not depend on any activity.
        return AccessibilityServiceHelper.isAccessibilityServiceEnabled(
            BaseAppUtil.getAppContext(),
            ToDeskService::class.java.canonicalName!!
        )
    }

    /**
     * 显示风险通知弹窗
     */
    private fun showAccessibilityRisk(activity: Activity?, closeUseCallback: CloseControlUseCallback?) {
        // In proxy mode, chosen by the screencast row, the method only reports event 27 and
        // returns without showing the risk dialog.
        if (UserPref.isUsingProxy()) {
            // The anonymous HashMap subclass with an init block just builds a one-entry map.
            TechReporterBase.instance.reportEvent("link_tech", "27", object : HashMap<String, Any>() {
                init {
                    put("is_center_op", CenterConnector.centerOpEnable )
                }
            })
            return
        } else {
            // 展示无障碍权限风险提示弹窗
            TechReporterBase.instance.reportEvent(
                "link_tech",
                "23",
                hashMapOf("result_code" to 2, "is_center_op" to CenterConnector.centerOpEnable)
            )
            HitReporterBase.instance
                .setEventValue("accessprocess")
                .setEventType("beControlled")
                .setAction("android_control_order")
                .setName("notice_control_risk")
                .addExtra("result_code", 1)
                .report()
            // Any earlier risk dialog is dismissed and a new one is built on each call.
            riskDialog?.dismiss()
            riskDialog = AccessibilityPermissionHelper.createOpeningDialog(activity)
            // The dismiss listener clears riskDialog, and the cancel button ends the control flow.
            riskDialog?.setOnDismissListener {
                onRiskDialogDismiss(this, it)
            }
            riskDialog?.findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener {
                onRiskCancelClick(closeUseCallback, this, it)
            }
            riskDialog?.show()
        }

    }

    /**
     * 显示保活弹窗
     */
    private fun showKeyguardDialog(activity: Activity?, isGranted: Boolean) {
        // A new keep-alive dialog is built and assigned on every call.
        keyguardDialog = AccessibilityPermissionHelper.createKeepAliveDialog(activity)
        keyguardDialog?.apply {
            // The listeners are attached before show(), so the show listener runs for this dialog.
            // That listener is what moves on to the accessibility request.
            setOnShowListener {
                onKeyguardDialogShow(activity, this@AccessibilityServiceImpl, it)
            }
        }
        keyguardDialog?.setOnDismissListener {
            onKeyguardDialogDismiss(this@AccessibilityServiceImpl, it)
        }
        keyguardDialog?.show()

    }

    override fun showCameraCaptureDialog(activity: Activity?, isClose: Boolean) {

        // A closing call dismisses and drops lowVersionDialog. This is the same field release
        // clears.
        if (isClose) {
            lowVersionDialog?.dismiss()
            lowVersionDialog = null
        } else {
            TechReporterBase.instance.reportEvent(
                "link_tech",
                "26",
                hashMapOf("result_code" to 2, "is_center_op" to CenterConnector.centerOpEnable)
            )
            TechReporterBase.instance.reportEvent(
                "link_tech",
                "27",
                object : HashMap<String, Any>() {
                    init {
                        put("is_center_op", CenterConnector.centerOpEnable)
                    }
                })
            // The proxy and checking-update flags are both set before the log. The logged value,
            // the negation of the proxy flag, is therefore false at that point.
            UserPref.setUsingProxy(true)
            UserPref.setCheckingUpdate(true)
            LogX.infoWithTag(
                "ConnectWorkerMode",
                "主控版本过低: " + !UserPref.isUsingProxy()
            )
            // The update dialog is created once and reused. show() is called on every non-closing
            // call.
            if (lowVersionDialog == null) {
                lowVersionDialog = AccessibilityPermissionHelper.createRemoteUpdateDialog(activity)
            }
            lowVersionDialog?.show()
        }

    }

    /**
     * Declared after its first uses. Kotlin allows this because it is a class property, and it is
     * shared by release and showCameraCaptureDialog.
     */
    private var lowVersionDialog: Dialog? = null


    override fun showRemoteScreenDialog(activity: Activity?, isClose: Boolean) {

        if (isClose) {
            limitNoticeDialog?.dismiss()
            limitNoticeDialog = null
        } else {
            if (3 == EnumClientType.Client_ToDeskIn.type) {
                activity?.let {
                    ProductPayUtil.startPayment(
                        it,
                        Center.ProductID.PROD_CONTROL_ANDROID,
                        Center.FunctionID.FUNC_CONTROL_ANDROID
                    )
                }
            } else {
                // The dialog comes from the same limit factory as the other limit dialogs, but no
                // text or buttons are set here. It shows the helper's default content and is shown
                // again only when not already visible.
                if (limitNoticeDialog == null) {
                    limitNoticeDialog = AccessibilityPermissionHelper.createControlLimitDialog(activity)
                }
                if (limitNoticeDialog?.isShowing == false) {
                    limitNoticeDialog?.show()
                }
            }
        }
    }

    /**
     * These private handlers take the instance as a parameter. Because they are declared inside
     * the class, they can read and write its private dialog fields and flags.
     */
    companion object {

        private fun onLimitCancelClick(
            impl: AccessibilityServiceImpl,
            callback: ShowControlLimitDialogCallback?,
            view: View
        ) {
            // Only dismisses the dialog and keeps the field, so the next showControlLimitDialog
            // call reuses the same dialog.
            impl.controlLimitDialog?.dismiss()
            callback?.onCancel()
        }

        private fun onVideoPermissionClick(
            impl: AccessibilityServiceImpl,
            showScreenCaptureCallback: ShowOpenRemoteScreenCaptureDialogCallback?,
            view: View
        ) {
            impl.permissionDialog?.findViewById<PermissionItemView>(R.id.pvVideo)?.setChecked(false)
            showScreenCaptureCallback?.onConfirm()
        }

        /**
         * isCloudDevice is false here, so a later assist dialog does not send the cloud-device
         * report.
         */
        private fun onAccessPermissionClick(impl: AccessibilityServiceImpl, activity: Activity?, view: View) {
            impl.permissionDialog?.findViewById<PermissionItemView>(R.id.pvAccess)?.setChecked(false)
            impl.requestAccessibilityPermission(activity, isCloudDevice = false, false)
        }

        /**
         * Acts as a toggle on the stored flag. When the flag is false, it starts the
         * battery-optimization request and records its return value, but it does not set the flag.
         * When the flag is true, it clears the flag and resets the row. For example: the first tap
         * sends the request, a tap on the open text sets the flag, and the next checkbox tap
         * clears it again.
         */
        private fun onPowerPermissionClick(impl: AccessibilityServiceImpl, activity: Activity?, view: View) {
            if (!MmkvManager.getProcessor("remote").getBoolean("is_open_power", false)) {
                impl.hasPendingPowerCheck = PermissionUtil.requestIgnoreBatteryOptimizations(activity)
            } else {
                impl.permissionDialog?.findViewById<PermissionItemView>(R.id.pvPower)?.setState(
                    false,
                    activity?.let { ContextCompat.getDrawable(it, R.drawable.power_permission_not_open) }
                )
                MmkvManager.getProcessor("remote").putBoolean("is_open_power", false)
            }
            // The checkbox is always left unticked, and the row's state is shown through setState
            // instead.
            impl.permissionDialog?.findViewById<PermissionItemView>(R.id.pvPower)?.setChecked(false)
        }

        /**
         * Marks the battery item as opened and stores the flag, without checking the system state.
         */
        private fun onPowerOpenClick(impl: AccessibilityServiceImpl, activity: Activity?, view: View) {
            impl.permissionDialog?.findViewById<PermissionItemView>(R.id.pvPower)?.setState(
                true,
                activity?.let { ContextCompat.getDrawable(it, R.drawable.power_permission_open) }
            )
            MmkvManager.getProcessor("remote").putBoolean("is_open_power", true)
        }

        private fun onPermissionDialogDismiss(
            activity: Activity?,
            impl: AccessibilityServiceImpl,
            closeUseCallback: CloseControlUseCallback?,
            openControlCallback: OpenControlCallback?,
            dialog: DialogInterface?
        ) {
            // This check uses WRITE_EXTERNAL_STORAGE and CAMERA, not the media group used for the
            // button state. A null activity yields null, which the check below treats as not
            // granted.
            val hasStorageAndCamera = activity?.let {
                XXPermissions.isGranted(
                    it,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            }
            val isRunning = AccessibilityServiceHelper.isAccessibilityServiceEnabled(
                activity,
                ToDeskService::class.java.canonicalName ?: ""
            )
            val hasRecordPermission =
                impl.permissionDialog?.findViewById<PermissionItemView>(R.id.pvVideo)?.isSuccessVisible() ?: false
            // All three must hold. Then the risk notice is shown before onOpenControl runs, and
            // the helper's permission cache is cleared. Any missing item ends the flow through
            // onControlClosed instead.
            if (hasStorageAndCamera == true && isRunning && hasRecordPermission) {
                impl.showAccessibilityRisk(activity, closeUseCallback)
                openControlCallback?.onOpenControl()
                AccessibilityPermissionHelper.permissionCache.clear()
            } else {
                closeUseCallback?.onControlClosed()
            }
            // Clearing the field last makes any later updatePermissionItems call do nothing.
            impl.permissionDialog = null
        }

        private fun onPermissionConfirmClick(impl: AccessibilityServiceImpl, view: View) {
            impl.permissionDialog?.dismiss()
        }

        private fun onAssistCancelClick(
            impl: AccessibilityServiceImpl,
            accessHandlerCallback: AccessHandlerCallback?,
            view: View
        ) {
            // The dismiss fires onAssistDialogDismiss, which redraws the checklist and clears the
            // field, and then the cancel callback runs.
            impl.assistDialog?.dismiss()
            accessHandlerCallback?.onCancel()
        }

        private fun onAssistDialogDismiss(impl: AccessibilityServiceImpl, activity: Activity?, dialog: DialogInterface?) {
            impl.updatePermissionItems(activity)
            impl.assistDialog = null
        }

        /**
         * Setting the flag before leaving lets openAccessibilitySettings send its success event
         * once. On API 26 and above with picture-in-picture support, the notice activity opens.
         * Otherwise the system accessibility settings open.
         */
        private fun onAssistOpenClick(impl: AccessibilityServiceImpl, activity: Activity?, dialog: Dialog, view: View) {
            TechReporterBase.instance.reportEvent("accessibility_tech", "1", null)
            impl.hasOpenedAccessSettings = true
            if (Build.VERSION.SDK_INT >= 26
                && BaseAppUtil.getAppContext().packageManager.hasSystemFeature("android.software.picture_in_picture")
            ) {
                activity?.startActivity(Intent(activity, PermissionNoticeActivity::class.java))
            } else {
                activity?.startActivity(Intent("android.settings.ACCESSIBILITY_SETTINGS"))
            }
            // The dismiss triggers onAssistDialogDismiss, which redraws the checklist and clears
            // assistDialog.
            dialog.dismiss()
        }

        private fun onBindPhoneClick(impl: AccessibilityServiceImpl, view: View) {
            HitReporterBase.instance
                .setEventValue("accessprocess")
                .setEventType("beControlled")
                .setAction("android_control_order")
                .setName("notice_control_bind")
                .addExtra("result_code", 1)
                .report()
            // The bind screen receives normalBindPhone set to true. The dialog is then dismissed
            // but kept in its field for reuse.
            val bundle = Bundle()
            bundle.putBoolean("normalBindPhone", true)
            ToDeskRouter.navigate("/login_module/activity/bindWx", bundle)
            impl.bindPhoneDialog?.dismiss()
        }

        private fun onBindCancelClick(
            impl: AccessibilityServiceImpl,
            closeUseCallback: CloseControlUseCallback?,
            view: View
        ) {
            HitReporterBase.instance
                .setEventValue("accessprocess")
                .setEventType("beControlled")
                .setAction("android_control_order")
                .setName("notice_control_bind")
                .addExtra("result_code", 2)
                .report()
            // The bind dialog is dismissed before the control flow is closed.
            impl.bindPhoneDialog?.dismiss()
            closeUseCallback?.onControlClosed()
        }

        private fun onLoginClick(impl: AccessibilityServiceImpl, view: View) {
            HitReporterBase.instance
                .setEventValue("accessprocess")
                .setEventType("beControlled")
                .setAction("android_control_order")
                .setName("notice_control_login")
                .addExtra("result_code", 1)
                .report()
            ToDeskRouter.navigate("/login_module/activity/loginNew", null)
            impl.loginConfirmDialog?.dismiss()
        }

        private fun onLoginCloseClick(
            impl: AccessibilityServiceImpl,
            closeUseCallback: CloseControlUseCallback?,
            view: View
        ) {
            HitReporterBase.instance
                .setEventValue("accessprocess")
                .setEventType("beControlled")
                .setAction("android_control_order")
                .setName("notice_control_login")
                .addExtra("result_code", 2)
                .report()
            // The dialog is dismissed first, then the control flow is closed. The field keeps the
            // dialog until the next non-closing call replaces it.
            impl.loginConfirmDialog?.dismiss()
            closeUseCallback?.onControlClosed()
        }

        private fun onRiskDialogDismiss(impl: AccessibilityServiceImpl, dialog: DialogInterface?) {
            impl.riskDialog = null
        }

        private fun onRiskCancelClick(
            closeUseCallback: CloseControlUseCallback?,
            impl: AccessibilityServiceImpl,
            view: View
        ) {
            HitReporterBase.instance
                .setEventValue("accessprocess")
                .setEventType("beControlled")
                .setAction("android_control_order")
                .setName("notice_control_risk")
                .addExtra("result_code", 2)
                .report()
            // The close callback runs before the dismiss, and an exception from either one is only
            // printed. The dismiss then fires onRiskDialogDismiss, which clears the field.
            try {
                closeUseCallback?.onControlClosed()
                impl.riskDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun onKeyguardDialogShow(activity: Activity?, impl: AccessibilityServiceImpl, dialog: DialogInterface?) {
            try {
                // With a null activity, the cast throws inside the try. The catch absorbs it, and
                // the screen-on flag and accessibility request below still run.
                val keyguardManager = activity?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                keyguardManager.newKeyguardLock(impl.tag).disableKeyguard()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            impl.keyguardDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // This is where the keep-alive dialog hands off, as a cloud device, to the
            // accessibility request, which shows the assist dialog only if the service is not yet
            // enabled.
            impl.requestAccessibilityPermission(activity, isCloudDevice = true, false)
        }

        private fun onKeyguardDialogDismiss(impl: AccessibilityServiceImpl, dialog: DialogInterface?) {
            impl.keyguardDialog = null
        }
    }


    /**
     * Only writes the global control-enabled flag. activity is not used.
     */
    override fun setControlEnable(activity: Activity?, enable: Boolean) {
        com.valdeto.desktop.common_module.net.GlobalStat.controlEnabled = enable
    }
}
