package com.valdeto.desktop.host_module.activity

import android.content.BroadcastReceiver
import android.view.View
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.RightSheetBehavior
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.PageSettingModel
import com.valdeto.desktop.common_module.model.ShortcutModel
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.common_module.mousecursor.MouseCursor
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.gamekeyboard_module.widget.GameNewUserGuideView
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.adapter.RemoteGvToolbarAdapter
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.event.TouchReqEvent
import com.valdeto.desktop.host_module.newtoolbar.ToolbarResolutionPopWindow
import com.valdeto.desktop.host_module.req.ReqRateRefresh
import com.valdeto.desktop.host_module.req.ReqResolution
import com.valdeto.desktop.host_module.utils.QualitySelectHelper
import com.valdeto.desktop.host_module.utils.UserResolutionUtil
import com.valdeto.desktop.host_module.view.VirtualMouseView
import com.valdeto.desktop.host_module.viewcomp.CustomShortCutKeyViewComp
import com.valdeto.desktop.host_module.viewcomp.GameKeyBoardViewComp
import com.valdeto.desktop.host_module.viewcomp.ScreenViewComp
import com.valdeto.desktop.host_module.viewcomp.TouchModeViewComp
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil

/**
 * Remote-control screen, opened through the ARouter path above. It hosts the touch, shortcut,
 * keyboard and toolbar panels for portrait and landscape.
 */
@Route(path = "/remote_module/activity/remote")
class RemoteActivity :
    BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(),
    View.OnTouchListener,
    BaseConfigCallback,
    IBus.OnBusEventListener {
    var controlledId: String = ""

    private var mouseCursorListener: ((MouseCursor) -> Unit)? = null

    private var toolbarAdapter: RemoteGvToolbarAdapter? = null

    private var toolSettingModel: ToolSettingModel? = null

    private var pageSettingModel: PageSettingModel? = null

    private val shortcutList = ArrayList<ShortcutModel>()

    private val shortcutModels = ArrayList<ShortcutModel>()

    private lateinit var logTag: String

    private var bitrateLevel = 0

    private var isBannerVisible = false

    private var gameGuideView: GameNewUserGuideView? = null


    lateinit var checkedChangeListener2: RadioGroup.OnCheckedChangeListener


    private var virtualMouseView: VirtualMouseView? = null

    private var actionReceiver: BroadcastReceiver? = null

    var isAutoConnect = false
    var bottomSheetState = 0
    private var rightSheetBehavior: RightSheetBehavior<ConstraintLayout>? = null
    private var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null

    // 触摸相关变量
    private var isLandscape = false
    private var isPointerMode = false

    // 视图组件
    private var screenViewComp: ScreenViewComp? = null
    private var portraitTouchModeComp: TouchModeViewComp? = null
    private var landscapeTouchModeComp: TouchModeViewComp? = null
    private var portraitShortCutKeyComp: CustomShortCutKeyViewComp? = null
    private var landscapeShortCutKeyComp: CustomShortCutKeyViewComp? = null
    private var gameKeyBoardViewComp: GameKeyBoardViewComp? = null

    // 其他字段
    private var isAutoShowToolbar = false
    private var isConnectionReady = false
    private var isMouseCaptured = false
    private var lastFrameTime = 0L


    /**
     * 更新触摸模式
     */
    fun updateTouchMode(shouldClose: Boolean) {
        // Capture and the pointer hint views are reset first, on both branches below, before the
        // new mode is chosen.
        isMouseCaptured = false
        setMouseViewsVisible(false)
        binding.remoteContent.pointerTipView.setVisibility(View.GONE)
        binding.remoteContent.pointerGuideView.setVisibility(View.GONE)

        val isShortcutEnabled =
            findShortcut(3001)?.isEnabled ?: false
        // A missing key reads as true, so the virtual mouse shows by default.
        val aBoolean = MmkvManager.getProcessor("remote").getBoolean(RemoteProcessor.KEY_SHOW_VIRTUAL_MOUSE, true)
        if (aBoolean) {
            showVirtualMouse(true)
            virtualMouseView?.setVirtualMouseVisible()
        }
        // The touch panel opens only when shortcut 3001 is enabled and this is not a forced close.
        // A missing 3001 counts as disabled.
        if (isShortcutEnabled && !shouldClose) {
            //如果设置了虚拟鼠标，且不是强制关闭
            if (isLandscape) {
                rightSheetBehavior?.let { behavior ->
                    //保存之前的状态
                    this.bitrateLevel = behavior.state
                    landscapeTouchModeComp?.show()
                    binding.remoteContent.toolbarMenuLandscape.setVisibility(View.GONE)
                    // The state is only assigned when the sheet is not already expanded.
                    if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

            } else {

                bottomSheetBehavior?.let { behavior ->
                    //保存之前的状态
                    this.bottomSheetState = behavior.state
                    portraitTouchModeComp?.show()
                    binding.remoteContent.toolbarMenuPortrait.setVisibility(View.GONE)
                    if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        } else {
            //这里删除虚拟鼠标
            setMouseVisibility(false)
            setMouseViewsVisible(false)
            binding.remoteContent.pointerTipView.setVisibility(View.GONE)
            if (binding.remoteContent.pointerGuideView.getVisibility() == View.VISIBLE) {
                binding.remoteContent.pointerGuideView.setVisibility(View.GONE)
            }
            isPointerMode = false
            // The toast and the stored KEY_IS_POINTER_MODE change only happen when the close was
            // not forced. A forced close leaves the stored flag untouched.
            if (!shouldClose) { // 不是主动关闭触摸模式
                ToastUtil.showCenterToastResId(R.string.remote_touch_mode_open_hint)
                RemoteDataFound.putBoolean("remote", RemoteProcessor.KEY_IS_POINTER_MODE, false)
            }
            // isPointerMode is always false at this point, so mouse mode is switched off in the
            // touch config.
            RemoteTouchConfig.instance().setUseMouseMode(isPointerMode)
        }
    }

    /** 显示断开连接对话框 */
    fun showDisconnectDialog() {
        val dialogConfig = RemoteDialogConfig.instance()
        val builder = DialogReqEvent.Builder()
        builder.setReqStatus(4038)
        builder.setDialogMsg(getString(R.string.Alert_Disconnect))
        builder.setDialogPositiveMsgRes(R.string.Keyboard_Button_Confirm)
        dialogConfig.onReq(builder.build())
    }

    /** 发送控制信号 */
    fun sendControlSignal() {
        val signalConfig = RemoteSignalConfig.instance()
        val builder = SignalReqEvent.Builder()
        builder.setReqStatus(3007)
        signalConfig.onReq(builder.build())
    }

    /** 加载页面设置 */
    fun initQuality() {
        // The page model is loaded into the field, and quality is applied from a second load.
        pageSettingModel = InterActiveUtil.loadPageModel()

        // 应用质量设置
        QualitySelectHelper.applyQuality(InterActiveUtil.loadPageModel())
    }

    fun showGameKeyboardGuide(visibilityDuration: Int) {
        // The guide shows at most once: it is skipped while a guide view exists or once the stored
        // flag is set.
        if (gameGuideView != null || MmkvManager.getProcessor("game_keyboard").getBoolean("show_user_guid", false)) {
            return
        }
        gameKeyBoardViewComp?.refreshTopMenu()
        // The menu stays enabled only while the guide runs; onDone disables it again before
        // showing the menu.
        gameKeyBoardViewComp?.setMenuEnabled(true)

        gameGuideView = GameNewUserGuideView(this)
        gameGuideView?.show(object : GameNewUserGuideView.IShowDoneCallback {
            override fun onDone() {
                getGameKeyBoardViewComp()?.setMenuEnabled(false)
                setGameGuideView(this@RemoteActivity, null)
                getGameKeyBoardViewComp()?.showGameKeyboardMenu(
                    isFocusRequested(this@RemoteActivity),
                    visibilityDuration
                )
                // The toolbar is hidden and the panel state reset only if a frame is already
                // ready; otherwise both are left as they are.
                if (isFrameReady(this@RemoteActivity)) {
                    this@RemoteActivity.setToolbarShown(false)
                    updatePanelState(this@RemoteActivity, 0)
                }
            }
        })
        // The flag is written as soon as the guide starts, so the guide is never shown again, even
        // if onDone never runs.
        MmkvManager.getProcessor("game_keyboard").putBoolean("show_user_guid", true)
    }

    /**
     * 显示刷新率确认对话框
     */
    fun showRefreshDialog() {
        val dialogConfig = RemoteDialogConfig.instance()
        val builder = DialogReqEvent.Builder()
        builder.setReqStatus(4004)
        dialogConfig.onReq(builder.build())
    }

    fun showToolbarPanel() {
        if (isLandscape) {
            rightSheetBehavior?.let { behavior ->
                //保存之前的状态
                this.bitrateLevel = behavior.state
                //先更新数据
                binding.remoteContent.sheetMenuLandscape.root.setVisibility(View.VISIBLE)
                binding.remoteContent.toolbarMenuLandscape.setVisibility(View.GONE)

                if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        } else {
            bottomSheetBehavior?.let { behavior ->
                //保存之前的状态
                this.bottomSheetState = behavior.state
                //先更新数据
                binding.remoteContent.sheetMenuPortrait.root.setVisibility(View.VISIBLE)
                binding.remoteContent.toolbarMenuPortrait.setVisibility(View.GONE)

                if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    fun hideSystemKeyboard() {
        clearInputText()
        KeyboardUtil.showKeyboard(this, binding.remoteContent.inputEdit)
    }

    fun refreshRate() {
        val currentRefreshRate = RemoteDataFound.getInt("remote", RemoteProcessor.KEY_USER_RATE_REFRESH)
        // When the session flag is set, the rate is forced to 1 whatever was stored.
        if (RemotePageConfig.instance().isSessionFlagSet()) {
            RemoteDataFound.putInt("remote", RemoteProcessor.KEY_USER_RATE_REFRESH, 1)
            RemoteDialogConfig.instance().setRenewState(1)
            ProtoHelper.getInstance().sendAsync(ReqRateRefresh(1), null)
        } else {
            // Rate 2 needs all three conditions: FUNC_60hz available for the current connect id, a
            // remote version above 60Hz, and a stored rate greater than 1.
            val rate = if (ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_60hz, UserPref.getConnectId()) &&
                RemoteDialogConfig.instance().isHigherThan60HzVersion() &&
                currentRefreshRate > 1
            ) {
                2
            } else {
                1
            }
            // Rate 2 is never stored here: the stored value becomes 1 and a "60hz" function check
            // is sent instead of ReqRateRefresh. For example, a stored 2 with the function
            // available and a new enough remote gives a stored 1 plus the check, while a stored 0
            // or 1 gives rate 1 and ReqRateRefresh(1).
            if (rate == 2) {
                RemoteDataFound.putInt("remote", RemoteProcessor.KEY_USER_RATE_REFRESH, 1)
                RemoteDialogConfig.instance().setRenewState(1)
                ProductProtoConfig.sendFunctionCheck(
                    Center.FunctionID.FUNC_60hz,
                    UserPref.getConnectId(),
                    "60hz",
                    1,
                    UserPref.getIdentify(),
                    0
                )
            } else {
                RemoteDataFound.putInt("remote", RemoteProcessor.KEY_USER_RATE_REFRESH, rate)
                RemoteDialogConfig.instance().setRenewState(rate)
                ProtoHelper.getInstance().sendAsync(ReqRateRefresh(rate), null)
            }
        }
    }

    /**
     * 隐藏镜像屏幕视图
     */

    fun hideMirrorScreenViews() {
        if (isMirrorScreenMode()) {
            binding.mirrorScreen.root.visibility = View.GONE
            // The drawable is cleared so the hidden view no longer holds the last mirrored image.
            binding.mirrorScreen.ivMirrorScreen.setImageDrawable(null)
            binding.remoteContent.mirrorScreenMask.visibility = View.GONE
            binding.remoteContent.mirrorScreenHint.visibility = View.GONE
            // The remote cursor is shown again once the mirror views are hidden.
            GlobalStat.setCursorVisible(true)
        }
    }

    /**
     * 初始化分辨率设置
     */
    fun initResolutionSetting() {
        // 如果不是镜像屏幕模式，则设置分辨率
        if (isMirrorScreenMode()) {
            LogX.infoWithTag(logTag, "initResolutionSetting,   isMirrorScreenMode = true")
            return
        }
        val screenModel = GlobalStat.getCheckedScreen()
        if (screenModel != null) {
            LogX.infoWithTag(logTag, "initResolutionSetting,   checkedScreen = $screenModel")

            val screenList = GlobalStat.getScreenList()
            // With no checked screen or a resolution count of zero, no resolution request is sent
            // at all.
            if (screenList != null && screenList.resoluCount > 0) {
                //如果有分辨率数据，则设置分辨率
                //在所有的分辨率中找出当前用户设置的分辨率，并执行设置
                when {
                    UserResolutionUtil.hasCurrentUserResolution() -> {
                        val resolutionSetting = UserResolutionUtil.findCurrentUserResolution()
                        LogX.infoWithTag(
                            logTag,
                            "initResolutionSetting,   resolutionSetting = $resolutionSetting"
                        )
                        resolutionSetting?.let {
                            // A zero width or height, or disabled sync, falls back to
                            // onScreenChanged just like having no user setting.
                            if (it.resolutionX != 0 && it.resolutionY != 0 && RemoteDataFound.isSyncEnabled) {
                                LogX.infoWithTag(
                                    logTag,
                                    "initResolutionSetting,   --->>do action111"
                                )
                                // The picker's checked item is updated before the request, so the
                                // UI shows the resolution being asked for.
                                ToolbarResolutionPopWindow.updateCheckedResolution(
                                    it.resolutionX,
                                    it.resolutionY,
                                    it.isHidpi,
                                    it.checkedIndex
                                )
                                ProtoHelper.getInstance().sendAsync(
                                    ReqResolution(
                                        screenModel.title,
                                        it.resolutionX,
                                        it.resolutionY,
                                        if (it.isHidpi) 1 else 0
                                    ),
                                    null
                                )
                                GlobalStat.setKeyboardEnabled(true)
                            } else {
                                // 如果没有可用的用户分辨率，则设置默认分辨率
                                LogX.infoWithTag(
                                    logTag,
                                    "initResolutionSetting,   --->>do action222"
                                )
                                onScreenChanged(screenModel)
                            }
                        }
                    }

                    else -> {
                        // 如果没有用户设置的分辨率，则设置默认分辨率
                        LogX.infoWithTag(
                            logTag,
                            "initResolutionSetting,   No such resolutionSetting..."
                        )
                        onScreenChanged(screenModel)
                    }
                }
            } else {
                //如果没有分辨率数据，则不设置分辨率
                LogX.debugWithTag(logTag, "--->> Setting resolution is not supported")
            }
        }
    }

    fun dismissKeyboard() {
        hideSystemKeyboard()
    }

    /**
     * 实际处理键盘显示动画的方法
     */
    fun adjustKeyboardLayout(height: Int) {
        val touchConfig = RemoteTouchConfig.instance()
        val builder = TouchReqEvent.Builder()
        // Status 1009 passes the keyboard height to the touch config before any views move.
        builder.setStatus(1009)
        builder.setKeyBoardHeight(height)
        touchConfig.onReq(builder.build())

        LogX.infoWithTag(
            "showSystemKeyboardAnim",
            "height=${binding.remoteContent.keyboardAnimLayout.height},bottom=${ScreenUtil.getRealScreenHeight(this)}"
        )

        //快捷按键的位置跟随移动
        if (!UserPref.isPairing()) {
            (binding.remoteContent.shortcutKeyBar.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                getHideKeyboardBottomMargin(height)

            binding.remoteContent.shortcutKeyBar.visibility = View.VISIBLE
            // The layout params were changed in place, so a new layout pass is needed for the
            // margin to apply.
            binding.remoteContent.shortcutKeyBar.requestLayout()
        }

        if (isLandscape) {
            (binding.remoteContent.shortcutKeyLandscape.root.layoutParams as ConstraintLayout.LayoutParams).apply {
                k = 0
                j = -1
                // The landscape keys sit 10dp above the keyboard. For example, a height of 800px
                // at density 3 gives a margin of 830px.
                bottomMargin = height + ScreenUtil.dp2px(BaseAppUtil.getAppContext(), 10f)
            }
            binding.remoteContent.shortcutKeyLandscape.root.requestLayout()
            if (3 == EnumClientType.Client_ToDeskIn.type) {
                landscapeShortCutKeyComp?.show()
            }
        } else {
            (binding.remoteContent.shortcutKeyPortrait.root.layoutParams as ConstraintLayout.LayoutParams).apply {
                k = 0
                j = -1
                bottomMargin = getShortcutBottomMarginVertical(height)
            }
            binding.remoteContent.shortcutKeyPortrait.root.requestLayout()
            if (3 == EnumClientType.Client_ToDeskIn.type) {
                portraitShortCutKeyComp?.show()
            }
        }
    }

    /**
     * 停止远程控制并释放连接
     */
    fun releaseControl() {
        LogX.infoWithTag(logTag, "todesk===断开释放===disconnectControl0: ")
        //断开远控的连接
        val remoteControlService = RemoteSignalConfig.instance().getRemoteService()
        // The service is stopped before receivers and the bus subscription are released. A null
        // service skips the stop but still unregisters.
        remoteControlService?.stopRemoteControl()
        unregisterReceivers()
        LogX.infoWithTag("TAG", "todesk===${"断开释放"}===disconnectControl${10} ")
    }

    /**
     * 初始化快捷按钮列表数据源
     * isFirstInit 为 false 时，取消所有已启用的快捷按钮
     */
    fun refreshShortcutList(isFirstInit: Boolean) {
        toolSettingModel = InterActiveUtil.prepareToolModel()
        // Only the first init fills the lists. Later calls keep the entries and just disable them.
        if (isFirstInit) {
            val allShortKey = InterActiveUtil.getShortcutModels(this)
            toolSettingModel?.let { toolSettingModel ->
                val settingModelList = toolSettingModel.shortcutList
                // With a saved list, shortcutList gets the saved entries only, while
                // shortcutModels gets the saved entries followed by the pending ones.
                if (settingModelList != null && settingModelList.size > 0) {
                    val prepareModelList = toolSettingModel.pendingShortcuts
                    LogX.error("initShortcutListdata初始化数据====settingModelList$settingModelList===prepareModelList$prepareModelList")
                    shortcutList.addAll(settingModelList)
                    shortcutModels.addAll(settingModelList)
                    shortcutModels.addAll(prepareModelList)
                    // 设置远控指针模式的状态
                    shortcutModels.firstOrNull { it.keyId == 2003 }?.isEnabled = isPointerMode

                } else {
                    // Without saved entries the toolbar takes indices 0 to 3, the first four
                    // shortcuts, so allShortKey must hold at least four.
                    for (ii in 0..3) {
                        shortcutList.add(allShortKey[ii])
                    }
                    shortcutModels.addAll(allShortKey.toList())
                    shortcutModels.firstOrNull { it.keyId == 2003 }?.isEnabled = isPointerMode
                }

            }
            if (toolSettingModel == null) {
                shortcutModels.addAll(allShortKey.toList())
                shortcutList.addAll(shortcutList.subList(0, 3))
            }
        } else {
            shortcutList.forEach {
                if (it.isEnabled) {
                    // Inside this check the flip always yields false, so every enabled shortcut
                    // ends up disabled.
                    it.isEnabled = !it.isEnabled
                }
            }
            shortcutModels.forEach {
                if (it.isEnabled) {
                    it.isEnabled = !it.isEnabled
                }
            }
        }

        // This runs on both paths, before the adapter receives the list.
        handleSplitPointerModeItem()

        toolbarAdapter?.setItems(shortcutList)
    }

    /**
     * 反注册广播接收器
     */
    fun unregisterReceivers() {
        actionReceiver?.let {
            unregisterReceiver(it)
            // Clearing the field means a second call skips unregisterReceiver, which throws for a
            // receiver that is not registered.
            actionReceiver = null
        }
        // Unsubscribing from the bus runs on every call, even when no receiver was set.
        BusProvider.getInstance().unsubscribe(this)
    }

    /**
     * 更新底部显示文本提示
     */
    fun showTipText(tipText: String?) {
        // The tip is only touched when not in pointer mode, not an Android device and not bound;
        // otherwise its visibility stays as it was.
        if (!isPointerMode && !RemotePageConfig.instance().isAndroidDevice() && !UserPref.isBoundFlag()) {
            binding.remoteContent.tvTip.visibility = View.GONE
            // A null tip leaves the view hidden.
            if (tipText != null) {
                binding.remoteContent.tvTip.visibility = View.VISIBLE
                binding.remoteContent.tvTip.text = tipText
            }
        }
    }

    /** 启动控制 */
    fun startControl() {
        isAutoConnect = false
        isBannerVisible = true
        // 同步 controlledId 到 String 变量
        if (controlledId.isBlank()) {
            controlledId = ControlConnector.getInstance().getControlledId()
        }

        val remoteControlService = RemoteSignalConfig.instance().getRemoteService()
        // Any running remote control is stopped here, after the flags are reset.
        remoteControlService?.stopRemoteControl()
    }
}
