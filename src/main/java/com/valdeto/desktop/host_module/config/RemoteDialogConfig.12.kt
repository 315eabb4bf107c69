package com.valdeto.desktop.host_module.config

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.CheckBox
import android.widget.PopupWindow

import center.Center
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.base_view.OverseaDisconnectCountdownDialog
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.databinding.CommonDialogNoticeSelectItemBinding
import com.valdeto.desktop.common_module.databinding.CommonDialogSignalItemBinding
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.DeskMode
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IAccessibilityService
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.utils.MobileFuncPop
import com.valdeto.desktop.host_module.utils.RemoteLinkPopWindow
import com.valdeto.desktop.host_module.view.MySurfaceView
import com.valdeto.desktop.host_module.view.UpgradeControlled461Dialog
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.dialog.FunctionGuideBuyDialog
import com.valdeto.desktop.product_module.model.FunctionCheckOverTimeBean
import com.valdeto.desktop.product_module.model.ProductInfoModel
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Stack

import belvitec.android.todesk.proto.Session

/**
 * 远控Dialog配置层
 */
class RemoteDialogConfig : BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>(),
    IBus.OnBusEventListener, MobileFuncPop.IOnMobileFunc {

    companion object {
        /**
         * A single lazily created instance is shared by every remote session. onDestroy has to
         * drop the views, dialogs and callbacks, or the next session would see the previous
         * activity's objects.
         */
        val instance: RemoteDialogConfig by lazy { RemoteDialogConfig() }
    }

    private val tag: String

    private var callback: BaseConfigCallback? = null
    private var activity: Activity? = null
    private var surfaceView: MySurfaceView? = null

    private var disconnectDialog: Dialog? = null

    private var popupWindow: PopupWindow? = null
    private var tipPopupWindow: PopupWindow? = null
    private var guidePopupWindow: PopupWindow? = null
    private var menuPopupWindow: PopupWindow? = null
    private var hintPopupWindow: PopupWindow? = null

    private var connectDialog: Dialog? = null
    private var hintDialog: Dialog? = null
    private var alertDialog: Dialog? = null
    private var confirmDialog: Dialog? = null
    private var exitDialog: Dialog? = null
    private var tipDialog: Dialog? = null
    private var noticeDialog: Dialog? = null

    @Volatile
    private var pluginStack: Stack<ProductInfoModel>

    private var patternLockDialog: Dialog? = null
    private var mouseDialog: Dialog? = null
    private var loadingDialog: Dialog? = null
    private var declareForegroundDialog: Dialog? = null
    private var controlDisconnectDialog: Dialog? = null
    private var upgradeDialog: UpgradeControlled461Dialog? = null
    private var audioErrorDialog: Dialog? = null
    private var functionGuideBuyDialog: FunctionGuideBuyDialog? = null

    private var remoteLinkPopWindow: RemoteLinkPopWindow? = null
    private var deskModeAdapter: RecyclerViewAdapter<*>? = null
    private var functionAdapter: RecyclerViewAdapter<*>? = null
    private var checkBox: CheckBox? = null
    private var remindCheckBox: CheckBox? = null
    private var switchRemindDialog: Dialog? = null
    private var accessibilityService: IAccessibilityService? = null

    private var screenStatus = 0

    //键盘弹出状态
    private var keyBoardVisible = 0

    private var isAudioMuted = false

    //主动断开连接的原因
    private var convinceType = 0

    private var deskModes: List<DeskMode>? = null
    private var selectedModeIndex = 0

    @SuppressLint("SimpleDateFormat")
    private val dateFormat: SimpleDateFormat

    private val eventCodeHide: Int
    private val delayMillis: Long

    private var topPlaceholderView: View? = null
    private var mobileFuncPop: MobileFuncPop? = null
    private var countDownTimer: CountDownTimer? = null
    private var productStack: Stack<ProductInfoModel>
    private var countDownTimer2: CountDownTimer? = null

    //弱网
    private var overseaCountdownDialog: OverseaDisconnectCountdownDialog? = null

    private var guideFunctionId: Center.FunctionID
    private var buyFunctionId: Center.FunctionID

    private var exitLockScreenDialog: Dialog? = null
    private var lockScreenFailDialog: Dialog? = null
    private var exitLockScreenRequested = false
    private var handler: Handler? = null
    private val delayRunnable: Runnable

    private var isLockScreen = false
    private var isStretch = false
    private var handleLock = false

    /**
     * 控制端：
     * 是否正在录屏
     */
    var isRecording: Boolean = false

    private var isPluginChecked = false
    private var isDialogShowing = false

    /**
     * After a configuration change each dialog handler is called with status 1 so it can be
     * rebuilt for the new layout. The guide and buy dialogs reuse the function ids they were last
     * shown with.
     */
    override fun onConfigurationChanged() {
        super.onConfigurationChanged()
        handleInputBusyDialog(1)
        handlePrivacyDialog(1)
        handleKeyboardDialog(1)
        handleControlledUpgradeDialog(1)
        handleLockScreenDialog(1)
        handlePluginExpireDialog(1)
        handleFunctionGuideDialog(1, guideFunctionId)
        handleFunctionBuyDialog(1, buyFunctionId)
        showScreenModeDialog(screenStatus, 1)
        // The mobile function popup is not recreated. It is released and set to null, so it must
        // be opened again.
        mobileFuncPop?.e()
        mobileFuncPop = null
        // The remind dialog is shown again only if it was showing before the change.
        showSwitchRemindDialog(switchRemindDialog?.isShowing == true)
    }

    override fun onDestroy() {
        super.onDestroy()
        hintDialog?.dismiss()
        hintDialog = null
        mobileFuncPop?.e()
        mobileFuncPop = null
        topPlaceholderView = null
        // Reset to -1, the same starting value initConfig sets before a new session.
        keyBoardVisible = -1
        switchRemindDialog?.dismiss()
        switchRemindDialog = null
        activity = null
        callback = null
        checkBox = null
        remindCheckBox = null
        disconnectDialog = null
        popupWindow = null
        tipPopupWindow = null
        guidePopupWindow = null
        menuPopupWindow = null
        hintPopupWindow = null
        remoteLinkPopWindow?.e()
        remoteLinkPopWindow = null
        accessibilityService?.release()
        // Undoes the registration made in initConfig. Without it the shared instance would keep
        // receiving bus events after the activity is gone.
        BusProvider.getInstance().unregister(this)
        deskModeAdapter = null
        functionAdapter = null
        connectDialog = null
        alertDialog = null
        confirmDialog = null
        deskModes = null
        exitDialog = null
        patternLockDialog = null
        mouseDialog?.dismiss()
        mouseDialog = null
        loadingDialog = null
        // Passing null removes every pending callback and message, including the delayed 4042 hide
        // message, before the handler is released.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        lockScreenFailDialog?.dismiss()
        exitLockScreenDialog?.dismiss()
        lockScreenFailDialog = null
        exitLockScreenDialog = null
        declareForegroundDialog = null
        controlDisconnectDialog = null
        // upgradeDialog and the timers are only cleared inside let, so an already-null field is
        // left untouched.
        upgradeDialog?.let {
            it.destroy()
            upgradeDialog = null
        }
        topPlaceholderView = null
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
        functionGuideBuyDialog = null
        surfaceView = null
        countDownTimer2?.let {
            it.cancel()
            countDownTimer2 = null
        }
    }

    override fun onReq(event: BaseReqEvent) {
        val reqEvent = event as DialogReqEvent
        when (reqEvent.reqType) {
            4001 -> {
                showNoticeDialog(reqEvent.message, reqEvent.positiveBtnTextRes, reqEvent.dialogType)
            }
            4004 -> {
                showHighFrameRateDialog()
            }
            4010 -> {
                showDeskModePopup(reqEvent.view)
            }
            4011 -> {
                handleVirtualScreenBack()
                // After handling a virtual screen back, other listeners are told to re-check the
                // connect type.
                BusProvider.getInstance().send("update_mode_check_connect_type", null)
            }
            4012 -> {
                showReconnectDialog()
            }
            4015 -> {
                showSwitchRemindDialog(true)
            }
            4016 -> {
                handleInputBusyDialog(reqEvent.dialogToStatus)
            }
            4017 -> {
                handlePrivacyDialog(reqEvent.dialogToStatus)
            }
            4021 -> {
                handleKeyboardDialog(reqEvent.dialogToStatus)
            }
            4025 -> {
                val helper = ProductHelper.instance
                // The stack is not cleared first, so entries left from an earlier 4025 request
                // stay beneath the newly pushed ones.
                for (model in helper.getPluginProducts(UserPref.getConnectId())) {
                    pluginStack.push(model)
                }
                if (!pluginStack.isEmpty()) {
                    // pop() returns the most recently pushed model, so plugins are offered in
                    // reverse of the order getPluginProducts returns them. The rest stay on the
                    // stack for showNextPluginDialog.
                    val firstPlugin: ProductInfoModel? = pluginStack.pop()
                    if (firstPlugin != null) {
                        showPluginRemindDialog(reqEvent.dialogToStatus, firstPlugin)
                    }
                }
            }
            4026 -> {
                // The branch depends on whether the Client_ToDeskIn type value equals 3. The same
                // test picks the dialog path in 4027, 4033 and the over-time handler.
                if (3 == EnumClientType.Client_ToDeskIn.type) {
                    showControlledPluginDialog(Center.FunctionID.FUNC_VIRTAL_SCREEN)
                } else {
                    handleFunctionGuideDialog(reqEvent.dialogToStatus, Center.FunctionID.FUNC_VIRTAL_SCREEN)
                }
            }
            4027 -> {
                if (3 == EnumClientType.Client_ToDeskIn.type) {
                    showControlledPluginDialog(Center.FunctionID.FUNC_GAME_KEYBOARD)
                } else {
                    handleFunctionGuideDialog(reqEvent.dialogToStatus, Center.FunctionID.FUNC_GAME_KEYBOARD)
                }
            }
            //插件并发续费
            4030 -> {
                val functionList = ProductHelper.instance.getConcurrencyProducts()
                LogX.i("DIALOG_PLUGIN_CONCURRENCY_RENEW", "functionList.size = ${functionList.size}")
                for (model in functionList) {
                    // Only models with productStatus 2 get a renewal prompt. Each matching model
                    // calls handleConcurrencyRenew in turn.
                    if (model.productStatus == 2) {
                        handleConcurrencyRenew(model)
                    }
                }
            }
            4033 -> {
                val functionId = ProductHelper.instance.getFunctionId(reqEvent.functionName)
                // FUNC_DEFAULT is returned when the name maps to no function. In that case no
                // dialog is shown.
                if (functionId != Center.FunctionID.FUNC_DEFAULT) {
                    if (3 == EnumClientType.Client_ToDeskIn.type) {
                        showControlledPluginDialog(functionId)
                    } else {
                        handlePluginGuideBuyDialog(2, functionId, false, reqEvent.productId)
                    }
                }
            }
            4035 -> {
                handlePluginExpireDialog(reqEvent.dialogToStatus)
            }
            4036 -> {
                showLanHint(reqEvent.anchorView, reqEvent.isChecked, reqEvent.mode)
            }
            4038 -> {
                handleDisconnectDelayDialog(reqEvent.message, reqEvent.positiveBtnTextRes)
            }
            4040 -> {
                showScreenModeDialog(reqEvent.mode, 2)
            }
            4041 -> {
                handleDisconnectCountdown()
            }
            4042 -> {
                // Only status 2 schedules the message. Any other status for 4042 does nothing
                // here.
                if (reqEvent.dialogToStatus == 2) {
                    LogX.i(tag, "DIALOG_SCREEN_WAITING,  productId = ${reqEvent.productId}")
                    val message = Message.obtain()
                    message.what = eventCodeHide
                    message.arg1 = reqEvent.productId
                    // The delayed message carries the productId in arg1 and arrives after
                    // delayMillis under eventCodeHide. If handler is null nothing is queued.
                    // clearHandlerMessages or onDestroy drops a message still pending.
                    handler?.sendMessageDelayed(message, delayMillis)
                }
            }
            else -> {}
        }
    }

    /**
     * Stopping dismisses the disconnect dialog and forgets it. It also sends status 3 to the
     * keyboard dialog.
     */
    override fun onStop() {
        super.onStop()
        disconnectDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            disconnectDialog = null
        }
        handleKeyboardDialog(3)
    }

    private fun handleDisconnectDelayDialog(content: String, positiveBtnTextRes: Int) {
        LogX.i(tag, "handleDisconnectDelayDialog")
        val activity = activity ?: return
        //关闭弹窗
        disconnectDialog?.dismiss()
        tipDialog?.dismiss()
        tipDialog = DialogUtil.createSingleButtonDialog(
            activity,
            "",
            content,
            activity.getString(positiveBtnTextRes),
            false, "connect_disconnect_confirm"
        ) {
            callback?.onBack(0)
        }
        ScreenUtil.fitDialog(tipDialog)
        // The dialog is shown only when it exists and is not already showing. A null dialog is
        // skipped.
        if (tipDialog?.isShowing == false) {
            tipDialog?.show()
        }
    }

    fun handleFunctionCheckOverTime(bean: FunctionCheckOverTimeBean?) {
        LogX.i(tag, "handleFunctionCheckOverTime,  checkBean = $bean")
        if (bean == null) {
            return
        }
        // Only status 1 triggers any action. Any other status, and any function not listed below,
        // is ignored.
        if (bean.status == 1) {
            when (bean.functionID) {
                Center.FunctionID.FUNC_60hz -> {
                    val helper = ProductHelper.instance
                    val functionId = Center.FunctionID.FUNC_60hz
                    // When the function is available for the current connect id it starts
                    // directly. Otherwise either the controlled-side plugin dialog or the
                    // guide-to-buy dialog (status 2) is shown, depending on the client type check.
                    if (helper.isFunctionAvailable(functionId, UserPref.getConnectId())) {
                        start60Hz()
                    } else if (3 == EnumClientType.Client_ToDeskIn.type) {
                        showControlledPluginDialog(functionId)
                    } else {
                        handlePluginGuideBuyDialog(2, functionId, false)
                    }
                }
                Center.FunctionID.FUNC_ORIGIN_PICTURE -> {
                    val helper = ProductHelper.instance
                    val functionId = Center.FunctionID.FUNC_ORIGIN_PICTURE
                    if (helper.isFunctionAvailable(functionId, UserPref.getConnectId())) {
                        startOriginPicture()
                    } else if (3 == EnumClientType.Client_ToDeskIn.type) {
                        showControlledPluginDialog(functionId)
                    } else {
                        handlePluginGuideBuyDialog(2, functionId, false)
                    }
                }
                Center.FunctionID.FUNC_PICTURE_ULTRA -> {
                    val helper = ProductHelper.instance
                    val functionId = Center.FunctionID.FUNC_PICTURE_ULTRA
                    if (helper.isFunctionAvailable(functionId, UserPref.getConnectId())) {
                        startPictureUltra()
                    } else if (3 == EnumClientType.Client_ToDeskIn.type) {
                        showControlledPluginDialog(functionId)
                    } else {
                        handlePluginGuideBuyDialog(2, functionId, false)
                    }
                }
                // Virtual screen and close screen have no fallback dialog. If the function is
                // unavailable, nothing happens.
                Center.FunctionID.FUNC_VIRTAL_SCREEN -> {
                    if (ProductHelper.instance.isFunctionAvailable(Center.FunctionID.FUNC_VIRTAL_SCREEN, UserPref.getConnectId())) {
                        val checkContent = bean.checkContent
                        // A blank checkContent falls back to "1" as the virtual screen argument.
                        startVirtualScreen(if (checkContent.isBlank()) "1" else checkContent)
                    }
                }
                Center.FunctionID.FUNC_CLOSE_SCREEN -> {
                    if (ProductHelper.instance.isFunctionAvailable(Center.FunctionID.FUNC_CLOSE_SCREEN, UserPref.getConnectId())) {
                        startCloseScreen()
                    }
                }
                else -> {}
            }
        }
    }

    fun showExitLockScreenDialog() {
        // The request flag is set before either early return, so it is true even when the screen
        // locks immediately or no activity is attached.
        exitLockScreenRequested = true
        // The "remember" choice is stored per controlled device, keyed by controlledId plus the
        // remember-lock key. If it was never stored, it reads as false.
        var remembered = MmkvManager.getProcessor("remote")
            .getBoolean(ControlConnector.getInstance().controlledId + RemoteProcessor.KEY_REMEMBER_LOCK_SCREEN, false)
        // When auto-lock is stored for this device and the current auto-lock event says disabled,
        // the remembered choice is ignored so the dialog is shown again.
        if (MmkvManager.getProcessor("remote")
                .getBoolean(ControlConnector.getInstance().controlledId + RemoteProcessor.KEY_AUTO_LOCK_SCREEN, false)
        ) {
            val event: Session.AutoLockScreenEvent? = RemoteSignalConfig.instance.getAutoLockScreenEvent()
            if (event != null && !event.enable) {
                remembered = false
            }
        }
        LogX.i("cstest", "\u662f\u5426\u9009\u4e2d\u4e86\u603b\u662f\u6b64\u9009\u9879=$remembered")
        // A remembered choice locks straight away without showing any dialog.
        if (remembered) {
            lockScreen()
            return
        }
        val activity = activity ?: return
        val binding = CommonDialogNoticeSelectItemBinding.inflate(activity.layoutInflater)
        // Both dialogs are set to non-cancelable and ignore outside touches, so the user must
        // choose one of the buttons.
        exitLockScreenDialog = DialogUtil.createCustomDialog(
            this.activity,
            com.valdeto.desktop.common_module.R.layout.common_dialog_notice_select_item, 50,
            "remote_exit_lock_screen"
        )
        ScreenUtil.fitDialog(exitLockScreenDialog)
        exitLockScreenDialog?.setContentView(binding.root)
        exitLockScreenDialog?.setCancelable(false)
        exitLockScreenDialog?.setCanceledOnTouchOutside(false)
        binding.titleText.text = activity.getString(R.string.shortcut_optimize_key_title_lock_screen)
        binding.contentText.text = String.format(
            activity.getString(R.string.remote_lock_screen_content),
            ControlConnector.getInstance().controlledName
        )
        binding.remindText.text = activity.getString(R.string.remote_remember_this)
        binding.negativeButton.text = activity.getString(R.string.connect_not_yet)
        binding.positiveButton.text = activity.getString(R.string.Keyboard_edit_lock)
        // The checkbox defaults to checked when nothing is stored, even though the remembered flag
        // above defaults to false.
        binding.remindCheckBox.isChecked = MmkvManager.getProcessor("remote")
            .getBoolean(ControlConnector.getInstance().controlledId + RemoteProcessor.KEY_REMEMBER_LOCK_SCREEN, true)
        binding.negativeButton.setOnClickListener {
            exitLockScreenDialog?.dismiss()
        }
        binding.positiveButton.setOnClickListener {
            // The dialog is dismissed before lockScreen runs.
            exitLockScreenDialog?.dismiss()
            lockScreen()
        }
        exitLockScreenDialog?.show()
    }

    override fun onShowNotice(message: String?) {
        mobileFuncPop?.e()
        // Notices are routed back through the shared instance as request 4001 with dialog type
        // 4002. A null message becomes an empty string.
        val config = RemoteDialogConfig.instance
        val builder = DialogReqEvent.Builder()
        builder.setReqType(4001)
        builder.setMessage(message ?: "")
        builder.setPositiveBtnTextRes(R.string.Keyboard_Button_Confirm)
        builder.setDialogType(4002)
        config.onReq(builder.build())
    }

    fun showNextProductDialog() {
        // Each call shows at most one renewal dialog. An empty stack makes this a no-op.
        val model = if (!productStack.isEmpty()) productStack.pop() else null
        if (model != null) {
            showProductRenewDialog(2, model)
        }
    }

    fun showNextPluginDialog() {
        val model = if (!pluginStack.isEmpty()) pluginStack.pop() else null
        if (model != null) {
            showPluginRemindDialog(2, model)
        }
    }

    fun showLockScreenFailDialog() {
        val activity = activity ?: return
        val binding = CommonDialogSignalItemBinding.inflate(activity.layoutInflater)
        lockScreenFailDialog = DialogUtil.createCustomDialog(
            this.activity,
            com.valdeto.desktop.common_module.R.layout.common_dialog_signal_item, 50,
            "remote_lock_screen_setting_fail"
        )
        ScreenUtil.fitDialog(lockScreenFailDialog)
        lockScreenFailDialog?.setContentView(binding.root)
        lockScreenFailDialog?.setCanceledOnTouchOutside(false)
        lockScreenFailDialog?.setCancelable(false)
        binding.titleText.text = activity.getString(R.string.remote_lock_screen_fail)
        binding.contentText.text = activity.getString(R.string.remote_lock_screen_fail_content)
        binding.confirmButton.setOnClickListener {
            lockScreenFailDialog?.dismiss()
        }
        lockScreenFailDialog?.show()
    }

    fun initConfig(
        activity: Activity?,
        surfaceView: MySurfaceView,
        topPlaceholderView: View,
        callback: BaseConfigCallback?
    ) {
        // get() is called right away, so the fields below hold ordinary strong references until
        // onDestroy sets them to null.
        val reference = WeakReference(activity)
        val reference1 = WeakReference(callback)
        this.activity = reference.get()
        this.callback = reference1.get()
        this.surfaceView = surfaceView
        // The accessibility service is looked up only for these two client types. Otherwise it
        // stays null, and the release call in onDestroy is skipped.
        if (3 == EnumClientType.Client_ToC.type || 3 == EnumClientType.Client_ToDeskIn.type) {
            accessibilityService = RouteServiceManager.getService(
                IAccessibilityService::class.java,
                "/record_module/service/accessibility"
            )
        }
        keyBoardVisible = -1
        this.topPlaceholderView = topPlaceholderView
        // Views are initialised before the bus registration, so events that arrive can use them.
        initViews()
        BusProvider.getInstance().register(
            this, "bus_remote_screen_change", "bus_privacy_screen_result", "bus_virtual_screen_result",
            "bus_event_start_origin_picture", "bus_event_start_60hz", "bus_event_virtual_screen",
            "bus_event_forbid_virtual_screen", "bus_switch_to_game_mode", "bus_switch_to_high_performance_mode",
            "product_guided_purchase_by_server", "function_concurrency_overrun", "function_check_over_time",
            "function_check_ultra_picture_success", "bus_notify_check_global_plugin",
            "bus_virtual_screen_result_failed"
        )
    }

    fun clearHandlerMessages() {
        handler?.removeCallbacksAndMessages(null)
    }
}
