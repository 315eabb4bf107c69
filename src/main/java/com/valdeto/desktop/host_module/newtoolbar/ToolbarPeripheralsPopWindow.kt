/*
 * Shows a toolbar popup in a remote session where the user switches between touch and pointer
 * input and toggles the options for each: virtual mouse, direction bar, controlled-side mouse,
 * blocking the controlled side's keyboard and mouse, game keyboard, gamepad mapping and shortcut
 * keys. All option state lives in private fields. These are loaded from the "remote" MMKV
 * processor and a KMSettingModel, and only updateViews writes them to the views. So every toggle
 * changes a field, saves it or forwards it to RemoteActivity, then calls updateViews.
 * onViewCreated binds the layout, subscribes to bus messages, wires the listeners in initButtons
 * and then runs applyScreenLayout. onBusEvent lets other components flip the same fields, and
 * onDestroy unsubscribes and drops the activity.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.base_view.tickseekbar.OnSeekChangeListener
import com.valdeto.desktop.common_module.base_view.tickseekbar.SeekParams
import com.valdeto.desktop.common_module.base_view.tickseekbar.TickSeekBar
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.KMSettingModel
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.databinding.LayoutToolbarPeripheralsBinding
import com.valdeto.desktop.host_module.view.RemotePopUpWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.todesk.module_utils.ThreadUtils
import center.Center
import belvitec.android.todesk.proto.Session

/**
 * The activity is nullable because onDestroy clears it. The callback is told when the joystick
 * popup opens or closes, and it receives that popup's outside clicks.
 */
class ToolbarPeripheralsPopWindow(private var activity: RemoteActivity?, val callback: IToolbarPageOnCallback?) : RemotePopUpWindow(activity), IBus.OnBusEventListener {

    /**
     * Created on the first gamepad tap in showJoystickPopWindow and reused after that, so its
     * listeners are registered only once.
     */
    private var joystickPopWindow: ToolbarJoystickPopWindow? = null

    // 首次进入竖屏时记录的滚动区域高度
    private var firstEnterViewHeight = 0

    // 状态变量
    private var isTouchMode: Boolean = false
    /**
     * Pointer-mode virtual mouse flag, saved under openPointerModeVirtualMouseKey. It also decides
     * whether the direction-bar row is shown.
     */
    private var isVirtualMouseOpen: Boolean = false
    /**
     * Touch-mode virtual mouse flag, saved under openTouchModeVirtualMouseKey. It decides whether
     * the mouse-size row is shown.
     */
    private var isVirtualMouseTouchOpen: Boolean = false
    /**
     * Mirrors kmSettingModel.delay, where 1 means shown and 0 means hidden.
     */
    private var isDirectionBarOpen: Boolean = false
    /**
     * Forced to false whenever the controlled side is neither the Windows nor the Mac DevType, or
     * the function check fails.
     */
    private var isRemoteMouseUsed: Boolean = false
    /**
     * Seek bar level. loadButtonState replaces the initial 2 with the saved value or
     * RemoteProcessor.defaultMouseMode.
     */
    private var mouseSizeLevel: Int = 2
    /**
     * Read once when the object is built. After that it changes only through the ban checkbox
     * handler and the three key-mouse bus messages.
     */
    private var isKeyMouseBlocked: Boolean = !RemoteSignalConfig.getInstance().isControlledKmEnabled()
    /**
     * Kept only in memory, so each new popup starts with shortcut keys unchecked.
     */
    private var isShortCutKeyOpen: Boolean = false

    /**
     * Assigned in onViewCreated. Bus subscription happens after this assignment, so onBusEvent
     * never sees it uninitialized. A public updateViews call made before view creation would
     * throw.
     */
    private lateinit var binding: LayoutToolbarPeripheralsBinding

    /**
     * Loaded in initButtons. While it is null, the direction bar reads as off and
     * loadMouseSettings leaves the pointer speed fields at their defaults.
     */
    private var kmSettingModel: KMSettingModel? = null

    /**
     * Fallbacks used by loadMouseSettings when the model's isCursorShown or isAutoAdjust flags are
     * false.
     */
    private val defaultPointerSpeed = 50
    private val defaultPointerSpeedLevel = 2
    private var pointerSpeed = defaultPointerSpeed
    private var pointerSpeedLevel = defaultPointerSpeedLevel
    /**
     * Set from ScreenUtil in onViewCreated and from the screen-setting bus message. It chooses
     * between the portrait and landscape height rules.
     */
    private var isLandScape = false

    /**
     * Sets the layout once at construction. A background color of 0 is fully transparent ARGB, so
     * only the layout's own drawables are visible.
     */
    init {
        setContentView(R.layout.layout_toolbar_peripherals)
        setBackgroundColor(0)
    }

    /**
     * Reports the tv_toolbar_peripherals resource id to the RemotePopUpWindow base through this
     * override.
     */
    override fun getToolbarExpandId(): Int {
        return R.id.tv_toolbar_peripherals
    }

    /**
     * 按横竖屏应用弹窗高度，并加载各项状态后刷新视图
     */
    private fun applyScreenLayout() {
        // The value from getPopupWidth for the current orientation is used as the height cap for
        // the scroll area.
        val maxHeight = getPopupWidth(isLandScape)
        LogX.infoWithTag(
            "ToolbarPeripheralsPopWindow",
            "isLandScape = $isLandScape  maxHeight = $maxHeight  firstEnterViewHeight = $firstEnterViewHeight"
        )

        // 竖屏且已记录高度时，使用记录的高度（不超过最大高度），否则使用最大高度
        val finalHeight = if (!isLandScape && firstEnterViewHeight != 0) {
            // Takes the smaller of the two: a recorded 900 with a cap of 700 gives 700, and a
            // recorded 600 gives 600.
            if (firstEnterViewHeight < maxHeight) firstEnterViewHeight else maxHeight
        } else {
            maxHeight
        }

        // Reached again on every orientation change, so the landscape branch must undo the
        // portrait minimum. WRAP_CONTENT is -2, which works as no minimum at all.
        if (isLandScape){
            // 横屏模式：强制 LinearLayout（container）高度为 WRAP_CONTENT，内容高度小于ScrollView时不用拉伸布局
            binding.llContent.minimumHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            // 竖屏模式：如果首次进入竖屏时记录了高度，则表格容器（ScrollView的子节点）最小高度强制为该高度，
            // 这样在屏幕高度小于该高度（如多窗口模式）时，内容会被拉伸填满ScrollView，从而触发滚动
            if (firstEnterViewHeight != 0) {
                binding.llContent.minimumHeight = firstEnterViewHeight
            }
        }

        // The cap only takes effect after the next layout pass, hence the requestLayout that
        // follows.
        binding.svPeripherals.maxHeight = finalHeight
        binding.svPeripherals.requestLayout()

        // ==== 按保存的模式初始化：true=指针模式，false=触屏模式 ====
        val isUseMouseMode =
            MmkvManager.getProcessor("remote")
                .getBoolean(RemoteProcessor.isPointerModeKey, false)
        // The saved flag means pointer mode, so a missing value (false) opens the popup in touch
        // mode.
        isTouchMode = !isUseMouseMode
        LogX.infoWithTag("ToolbarPeripheralsPopWindow", "--->>  isUseMouseMode = $isUseMouseMode")

        // ==== 初始化布局视图&数据 ====
        loadButtonState()
        // The three loaders only fill fields. They must all finish before updateViews, which reads
        // every one of them.
        loadVirtualMouseSettings()
        loadMouseSettings()

        // One refresh after all fields are loaded, so the views never show a mix of old and new
        // state.
        updateViews()
    }

    /**
     * Runs on the orientation bus message. It re-reads all saved state through applyScreenLayout
     * and then hides or shows the same rows as onViewCreated, so the two row lists must stay
     * identical.
     */
    private fun endTimeChangeScreenSetting(isLand: Boolean) {
        isLandScape = isLand
        applyScreenLayout()

        // 根据是否横屏控制是否在竖屏隐藏 LinearLayout 的子 View
        setViewsHeightByMode(
            isLandScape,
            listOf(
                binding.llRemoteToolbarPeripheralsMouseSetting, // 鼠标设置
                binding.llRemoteToolbarPeripheralsShowVsPoint,  // 显示虚拟鼠标[指针模式]
                binding.llRemoteToolbarPeripheralsShowDirection, // 显示虚拟方向条[指针模式]
                binding.llRemoteToolbarPeripheralsShowRemoteMouse, // 受控端鼠标
                binding.llRemoteToolbarPeripheralsGuidePoint, // 点击引导[指针模式]
                binding.llRemoteToolbarPeripheralsShowVsTouch,  // 显示虚拟鼠标[触屏模式]
                binding.llRemoteToolbarPeripheralsMouseSizeTouch, // 鼠标大小[触屏模式]
                binding.llRemoteToolbarPeripheralsGuideTouch,  // 点击引导[触屏模式]
                binding.llRemoteToolbarPeripheralsBan,  // 禁用被控端键鼠
                binding.llRemoteToolbarPeripheralsGameKeyboard, // 游戏模式
                binding.llRemoteToolbarPeripheralsHandle,   // 游戏手柄
                binding.llRemoteToolbarPeripheralsShortCut  // 快捷键
            )
        )
    }

    /**
     * 加载受控端鼠标状态及指针速度设置
     */
    private fun loadMouseSettings() {

        // True only when UserPref.getControlledCount() equals the Windows or Mac DevType number.
        val isSupportKeyMouse =
            Session.DevType.Dev_Win.number == UserPref.getControlledCount() ||
            Session.DevType.Dev_Mac.number == UserPref.getControlledCount()

        // In the unsupported branch the activity is also told to stop using the remote mouse, so
        // the activity and this flag agree. Otherwise the value comes from synced storage.
        isRemoteMouseUsed =
            if (isSupportKeyMouse &&
                // 受控端鼠标仅支持 Windows 和 Mac
                ProductHelper.isSupportFunction(Center.FunctionID.FUNC_REMOTE_KEYB_MOUSE)
            ) {
                RemoteDataFound.getSyncedBoolean("remote", RemoteProcessor.useRemoteMouseKey)
            } else {
                getActivityIfAlive()?.setUseRemoteMouse(false)
                false
            }
        // With no model, the pointer speed fields keep whatever values they already hold.
        val model = kmSettingModel ?: return
        // For example, isAutoAdjust true with frameRate 4 gives 4. If isAutoAdjust is false the
        // level falls back to 2, whatever frameRate holds.
        pointerSpeedLevel =
            if (model.isAutoAdjust) model.frameRate else defaultPointerSpeedLevel
        pointerSpeed = if (model.isCursorShown) model.scaleLevel else defaultPointerSpeed
    }

    /**
     * 加载虚拟鼠标设置
     */
    private fun loadVirtualMouseSettings() {
        // Defaults to false, unlike the touch-mode flag in loadButtonState, which defaults to
        // true.
        val isOpen =
            MmkvManager.getProcessor("remote")
                .getBoolean(RemoteProcessor.openPointerModeVirtualMouseKey, false)
        LogX.infoWithTag("ToolbarPeripheralsPopWindow", "--->>  isVirtualMouseOpen = $isOpen")

        // A null model compares null with 1, so the bar reads as closed.
        val isDirectionBarShow = kmSettingModel?.delay == 1
        LogX.infoWithTag(
            "ToolbarPeripheralsPopWindow",
            "--->>  isDirectionBarOpen = $isDirectionBarShow"
        )

        isVirtualMouseOpen = isOpen
        isDirectionBarOpen = isDirectionBarShow
    }

    /**
     * 切换虚拟鼠标显示状态
     */
    private fun toggleVirtualMouse() {
        // Used both by the checkbox and by the "bus_update_virtual_mouse_point" message. Either
        // way it flips the flag rather than setting a given value.
        isVirtualMouseOpen = !isVirtualMouseOpen
        if (isVirtualMouseOpen) {
            // A toast appears only when switching on.
            ToastUtil.showCenterText(BaseAppUtil.getAppContext()
                ?.getString(R.string.remote_open_virtual_mouse))
        }

        // 保存设置
        MmkvManager.getProcessor("remote")
            .putBoolean(RemoteProcessor.openPointerModeVirtualMouseKey, isVirtualMouseOpen)

        // 调用Activity方法
        getActivityIfAlive()?.showVirtualMouse(isVirtualMouseOpen)
        // Also refreshes the direction-bar row, whose visibility depends on this flag in pointer
        // mode.
        updateViews()
    }

    /**
     * Every activity call in this class goes through here, except the joystick popup constructor,
     * which receives the raw field. After onDestroy this always returns null.
     */
    private fun getActivityIfAlive(): RemoteActivity? {
        val act = activity
        return if (act != null && !act.isFinishing && !act.isDestroyed) act else null
    }

    /**
     * 切换方向指针显示状态
     */
    private fun toggleDirectionBar() {
        // Called by the checkbox and by "bus_update_virtual_mouse_point_wheel", so both paths flip
        // the current state.
        isDirectionBarOpen = !isDirectionBarOpen

        // Writing 1 or 0 into delay is what loadVirtualMouseSettings reads back later.
        val delay = if (isDirectionBarOpen) {
            1
        } else {
            0
        }
        kmSettingModel?.delay = delay
        // Saves the model through InterActiveUtil. If kmSettingModel is null, the assignment above
        // is skipped and null is passed.
        InterActiveUtil.updateKmModel(kmSettingModel)
        
        // 调用Activity方法
        getActivityIfAlive()?.binding?.remote?.directionBar?.visibility = if (isDirectionBarOpen) View.VISIBLE else View.GONE
        updateViews()
    }

    /**
     * 加载按钮状态
     */
    private fun loadButtonState() {
        // Touch-mode virtual mouse defaults to on when nothing is saved.
        val isOpen = MmkvManager.getProcessor("remote")
            .getBoolean(RemoteProcessor.openTouchModeVirtualMouseKey,
                true)
        LogX.infoWithTag("ToolbarPeripheralsPopWindow", "--->>updateButtonState， isOpen = $isOpen")
        isVirtualMouseTouchOpen = isOpen
        // The same key the seek bar listener writes on every drag step, so a reopened popup
        // restores the last size.
        val level = MmkvManager.getProcessor("remote").getInt(
            RemoteProcessor.touchVirtualMouseSizeKey,
            RemoteProcessor.defaultMouseMode
        )
        LogX.infoWithTag(
            "ToolbarPeripheralsPopWindow",
            "--->>updateButtonState， sizeLevel = $level"
        )
        mouseSizeLevel = level
    }

    /**
     * 切换虚拟鼠标触屏状态
     */
    private fun toggleVirtualMouseTouch() {
        // Called by the checkbox and by "bus_update_virtual_mouse_touch". Unlike
        // toggleVirtualMouse, it informs the activity before saving.
        isVirtualMouseTouchOpen = !isVirtualMouseTouchOpen
        if (isVirtualMouseTouchOpen) {
            ToastUtil.showCenterText(BaseAppUtil.getAppContext()
                ?.getString(R.string.remote_open_virtual_mouse))
        }

        // 调用Activity方法
        getActivityIfAlive()?.setVirtualMouseOpen(isVirtualMouseTouchOpen)

        // 保存设置
        MmkvManager.getProcessor("remote")
            .putBoolean(RemoteProcessor.openTouchModeVirtualMouseKey, isVirtualMouseTouchOpen)
        // Also shows or hides the mouse-size row, which depends on this flag in touch mode.
        updateViews()
    }

    private fun showJoystickPopWindow() {
        // First gate: refuse when the session flag is set or the peer is Mac or Linux, according
        // to RemotePageConfig.
        if (RemotePageConfig.getInstance().isSessionFlagSet() ||
            RemotePageConfig.getInstance().isMacDevice() ||
            RemotePageConfig.getInstance().isLinuxDevice()
        ) {
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            return
        }
        // Second gate uses the peer handshake bit for Gamepad2.
        val isSupport = RemoteModuleConstant.getInstance().isControlledSupport(
            Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Gamepad2.number
        )

        LogX.infoWithTag(
            "ToolbarPeripheralsPopWindow",
            "isSupport = $isSupport" +
                    "  getJoystickNotSupportReason = ${UserPref.getSessionFlag()}"
        )
        // A negative session flag skips the handshake requirement. So a peer without the bit is
        // refused only when getSessionFlag() is 0 or more.
        if (!isSupport && UserPref.getSessionFlag() >= 0) {
            ToastUtil.showCenterToastResId(R.string.remote_not_support_below_win10)
            return
        }
        // This popup closes before the joystick popup opens, so only one of them is on screen.
        dismiss()
        // Configured only when first created. Later taps reuse the same instance and listeners.
        if (joystickPopWindow == null) {
            joystickPopWindow = ToolbarJoystickPopWindow(activity)
            joystickPopWindow?.let {
                it.setPriority(BasePopupWindow.Priority.HIGH)
                it.setOutSideTouchable(true)
                it.setPopupGravity(81)
                it.setOverlayNavigationBarMode(536870912)
                it.setOverlayNavigationBar(true)
                // Paired with the onEnabledChanged(true) call after showing, so the callback sees
                // true on open and false on close.
                it.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        callback?.onEnabledChanged(false)
                    }
                })
                it.setPageCallback(callback)
                // Outside taps on the joystick popup are passed to the page callback as
                // onPageShown.
                it.setOnOutsideClickListener {
                    callback?.onPageShown()
                }
            }
        }
        joystickPopWindow?.showPopupWindow()
        callback?.onEnabledChanged(true)
    }

    /**
     * Public so the owner can close the joystick popup, which this popup does not close on its own
     * teardown.
     */
    fun dismissJoystickPopWindow() {
        joystickPopWindow?.dismiss()
    }

    /**
     * Order matters here. Binding comes before subscribing, because bus handlers touch binding.
     * initButtons comes before applyScreenLayout, because it loads kmSettingModel, which the
     * loaders read.
     */
    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = LayoutToolbarPeripheralsBinding.bind(contentView)

        // 初始化横屏/竖屏状态
        activity?.let { act ->
            isLandScape = !ScreenUtil.isPortrait(act)
        }
        // Removed in onDestroy. Each of these strings is handled in onBusEvent.
        BusProvider.getInstance().subscribe(
            this,
            "bus_update_screen_setting",
            "remote_forbid_key_mouse_failed",
            "remote_forbid_key_mouse",
            "remote_open_key_mouse",
            "bus_update_virtual_mouse_touch",
            "bus_update_virtual_mouse_point",
            "bus_update_virtual_mouse_point_wheel"
        )
        // Wires every listener and sets the alpha of the ban and gamepad rows once. Those alphas
        // are not recomputed on later events.
        initButtons()
        applyScreenLayout()

        // 根据是否横屏控制是否在竖屏隐藏 LinearLayout 的子 View
        setViewsHeightByMode(
            isLandScape,
            listOf(
                binding.llRemoteToolbarPeripheralsMouseSetting, // 鼠标设置
                binding.llRemoteToolbarPeripheralsShowVsPoint,  // 显示虚拟鼠标[指针模式]
                binding.llRemoteToolbarPeripheralsShowDirection, // 显示虚拟方向条[指针模式]
                binding.llRemoteToolbarPeripheralsShowRemoteMouse, // 受控端鼠标
                binding.llRemoteToolbarPeripheralsGuidePoint, // 点击引导[指针模式]
                binding.llRemoteToolbarPeripheralsShowVsTouch,  // 显示虚拟鼠标[触屏模式]
                binding.llRemoteToolbarPeripheralsMouseSizeTouch, // 鼠标大小[触屏模式]
                binding.llRemoteToolbarPeripheralsGuideTouch,  // 点击引导[触屏模式]
                binding.llRemoteToolbarPeripheralsBan,  // 禁用被控端键鼠
                binding.llRemoteToolbarPeripheralsGameKeyboard, // 游戏模式
                binding.llRemoteToolbarPeripheralsHandle,   // 游戏手柄
                binding.llRemoteToolbarPeripheralsShortCut  // 快捷键
            )
        )

        // 竖屏时记录首次进入页面的 ScrollView 高度
        if (!isLandScape) {
            // 延迟记录：使用 post 确保在布局完成后获取高度
            binding.svPeripherals.post {
                // Runs after the first layout pass, when the height is measured. A mode switch
                // made before then records the height itself, and this runnable then overwrites it
                // with the measured value.
                firstEnterViewHeight = binding.svPeripherals.height
            }
        }
    }

    private fun initButtons() {
        // Loaded once per view creation. toggleDirectionBar changes and saves this same instance.
        kmSettingModel = InterActiveUtil.loadKmModel()
        // Fake bold keeps the regular typeface and thickens the strokes when drawing.
        binding.tvTouchMode.paint.isFakeBoldText = true
        binding.tvPointMode.paint.isFakeBoldText = true
        // 触屏模式按钮点击事件
        binding.llCheckTouch.setOnClickListener {
            switchToTouchMode()
        }

        // 指针模式按钮点击事件
        binding.llCheckPoint.setOnClickListener {
            switchToPointerMode()
        }

        // 图标点击事件（与llCheckTouch/llCheckPoint同步）
        binding.ivTouchMode.setOnClickListener {
            switchToTouchMode()
        }
        binding.ivPointerMode.setOnClickListener {
            switchToPointerMode()
        }

        // 鼠标设置按钮
        binding.llRemoteToolbarPeripheralsMouseSetting
            .setOnClickListener {
                // Opens the mouse settings screen through the router, passing the fragment path
                // and a localized title. This popup stays open.
                val bundle = Bundle().apply {
                    putString("fragmentPath", "/myprofile_module/fragment/mouse_setting")
                    putString("title", activity?.getString(R.string.My_Button_Mouse))
                }
                ToDeskRouter.navigate("/myprofile_module/activity/interactive", bundle)
            }

        // 显示虚拟鼠标[指针模式]
        binding.cbShowVsPoint
            .setOnClickListener {
                toggleVirtualMouse()
            }

        // 显示虚拟方向条[指针模式]
        binding.cbShowDirection
            .setOnClickListener {
                toggleDirectionBar()
            }

        // 受控端鼠标
        binding.cbShowRemoteMouse
            .setOnClickListener {
                // Three outcomes. An unsupported device type gives a toast and forces off. A
                // failed function check forces off and raises a dialog request. Otherwise the flag
                // flips. Each refusal also tells the activity false so both sides agree.
                if (Session.DevType.Dev_Win.number != UserPref.getControlledCount() &&
                    Session.DevType.Dev_Mac.number != UserPref.getControlledCount()
                ) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    isRemoteMouseUsed = false
                    updateViews()
                    getActivityIfAlive()?.setUseRemoteMouse(isRemoteMouseUsed)
                    return@setOnClickListener
                }
                if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_REMOTE_KEYB_MOUSE)) {
                    isRemoteMouseUsed = false
                    updateViews()
                    getActivityIfAlive()?.setUseRemoteMouse(isRemoteMouseUsed)
                    RemoteDialogConfig.getInstance()
                        .onReq(
                            DialogReqEvent.Builder()
                                .setReqStatus(4033)
                                .setPluginId(8)
                                .build()
                        )
                    return@setOnClickListener
                }
                isRemoteMouseUsed = !isRemoteMouseUsed
                //调用Activity方法
                getActivityIfAlive()?.setUseRemoteMouse(isRemoteMouseUsed)
                updateViews()
            }

        // 点击引导[指针模式]
        binding.llRemoteToolbarPeripheralsGuidePoint
            .setOnClickListener {
                // A tap reported as a double click by ClickUtil is ignored, so fast taps do not
                // queue two guide dialogs.
                if (ClickUtil.isDoubleClick()) {
                    return@setOnClickListener
                }
                RemoteDialogConfig.getInstance()
                    .onReq(
                        DialogReqEvent.Builder()
                            .setReqStatus(4016)
                            .setDialogToStatus(2)
                            .build()
                    )
            }

        // 显示虚拟鼠标[触屏模式]
        binding.cbShowVsTouch
            .setOnClickListener {
                toggleVirtualMouseTouch()
            }

        // 鼠标大小调节
        binding.tsMouseBsSeekbarTouch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Sent on touch down, before any progress change, so the receiver can reposition
                // the virtual mouse while the size is being dragged.
                BusProvider.getInstance()
                    .send("bus_update_touch_virtual_mouse_position_by_change_size", null)
            }
            // Returning false leaves the event unconsumed, so the seek bar still handles the drag.
            false
        }
        binding.tsMouseBsSeekbarTouch.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                LogX.infoWithTag(
                    "ToolbarPeripheralsPopWindow",
                    "---->>  seekParams?.progress = ${seekParams?.progress}"
                )
                // Null params are logged but otherwise ignored.
                if (seekParams == null) return
                // Stored, forwarded and saved on every seeking callback, not only when the drag
                // stops.
                mouseSizeLevel = seekParams.progress
                getActivityIfAlive()?.setVirtualMouseMode(seekParams.progress)
                // 保存设置
                MmkvManager.getProcessor("remote")
                    .putInt(RemoteProcessor.touchVirtualMouseSizeKey, seekParams.progress)
            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

            }
        })

        // 点击引导[触屏模式]
        binding.llRemoteToolbarPeripheralsGuideTouch
            .setOnClickListener {
                if (ClickUtil.isDoubleClick()) {
                    return@setOnClickListener
                }
                RemoteDialogConfig.getInstance()
                    .onReq(
                        DialogReqEvent.Builder()
                            .setReqStatus(4017)
                            .setDialogToStatus(2)
                            .build()
                    )
            }

        // 禁用被控端键鼠：不支持时置灰
        if (!RemotePageConfig.getInstance().isLinuxDevice() &&
            !RemotePageConfig.getInstance().isMacDevice()
        ) {
            // Alpha is only a visual hint, set once here. The click handler below repeats the
            // Linux and Mac check itself.
            binding.cbBanControlMouse.alpha = getRatioFull()
            binding.ivControlMouse.alpha = getRatioFull()
            binding.tvControlMouse.alpha = getRatioFull()
        } else {
            binding.ivControlMouse.alpha = getRatioHalf()
            binding.cbBanControlMouse.alpha = getRatioHalf()
            binding.tvControlMouse.alpha = getRatioHalf()
        }

        // 禁用被控端键盘
        binding.cbBanControlMouse
            .setOnClickListener {
                // The handshake must report BlockInput support and the peer must be neither Linux
                // nor Mac. Any other case lands in the toast branch and forces the flag off.
                if (RemoteModuleConstant.getInstance().isControlledSupport(
                        Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_BlockInput.number
                    ) &&
                    !RemotePageConfig.getInstance().isLinuxDevice() &&
                    !RemotePageConfig.getInstance().isMacDevice()
                ) {
                    // Without the function right, a dialog request is raised and the checkbox is
                    // forced off instead of toggled.
                    if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_STOP_PEER_KEYB_MOUS)) {
                        LogX.debug(
                            "ToolbarPeripheralsPopWindow",
                            "MyFunctionRight, No permission to disable the " +
                                    "controlled key and mouse function..."
                        )
                        RemoteDialogConfig.getInstance()
                            .onReq(
                                DialogReqEvent.Builder()
                                    .setReqStatus(4033)
                                    .setPluginId(19)
                                    .build()
                            )
                        isKeyMouseBlocked = false;
                        updateViews()
                        return@setOnClickListener
                    }
                    // The request is sent and the local flag is flipped right away, before any
                    // reply. The forbid, failed and open bus messages later overwrite the flag
                    // with the real outcome.
                    requestDisableInput()
                    isKeyMouseBlocked = !isKeyMouseBlocked;
                    updateViews()

                } else {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    isKeyMouseBlocked = false;
                    updateViews()
                }
            }

        // 是否开启游戏键盘
        binding.llRemoteToolbarPeripheralsGameKeyboard
            .setOnClickListener {
                // Written before the double-click check, so even a filtered tap records that the
                // entry was clicked.
                MmkvManager.getProcessor("game_keyboard").putBoolean("has_clicked", true)
                if (ClickUtil.isDoubleClick()) {
                    return@setOnClickListener
                }
                // Asks for a function check for the game keyboard with this connection's id and
                // identity. The popup closes 50 ms later on the main thread.
                ProductProtoConfig
                    .sendFunctionCheck(
                        Center.FunctionID.FUNC_GAME_KEYBOARD,
                        UserPref.getConnectId(),
                        "game_keyboard",
                        1,
                        UserPref.getIdentify(),
                        0
                    )
                ThreadUtils.runDelayedOnMainThread(50L) {
                    dismiss()
                }
            }

        // 游戏手柄映射
        val isSupport = RemoteModuleConstant.getInstance().isControlledSupport(
            Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Gamepad2.number
        )
        LogX.infoWithTag("ToolbarPeripheralsPopWindow", "TOOLBAR_JOYSTICK_MAPPING   isSupport = $isSupport")

        // Mac 和 Linux 不支持，Windows 需满足版本要求
        val isDeviceSupport = Session.DevType.Dev_Mac.number != UserPref.getControlledCount() &&
                Session.DevType.Dev_Linux.number != UserPref.getControlledCount() &&
                (Session.DevType.Dev_Win.number != UserPref.getControlledCount() ||
                        UserPref.getSessionStatus() >= 3) &&
                (isSupport || UserPref.getSessionFlag() < 0)

        if (isDeviceSupport) {
            binding.ivGameHandler.alpha = getRatioFull()
            binding.tvGameHandler.alpha = getRatioFull()
        } else {
            binding.ivGameHandler.alpha = getRatioHalf()
            binding.tvGameHandler.alpha = getRatioHalf()
        }
        binding.llRemoteToolbarPeripheralsHandle
            .setOnClickListener {
                showJoystickPopWindow()
            }

        binding.cbShowShortCut
            .setOnClickListener {
                // Only the local checkbox flag changes. The bus message carries no payload.
                isShortCutKeyOpen = !isShortCutKeyOpen
                updateViews()
                BusProvider.getInstance()
                    .send("show_short_cut_key", null)
            }
    }

    /**
     * The single place where fields are copied to views. It is safe to call repeatedly and is
     * public. The mode picks which group, llTouch or llPoint, is visible, and the virtual mouse
     * flags pick the sub-rows. For example, pointer mode with the virtual mouse off hides the
     * direction row, though cbShowDirection stays checked if isDirectionBarOpen is true.
     */
    fun updateViews() {
        if (isTouchMode) {
            // 触屏模式选中状态
            binding.cbTouchMode.isChecked = true
            binding.cbPointMode.isChecked = false
            binding.ivTouchMode.setImageResource(R.drawable.ic_remote_touch_mode_checked)
            binding.ivPointerMode.setImageResource(R.drawable.ic_remote_pointer_mode_unchecked)
            // 触屏模式显示触屏相关项，隐藏指针相关项
            binding.llTouch.visibility = View.VISIBLE
            binding.llPoint.visibility = View.GONE
            // 触屏模式
            if (isVirtualMouseTouchOpen) {
                binding.llRemoteToolbarPeripheralsMouseSizeTouch.visibility = View.VISIBLE
            } else {
                binding.llRemoteToolbarPeripheralsMouseSizeTouch.visibility = View.GONE
            }
        } else {
            // ==== 指针模式选中状态 ====
            binding.cbTouchMode.isChecked = false
            binding.cbPointMode.isChecked = true
            binding.ivTouchMode.setImageResource(R.drawable.ic_remote_touch_mode_unchecked)
            binding.ivPointerMode.setImageResource(R.drawable.ic_remote_pointer_mode_checked)
            // 指针模式显示指针相关项，隐藏触屏相关项
            binding.llTouch.visibility = View.GONE
            binding.llPoint.visibility = View.VISIBLE
            // 指针模式下，根据虚拟鼠标开关状态设置方向条显示
            if (isVirtualMouseOpen) {
                binding.llRemoteToolbarPeripheralsShowDirection.visibility = View.VISIBLE
            } else {
                binding.llRemoteToolbarPeripheralsShowDirection.visibility = View.GONE
            }
        }

        // 更新其他设置选项的选中状态
        binding.cbShowVsPoint.isChecked = isVirtualMouseOpen
        binding.cbShowDirection.isChecked = isDirectionBarOpen
        binding.cbShowRemoteMouse.isChecked = isRemoteMouseUsed
        // 触屏模式
        binding.cbShowVsTouch.isChecked = isVirtualMouseTouchOpen
        // Restores the seek bar to the stored level on every refresh.
        binding.tsMouseBsSeekbarTouch.progress = mouseSizeLevel
        // 禁用被控端键鼠
        binding.cbBanControlMouse.isChecked = isKeyMouseBlocked
        //快捷键
        binding.cbShowShortCut.isChecked = isShortCutKeyOpen

    }

    /**
     * Delivered for the seven subscribed messages. Any other message falls through the when and is
     * ignored.
     */
    override fun onBusEvent(msg: String?, bundle: Bundle?) {
        when (msg) {
            "bus_update_screen_setting" -> {
                bundle?.let {
                    // A missing key reads as false, which is treated as portrait. A null bundle
                    // skips the update entirely.
                    val isLand = it.getBoolean("key_is_screen_land")
                    endTimeChangeScreenSetting(isLand)
                }
            }

            "remote_forbid_key_mouse" -> {
                // The checkbox is set directly here, without calling updateViews.
                binding.cbBanControlMouse.isChecked = true
                isKeyMouseBlocked = true
            }

            "remote_forbid_key_mouse_failed",
            "remote_open_key_mouse" -> {
                binding.cbBanControlMouse.isChecked = false
                isKeyMouseBlocked = false
            }

            "bus_update_virtual_mouse_point" -> {
                // These three messages toggle state rather than set it, so two identical messages
                // in a row cancel out.
                toggleVirtualMouse()
            }
            "bus_update_virtual_mouse_point_wheel" -> {
                toggleDirectionBar()
            }
            "bus_update_virtual_mouse_touch" -> {
                toggleVirtualMouseTouch()
            }
        }
    }

    /**
     * After this, getActivityIfAlive returns null, so late callbacks no longer reach the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
        activity = null
    }

    // 重置滚动位置到顶部
    override fun showPopupWindow(view: View?) {
        // Every time the popup shows, the list starts at its top, whatever the earlier scroll
        // position.
        super.showPopupWindow(view)
        binding.svPeripherals.scrollTo(0, 0)
    }

    /**
     * 切换到指针模式
     */
    private fun switchToPointerMode() {
        // Blocked while a physical mouse is connected. updateViews puts back any checkbox state
        // the tap may have changed.
        if (RemoteDeviceConfig.getInstance().isMouseConnected()) {
            ToastUtil.showCenterToastResId(R.string.mouse_tip)
            updateViews()
            return
        }

        // 竖屏下首次切换时，记录当前高度作为基准
        if (firstEnterViewHeight == 0 && !isLandScape) {
            // Captures the portrait height if the post in onViewCreated has not yet run.
            firstEnterViewHeight = binding.svPeripherals.height
        }

        isTouchMode = false
        updateViews()
        getActivityIfAlive()?.enablePointerMode(false)
        LogX.infoWithTag("ToolbarPeripheralsPopWindow", "切换到指针模式 isLandScape = $isLandScape  firstEnterViewHeight = $firstEnterViewHeight")
        // In portrait, pointer mode caps the scroll view's maximum height at the recorded height,
        // keeping the popup the same size as before the switch.
        if (!isLandScape && firstEnterViewHeight != 0) {
            binding.svPeripherals.maxHeight = firstEnterViewHeight
            binding.svPeripherals.requestLayout()
        }
    }

    /**
     * 切换到触屏模式
     */
    private fun switchToTouchMode() {
        // Same physical-mouse guard as switchToPointerMode.
        if (RemoteDeviceConfig.getInstance().isMouseConnected()) {
            ToastUtil.showCenterToastResId(R.string.mouse_tip)
            updateViews()
            return
        }

        // 竖屏下首次切换时，记录当前高度作为基准
        if (firstEnterViewHeight == 0 && !isLandScape) {
            firstEnterViewHeight = binding.svPeripherals.height
        }

        isTouchMode = true
        updateViews()
        getActivityIfAlive()?.enterTouchMode()
        LogX.infoWithTag("ToolbarPeripheralsPopWindow", "切换到触屏模式 isLandScape = $isLandScape  firstEnterViewHeight = $firstEnterViewHeight")
        if (!isLandScape && firstEnterViewHeight != 0) {
            // Touch mode sets a minimum on the content container instead, so the shorter touch
            // list still fills the recorded height.
            binding.llContent.minimumHeight = firstEnterViewHeight
        }
    }

    /**
     * 请求禁用输入控制
     */
    private fun requestDisableInput() {
        // Sends signal request 3003 through RemoteSignalConfig. The ban checkbox sends this same
        // request whichever way it is toggling.
        RemoteSignalConfig.getInstance()
            .onReq(
                SignalReqEvent.Builder()
                    .setReqStatus(3003)
                    .build()
            )
    }

    companion object
}
