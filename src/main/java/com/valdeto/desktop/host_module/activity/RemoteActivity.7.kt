package com.valdeto.desktop.host_module.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import center.Center.FunctionID
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.gamekeyboard_module.widget.GameNewUserGuideView
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.adapter.RemoteGvToolbarAdapter
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.view.VirtualMouseView
import com.valdeto.desktop.host_module.viewcomp.CustomShortCutKeyViewComp
import com.valdeto.desktop.host_module.viewcomp.GameKeyBoardViewComp
import com.valdeto.desktop.host_module.viewcomp.JoystickMappingViewComp
import com.valdeto.desktop.host_module.viewcomp.PointerModeViewComp
import com.valdeto.desktop.host_module.viewcomp.ScreenViewComp
import com.valdeto.desktop.host_module.viewcomp.TouchModeViewComp
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.module_eventbus.IBus
import kotlinx.coroutines.launch
import belvitec.android.todesk.proto.Session

/**
 * 远程控制页
 */
@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(), View.OnTouchListener,
    BaseConfigCallback, IBus.OnBusEventListener {
    val logTag: String

    var isAutoConnect = false

    var controlStatus: Int = 0

    var connectIdPending: Boolean = false
    var connectStep = 0
    var reconnectCount = 0
    var selectedToolIndex = 0
    var toolbarOffset = 0

    val defaultMode: Int
    val secondaryMode: Int
    val tertiaryMode: Int
    val hideDelay: Int

    var lastActionTime: Long = 0

    val hideToolbarRunnable: Runnable

    var gameGuideView: GameNewUserGuideView? = null
    var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    var virtualMouseView: VirtualMouseView? = null
    var toolbarAdapter: RemoteGvToolbarAdapter? = null
    var portraitShortCutKeyComp: CustomShortCutKeyViewComp? = null
    var landscapeShortCutKeyComp: CustomShortCutKeyViewComp? = null
    var portraitTouchModeComp: TouchModeViewComp? = null
    var landscapeTouchModeComp: TouchModeViewComp? = null
    var pointerModeViewComp: PointerModeViewComp? = null
    var landscapePointerModeComp: PointerModeViewComp? = null
    var screenViewComp: ScreenViewComp? = null
    var landscapeScreenComp: ScreenViewComp? = null
    var gameKeyBoardViewComp: GameKeyBoardViewComp? = null
    var joystickMappingViewComp: JoystickMappingViewComp? = null
    var secondJoystickMappingViewComp: JoystickMappingViewComp? = null
    var toolSettingModel: ToolSettingModel? = null

    // 初始化工具栏各设置面板（竖屏与横屏各一份）
    fun initToolbarViewComps() {
        // Shortcut-key panels exist only for Windows, Mac or Linux peers. For any other peer both
        // containers are hidden and both shortcut fields stay null, so callers must null-check
        // them.
        if (!RemotePageConfig.instance.isWindowsDevice() && !RemotePageConfig.instance.isMacDevice() && !RemotePageConfig.instance.isLinuxDevice()) {
            mBinding.remote.shortcutContainer.root.visibility = View.GONE
            mBinding.remote.shortcutContainerLand.root.visibility = View.GONE
        } else {
            portraitShortCutKeyComp = CustomShortCutKeyViewComp(this, mBinding.remote.shortcutContainer)
            portraitShortCutKeyComp?.observe()
            portraitShortCutKeyComp?.hide()

            landscapeShortCutKeyComp = CustomShortCutKeyViewComp(this, mBinding.remote.shortcutContainerLand)
            landscapeShortCutKeyComp?.observe()
            landscapeShortCutKeyComp?.hide()
        }
        // Every panel is created, made to observe, then hidden, so all settings panels start
        // closed until the toolbar opens one.
        screenViewComp = ScreenViewComp(this, mBinding.remote.layoutScreenSetting)
        screenViewComp?.observe()
        screenViewComp?.hide()
        screenViewComp?.setCallback(object : ScreenViewComp.OnCallback {
            override fun onFirstClick() {
                screenViewComp?.hide()
                setTouchEnabled(false)
            }

            override fun onThirdClick() {
                // The checks run in a fixed order: peer capability first, then the user code
                // version, then function availability. Each one that fails stops the chain with
                // its own message.
                if (!RemoteModuleConstant.instance.isControlledSupported(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VirtualScreen_VALUE)) {
                    ToastUtil.showCenterToast(getString(R.string.remote_toolbar_item_not_supported))
                } else if (UserPref.getUserCode() != null && StringUtil.compareVersion(
                        UserPref.getUserCode(), "4.5.0.0"
                    )
                ) {
                    // This is reached only with a non-null user code that passes the version
                    // comparison. Availability is checked against the verify code and picks
                    // request 4023 when available and 4026 when not.
                    if (ProductHelper.instance.isFunctionAvailable(
                            FunctionID.FUNC_VIRTAL_SCREEN,
                            UserPref.getVerifyCode()
                        )
                    ) {
                        RemoteDialogConfig.instance
                            .onReq(
                                DialogReqEvent.Builder()
                                    .setReqStatus(4023)
                                    .setDialogToStatus(2)
                                    .build()
                            )
                    } else {
                        RemoteDialogConfig.instance
                            .onReq(
                                DialogReqEvent.Builder()
                                    .setReqStatus(4026)
                                    .setDialogToStatus(2)
                                    .build()
                            )
                    }
                } else {
                    // A null user code also lands here and shows the upgrade tip rather than the
                    // not-supported toast.
                    ToastUtil.showCenterToast(
                        BaseApplication.getStr(
                            R.string.virtual_upgrade_tip
                        )
                    )
                }
            }

            override fun onSecondClick() {
                // The privacy screen is gated three ways in turn: the peer mode flag, product
                // support, then a Windows peer. Each failure returns without sending the 4024
                // request.
                if (!isModeAllowed(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PrivacyScreen_VALUE)) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }

                // Without product support, a 4033 request carrying plugin id 15 is raised instead
                // of a toast, and the method returns.
                if (!ProductHelper.instance.isSupportFunction(FunctionID.FUNC_PRIVATE_SCREEN)) {
                    LogX.d(
                        logTag,
                        "isSupportFunction, No privacy screen function permission..."
                    )
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder()
                            .setReqStatus(4033)
                            .setPluginId(15)
                            .build()
                    )
                    return
                }

                // Even with support granted, only Windows peers get the request. Mac and Linux
                // peers see the not-supported toast.
                if (!RemotePageConfig.instance.isWindowsDevice()) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                } else {
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder()
                            .setReqStatus(4024)
                            .setDialogToStatus(2)
                            .build()
                    )
                }
            }

            // The portrait copy sends the multi-screen request with no capability or version
            // check.
            override fun onFourthClick() {
                RemoteDialogConfig.instance.onReq(
                    DialogReqEvent.Builder()
                        .setReqStatus(4005)
                        .setDialogToStatus(2)
                        .build()
                )
            }
        })
        landscapeScreenComp = ScreenViewComp(this, mBinding.remote.layoutScreenSettingLand)
        landscapeScreenComp?.observe()
        landscapeScreenComp?.hide()
        landscapeScreenComp?.setCallback(object : ScreenViewComp.OnCallback {
            override fun onFirstClick() {
                landscapeScreenComp?.hide()
                // Closing a landscape panel passes true to setTouchEnabled, while the portrait
                // copies pass false. The touch, pointer and joystick pairs follow the same split,
                // so keep each pair in step when changing one.
                setTouchEnabled(true)
            }

            override fun onThirdClick() {
                if (!RemoteModuleConstant.instance.isControlledSupported(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VirtualScreen_VALUE)) {
                    ToastUtil.showCenterToast(getString(R.string.remote_toolbar_item_not_supported))
                } else if (UserPref.getUserCode() != null && StringUtil.compareVersion(
                        UserPref.getUserCode(), "4.5.0.0"
                    )
                ) {
                    if (ProductHelper.instance.isFunctionAvailable(
                            FunctionID.FUNC_VIRTAL_SCREEN,
                            UserPref.getVerifyCode()
                        )
                    ) {
                        RemoteDialogConfig.instance
                            .onReq(
                                DialogReqEvent.Builder()
                                    .setReqStatus(4023)
                                    .setDialogToStatus(2)
                                    .build()
                            )
                    } else {
                        RemoteDialogConfig.instance
                            .onReq(
                                DialogReqEvent.Builder()
                                    .setReqStatus(4026)
                                    .setDialogToStatus(2)
                                    .build()
                            )
                    }
                } else {
                    ToastUtil.showCenterToast(
                        BaseApplication.getStr(
                            R.string.virtual_upgrade_tip
                        )
                    )
                }
            }

            override fun onSecondClick() {
                if (!isModeAllowed(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PrivacyScreen_VALUE)) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }

                if (!ProductHelper.instance.isSupportFunction(FunctionID.FUNC_PRIVATE_SCREEN)) {
                    LogX.d(
                        logTag,
                        "isSupportFunction, No privacy screen function permission..."
                    )
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder()
                            .setReqStatus(4033)
                            .setPluginId(15)
                            .build()
                    )
                    return
                }

                if (!RemotePageConfig.instance.isWindowsDevice()) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                } else {
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder()
                            .setReqStatus(4024)
                            .setDialogToStatus(2)
                            .build()
                    )
                }
            }

            override fun onFourthClick() {
                if (RemoteModuleConstant.instance.isControlledSupported(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_MultiScreen_VALUE) &&
                    UserPref.getUserCode() != null && StringUtil.compareVersion(UserPref.getUserCode(), "4.5.0.0")
                ) {
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder()
                            .setReqStatus(4005)
                            .setDialogToStatus(2)
                            .build()
                    )
                } else {
                    ToastUtil.showCenterToast(
                        BaseApplication.getStr(
                            R.string.virtual_upgrade_tip
                        )
                    )
                }
            }
        })
        portraitTouchModeComp = TouchModeViewComp(this, mBinding.remote.layoutTouchSetting)
        portraitTouchModeComp?.observe()
        portraitTouchModeComp?.hide()
        portraitTouchModeComp?.setCallback(object : TouchModeViewComp.OnCallback {
            override fun onSwitchChanged(isOpen: Boolean) {
                LogX.i(logTag, "--->>  isOpen = $isOpen")
                updateTouchMode(isOpen)
                // Only switching on forces the virtual mouse visible. Switching off relies on
                // updateTouchMode alone.
                if (isOpen) {
                    virtualMouseView?.setVirtualMouseVisible()
                }
            }

            override fun onFirstClick() {
                portraitTouchModeComp?.hide()
                setTouchEnabled(false)
            }

            // The size value is passed straight to the virtual mouse, and nothing happens when no
            // virtual mouse view has been set.
            override fun onSizeChanged(value: Int) {
                virtualMouseView?.onSetLevelMouse(value)
            }
        })
        landscapeTouchModeComp = TouchModeViewComp(this, mBinding.remote.layoutTouchSettingLand)
        landscapeTouchModeComp?.observe()
        landscapeTouchModeComp?.hide()
        landscapeTouchModeComp?.setCallback(object : TouchModeViewComp.OnCallback {
            override fun onSwitchChanged(isOpen: Boolean) {
                LogX.i(logTag, "--->>  isOpen = $isOpen")
                updateTouchMode(isOpen)
                if (isOpen) {
                    virtualMouseView?.setVirtualMouseVisible()
                }
            }

            override fun onSizeChanged(value: Int) {
                virtualMouseView?.onSetLevelMouse(value)
            }

            override fun onFirstClick() {
                landscapeTouchModeComp?.hide()
                setTouchEnabled(true)
            }
        })

        pointerModeViewComp = PointerModeViewComp(this, mBinding.remote.layoutPointerSetting)
        pointerModeViewComp?.observe()
        pointerModeViewComp?.hide()
        pointerModeViewComp?.setCallback(object : PointerModeViewComp.OnCallback {
            override fun onDirectionBarChanged(isOpen: Boolean) {
                // Both pointer panels drive the same directionBar view, so the last toggle from
                // either orientation wins.
                mBinding.remote.directionBar.visibility = if (isOpen) View.VISIBLE else View.GONE
            }

            override fun onVirtualMouseChanged(isOpen: Boolean) {
                refreshToolbarState()
                // While the screen is locked, toggling the virtual mouse drops back to
                // defaultMode.
                if (isScreenLocked()) {
                    applyScreenMode(defaultMode)
                }
            }

            override fun onClick() {
                pointerModeViewComp?.hide()
                setTouchEnabled(false)
            }
        })

        landscapePointerModeComp = PointerModeViewComp(this, mBinding.remote.layoutPointerSettingLand)
        landscapePointerModeComp?.observe()
        landscapePointerModeComp?.hide()
        landscapePointerModeComp?.setCallback(object : PointerModeViewComp.OnCallback {
            override fun onDirectionBarChanged(isOpen: Boolean) {
                mBinding.remote.directionBar.visibility = if (isOpen) View.VISIBLE else View.GONE
            }

            override fun onVirtualMouseChanged(isOpen: Boolean) {
                refreshToolbarState()
                if (isScreenLocked()) {
                    // The landscape copy refreshes the screen before reapplying defaultMode, and
                    // the portrait copy does not.
                    refreshScreen()
                    applyScreenMode(defaultMode)
                }
            }

            override fun onClick() {
                landscapePointerModeComp?.hide()
                setTouchEnabled(true)
            }
        })

        // The game keyboard takes the whole binding and is neither hidden nor given a callback
        // here, unlike the other panels.
        gameKeyBoardViewComp = GameKeyBoardViewComp(this, mBinding)
        gameKeyBoardViewComp?.observe()

        joystickMappingViewComp = JoystickMappingViewComp(this, mBinding.remote.layoutJoystickSetting)
        joystickMappingViewComp?.observe()
        joystickMappingViewComp?.hide()
        joystickMappingViewComp?.setCallback(object : JoystickMappingViewComp.OnCallback {
            override fun onClick() {
                joystickMappingViewComp?.hide()
                setTouchEnabled(false)
            }
        })

        secondJoystickMappingViewComp = JoystickMappingViewComp(this, mBinding.remote.layoutJoystickSettingLand)
        secondJoystickMappingViewComp?.observe()
        secondJoystickMappingViewComp?.hide()
        secondJoystickMappingViewComp?.setCallback(object : JoystickMappingViewComp.OnCallback {
            override fun onClick() {
                secondJoystickMappingViewComp?.hide()
                setTouchEnabled(true)
            }
        })
        // This must run after both joystick panels are assigned, or RemoteDeviceConfig would
        // receive a null for one of them.
        RemoteDeviceConfig.instance.setJoystickMappingViewComps(
            this.joystickMappingViewComp,
            this.secondJoystickMappingViewComp
        )

    }

    // 更新控制状态
    fun updateControlStatus(event: Int) {
        // The field is set synchronously before the coroutine starts, so code reading
        // controlStatus right after this call already sees the new value.
        controlStatus = event
        // The runner is bound to the activity's lifecycleScope. It can finish after this method
        // returns, and it is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            updateControlStatusRunner(event, this@RemoteActivity)
        }
    }

}
