package com.valdeto.desktop.host_module.activity

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.RightSheetBehavior
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.KMSettingModel
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.common_module.mousecursor.CursorDecoder
import com.valdeto.desktop.common_module.mousecursor.MouseCursor
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.newtoolbar.ToolbarViewComp
import com.valdeto.desktop.host_module.view.MouseController
import com.valdeto.desktop.host_module.viewcomp.CustomShortCutKeyViewComp
import com.valdeto.desktop.host_module.viewcomp.PointerModeViewComp
import com.valdeto.desktop.host_module.viewcomp.ScreenViewComp
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import kotlinx.coroutines.launch
import belvitec.android.todesk.proto.Session

/**
 * Remote-control screen that hosts the surface view, the mouse layer and the toolbar.
 */
@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(),
    View.OnTouchListener, BaseConfigCallback, IBus.OnBusEventListener {

    var mouseController: MouseController? = null

    /**
     * Bottom sheet behaviour for the portrait settings panel.
     */
    var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null

    var isAutoConnect = false

    val logTag: String = ""

    var rightSheetBehavior: RightSheetBehavior<ConstraintLayout>? = null

    var mouseCursorSlot: Int = 0
    var mouseCursorListener: ((MouseCursor?) -> Unit)? = null

    var portraitShortCutKeyComp: CustomShortCutKeyViewComp? = null

    var landscapeShortCutKeyComp: CustomShortCutKeyViewComp? = null

    //工具栏
    var toolbarViewComp: ToolbarViewComp? = null

    //鼠标点击模式设置
    var pointerModeViewComp: PointerModeViewComp? = null
    var landscapePointerModeComp: PointerModeViewComp? = null

    //屏幕设置
    var screenViewComp: ScreenViewComp? = null

    var landscapeScreenComp: ScreenViewComp? = null

    var toolSettingModel: ToolSettingModel? = ToolSettingModel()
    var kmSettingModel: KMSettingModel? = null

    var isConnected = false

    val defaultMode = 0

    val defaultScrollSpeed = 0
    val defaultMouseSpeed = 0

    var isPointerMode: Boolean = false
    var isLandscape = false

    var bottomSheetState = 0
    var bitrateLevel = 0

    var currentScreenIndex = 0

    fun refreshMouseSettingsUi() {
        val kmSetting = kmSettingModel
        // 仅 Windows/Mac 被控端且支持键鼠功能时才可使用远程鼠标；否则强制关闭
        val supportRemoteKm = (UserPref.controlledCount == Session.DevType.Dev_Win_VALUE ||
            UserPref.controlledCount == Session.DevType.Dev_Mac_VALUE) &&
            ProductHelper.instance.isSupportFunction(Center.FunctionID.FUNC_REMOTE_KEYB_MOUSE)

        // When remote keyboard/mouse is unsupported, the switch, the surface parameter and the
        // stored flag are all forced off, so a stored true cannot turn the remote mouse back on.
        if (!supportRemoteKm) {
            mBinding.remote.kmSettingPanel.remoteMouseSwitch.isChecked = false
            mBinding.remote.textureView.surfaceParams.setUseRemoteMouse(false)
            RemoteDataFound.setBoolean("remote", RemoteProcessor.KEY_USE_REMOTE_MOUSE, false)
        } else {
            // The stored value drives both the portrait and the landscape switch and the surface,
            // so the two panels and the renderer agree.
            val enabled = RemoteDataFound.getSyncedBoolean("remote", RemoteProcessor.KEY_USE_REMOTE_MOUSE)
            mBinding.remote.kmSettingPanel.remoteMouseSwitch.isChecked = enabled
            mBinding.remote.kmSettingPanelLand.remoteMouseSwitch.isChecked = enabled
            mBinding.remote.textureView.surfaceParams.setUseRemoteMouse(enabled)
        }

        // A null model leaves the seek bars as they are. Each speed falls back to 0 when its flag
        // is off; e.g. isCursorShown=false with scaleLevel=3 gives mouse progress 0.
        kmSetting?.let {
            mBinding.remote.kmSettingPanel.mouseSpeedSeekBar.progress = if (it.isCursorShown) it.scaleLevel else defaultMouseSpeed
            mBinding.remote.kmSettingPanel.scrollSpeedSeekBar.progress = if (it.isAutoAdjust) it.frameRate else defaultScrollSpeed
            mBinding.remote.kmSettingPanelLand.mouseSpeedSeekBar.progress = if (it.isCursorShown) it.scaleLevel else defaultMouseSpeed
            mBinding.remote.kmSettingPanelLand.scrollSpeedSeekBar.progress = if (it.isAutoAdjust) it.frameRate else defaultScrollSpeed
        }
    }

    fun expandActiveSheet() {
        if (isLandscape) {
            // Landscape uses the right sheet; if it has not been created yet, nothing changes. The
            // state before expanding is kept in bitrateLevel.
            val behavior = rightSheetBehavior ?: return
            bitrateLevel = behavior.state
            mBinding.remote.kmSettingPanelLand.root.visibility = View.VISIBLE
            mBinding.remote.rightSheetContent.visibility = View.GONE
            if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        } else {
            // Portrait keeps the pre-expand state in bottomSheetState.
            val behavior = bottomSheetBehavior ?: return
            bottomSheetState = behavior.state
            mBinding.remote.kmSettingPanel.root.visibility = View.VISIBLE
            mBinding.remote.bottomSheetContent.visibility = View.GONE
            if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    fun applyMouseTranslations() {
        val isPortrait = ScreenUtil.isPortrait(this)
        mBinding.remote.mouseLeftView.translationX = if (isPortrait) {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_left_tx", 0f)
        } else {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_left_tx_land", 0f)
        }
        mBinding.remote.mouseLeftView.translationY = if (isPortrait) {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_left_ty", 0f)
        } else {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_left_ty_land", 0f)
        }
        mBinding.remote.mouseRightView.translationX = if (isPortrait) {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_right_tx", 0f)
        } else {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_right_tx_land", 0f)
        }
        mBinding.remote.mouseRightView.translationY = if (isPortrait) {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_right_ty", 0f)
        } else {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_right_ty_land", 0f)
        }
    }

    fun applyMouseMarginForOrientation(orientation: Int) {
        // With the defaults, currentScreenIndex and defaultMode are both 0, so this first branch
        // wins and the defaultMode branch is reached only after currentScreenIndex changes. Any
        // other value leaves every translation untouched.
        if (orientation == currentScreenIndex) {
            LogX.info("SheetonSlide changeMouseBottomMarginOrigin== 竖屏")
            mBinding.remote.mouseBottomLayout.translationY = 0f
            mBinding.remote.mouseSideLayout.translationX = 0f
            applyMouseTranslations()
        } else if (orientation == defaultMode) {
            LogX.info("SheetonSlide changeMouseBottomMarginOrigin== 横屏")
            mBinding.remote.mouseSideLayout.translationX = 0f
        }
    }

    fun showRemoteDialog() {
        // The click-pattern flag and the toolbar click are recorded before the support check, so
        // they happen even when the toast is shown and the method returns early.
        MmkvManager.getProcessor("remote").putBoolean(RemoteProcessor.clickPatternKey, true)
        sendToolbarClick(2026)
        //不支持此功能
        if (RemotePageConfig.getInstance().isSessionFlagSet) {
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            return
        }

        // The version comparison only selects the request status; both requests ask for dialog
        // status 2.
        if (StringUtil.compareVersion(UserPref.getUserCode(), "4.6.1")) {
            RemoteDialogConfig.getInstance().onReq(DialogReqEvent.Builder()
                .setReqStatus(4034)
                .setDialogToStatus(2)
                .build())
        } else {
            RemoteDialogConfig.getInstance().onReq(DialogReqEvent.Builder()
                .setReqStatus(4035)
                .setDialogToStatus(2)
                .build())
        }

        // Reached only when a dialog request was sent; the unsupported path returns with the
        // toolbar still shown.
        hideToolBar()
    }

    fun sendMouseSizeEdit(type: Int) {
        val bundle = Bundle()
        bundle.putInt("key_mouse_size", type)
        BusProvider.getInstance().send("bus_event_mouse_size_edit", bundle)
    }

    fun setMouseTranslation(target: View, value: Float, isTranslationX: Boolean) {
        // Views that are not VISIBLE keep their old translation. Equal values are not written
        // again.
        if (target.visibility == View.VISIBLE) {
            if (isTranslationX) {
                if (target.translationX != value) {
                    target.translationX = value
                }
            } else {
                LogX.infoWithTag("mouseRight", "mouseright trax=${value}")
                if (target.translationY != value) {
                    target.translationY = value
                }
            }
        }
    }

    /**
     * @Description 设置鼠标类型
     */
    fun togglePointerMode(isStart: Boolean) {
        // The virtual mouse is hidden and the mouse margins reset on every call, before either
        // branch runs.
        val pointerItem = findShortcut(2003)

        showVirtualMouse(false)
        this.applyMouseMarginForOrientation(if (isLandscape) defaultMode else currentScreenIndex)


        //横屏-右侧面板打开，竖屏-底部打开
        if ((pointerItem != null && pointerItem.isEnabled == true) && !isStart) {
            if (isLandscape) {
                val behavior = this.rightSheetBehavior ?: return
                val b = behavior

                bitrateLevel = b.state
                this.landscapePointerModeComp?.show()
                mBinding.remote.rightSheetContent.visibility = View.GONE
                if (b.state != BottomSheetBehavior.STATE_EXPANDED) {
                    b.state = BottomSheetBehavior.STATE_EXPANDED
                }
            } else {
                val behavior = this.bottomSheetBehavior ?: return
                val b: BottomSheetBehavior<*> = behavior

                bottomSheetState = b.state
                this.pointerModeViewComp?.show()
                mBinding.remote.bottomSheetContent.visibility = View.GONE
                if (b.state != BottomSheetBehavior.STATE_EXPANDED) { // 如果已展开，则不再次设置
                    b.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        } else {
            // isPointerMode must be set before it is copied into RemoteTouchConfig.useMouseMode
            // below, or the touch config would get the old value.
            isPointerMode = true
            // On start the toast and the persisted flag are skipped; only later user toggles are
            // saved.
            if (!isStart) {
                ToastUtil.showCenterToastResId(R.string.remote_point_mode_open_hint)
                RemoteDataFound.setBoolean("remote", RemoteProcessor.KEY_IS_POINTER_MODE, true)
            }
            this.setMouseVisibility(true)
            RemoteTouchConfig.getInstance().useMouseMode = isPointerMode

            this.updatePointerVirtualMouse()
        }
    }

    /**
     * @Description 刷新鼠标和虚拟鼠标是否显示
     */
    fun setMouseViewsVisible(mouseVisible: Boolean) {
        // INVISIBLE keeps the buttons' layout space. setMouseTranslation ignores them until they
        // are visible again.
        mBinding.remote.mouseLeftView.visibility = if (mouseVisible) View.VISIBLE else View.INVISIBLE
        mBinding.remote.mouseRightView.visibility = if (mouseVisible) View.VISIBLE else View.INVISIBLE
    }

    fun onToolbarItemChecked(position: Int) {
        val pointerItem = findShortcut(2003)
        val touchItem = findShortcut(3001)
        // Shortcuts 2003 and 3001 are exclusive: enabling one disables the other, and an
        // already-enabled item is left as is.
        when (position) {
            2003 -> {
                val isPointerChecked = pointerItem?.isEnabled
                LogX.infoWithTag(logTag, "TOOLBAR_SETTING_POINTER, isPointerChecked = $isPointerChecked")
                if (isPointerChecked == false) {
                    pointerItem?.setEnabled(true)
                    touchItem?.setEnabled(false)
                }
                LogX.infoWithTag(logTag,
                    "TOOLBAR_SETTING_POINTER, pointerItem = ${pointerItem?.isEnabled}  touchItem = ${touchItem?.isEnabled}")
            }

            3001 -> {
                val isTouchChecked = touchItem?.isEnabled
                LogX.infoWithTag(logTag, "TOOLBAR_SETTING_TOUCH, isTouchChecked = $isTouchChecked")
                if (isTouchChecked == false) {
                    pointerItem?.setEnabled(false)
                    touchItem?.setEnabled(true)
                }
                LogX.infoWithTag(logTag,
                    "TOOLBAR_SETTING_TOUCH, pointerItem = ${pointerItem?.isEnabled}  touchItem = ${touchItem?.isEnabled}")
            }
        }
        // Both click events are sent for every position, including ones matched by neither branch.
        sendToolbarClick(2003)
        sendToolbarClick(3001)
    }

    fun hideToolbarViews() {
        mBinding.remote.toolbarContainer.root.visibility = View.GONE
        mBinding.remote.toolbarMask.visibility = View.GONE
        // The special-mode views are hidden only in special mode; otherwise their visibility is
        // left as is.
        if (isSpecialMode()) {
            mBinding.remote.specialModeHiddenView.visibility = View.GONE
            mBinding.remote.specialModeHiddenGroup.visibility = View.GONE
        }
    }

    /**
     * Checking enables the button first. Unchecking leaves its enabled state alone.
     */
    fun setRadioButtonChecked(radioButton: RadioButton, enabled: Boolean) {
        if (enabled) setRadioButtonEnabled(radioButton, enabled)
        radioButton.isChecked = enabled
    }

    fun setRadioButtonEnabled(radioButton: RadioButton, enabled: Boolean) {
        radioButton.isEnabled = enabled
        // Disabling also unchecks, so these helpers never leave a disabled button checked.
        if (!enabled) radioButton.isChecked = enabled
    }

    fun sendSignalRequest() {
        RemoteSignalConfig.getInstance()
            .onReq(SignalReqEvent.Builder().setReqStatus(3004).build())
    }

    val checkedChangeListener =
        RadioGroup.OnCheckedChangeListener { _, _ -> }

    fun bindRadioListeners() {
        // Portrait and landscape panels share the same listener instances.
        mBinding.remote.screenSettingPanel.primaryRadioGroup.setOnCheckedChangeListener(checkedChangeListener)
        mBinding.remote.screenSettingPanelLand.primaryRadioGroup.setOnCheckedChangeListener(checkedChangeListener)
        mBinding.remote.screenSettingPanel.encodeTypeGroup.setOnCheckedChangeListener(encodeTypeCheckListener)
        mBinding.remote.screenSettingPanelLand.encodeTypeGroup.setOnCheckedChangeListener(encodeTypeCheckListener)
        mBinding.remote.screenSettingPanel.secondaryRadioGroup.setOnCheckedChangeListener(checkedChangeListener2)
        mBinding.remote.screenSettingPanelLand.secondaryRadioGroup.setOnCheckedChangeListener(checkedChangeListener2)
    }

    val encodeTypeCheckListener =
        RadioGroup.OnCheckedChangeListener { _, _ -> }

    val checkedChangeListener2 =
        RadioGroup.OnCheckedChangeListener { _, _ -> }

    fun initMouseController() {
        mouseController = MouseController(mBinding.remote.textureView, isSpecialMode()).apply {
            // With no model the size argument is 2.
            adjustMouseSize(this@RemoteActivity, kmSettingModel?.frameRate ?: 2) // 不需要考虑是否自动调整
            LogX.debugWithTag("cursor_shape", "CursorDecoder.curCursor is ${CursorDecoder.currentCursor}")
            updateCursor(this@RemoteActivity, CursorDecoder.currentCursor)
            val defResId = R.drawable.ic_mouse
            showMouseResource(this@RemoteActivity, defResId)
            setTag(defResId)
        }

        // The listener is built once and registered again on each call. It reads mouseController
        // when it fires, so a re-created controller receives the updates. Null cursors are
        // ignored.
        if (mouseCursorListener == null) {
            mouseCursorListener = { cursor ->
                if (cursor != null) {
                    runInMain { mouseController?.updateCursor(this@RemoteActivity, cursor) }
                }
            }
        }
        CursorDecoder.setCursorListener(mouseCursorListener)
    }

    fun hideScreenComp() {
        if (isLandscape) {
            val behavior = rightSheetBehavior ?: return
            val b = behavior

            bitrateLevel = b.state
            this.landscapeScreenComp?.show()
            mBinding.remote.rightSheetContent.visibility = View.GONE
            if (b.state != BottomSheetBehavior.STATE_EXPANDED) {
                b.state = BottomSheetBehavior.STATE_EXPANDED
            }
        } else {
            val behavior = this.bottomSheetBehavior ?: return
            val b = behavior

            bottomSheetState = b.state
            this.screenViewComp?.show()
            mBinding.remote.bottomSheetContent.visibility = View.GONE
            if (b.state != BottomSheetBehavior.STATE_EXPANDED) { // 如果已展开，则不再次设置
                b.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    fun setScreenOrientation(newOrientation: Int) {
        // Runs in lifecycleScope, so the task is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            setScreenOrientationTask(newOrientation, this@RemoteActivity)
        }
    }

    var isDoubleTapEnabled: Boolean = false

    fun setPendingOrientation(enable: Boolean) {
        this.isDoubleTapEnabled = enable
    }

    fun setRadioGroupRightMargin(radioGroup: RadioGroup, marginEnd: Int) {
        // Throws ClassCastException if the parent is not a ConstraintLayout. The margin is written
        // into the existing params and applies at the next layout pass.
        val params = radioGroup.layoutParams as ConstraintLayout.LayoutParams
        params.apply { rightMargin = marginEnd }
    }

    fun initToolbar() {
        // Bound or special-mode sessions get no toolbar, and the retry and mask listeners are not
        // set.
        if (UserPref.isBoundFlag() || isSpecialMode()) {
            hideToolbarViews()
            return
        }

        mBinding.remote.retryButton.setOnClickListener { onRetryClick(view = it) }
        mBinding.remote.toolbarMask.setOnClickListener { onCloseClick(view = it) }
        mBinding.remote.toolbarContainer.root.visibility = View.VISIBLE
        // The component is created once; later calls only rebind the click listeners and show the
        // container. The mask follows the toolbar's visibility.
        if (toolbarViewComp == null) {
            toolbarViewComp = ToolbarViewComp(this, mBinding.remote.toolbarContainer).apply {
                initView()
                setVisibilityListener { isVisible ->
                    mBinding.remote.toolbarMask
                        .visibility = if (isVisible) View.VISIBLE else View.GONE
                }
            }
        }
    }

    fun toggleShortcutKeys() {
        // isConnected flips on every call and decides whether the shortcut panels are shown or
        // hidden.
        isConnected = !isConnected

        if (isConnected) {
            hideToolBar()

            if (isLandscape) {
                //横屏，切换竖屏设置
                portraitShortCutKeyComp?.show()
                val layoutParams = mBinding.remote.shortcutKeyPanel.root.layoutParams as ConstraintLayout.LayoutParams
                // The panel is re-anchored below the toolbar container with a 10dp bottom margin.
                // Because the params are changed in place, requestLayout is needed.
                layoutParams.apply {
                    bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    topToBottom = mBinding.remote.toolbarContainer.root.id
                    bottomMargin = ScreenUtil.dp2px(BaseAppUtil.appContext, 10F)
                }
                mBinding.remote.shortcutKeyPanel.root.requestLayout()
            } else {
                landscapeShortCutKeyComp?.show()
            }
            applyMouseMarginForOrientation(currentScreenIndex)
        } else {
            // Both panels are hidden whatever the current orientation.
            landscapeShortCutKeyComp?.hide()
            portraitShortCutKeyComp?.hide()
        }
    }
}
