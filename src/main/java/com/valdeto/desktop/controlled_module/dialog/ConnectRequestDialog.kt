/*
 * Shows an incoming connection request to the controlled device and lets the user pick a share
 * mode and grant or refuse it. The mode starts as the requested connectType: 1 is remote control,
 * 2 screen projection, 4 remote camera, and 3 keeps remote control always shown as selected.
 * Showing the dialog subscribes to permission-result bus events, starts a one-minute auto-dismiss
 * countdown and refreshes the selection; dismissing unsubscribes and stops the timer. Pressing
 * agree first requests the permission the mode needs, and the agree callback fires only when that
 * permission comes back granted.
 */
package com.valdeto.desktop.controlled_module.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.extension.setVisible
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.controlled_module.ControlledManager
import com.valdeto.desktop.controlled_module.R
import com.valdeto.desktop.controlled_module.databinding.DialogConnectRequestBinding
import com.valdeto.desktop.controlled_module.databinding.ViewConnectRequestControlledModeBinding
import com.valdeto.desktop.controlled_module.datasource.ControlledModeDataSource
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 * The agree callback receives the mode field at the moment permission is granted; refuse runs from
 * the refuse button and the back key, but not when the countdown runs out.
 */
class ConnectRequestDialog(
    context: Context,
    private val data: ConnectRequestBean,
    private val agree: (mode: Int) -> Unit,
    private val refuse: () -> Unit,
) : Dialog(context, R.style.MyDialog), IBus.OnBusEventListener {
    companion object {
        private const val TAG = "ConnectRequestDialog"
        /**
         * Countdown length in milliseconds, 60 000, after which the dialog dismisses itself.
         */
        private const val ONE_MIN = 60 * 1000L

        private const val DEFAULT_EXPANDED = false

        // 被控端连接请求到达时，弹出的 dialog
    }

    // 是否展开状态
    private var expanded: Boolean = DEFAULT_EXPANDED

    // 当前正在使用的 mode
    private var mode: Int = 0

    // mode 切换后需要判断是否请求权限
    private var needRequest = false

    /**
     * Created anew on every show and cancelled and nulled on dismiss, so a re-shown dialog
     * restarts a full minute.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Called from the dismiss listener after cleanup, if one has been assigned.
     */
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    // 请求的连接类型是否为 3（此时远程控制始终显示为选中）
    private var isModeThree = false

    /**
     * Inflated during construction and set as the content view at once; outside taps do not
     * dismiss, and the back key is handled by the key listener below.
     */
    private val binding: DialogConnectRequestBinding =
        DialogConnectRequestBinding.inflate(layoutInflater).apply {
            setContentView(this.root)
            setCanceledOnTouchOutside(false)
            setCancelable(true)
        }

    /**
     * Created only on the first remote-control tap, which is its only use.
     */
    private val controlledModeDataSource by lazy { ControlledModeDataSource() }

    /**
     * Fixed at construction; it switches avatar shape, tip texts, the refuse button constraints
     * and which account field the request must match.
     */
    private val isDeskIn: Boolean =
        3 == EnumClientType.Client_ToDeskIn.type

    init {
        initViews()
        initListeners()
        // Tags the content view with the class name, "_&_" and the requested type, e.g. a type 2
        // request ends in "ConnectRequestDialog_&_2".
        window?.decorView?.findViewById<View>(android.R.id.content)?.tag =
            ConnectRequestDialog::class.java.name + "_&_" + data.connectType
    }

    /**
     * Only a dialog whose decor view is still attached is dismissed; otherwise the call does
     * nothing.
     */
    override fun dismiss() {
        // View.isAttachedToWindow exists from KitKat on, so older releases go through ViewCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (window!!.decorView.isAttachedToWindow) super.dismiss()
        } else {
            if (ViewCompat.isAttachedToWindow(window!!.decorView)) super.dismiss()
        }
    }

    /**
     * Reached only after a granted permission result or camera callback; it reports the mode
     * field, then closes the dialog.
     */
    private fun agree() {
        agree.invoke(mode)
        dismiss()
    }

    /**
     * Shows or hides the three mode rows together, flips the arrow icon and re-anchors the refuse
     * button.
     */
    private fun updateExpandedView() {
        val visible = if (expanded) View.VISIBLE else View.GONE
        binding.viewScreenProjection.root.visibility = visible
        binding.viewRemoteCamera.root.visibility = visible
        binding.viewRemoteControl.root.visibility = visible
        binding.ivArrow.setImageResource(if (expanded) R.drawable.icon_connect_request_dialog_arrow_down else R.drawable.icon_connect_request_dialog_arrow_right)
        // The existing params object is changed in place; in the DeskIn layout the anchor is left
        // as it is.
        val layoutParams = binding.btRefuse.layoutParams as ConstraintLayout.LayoutParams
        if (!isDeskIn) {
            if (expanded) {
                layoutParams.topToBottom = R.id.tv_remote_control_tips
                layoutParams.topMargin = DensityUtil.dp2px(24f)
            } else {
                layoutParams.topToBottom = R.id.iv_user_avatar
                layoutParams.topMargin = DensityUtil.dp2px(25f)
            }
        }

        val controlSelected = binding.viewRemoteControl.root.isSelected
        // The remote-control tip shows only while the rows are expanded and that row is selected.
        binding.tvRemoteControlTips.setVisible(expanded && controlSelected)
    }

    /**
     * Marks exactly the row matching newMode as selected (row, icon, name and tick) and dims the
     * others by alpha.
     */
    private fun changeModeSelectedStatus(newMode: Int, checkRemoteControl: Boolean = false) {
        LogX.infoWithTag(
            TAG,
            "changeModeSelectedStatus, mode=$newMode, checkRemoteControl=$checkRemoteControl"
        )
        val screenProjectionSelected =
            newMode == 2 // 投屏
        binding.viewScreenProjection.root.isSelected = screenProjectionSelected
        binding.viewScreenProjection.ivIcon.isSelected = screenProjectionSelected
        binding.viewScreenProjection.tvName.isSelected = screenProjectionSelected
        binding.viewScreenProjection.ivSelected.visibility =
            if (screenProjectionSelected) View.VISIBLE else View.GONE

        val remoteCameraSelected = newMode == 4 // 共享摄像头
        binding.viewRemoteCamera.root.isSelected = remoteCameraSelected
        binding.viewRemoteCamera.ivIcon.isSelected = remoteCameraSelected
        binding.viewRemoteCamera.tvName.isSelected = remoteCameraSelected
        binding.viewRemoteCamera.ivSelected.visibility =
            if (remoteCameraSelected) View.VISIBLE else View.GONE

        val remoteControlSelected = newMode == 1 // 远程控制
        // The remote-control row is left untouched only when newMode is 1, checkRemoteControl is
        // true and the request is not type 3; a type 3 request always keeps it selected.
        if (!remoteControlSelected || !checkRemoteControl || isModeThree) {
            binding.viewRemoteControl.root.isSelected = remoteControlSelected || isModeThree
            binding.viewRemoteControl.ivIcon.isSelected = remoteControlSelected || isModeThree
            binding.viewRemoteControl.tvName.isSelected = remoteControlSelected || isModeThree
            binding.viewRemoteControl.ivSelected.visibility =
                if (remoteControlSelected || isModeThree) View.VISIBLE else View.GONE
            binding.tvRemoteControlTips.visibility =
                if ((remoteControlSelected && expanded) || (isModeThree && expanded)) View.VISIBLE else View.GONE
        }
        // Here newMode is 1 or 2, so remoteCameraSelected is false and the camera row drops to 0.4
        // while the other two stay at 1.
        if ((screenProjectionSelected || remoteControlSelected) && !isModeThree) {
            // 选中投屏或远程控制时，摄像头置灰
            remoteCameraSelected.also { alpha ->
                binding.viewRemoteCamera.setViewAlpha(if (alpha) 1f else 0.4f)
                binding.viewRemoteControl.setViewAlpha(if (alpha) 0.4f else 1f)
                binding.viewScreenProjection.setViewAlpha(if (alpha) 0.4f else 1f)
            }
        } else if (remoteCameraSelected) {
            // 选中摄像头时，投屏和远程控制置灰
            binding.viewRemoteCamera.setViewAlpha(1f)
            binding.viewRemoteControl.setViewAlpha(0.4f)
            binding.viewScreenProjection.setViewAlpha(0.4f)
        } else if (isModeThree) {
            // 只有远程控制亮起
            binding.viewRemoteCamera.setViewAlpha(0.4f)
            binding.viewRemoteControl.setViewAlpha(1f)
            binding.viewScreenProjection.setViewAlpha(0.4f)
        } else {
            binding.viewRemoteCamera.setViewAlpha(1f)
            binding.viewRemoteControl.setViewAlpha(1f)
            binding.viewScreenProjection.setViewAlpha(1f)
        }
    }

    /**
     * Alpha goes only on the icon and name, not on the row root, so the row keeps its own look.
     */
    private fun ViewConnectRequestControlledModeBinding.setViewAlpha(alpha: Float) {
        ivIcon.alpha = alpha
        tvName.alpha = alpha
    }

    /**
     * Switching to remote control needs a logged-in UI user, a bound phone outside DeskIn, and a
     * request from the same account.
     */
    private fun requestConnect() {
        if (!UserPref.isUiLoggedIn()) {
            ToastUtil.showCenterToastRes(R.string.toast_connect_not_login)
            return
        }
        if ((!isDeskIn && !UserPref.hasBindPhone())) {
            ToastUtil.showCenterToastRes(R.string.toast_connect_not_bind_phone)
            UserPref.getLoginAccount()
            return
        }

        // && binds tighter than ||, so the request account is compared with the phone outside
        // DeskIn and with the email inside DeskIn.
        if (!isDeskIn && !TextUtils.equals(data.fromAccount, UserPref.getPhone()) ||
            isDeskIn && !TextUtils.equals(data.fromAccount, UserPref.getEmail())
        ) {
            ToastUtil.showCenterToastRes(R.string.toast_master_controlled_account_not_same)
            return
        }
        // Only a true result from registering this user's id as a connect device switches the
        // selection to mode 1.
        controlledModeDataSource.addConnectDevice(UserPref.getId()) {
            if (it) {
                runInMain {
                    // 添加连接设备成功后切换为远程控制模式
                    mode = 1
                    changeModeSelectedStatus(mode)
                    ControlledManager.setControlledMode(mode)
                }
            } else {
                ToastUtil.showCenterToastRes(R.string.toast_connect_not_plugin)
            }
        }
    }

    private fun initListeners() {
        // Runs on every show: cancels any earlier timer, subscribes to the bus, starts the
        // countdown and reselects the mode.
        setOnShowListener {
            countDownTimer?.cancel()
            BusProvider.getInstance().subscribe(
                this,
                Action.SCREEN_PROJECTION_PERMISSION_RESULT,
                Action.REMOTE_CAMERA_PERMISSION_RESULT,
                Action.REMOTE_CONTROL_PERMISSION_RESULT,
                "result_media_projection"
            )
            countDownTimer = object : CountDownTimer(ONE_MIN, 1000) {
                override fun onFinish() {
                    cancel()
                    dismiss()
                }

                // Whole seconds left go into the refuse label; 45 300 ms left shows 45, because
                // the integer division truncates.
                override fun onTick(millisUntilFinished: Long) {
                    binding.btRefuse.text =
                        context.getString(
                            R.string.bt_connect_request_refuse,
                            (millisUntilFinished / 1000).toString()
                        )
                }
            }.apply { start() }
            refreshMode()
        }
        // Undoes what the show listener set up, so no bus events reach a dismissed dialog.
        setOnDismissListener {
            BusProvider.getInstance().unsubscribe(this)
            countDownTimer?.cancel()
            countDownTimer = null
            onDismissListener?.onDismiss(this)
        }
        binding.btSetMode.setOnClickListener {
            expanded = !expanded
            updateExpandedView()
        }
        binding.ivArrow.setOnClickListener {
            expanded = !expanded
            updateExpandedView()
        }
        // Tapping projection or camera selects it and tells ControlledManager at once, without
        // asking for permission; that waits for the agree button.
        binding.viewScreenProjection.root.setOnClickListener {
            mode = 2
            changeModeSelectedStatus(mode)
            ControlledManager.setControlledMode(mode)
        }
        binding.viewRemoteCamera.root.setOnClickListener {
            mode = 4
            changeModeSelectedStatus(mode)
            ControlledManager.setControlledMode(mode)
        }
        // Remote control is not selected directly; requestConnect selects it only after its checks
        // and the device registration succeed.
        binding.viewRemoteControl.root.setOnClickListener {
            requestConnect()
        }
        binding.btAgree.setOnClickListener {
            // 检查并申请选中模式所需的权限
            if (isModeThree) {
                // A type 3 request asks for remote-control permission, while the mode field stays
                // 3, so agree later reports 3.
                checkModePermission(1, true)
            } else {
                checkModePermission(mode, true)
            }

        }
        binding.btRefuse.setOnClickListener {
            refuse.invoke()
            ToastUtil.showCenterToastRes(R.string.toast_refuse_connect_request)
            dismiss()
        }

        // The isShowing check lets only one press while the dialog is shown dismiss it and call
        // refuse; returning true keeps the default back handling from running.
        setOnKeyListener { _, keyCode, _ ->
            if (KeyEvent.KEYCODE_BACK == keyCode && isShowing) {
                LogX.errorWithTag(TAG, "initClickListener, click backBtn...")
                dismiss()
                refuse.invoke()
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
    }

    /**
     * needRequest tells a result the user asked for with agree apart from one triggered by
     * refreshMode when the dialog is shown.
     */
    override fun onBusEvent(event: String?, extras: Bundle?) {
        LogX.infoWithTag(TAG, "onBusEvent, event=$event, extras=$extras, mode=$mode, needRequest=$needRequest")
        when (event) {
            Action.SCREEN_PROJECTION_PERMISSION_RESULT -> { // 屏幕投屏、屏幕录制
                extras?.getBoolean("permission_result")!!.also {
                    // Only a granted result with projection still selected closes the dialog; a
                    // denial leaves it open.
                    if (mode == 2 && it == true) {
                        // 申请权限通过，弹框自动关闭
                        agree()
                    }
                }
            }

            Action.REMOTE_CAMERA_PERMISSION_RESULT -> {  // 远程摄像头权限申请结果
                extras?.getBoolean("permission_result")!!.also {
                    if (mode == 4 && it == true) {
                        // 申请权限通过，弹框自动关闭
                        agree()
                    }
                }
            }

            Action.REMOTE_CONTROL_PERMISSION_RESULT -> { // 远程控制处理
                extras?.getBoolean("permission_result")!!.also {
                    // Set by checkModePermission, so this result answers the agree button: granted
                    // with mode 1 or 3 agrees, denied changes nothing.
                    if (needRequest) { // 表示用户意图
                        if (mode == 1 || mode == 3) {
                            if (it == true) { // 只有成功时才自动关闭弹框，否则不改变任何状态
                                // 申请权限通过，弹框自动关闭
                                agree()
                            }
                        }
                    } else { // 表示初始化弹框时，根据权限情况，自动选择
                        if (it == true) { // 有远程控制权限
                            changeModeSelectedStatus(mode)
                        } else { // 没有远程控制权限，切换为投屏
                            mode = 2
                            changeModeSelectedStatus(mode)
                        }
                    }
                }
            }
        }
    }

    /**
     * Window changes come after super.show because the window is set up by then; any exception
     * from showing is logged and swallowed.
     */
    override fun show() {
        try {
            super.show()
            window?.setDimAmount(0f) // 背景黑色透明度
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            // -1 is MATCH_PARENT for both width and height, so the transparent window fills the
            // screen and centres the content.
            window?.setLayout(-1, -1) // 宽高
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogX.errorWithException(e)
        }
    }

    /**
     * 弹框显示时调用，根据当前 mode 刷新选中状态
     */

    private fun refreshMode() {
        // Clearing needRequest makes the next remote-control result pick the selection instead of
        // agreeing.
        this.needRequest = false
        when (mode) {
            2 -> { // 当前选中屏幕投屏
                changeModeSelectedStatus(mode, true)
            }

            1 -> { // 当前选中远程控制
                // 检查远程控制权限，结果通过事件回调
                ControlledManager.checkRemoteControl()
            }

            4 -> { // 当前选中远程相机
                changeModeSelectedStatus(mode, true)
            }

            3 -> {
                changeModeSelectedStatus(mode, true)
            }
        }
    }

    /**
     * @param mode : 选中的模式
     * @param needRequest : 是否为用户主动请求，影响权限结果事件的处理
     */
    private fun checkModePermission(mode: Int, needRequest: Boolean) {
        LogX.infoWithTag(TAG, "checkModePermission, mode=$mode, needRequest=$needRequest")
        // The mode parameter shadows the field: the field is what agree reports, and the parameter
        // picks the request here.
        this.needRequest = needRequest
        // apply returns ControlledManager, so the run block calls its members after the mode has
        // been set.
        ControlledManager.apply { setControlledMode(mode) }
            .run {
                when (mode) {
                    4 -> { // 远程相机
                        // 权限申请通过后同意连接
                        tryToSetRemoteCamera {
                            if (it) {
                                agree()
                            }
                        }
                    }

                    1 -> { // 远程遥控
                        // Remote control and projection results arrive later as bus events,
                        // handled in onBusEvent.
                        requestRemoteControl()
                    }

                    2 -> {
                        requestMediaProjection()
                    }
                }
            }

    }

    /**
     * Uses the mode field: 3 enables only remote control, 4 only the camera, and any other mode
     * enables projection and remote control but disables the camera.
     */
    fun updateEnabledState() {
        when (mode) {
            3 -> {  // 远程遥控、开启远程桌面
                binding.viewRemoteControl.root.isEnabled = true
                binding.viewRemoteCamera.root.isEnabled = false
                binding.viewScreenProjection.root.isEnabled = false
            }

            4 -> {  // 远程摄像头
                binding.viewRemoteControl.root.isEnabled = false
                binding.viewRemoteCamera.root.isEnabled = true
                binding.viewScreenProjection.root.isEnabled = false
            }

            else -> {
                binding.viewRemoteControl.root.isEnabled = true
                binding.viewRemoteCamera.root.isEnabled = false
                binding.viewScreenProjection.root.isEnabled = true
            }
        }
    }

    private fun initViews() {
        // 默认使用请求的连接类型
        mode = data.connectType

        isModeThree = data.connectType == 3

        // DeskIn avatars get 8dp rounded corners; others are cropped to a circle, with the default
        // head shown while loading.
        val options = if (isDeskIn) {
            RequestOptions.bitmapTransform(
                RoundedCorners(
                    ScreenUtil.dp2px(context, 8f)
                )
            )
        } else {
            RequestOptions.circleCropTransform()
        }
        Glide.with(context)
            .load(data.userAvatar)
            .placeholder(R.drawable.icon_login_head_default)
            .apply(options)
            .into(binding.ivUserAvatar)
        binding.tvDeviceName.text = data.userName
        if (!isDeskIn) {
            when (data.connectType) {
                4 -> {
                    binding.tvTips.text =
                        context.getString(R.string.tips_request_watch_phone_camera)
                }

                2 -> {
                    binding.tvTips.text =
                        context.getString(R.string.tips_request_watch_phone_screen)
                }

                else -> {
                    binding.tvTips.text = context.getString(R.string.tips_request_connect_phone)
                }
            }

            binding.tvDeviceId.text =
                context.getString(R.string.name_dialog_device_id, data.fromId)
        } else {
            // DeskIn shows the raw id with no label and marks the remote-control row with a VIP
            // badge.
            binding.tvDeviceId.text = data.fromId // 只显示连接码
            binding.viewRemoteControl.ivVip.setVisible(true)
        }
        binding.viewScreenProjection.ivIcon.setBackgroundResource(R.drawable.selector_connect_request_screen_projection_icon)
        binding.viewRemoteCamera.ivIcon.setBackgroundResource(R.drawable.selector_connect_request_remote_camera_icon)
        binding.viewRemoteControl.ivIcon.setBackgroundResource(R.drawable.selector_connect_request_remote_control_icon)
        binding.viewScreenProjection.tvName.text =
            context.getString(R.string.name_dialog_screen_share)
        binding.viewRemoteCamera.tvName.text = context.getString(R.string.name_dialog_camera_share)
        binding.viewRemoteControl.tvName.text = context.getString(R.string.name_dialog_remote_control)
        // Run last so enabled states follow the mode just taken from the request.
        updateEnabledState()
    }
}
