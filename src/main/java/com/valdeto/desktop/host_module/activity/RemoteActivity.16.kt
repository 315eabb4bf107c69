package com.valdeto.desktop.host_module.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.CustomGridLayoutManager
import com.valdeto.desktop.common_module.base_view.RightSheetBehavior
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.model.ShortcutModel
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.view.MouseController
import com.valdeto.desktop.host_module.viewcomp.CustomShortCutKeyViewComp
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import belvitec.android.todesk.proto.Session

/**
 * Registered as a route destination, so it is opened by this path string rather than by class
 * reference.
 */
@Route(path = "/remote_module/activity/remote")
class RemoteActivity :
    BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(), View.OnTouchListener,
    BaseConfigCallback, IBus.OnBusEventListener {
    val logTag = "RemoteActivity"

    var isAutoConnect: Boolean = false


    var mouseController: MouseController? = null

    var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    var rightSheetBehavior: RightSheetBehavior<ConstraintLayout>? = null

    var portraitShortCutKeyComp: CustomShortCutKeyViewComp? = null
    var landscapeShortCutKeyComp: CustomShortCutKeyViewComp? = null

    var inputTextIndex: Int = 0

    var isConnectionReady = false
    var isConnected = false
    var toolbarState: Int = 0
    val defaultMode: Int = 1
    var currentScreenIndex = 1
    var isLandscape = false //是否横屏

    val pageName: String = ""

    var decoderModeName: String = ""

    //工具栏列表
    val shortcutList = ArrayList<ShortcutModel>()

    // Dispatches a toolbar item click by its item id
    fun toolBarItemClick(itemId: Int) {
        when (itemId) {
            2013 -> {
                // The peer must report input blocking in its handshake before the stop
                // keyboard/mouse action runs.
                if (!isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_BlockInput.number)) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
                checkStopKeyboardMouseFunction()
            }

            2014 -> {
                // The version check comes before the session flag check, so older users see the
                // video notice instead of the generic unsupported one.
                if (!isUserVersionAtLeast4_3()) {
                    ToastUtil.showCenterToast(getString(R.string.control_not_support_video))
                    return
                }
                if (RemotePageConfig.instance.isSessionFlagSet) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
                showToolbarPanel()
            }

            3001 -> {
                // While a physical mouse is connected the mode cannot change. The item is marked
                // checked only after the mode switch has run.
                if (RemoteDeviceConfig.instance.isMouseConnected) {
                    ToastUtil.showCenterToastResId(R.string.mouse_tip)
                } else {
                    mouseModeClick()
                    onToolbarItemChecked(3001)
                }
            }

            2001 -> openKeyBoard()
            2002 -> toggleShortcutKeys()
            2003 -> {
                LogX.i(logTag, "toolBarItemClick, pointAndTouchModeClick   mIsHasMouseEvent = " + RemoteDeviceConfig.instance.isMouseConnected)

                if (RemoteDeviceConfig.instance.isMouseConnected) {
                    ToastUtil.showCenterToastResId(R.string.mouse_tip)
                } else {
                    pointAndTouchModeClick()
                    onToolbarItemChecked(2003)
                }
            }

            2004 -> showEndAlertDialog()
            2005 -> {
                if (!isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CtrlAltDelete.number)) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
                // Only non-Mac, non-Linux peers get the signal. Unlike id 2018, Linux is refused
                // here as well.
                if (!RemotePageConfig.instance.isMacDevice && !RemotePageConfig.instance.isLinuxDevice) {
                    sendControlSignal()
                } else {
                    LogX.i(logTag, "TOOLBAR_SETTING_ALTER, Accused of being a Mac and not doing anything ...")
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                }
            }

            2006 -> expandActiveSheet()
            2008 -> {
                RemoteDialogConfig.instance.onReq(
                    DialogReqEvent.Builder().apply {
                        setReqStatus(4006)
                        setDialogToStatus(2)
                    }.build()
                )
                hideToolBar()
            }

            2009 -> {
                if (!isUserVersionAtLeast4_3()) {
                    ToastUtil.showCenterToast(getString(R.string.control_not_support_video))
                    return
                }
                if (!RemotePageConfig.instance.isFuncSupported) {
                    ToastUtil.showCenterToastResId(R.string.remote_not_support_func)
                    return
                }
                // All of these must hold: the peer supports auto frame rate, the session flag is
                // clear and frame rate is adjustable. Only then is 3015 sent and the item toggled.
                if (isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_AutoFrameRate.number)
                    && !RemotePageConfig.instance.isSessionFlagSet
                ) {
                    if (!RemotePageConfig.instance.isFrameRateAdjustable) {
                        ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                        return
                    }
                    RemoteSignalConfig.instance.onReq(
                        SignalReqEvent.Builder().apply {
                            setSignalCmd(3015)
                        }.build()
                    )
                    toggleShortcutItem(2009)
                } else {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
            }

            2010 -> switchToTouchMode()
            2011 -> {
                if (isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Voicee.number)
                    && !RemotePageConfig.instance.isSessionFlagSet
                ) {
                    // A missing audio-transfer function opens the purchase dialog for plugin 4 and
                    // returns before signal 3002 is sent. The item stays untoggled.
                    if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_AUDIO_TRANS)) {
                        LogX.d(logTag, "MyFunctionRight, No voice right...")
                        RemoteDialogConfig.instance.onReq(
                            DialogReqEvent.Builder().apply {
                                setReqStatus(4033)
                                setPluginId(4)
                            }.build()
                        )
                        return
                    }
                    sendSignal3002()
                    toggleShortcutItem(2011)
                } else {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
            }

            2016 -> {
                if (!isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_RestartComputer.number)) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
                sendSignalRequest()
            }

            2017 -> {
                // The lock-screen function right is checked before the peer's capability, so the
                // plugin 9 dialog appears even for peers that cannot lock.
                if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_LOCK_SCREEEN)) {
                    LogX.d(logTag, "MyFunctionRight, No permission to disable lock screen...")
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder().apply {
                            setReqStatus(4033)
                            setPluginId(9)
                        }.build()
                    )
                    return
                }
                if (!isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LockComputer.number)) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
                sendSignal3006()
            }

            2018 -> {
                // Only Mac peers are refused. Linux peers still get signal 3005.
                if (RemotePageConfig.instance.isMacDevice) {
                    LogX.i(logTag, "TOOLBAR_SETTING_SHOW_DESK, Accused of being a Mac and not doing anything ...")
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                } else {
                    sendSignal3005()
                }
            }

            2019 -> {
                if (!isUserVersionAtLeast4_3()) {
                    ToastUtil.showCenterToast(getString(R.string.control_not_support_video))
                    return
                }
                if (RemotePageConfig.instance.isSessionFlagSet) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
                RemoteDialogConfig.instance.onReq(
                    DialogReqEvent.Builder().apply {
                        setReqStatus(4014)
                    }.build()
                )
                hideToolBar()
            }

            2020 -> {
                LogX.i(logTag, "ReqResolution,  resoluCount = " + GlobalStat.screenList?.resoluCount)
                val screenList = GlobalStat.screenList
                // A null screen list counts the same as zero resolutions, and both show the
                // unsupported notice.
                if (screenList != null && screenList.resoluCount > 0) {
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder().apply {
                            setReqStatus(4019)
                            setDialogToStatus(2)
                        }.build()
                    )
                    hideToolBar()
                } else {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                }
            }

            2021 -> {
                RemoteDialogConfig.instance.onReq(
                    DialogReqEvent.Builder().apply {
                        setReqStatus(4018)
                        setDialogToStatus(2)
                    }.build()
                )
                hideToolBar()
            }

            2022 -> {
                // The clicked flag is stored before the fast-click check, so it is set even when
                // the click is then ignored.
                MmkvManager.withId("game_keyboard").putBoolean("has_clicked", true)
                if (ClickUtil.isFastClick()) {
                    return
                }
                sendToolbarClick(2022)
                ProductProtoConfig.reportFunctionUse(
                    Center.FunctionID.FUNC_GAME_KEYBOARD,
                    UserPref.getConnectId(),
                    "game_keyboard",
                    1,
                    UserPref.getIdentify(),
                    0
                )
            }

            2023 -> {
                // When the session flag is set this returns before the clicked flag is stored.
                if (RemotePageConfig.instance.isSessionFlagSet) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
                MmkvManager.withId("screen_mmkv").putBoolean("has_clicked", true)
                sendToolbarClick(2023)
                hideScreenComp()
            }

            2024 -> {
                // The click is recorded and the flag stored before any product check, so they are
                // kept even when the purchase dialog follows.
                PresetDialogManager.instance.recordClick("13")
                MmkvManager.withId("file_transport_mmkv").putBoolean("has_clicked", true)
                sendToolbarClick(2024)
                val hasProduct = ProductHelper.isProductAvailable(Center.ProductID.PROD_VIP_NORMAL)
                        || ProductHelper.isProductAvailable(Center.ProductID.PROD_TEAM)
                        || ProductHelper.isProductAvailable(Center.ProductID.PROD_GAME)
                        || ProductHelper.isProductAvailable(Center.ProductID.PROD_PERF)
                val isSupport = ProductHelper.isSupportFunction(Center.FunctionID.FUNC_MOBILE_FILE_TRANS)
                LogX.i(logTag, "TOOLBAR_FILE_TRANSPORT itemClick,  hasProduct = $hasProduct  isSupport = $isSupport")
                // Both conditions are needed: one of the four products and the mobile
                // file-transfer function. Otherwise the plugin 22 dialog opens.
                if (hasProduct && isSupport) {
                    hideToolBar()
                    val service = RouteServiceManager.getService(
                        IFileTransportService::class.java,
                        "/filetransport_module/service/filetransportService"
                    )
                    if (ControlConnector.getInstance().controlledPass != null) {
                        // The service is force-unwrapped, so a missing route service throws here.
                        // With no controlled password an empty one is passed.
                        service!!.startFileTransport(UserPref.getConnectId(), ControlConnector.getInstance().controlledPass)
                    } else {
                        service!!.startFileTransport(UserPref.getConnectId(), "")
                    }
                } else {
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder().apply {
                            setReqStatus(4033)
                            setPluginId(22)
                        }.build()
                    )
                }
            }

            2025 -> initJoystickSupport()
            2026 -> showRemoteDialog()
            else -> {}
        }
    }

    /**
     * Landscape uses a vertical list that is reversed and stacked from the end while the model is
     * unlocked. In portrait, more than four items scroll horizontally, and four or fewer fill a
     * 4-column grid. For example, 5 items use the list and 3 items use one grid row.
     */
    fun updateToolBarLayoutManager(fromTouchEventsUI: Boolean, model: ToolSettingModel?) {
        if (fromTouchEventsUI) {
            val linearLayoutManager = LinearLayoutManager(this).apply {
                orientation = LinearLayoutManager.VERTICAL
                if (model != null && !model.isLocked) {
                    reverseLayout = true
                    stackFromEnd = true
                } else {
                    reverseLayout = false
                    stackFromEnd = false
                }
            }
            binding.remoteBinding.rvToolbarLand.layoutManager = linearLayoutManager

        } else {
            if (shortcutList.size > 4) {
                val linearLayoutManager = LinearLayoutManager(this).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                    if (model != null && !model.isVisible) {
                        reverseLayout = true
                        stackFromEnd = true
                    } else {
                        reverseLayout = false
                        stackFromEnd = false
                    }
                }
                binding.remoteBinding.rvToolbar.layoutManager = linearLayoutManager
            } else {
                val customManager = if (model != null) {
                    // With a model, the grid's flag is the inverse of model.isVisible. Without one
                    // it defaults to false.
                    CustomGridLayoutManager(this, 4, !model.isVisible)
                } else {
                    CustomGridLayoutManager(this, 4, false)
                }
                binding.remoteBinding.rvToolbar.layoutManager = customManager
            }
        }
    }

    fun resetTouchConfig() {
        RemoteTouchConfig.instance.resetOffsets()
    }

    /**
     * The index and decoder mode name are reset together with the field text, so the next input
     * starts from zero.
     */
    fun clearInputText() {
        inputTextIndex = 0
        decoderModeName = ""
        binding.remoteBinding.etInput.setText("")
    }

    fun adjustToolBarLayout(isLand: Boolean) {
        // The keyboard is hidden based on isLand, but the layout branch below reads the
        // isLandscape field.
        if (isLand) KeyboardUtil.hideKeyboardForView(binding.remoteBinding.etInput)

        resetTouchConfig()

        binding.remoteBinding.inputLayout.visibility = View.GONE

        if (isLandscape) {
            (binding.remoteBinding.layoutShortcutLand.root.layoutParams as ConstraintLayout.LayoutParams).apply {
                k = -1
                j = binding.remoteBinding.includeToolbar.root.id
                // The landscape panel gets a 10dp margin and the portrait panel gets 15dp. Both
                // are converted with the app context density.
                bottomMargin = ScreenUtil.dp2px(BaseAppUtil.getAppContext(), 10f)
            }
            binding.remoteBinding.layoutShortcutLand.root.requestLayout()
            // The shortcut component is hidden only while not connected and when that client
            // type's code equals 3.
            if (3 == EnumClientType.Client_ToDeskIn.type && !isConnected) {
                landscapeShortCutKeyComp?.hide()
            }
        } else {
            (binding.remoteBinding.layoutShortcut.root.layoutParams as ConstraintLayout.LayoutParams).apply {
                k = -1
                j = binding.remoteBinding.includeToolbar.root.id
                bottomMargin = ScreenUtil.dp2px(BaseAppUtil.getAppContext(), 15f)
            }
            binding.remoteBinding.layoutShortcut.root.requestLayout()
            if (3 == EnumClientType.Client_ToDeskIn.type && !isConnected) {
                portraitShortCutKeyComp?.hide()
            }
        }
    }

    fun switchMouseCursor(id: Int) {
        // Returns when there is no controller or no tag. A tag that is not numeric throws when
        // parsed.
        val tagId = mouseController?.getTag()?.toString()?.toInt() ?: return
        // A tag of -1 blocks any cursor change, and an unchanged id skips reloading the resource.
        if (tagId != id && tagId != -1) {
            mouseController?.showMouseResource(this, id)
            mouseController?.setTag(id)
        }
    }

    fun hideToolBar() {
        // Once the connection is ready the sheet only collapses and stays reachable. Before that
        // it is hidden completely.
        if (isConnectionReady) {
            LogX.info("toolbar======hideToolBar====collaspe==是否横屏$isLandscape")

            if (!isLandscape && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            if (isLandscape && rightSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                rightSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        } else {
            LogX.info("toolbar======hideToolBar====hideen")

            // Hideable is set before STATE_HIDDEN is requested, because the behavior does not
            // accept the hidden state otherwise.
            rightSheetBehavior?.isHideable = true

            bottomSheetBehavior?.isHideable = true

            if (!isLandscape) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }
            if (isLandscape) {
                rightSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }

            // Landscape always uses defaultMode (1) for the mouse margin. Portrait uses the
            // current screen index.
            applyMouseMarginForOrientation(if (isLandscape) defaultMode else currentScreenIndex)
        }

        // Runs in both branches, whether the sheet was collapsed or hidden.
        resetSideViews()
    }

    fun updateAndroidKeyLayout(isLand: Boolean) {
        // The Android navigation keys appear only when the controlled device is Android. Otherwise
        // both bars are gone and the reserved height becomes 0.
        if (Session.DevType.Dev_Android.number != UserPref.getControlledDevType()) {
            binding.remoteBinding.layoutAndroidKey.root.visibility = View.GONE
            binding.remoteBinding.layoutAndroidKeyLand.root.visibility = View.GONE
            ScreenUtil.setBottomKeyHeight(0)
            return
        }
        binding.remoteBinding.layoutAndroidKey.root.visibility = if (isLand) View.GONE else View.VISIBLE
        binding.remoteBinding.layoutAndroidKeyLand.root.visibility = if (!isLand) View.GONE else View.VISIBLE
        // Reserves 36dp for the key bar, for example 108px at density 3.
        ScreenUtil.setBottomKeyHeight(ScreenUtil.dp2px(this, 36f))
        LogX.trace(logTag, "layoutBottomAndroidKey  isLand= $isLand")
    }


}
