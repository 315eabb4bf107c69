/*
 * Runs the bottom toolbar popup of a remote session: the operate, peripherals, interactive and
 * screen buttons each toggle their own child popup, and the expand button closes the children and
 * then the toolbar. Each child popup is created the first time it is needed and anchored above its
 * button. Its show and dismiss listeners call applyModeState, which highlights at most one button
 * and switches outside-dismiss and the activity's menu flag to match. Gamepad and joystick input
 * reaching the popup goes to the joystick manager. A bus event on the connection type can force
 * the shared connectMode to 0 and roll back picture, refresh-rate and frame-rate settings through
 * reduceConfiguration, or put the stored mode back.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import center.Center
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.dpToPx
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.databinding.LayoutRemoteBottomToolbarBinding
import com.valdeto.desktop.host_module.req.ReqFixFrameRate
import com.valdeto.desktop.host_module.req.ReqRateRefresh
import com.valdeto.desktop.host_module.utils.QualitySelectHelper
import com.valdeto.desktop.host_module.view.ResidentToastTopWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * The nullable activity is the context for child popups, offsets and the keyboard listener;
 * isMenuShown is only set on it through safe calls, so a null activity skips that flag.
 */
class ToolbarBottomPopWindow(private val activity: RemoteActivity?) : BasePopupWindow(activity),
    IBus.OnBusEventListener {

    private val logTag = "ToolbarBottomPopWindow"

    private lateinit var binding: LayoutRemoteBottomToolbarBinding
    /**
     * Comes from the operate popup's checked-change listener. Together with isDismissing, it
     * decides whether hiding the keyboard sends "remote_show_expand_toolbar".
     */
    var isOperateSelected = false
    private var operatePopWindow: ToolbarOperatePopWindow? = null
    private var screenPopWindow: ToolbarScreenPopWindow? = null
    private var peripheralsPopWindow: ToolbarPeripheralsPopWindow? = null
    private var interactivePopWindow: ToolbarInteractivePopWindow? = null
    /**
     * Last enabled state reported by the screen page. While it is true, the screen button stays
     * highlighted (mode 4) after its popup closes.
     */
    private var screenSelected = false
    /**
     * Set to true only by the expand button just before dismiss(). It is reset to false in
     * showPopupWindow, so it is true only between an expand-close and the next show.
     */
    var isDismissing = false
        private set
    /**
     * Invoked at the end of dismissAll, and only while dismissCallbackEnabled is true.
     */
    private var onDismissCallback: (() -> Unit)? = null
    private var dismissCallbackEnabled = true // 控制是否允许回调
    /**
     * Stays false until onViewCreated binds the lateinit binding. applyModeState checks it so that
     * an early call stores the mode instead of touching an unbound view.
     */
    private var boundView = false
    /**
     * Holds the last applied mode, or the mode requested before the view was bound.
     */
    private var lastMode = 0

    /** 外设窗口关闭时用于决定是否保持选中态 */
    private var externalDevSelected = false

    /** 外设页回调上报的选中状态 */
    private var peripheralsChecked = false

    /**
     * The layout is given here, but binding and listeners are set up later in onViewCreated;
     * background color 0 is fully transparent.
     */
    init {
        setContentView(R.layout.layout_remote_bottom_toolbar)
        setBackgroundColor(0)
        setOutSideTouchable(true)
    }

    /**
     * Order matters: the binding must exist and boundView be set before the listeners, which all
     * read binding, are attached.
     */
    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = LayoutRemoteBottomToolbarBinding.bind(contentView)
        boundView = true
        registerBus()
        bindClickListeners()
    }

    /**
     * Only this one event name is subscribed; onBusEvent handles it, and onDestroy removes the
     * subscription.
     */
    private fun registerBus() {
        BusProvider.getInstance().subscribe(this, "update_mode_check_connect_type")
    }

    /**
     * 绑定各按钮点击事件
     */
    private fun bindClickListeners() {
        // 操作
        binding.tvToolbarOperate.setOnClickListener {
            // 如果其他弹窗显示，先关闭其他弹窗
            if(screenPopWindow?.isShowing() == true) screenPopWindow?.dismiss()
            // Each tab first closes the other three children so that at most one child is open,
            // then toggles its own.
            if(peripheralsPopWindow?.isShowing() == true) peripheralsPopWindow?.dismiss()
            if (interactivePopWindow?.isShowing() == true) interactivePopWindow?.dismiss()
            // 状态窗操作
            if (operatePopWindow?.isShowing() != true) {
                // Showing a child fires its show listener, which highlights this tab; dismissing
                // fires its dismiss listener, which recomputes the highlight.
                showOperatePopWindow()
            } else if (operatePopWindow?.isShowing() == true) {
                operatePopWindow?.dismiss()
            }
        }
        // 外设
        binding.tvToolbarPeripherals.setOnClickListener {
            if(operatePopWindow?.isShowing() == true) operatePopWindow?.dismiss()
            if(screenPopWindow?.isShowing() == true) screenPopWindow?.dismiss()
            if (interactivePopWindow?.isShowing() == true) interactivePopWindow?.dismiss()
            // 状态窗操作
            if (peripheralsPopWindow?.isShowing() != true) {
                showPeripheralsPopWindow()
            } else if (peripheralsPopWindow?.isShowing() == true) {
                peripheralsPopWindow?.dismiss()
            }
        }
        // 互动
        binding.tvToolbarDisplay.setOnClickListener {
            if(operatePopWindow?.isShowing() == true) operatePopWindow?.dismiss()
            if(screenPopWindow?.isShowing() == true) screenPopWindow?.dismiss()
            if(peripheralsPopWindow?.isShowing() == true) peripheralsPopWindow?.dismiss()
            // 状态窗操作
            if (interactivePopWindow?.isShowing() != true) {
                showInteractivePopWindow()
            } else if (interactivePopWindow?.isShowing() == true) {
                interactivePopWindow?.dismiss()
            }
        }
        // 画面
        binding.tvToolbarScreen.setOnClickListener {
            if(operatePopWindow?.isShowing() == true) operatePopWindow?.dismiss()
            if(peripheralsPopWindow?.isShowing() == true) peripheralsPopWindow?.dismiss()
            if (interactivePopWindow?.isShowing() == true) interactivePopWindow?.dismiss()
            // 状态窗操作
            if (screenPopWindow?.isShowing() != true) {
                showScreenPopWindow()
            } else if (screenPopWindow?.isShowing() == true) {
                screenPopWindow?.dismiss()
            }
        }
        // 展开按钮
        binding.tvToolbarExpand.setOnClickListener {
            if(operatePopWindow?.isShowing() == true) operatePopWindow?.dismiss()
            if(screenPopWindow?.isShowing() == true) screenPopWindow?.dismiss()
            if(peripheralsPopWindow?.isShowing() == true) peripheralsPopWindow?.dismiss()
            if (interactivePopWindow?.isShowing() == true) interactivePopWindow?.dismiss()

            // isDismissing is set before dismiss() so the keyboard listener below can tell that
            // the toolbar was closed through the expand button.
            if(isShowing()){
                isDismissing = true
                dismiss()
            }
        }
        // When the keyboard hides after an expand-close while the operate option is checked, a bus
        // event asks for the expanded toolbar to be shown again.
        KeyboardUtil.addKeyboardVisibilityListener(
            activity,
            object : KeyboardUtil.KeyBoardListener {
                override fun onKeyboardChanged(isShow: Boolean, keyboardHeight: Int) {
                    if (isDismissing && isOperateSelected && !isShow) {
                        BusProvider.getInstance()
                            .send("remote_show_expand_toolbar", null)
                    }
                }
            })

        val remoteProcessor = MmkvManager.getProcessor("remote")
        // Loads the persisted remote pattern (default 1) into the shared companion connectMode;
        // onBusEvent later compares against this in-memory value.
        connectMode = remoteProcessor.getInt(RemoteProcessor.remotePatternKey, 1)

    }

    /**
     * After the toolbar hides, mode 0 recomputes from the children, so a child that is still
     * showing keeps its button highlighted.
     */
    override fun dismiss() {
        super.dismiss()
        // 隐藏后按当前子弹窗刷新选中态
        applyModeState(0)
    }

    /**
     * Only ACTION_DOWN and ACTION_UP from gamepad or joystick sources are forwarded and consumed.
     * Other actions and all other sources fall through to the base class.
     */
    override fun onDispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.isFromSource(InputDevice.SOURCE_GAMEPAD) == true ||
            event?.isFromSource(InputDevice.SOURCE_JOYSTICK) == true
        ) {
            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    RemoteDeviceConfig.getInstance().joystickManager?.dispatchKeyDown(event)
                    return true
                }

                KeyEvent.ACTION_UP -> {
                    RemoteDeviceConfig.getInstance().joystickManager?.dispatchKeyUp(event)
                    return true
                }
            }
        }
        return super.onDispatchKeyEvent(event)
    }

    /**
     * Gamepad and joystick motion goes to the joystick manager and is consumed. Touch from other
     * sources is handled by the base class.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.isFromSource(InputDevice.SOURCE_GAMEPAD) == true ||
            event?.isFromSource(InputDevice.SOURCE_JOYSTICK) == true
        ) {
            RemoteDeviceConfig.getInstance().joystickManager?.handleMotionEvent(event)
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * connType comes from the RTC data; a null value becomes "" and matches no branch.
     * connectionMode is the persisted mode and connectMode the in-memory one, so each branch acts
     * only on a change.
     */
    override fun onBusEvent(eventName: String?, bundle: Bundle?) {
        when (eventName) {
            "update_mode_check_connect_type" -> {

                val rtcData = RemoteModuleConstant.getInstance().getRtcData()
                val connType = rtcData?.getConnType().orEmpty()

                val remoteProcessor = MmkvManager.getProcessor("remote")
                val connectionMode = remoteProcessor.getInt(RemoteProcessor.remotePatternKey, 1)
                LogX.infoWithTag(
                    logTag,
                    "======>>连接模式 connType = " + connType + "  " + "connectMode = "
                            + connectionMode
                )
                // P, N and T each force compatibility mode once. After connectMode becomes 0,
                // repeated events skip the rollback and the "mode_check_result" broadcast.
                when (connType) {
                    "P" -> {
                        if (connectMode != 0) {
                            LogX.errorWithTag(
                                logTag,
                                "--->> Automatic switchback to compatibility mode..."
                            )
                            connectMode = 0
                            reduceConfiguration()
                            QualitySelectHelper.switchToCompatMode()
                            BusProvider.getInstance()
                                .send("mode_check_result", null)
                        }
                    }
                    "N" -> {
                        if (connectMode != 0) {
                            LogX.errorWithTag(
                                logTag,
                                "--->> Automatic switchback to compatibility mode..."
                            )
                            connectMode = 0
                            reduceConfiguration()
                            QualitySelectHelper.switchToCompatMode()
                            BusProvider.getInstance()
                                .send("mode_check_result", null)
                        }
                    }
                    "T" -> {
                        if (connectMode != 0) {
                            LogX.errorWithTag(
                                logTag,
                                "--->> Automatic switchback to compatibility mode..."
                            )
                            connectMode = 0
                            reduceConfiguration()
                            QualitySelectHelper.switchToCompatMode()
                            BusProvider.getInstance()
                                .send("mode_check_result", null)
                        }
                    }
                    "RP", "RU" -> {
                        // RP or RU undo a forced compatibility mode only if the stored mode is
                        // non-zero. For example, connectMode 0 and stored 2 give connectMode 2,
                        // and quality is reapplied for the current page model.
                        if (connectMode == 0 && connectionMode != 0) {
                            LogX.errorWithTag(
                                logTag,
                                "--->> Switch to other modes except compatibility mode..."
                            )
                            connectMode = connectionMode
                            QualitySelectHelper.applyQualityForModel(
                                InterActiveUtil.loadPageModel()
                            )
                            BusProvider.getInstance()
                                .send("mode_check_result", null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Unsubscribes from the bus so a destroyed popup no longer gets connection-type events.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)

    }

    /**
     * 根据模式更新按钮选中态，模式为0时按当前显示的子弹窗计算
     */
    fun applyModeState(mode: Int) {

        // Before onViewCreated the binding is not set, so the mode is only stored in lastMode.
        if (!boundView) {
            lastMode = mode
            return
        }

        // Mode 0 means the mode is derived from whichever child is showing. All four buttons are
        // then reset to the inactive color, so each branch only has to highlight its own button.
        val targetMode = if (mode == 0) computeCurrentMode() else mode

        // 未选中统一颜色
        tintInactive(binding.tvToolbarOperate, ContextCompat.getDrawable(getContext(), R.drawable.ic_toolbar_expand_operate))
        tintInactive(binding.tvToolbarPeripherals, ContextCompat.getDrawable(getContext(), R.drawable.ic_toolbar_expand_peripherals))
        tintInactive(binding.tvToolbarDisplay, ContextCompat.getDrawable(getContext(), R.drawable.ic_toolbar_expand_interactive))
        tintInactive(binding.tvToolbarScreen, ContextCompat.getDrawable(getContext(), R.drawable.ic_toolbar_expand_screen))

        when (targetMode) {
            // With no child open, the menu flag is cleared and outside-dismiss follows
            // dismissCallbackEnabled. While the operate option is checked, an outside touch
            // therefore does not close the toolbar.
            0 -> {
                activity?.isMenuShown = false
                setOutSideDismiss(dismissCallbackEnabled)
                binding.tvToolbarOperate.background = null
                binding.tvToolbarPeripherals.background = null
                binding.tvToolbarDisplay.background = null
                binding.tvToolbarScreen.background = null
            }
            // Modes 1 to 4 are operate, peripherals, interactive and screen. Each sets the menu
            // flag, turns off outside-dismiss, and gives its button a white background and the
            // active tint. Any other value only resets the tints and keeps the previous
            // backgrounds and flags.
            1 -> {
                activity?.isMenuShown = true
                setOutSideDismiss(false)
                binding.tvToolbarOperate.setBackgroundColor(Color.WHITE)
                binding.tvToolbarPeripherals.background = null
                binding.tvToolbarDisplay.background = null
                binding.tvToolbarScreen.background = null
                tintActive(binding.tvToolbarOperate, ContextCompat.getDrawable(getContext(), R.drawable.ic_toolbar_expand_operate))
            }
            2 -> {
                activity?.isMenuShown = true
                setOutSideDismiss(false)
                binding.tvToolbarOperate.background = null
                binding.tvToolbarPeripherals.setBackgroundColor(Color.WHITE)
                binding.tvToolbarDisplay.background = null
                binding.tvToolbarScreen.background = null
                tintActive(binding.tvToolbarPeripherals, ContextCompat.getDrawable(getContext(), R.drawable.ic_toolbar_expand_peripherals))
            }
            3 -> {
                activity?.isMenuShown = true
                setOutSideDismiss(false)
                binding.tvToolbarOperate.background = null
                binding.tvToolbarPeripherals.background = null
                binding.tvToolbarDisplay.setBackgroundColor(Color.WHITE)
                binding.tvToolbarScreen.background = null
                tintActive(binding.tvToolbarDisplay, ContextCompat.getDrawable(getContext(), R.drawable.ic_toolbar_expand_interactive))
            }
            4 -> {
                activity?.isMenuShown = true
                setOutSideDismiss(false)
                binding.tvToolbarOperate.background = null
                binding.tvToolbarPeripherals.background = null
                binding.tvToolbarDisplay.background = null
                binding.tvToolbarScreen.setBackgroundColor(Color.WHITE)
                tintActive(binding.tvToolbarScreen, ContextCompat.getDrawable(getContext(), R.drawable.ic_toolbar_expand_screen))
            }
        }
        // Stores the resolved mode, not the requested one. A request of 0 with the screen child
        // open is stored as 4.
        lastMode = targetMode
    }

    /** 纯计算，不触发任何按钮状态改变 */
    private fun computeCurrentMode(): Int {
        // Checks the children in a fixed order: operate, screen, peripherals, interactive. The
        // first child that is showing decides the mode.
        val operateShowing = operatePopWindow?.isShowing() == true
        if (operateShowing) return 1
        if (screenPopWindow?.isShowing() == true) return 4
        if (peripheralsPopWindow?.isShowing() == true) return 2
        if (interactivePopWindow?.isShowing() == true) return 3
        return 0
    }

    /**
     * Bounds are set because setCompoundDrawables uses the drawable's own bounds. mutate() comes
     * before the color filter so that the tint does not spread to other drawables sharing the same
     * resource state. A null drawable leaves only the text recolored.
     */
    private fun tintActive(view: AppCompatTextView, drawable: Drawable?) {
        view.setTextColor(Color.parseColor("#32A2FF"))
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            drawable.mutate()
            drawable.setColorFilter(Color.parseColor("#32A2FF"), PorterDuff.Mode.SRC_ATOP)
            view.setCompoundDrawables(null, drawable, null, null)
        }
    }

    /**
     * Same steps as tintActive, with the inactive gray for both the text and the top icon.
     */
    private fun tintInactive(view: AppCompatTextView, drawable: Drawable?) {
        view.setTextColor(Color.parseColor("#616975"))
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            drawable.mutate()
            drawable.setColorFilter(Color.parseColor("#616975"), PorterDuff.Mode.SRC_ATOP)
            view.setCompoundDrawables(null, drawable, null, null)
        }
    }

    /**
     * 显示操作状态窗口
     */
    private fun showOperatePopWindow() {
        // The child and its listeners are created only once. Show gives mode 1, dismiss
        // recomputes, and an outside click closes everything through dismissAll.
        if (operatePopWindow == null) {
            operatePopWindow = ToolbarOperatePopWindow(activity).apply {
                setPriority(BasePopupWindow.Priority.HIGH)
                setOutSideTouchable(true)
                setPopupGravity(Gravity.TOP or Gravity.CENTER)
                // A negative Y offset of 8 dp lifts the popup a little further above the anchor
                // button.
                val offset = -ScreenUtil.dp2px(activity, 8f)
                setOffsetY(offset)
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        applyModeState(0)
                    }
                })

                setOnPopupWindowShowListener {
                    applyModeState(1)
                }
                setOnOutsideClickListener {
                    dismissAll()
                }
            }
        }

        // The X offset is measured again on every show, so it follows the button's current
        // position in the window.
        operatePopWindow?.setOffsetX(calculateOperateOffset())
        operatePopWindow?.showPopupWindow(binding.tvToolbarOperate)
        // This listener is attached again on each show. A checked state disables both the dismiss
        // callback and outside-dismiss in mode 0.
        operatePopWindow?.setCheckedChangeListener { isChecked ->
            dismissCallbackEnabled = !isChecked
            this.isOperateSelected = isChecked
        }
    }

    private fun showScreenPopWindow() {
        if (screenPopWindow == null) {
            // Enabled changes keep or drop the screen highlight. Selection done shows the popup
            // again and refreshes the resident top toast. Page shown closes the toolbar's children
            // through dismissAll.
            val callback = object : IToolbarPageOnCallback {
                override fun onEnabledChanged(enabled: Boolean) {
                    screenSelected = enabled
                    applyModeState(if (enabled) 4 else 0)
                }

                override fun onSelectionDone() {
                    screenPopWindow?.showPopupWindow(binding.tvToolbarScreen)
                    ResidentToastTopWindow.instance.refresh()
                }

                override fun onPageShown() {
                    dismissAll()
                }
            }
            screenPopWindow = ToolbarScreenPopWindow(activity, binding.tvToolbarScreen, callback).apply {
                setPriority(BasePopupWindow.Priority.HIGH)
                setOutSideTouchable(true)
                setPopupGravity(Gravity.TOP or Gravity.CENTER)
                // Refers explicitly to this toolbar's activity property while inside the apply
                // block of the child popup.
                val offset = -ScreenUtil.dp2px(this@ToolbarBottomPopWindow.activity, 8f)
                setOffsetY(offset)
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        applyModeState(if (screenSelected) 4 else 0)
                    }
                })
                // Showing the screen child highlights mode 4 and also calls the screen popup's own
                // dismissSubWindows.
                setOnPopupWindowShowListener {
                    applyModeState(4)
                    dismissSubWindows()
                }
                setOnOutsideClickListener {
                    dismissAll()
                }
            }
        }
        // calculateScreenOffset is measured from the right screen edge, so it is negated to move
        // the popup left.
        screenPopWindow?.setOffsetX(-calculateScreenOffset())
        screenPopWindow?.showPopupWindow(binding.tvToolbarScreen)
    }

    /**
     * 显示外设状态窗口
     */
    private fun showPeripheralsPopWindow() {
        if (peripheralsPopWindow == null) {
            // Same callback shape as the screen page. peripheralsChecked keeps mode 2 after close,
            // and selection done shows the popup again without a toast refresh.
            val callback = object : IToolbarPageOnCallback {
                override fun onEnabledChanged(enabled: Boolean) {
                    peripheralsChecked = enabled
                    applyModeState(if (enabled) 2 else 0)
                }

                override fun onSelectionDone() {
                    peripheralsPopWindow?.showPopupWindow(binding.tvToolbarPeripherals)
                }

                override fun onPageShown() {
                    dismissAll()
                }
            }
            peripheralsPopWindow = ToolbarPeripheralsPopWindow(activity, callback).apply {
                setPriority(BasePopupWindow.Priority.HIGH)
                setOutSideTouchable(true)
                setPopupGravity(Gravity.TOP or Gravity.CENTER)
                val offset = -ScreenUtil.dp2px(activity, 8f)
                setOffsetY(offset)
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        // The peripherals highlight stays on after close while the page reports
                        // itself enabled.
                        applyModeState(if (peripheralsChecked) 2 else 0)
                    }
                })

                // Showing the peripherals child highlights mode 2 and calls the peripherals
                // popup's dismissJoystickPopWindow.
                setOnPopupWindowShowListener {
                    applyModeState(2)
                    dismissJoystickPopWindow()
                }

                setOnOutsideClickListener {
                    dismissAll()
                }
            }
        }

        peripheralsPopWindow?.setOffsetX(calculatePeripheralsOffset())
        peripheralsPopWindow?.showPopupWindow(binding.tvToolbarPeripherals)
    }

    /**
     * 显示互动状态窗口
     */
    private fun showInteractivePopWindow() {
        // The interactive child sets no X offset, so it stays placed by its gravity relative to
        // the interactive button.
        if (interactivePopWindow == null) {
            interactivePopWindow = ToolbarInteractivePopWindow(activity).apply {
                setPriority(BasePopupWindow.Priority.HIGH)
                setOutSideTouchable(true)
                setPopupGravity(Gravity.TOP or Gravity.CENTER)
                val offset = -ScreenUtil.dp2px(activity, 8f)
                setOffsetY(offset)
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        applyModeState(0)
                    }
                })
                setOnPopupWindowShowListener {
                    applyModeState(3)
                }
                setOnOutsideClickListener {
                    dismissAll()
                }
            }

            interactivePopWindow?.setOnOutsideClickListener { dismissAll() }
        }

        interactivePopWindow?.showPopupWindow(binding.tvToolbarDisplay)
    }

    /**
     * 计算操作状态窗口偏移量
     */
    private fun calculateOperateOffset(): Int {
        // The offset moves the popup's center to 130 dp from the window's left edge, and is never
        // negative. For example, a button at x=40 px that is 80 px wide has its center at 80 px.
        // At density 2 the target is 260 px, so the offset is 180 px; a button centered past the
        // target gives 0.
        val operateViewLocation = IntArray(2)
        binding.tvToolbarOperate.getLocationInWindow(operateViewLocation)
        val targetCenterX = 130.dpToPx()
        val currentCenterX = operateViewLocation[0] + binding.tvToolbarOperate.width / 2
        return max(targetCenterX - currentCenterX, 0)
    }

    private fun calculateScreenOffset(): Int {
        val screenViewLocation = IntArray(2)
        binding.tvToolbarScreen.getLocationInWindow(screenViewLocation)

        // Here the distance runs from the right screen edge to the button center. Screen 2000 px,
        // button left 1800 px, width 100 px give rightSideX 200 and center 150. A target of 163.5
        // dp at density 2 is 327 px, so the result is 177, used as -177.
        val targetCenterX = 163.5f.dpToPx()
        val rightSideX = ScreenUtil.getScreenWidth(BaseAppUtil.getAppContext()) - screenViewLocation[0]
        val currentCenterX = rightSideX - binding.tvToolbarScreen.width / 2
        return max(targetCenterX - currentCenterX, 0)
    }

    /**
     * 计算外设状态窗口偏移量
     */
    private fun calculatePeripheralsOffset(): Int {
        val peripheralsViewLocation = IntArray(2)
        binding.tvToolbarPeripherals.getLocationInWindow(peripheralsViewLocation)
        // Same method as the operate offset with a 160 dp target; at density 2 a button centered
        // at 200 px gives 120 px.
        val targetCenterX = 160.dpToPx()
        val currentCenterX = peripheralsViewLocation[0] + binding.tvToolbarPeripherals.width / 2
        return max(targetCenterX - currentCenterX, 0)
    }

    /** 关闭所有子窗口并可控制是否回调expand */
    fun dismissAll() {
        // Each dismiss fires that child's dismiss listener, so the button highlight is recomputed
        // before the callback runs.
        operatePopWindow?.dismiss()
        screenPopWindow?.dismiss()
        peripheralsPopWindow?.dismiss()
        interactivePopWindow?.dismiss()
        if (dismissCallbackEnabled) onDismissCallback?.invoke()
    }

    /**
     * Pass null to remove the callback. It is only called from dismissAll.
     */
    fun setOnDismissCallback(callback: (() -> Unit)?) {
        onDismissCallback = callback
    }

    override fun onOutSideTouch(
        event: MotionEvent?, isTouchOutside: Boolean, dismissOnTouch: Boolean
    ): Boolean {

        // Closes itself only on ACTION_UP, only while outside touch is enabled and the base allows
        // dismiss on touch. It returns false in every case.
        if (isOutSideTouchable() && event?.action == MotionEvent.ACTION_UP && dismissOnTouch) {
            dismiss()
        }
        return false
    }

    override fun showPopupWindow() {
        // Clears the expand-close marker and refreshes highlights before the base class shows the
        // toolbar.
        this.isDismissing = false
        applyModeState(0)
        super.showPopupWindow()
    }

    /**
     * 恢复配置
     */
    fun reduceConfiguration() {
        // When ImageQuality is 403 or 402, it sends a function check for the matching picture
        // feature with a final 0; any other value sends nothing for picture quality. onBusEvent
        // calls it when compatibility mode is forced.
        if (403 == ImageQuality) {
            LogX.infoWithTag(logTag, "ID_STATE_IMAGE_QUALITY_ORIGIN,  PLUGIN_CLOSE")
            ProductProtoConfig.sendFunctionCheck(
                Center.FunctionID.FUNC_ORIGIN_PICTURE,
                UserPref.getConnectId(),
                "",
                -1,
                UserPref.getIdentify(),
                0
            )
        } else if (402 == ImageQuality) {
            LogX.infoWithTag(logTag, "ID_STATE_IMAGE_QUALITY_SUPER,  PLUGIN_CLOSE")
            ProductProtoConfig.sendFunctionCheck(
                Center.FunctionID.FUNC_PICTURE_ULTRA,
                UserPref.getConnectId(),
                "",
                -1,
                UserPref.getIdentify(),
                0
            )
        }

        //刷新率
        if (301 == rateRefresh) {
            // When rateRefresh is 301, it sends a function check, stores 1 under
            // userRateRefreshKey, sends ReqRateRefresh(1) and broadcasts 300 as the
            // rate_refresh_result. rateRefresh itself is not changed here.
            LogX.infoWithTag(logTag, "ID_HZ_60,  PLUGIN_CLOSE")
            ProductProtoConfig.sendFunctionCheck(
                Center.FunctionID.FUNC_60hz,
                UserPref.getConnectId(),
                "",
                -1,
                UserPref.getIdentify(),
                0
            )

            RemoteDataFound.setInt(
                "remote",
                RemoteProcessor.userRateRefreshKey,
                1
            )

            ProtoHelper.getInstance().sendAsync(ReqRateRefresh(1), null)
            val bundle = Bundle()
            bundle.putInt("rate_refresh_result", 300)
            BusProvider.getInstance().send("rate_refresh_result", bundle)
        }

        //帧率
        val captureMode = MmkvManager.getProcessor("rtc_config").getInt("auto_frame_rate", 0)
        // The frame-rate setting is read from the "rtc_config" store (default 0). Only the value 1
        // sends ReqFixFrameRate and broadcasts 0 as the fix_frame_result.
        LogX.infoWithTag(logTag, "reduceConfiguration,  captureMode = $captureMode")
        if (1 == captureMode) {//自动帧率
            val request = ReqFixFrameRate()
            ProtoHelper.getInstance().sendAsync(request, null)
            val bundle = Bundle()
            bundle.putInt("fix_frame_result", 0)
            BusProvider.getInstance().send("fix_frame_result", bundle)
        }
    }

    fun restorePopups(mode: Int) {
        // Only the first open child is reopened, in the order operate, peripherals, interactive,
        // screen. Reopening recomputes the X offset from the current layout for operate,
        // peripherals and screen.
        if (operatePopWindow?.isShowing() == true) {
            // The dismiss, the 200 ms pause and the reopen run in sequence on the main dispatcher,
            // so the child is closed before it is shown again.
            GlobalScope.launch(Dispatchers.Main) {
                operatePopWindow?.dismiss()
                delay(200L)
                LogX.infoWithTag(logTag, "-->> showToolbarOperatePopWindow()")
                showOperatePopWindow()
            }
        } else if (peripheralsPopWindow?.isShowing() == true) {
            GlobalScope.launch(Dispatchers.Main) {
                peripheralsPopWindow?.dismiss()
                delay(200L)
                LogX.infoWithTag(logTag, "-->> showToolbarPeripheralsPopWindow()")
                showPeripheralsPopWindow()
            }
        } else if (interactivePopWindow?.isShowing() == true) {
            GlobalScope.launch(Dispatchers.Main) {
                interactivePopWindow?.dismiss()
                delay(200L)
                LogX.infoWithTag(logTag, "-->> showToolbarDisplayPopWindow()")
                showInteractivePopWindow()
            }
        } else if (screenPopWindow?.isShowing() == true) {
            GlobalScope.launch(Dispatchers.Main) {
                screenPopWindow?.dismiss()
                delay(200L)
                LogX.infoWithTag(logTag, "-->> showToolbarScreenPopWindow()")
                showScreenPopWindow()
            }
        }
    }

    /**
     * These fields are shared by every instance. connectMode is written by bindClickListeners and
     * onBusEvent; ImageQuality and rateRefresh are only read by reduceConfiguration.
     */
    companion object {
        /** 默认选中清晰度模式（基本设置项） */
        var ImageQuality = 0

        /** 连接模式 */
        var connectMode = 1

        /**
         * Defaults to 300; only 301 makes reduceConfiguration send the refresh-rate rollback.
         */
        var rateRefresh = 300
    }

}
