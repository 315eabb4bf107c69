package com.valdeto.desktop.host_module.activity

import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewStub

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import center.Center

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.RightSheetBehavior
import com.valdeto.desktop.common_module.base_view.inflateStub
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.ShortcutModel
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.req.ReqRecapture
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.newtoolbar.ToolbarBottomPopWindow
import com.valdeto.desktop.host_module.newtoolbar.ToolbarViewComp
import com.valdeto.desktop.host_module.req.ReqPrivacyScreen
import com.valdeto.desktop.host_module.view.VirtualMouseView
import com.valdeto.desktop.host_module.viewcomp.CustomShortCutKeyViewComp
import com.valdeto.desktop.host_module.viewcomp.GameKeyBoardViewComp
import com.valdeto.desktop.host_module.viewcomp.JoystickMappingViewComp
import com.valdeto.desktop.host_module.viewcomp.PointerModeViewComp
import com.valdeto.desktop.host_module.viewcomp.ScreenViewComp
import com.valdeto.desktop.host_module.viewcomp.TouchModeViewComp
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.module_eventbus.IBus
import com.valdeto.zulerengine.ToDeskAdapter
import com.valdeto.zulerengine.model.CodecMode

@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(),
    View.OnTouchListener, BaseConfigCallback, IBus.OnBusEventListener{

    private val logTag: String = javaClass.simpleName
    private var gameKeyBoardViewComp: GameKeyBoardViewComp? = null
    /**
     * Bound to the main looper, so posted runnables can touch views.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single instance, so every delayed hide posts the same runnable.
     */
    private val hideToolbarRunnable = Runnable { hideToolBar() }
    private var toolbarViewComp: ToolbarViewComp? = null
    var virtualMouseView: VirtualMouseView? = null
    var rightSheetBehavior: RightSheetBehavior<ConstraintLayout>? = null
    var portraitShortCutKeyComp: CustomShortCutKeyViewComp? = null
    var landscapeShortCutKeyComp: CustomShortCutKeyViewComp? = null
    var portraitTouchModeComp: TouchModeViewComp? = null
    var landscapeTouchModeComp: TouchModeViewComp? = null
    var pointerModeViewComp: PointerModeViewComp? = null
    var landscapePointerModeComp: PointerModeViewComp? = null
    var screenViewComp: ScreenViewComp? = null
    var landscapeScreenComp: ScreenViewComp? = null
    private var joystickMappingViewComp: JoystickMappingViewComp? = null
    private var secondJoystickMappingViewComp: JoystickMappingViewComp? = null
    var isConnected = false
    var controlLocked = false
    var connectStep = 0

    private var isPointerMode: Boolean = false
    private var isAudioEnabled = false
    private fun refreshShortCutKeys(isLandscape: Boolean) {
        // Special mode hides both the panel and its anchor, so no 4013 request is sent.
        if (isSpecialMode()) {
            mBinding.remote.shortcutKeyPanel.visibility = View.GONE
            mBinding.remote.shortcutKeyAnchor.visibility = View.GONE
            return
        }
        // The other orientation's panel is hidden first. An open shortcut dialog moves to the new
        // panel only while connected.
        if (isLandscape) {
            portraitShortCutKeyComp?.hide()
            if (isConnected) {
                landscapeShortCutKeyComp?.show()
                if (portraitShortCutKeyComp?.isDialogShowing == true) {
                    portraitShortCutKeyComp?.dismissDialog()
                    landscapeShortCutKeyComp?.showShortcutDialog()
                }
            }

            RemoteDialogConfig.instance.onReq(
                DialogReqEvent.Builder()
                    .setReqStatus(4013)
                    .setAttachView(mBinding.remote.shortcutKeyAnchor)
                    .build()
            )
        } else {
            landscapeShortCutKeyComp?.hide()
            if (isConnected) {
                portraitShortCutKeyComp?.show()
                if (landscapeShortCutKeyComp?.isDialogShowing == true) {
                    landscapeShortCutKeyComp?.dismissDialog()
                    portraitShortCutKeyComp?.showShortcutDialog()
                }
            }


            // In portrait the 4013 request goes out only when the right sheet state equals 5. In
            // landscape it is sent every time.
            if (rightSheetBehavior?.state == 5) {
                RemoteDialogConfig.instance.onReq(
                    DialogReqEvent.Builder()
                        .setReqStatus(4013)
                        .setAttachView(mBinding.remote.shortcutKeyAnchor)
                        .build()
                )
            }
        }
    }
    private val shortcutList = ArrayList<ShortcutModel>()

    private val shortcutModels = arrayListOf<ShortcutModel>()
    private fun sendSignal3005() {
        RemoteSignalConfig.instance.onReq(
            SignalReqEvent.Builder()
                .setReqStatus(3005)
                .build()
        )
    }

    private var isLandscape = false
    private fun setSpeedLimit(rtc: String, bandwidth: Int) {
        var speedlimit = 0
        var bandlimit = 0
        // "RU" takes the speed limit from the LiCode setting but keeps the caller's bandwidth as
        // the band limit, so the two values can differ.
        if ("RU" == rtc) {
            speedlimit = ProductHelper.getLiCodeSpeedLimit()
            bandlimit = bandwidth
        } else if ("T" == rtc) {
            // When bandwidth is 0 the TCP path falls back to the product TCP limit; bandlimit then
            // always mirrors speedlimit, so both engine values match.
            speedlimit = if (bandwidth == 0) {
                ProductHelper.getTcpSpeedLimit()
            } else {
                kotlin.math.min(bandwidth, speedlimit)
            }
            bandlimit = speedlimit
        } else {
            // Any other rtc value uses bandwidth for both limits, e.g. bandwidth 2000 gives
            // speedlimit 2000 and bandlimit 2000.
            speedlimit = bandwidth
            bandlimit = bandwidth
        }
        LogX.infoWithTag(
            "ReqBandWidthLimit",
            "ReqBandWidthLimit rtc=$rtc,bandwidth=$bandwidth,speedlimit=$speedlimit,bandlimit=$bandlimit"
        )
        // The engine call runs on the IO executor, so the limit applies after this method returns.
        AppExecutor.runInIO {
            ToDeskAdapter.getInstance().setSpeedLimit(speedlimit, bandlimit)
        }
    }

    private fun toggleShortcutItem(type: Int) {
        var index = indexOfShortcut(shortcutList, type)
        var indexs = indexOfShortcut(shortcutModels, type)
        // shortcutList is searched first, so a type found in both lists flips only the
        // shortcutList entry. The click is still sent when neither list holds the type.
        if (index != -1) {
            shortcutList[index].isEnabled = !shortcutList[index].isEnabled
        } else if (indexs != -1) {
            shortcutModels[indexs].isEnabled = !shortcutModels[indexs].isEnabled
        }
        sendToolbarClick(type)
    }

    private fun sendSignal3002() {
        RemoteSignalConfig.instance.onReq(
            SignalReqEvent.Builder()
                .setReqStatus(3002)
                .build()
        )
    }

    private var currentScreenIndex: Int = 0

    private fun resetSideViews() {
        // Each open panel is closed and the toolbar for its orientation is shown again. If no
        // panel is open, toolbar visibility stays as it is.
        if (mBinding.remote.layoutSidePanel.root.visibility == View.VISIBLE) {
            mBinding.remote.layoutSidePanel.root.visibility = View.GONE
            mBinding.remote.toolbarLayout.visibility = View.VISIBLE
        }
        if (mBinding.remote.layoutSidePanelLand.root.visibility == View.VISIBLE) {
            mBinding.remote.layoutSidePanelLand.root.visibility = View.GONE
            mBinding.remote.toolbarLayoutLand.visibility = View.VISIBLE
        }
        if (mBinding.remote.layoutVideoSetting.root.visibility == View.VISIBLE) {
            mBinding.remote.layoutVideoSetting.root.visibility = View.GONE
            mBinding.remote.toolbarLayout.visibility = View.VISIBLE
        }
        if (mBinding.remote.layoutVideoSettingLand.root.visibility == View.VISIBLE) {
            mBinding.remote.layoutVideoSettingLand.root.visibility = View.GONE
            mBinding.remote.toolbarLayoutLand.visibility = View.VISIBLE
        }
        if (portraitTouchModeComp?.isVisible() == true) {
            portraitTouchModeComp?.hide()
            mBinding.remote.toolbarLayout.visibility = View.VISIBLE
        }
        if (landscapeTouchModeComp?.isVisible() == true) {
            landscapeTouchModeComp?.hide()
            mBinding.remote.toolbarLayoutLand.visibility = View.VISIBLE
        }
        if (pointerModeViewComp?.isVisible() == true) {
            pointerModeViewComp?.hide()
            mBinding.remote.toolbarLayout.visibility = View.VISIBLE
        }
        if (landscapePointerModeComp?.isVisible() == true) {
            landscapePointerModeComp?.hide()
            mBinding.remote.toolbarLayoutLand.visibility = View.VISIBLE
        }
        if (screenViewComp?.isVisible() == true) {
            screenViewComp?.hide()
            mBinding.remote.toolbarLayout.visibility = View.VISIBLE
        }
        if (landscapeScreenComp?.isVisible() == true) {
            landscapeScreenComp?.hide()
            mBinding.remote.toolbarLayoutLand.visibility = View.VISIBLE
        }
        if (joystickMappingViewComp?.isVisible() == true) {
            joystickMappingViewComp?.hide()
            mBinding.remote.toolbarLayout.visibility = View.VISIBLE
        }
        // The second joystick panel restores the landscape toolbar, the first one the portrait
        // toolbar.
        if (secondJoystickMappingViewComp?.isVisible() == true) {
            secondJoystickMappingViewComp?.hide()
            mBinding.remote.toolbarLayoutLand.visibility = View.VISIBLE
        }
    }

    private fun applyDecoderSetting(checkDecoder: String) {
        // Listeners are removed while the buttons are set and rebound afterwards, so setting them
        // here does not fire the handlers.
        clearCheckedChangeListeners()
        // Any value other than the HARDWARE name selects software decoding.
        val isHard = (CodecMode.HARDWARE.name == checkDecoder)
        LogX.infoWithTag("remoteSupportedCodecs", "checkDecoder=$checkDecoder,isHard=$isHard")
        // 硬件解码
        setRadioButtonChecked(mBinding.remote.layoutVideoSetting.rbDeHard, isHard)
        setRadioButtonChecked(mBinding.remote.layoutVideoSettingLand.rbDeHard, isHard)

        // 软件解码
        setRadioButtonChecked(mBinding.remote.layoutVideoSetting.rbDeSoft, !isHard)
        setRadioButtonChecked(mBinding.remote.layoutVideoSettingLand.rbDeSoft, !isHard)
        bindRadioListeners()
    }

    private fun initPatternMode() {
        val deskPage = RemotePageConfig.instance
        if (deskPage.isAndroidDevice() || UserPref.isBoundFlag() || deskPage.isSessionFlagSet()) return

        // An unset pattern reads as 1. A stored value outside 0..3 leaves currentType at 0.
        val controlMode =
            MmkvManager.getProcessor("remote").getInt(RemoteProcessor.KEY_REMOTE_PATTERN, 1)
        var currentType = 0
        when (controlMode) {
            0 -> {
                // 穿透转发模式
                if (UserPref.roomJoinInfo.isEnableLiCode) {
                    LogX.infoWithTag(logTag, "initPatternMode,   fallback forward ...")
                    // With LiCode enabled, forward mode sends ReqRecapture(0x00) and then leaves
                    // the current room.
                    ProtoHelper.getInstance().sendAsync(ReqRecapture(0x00), null)
                    ToDeskAdapter.getInstance().leaveRoom(UserPref.roomJoinInfo.room)
                }
                currentType = 0
            }

            1 -> {
                // 默认模式
                currentType = 1
            }

            2 -> {
                // 画质模式
                val hasHighPlugin = ProductHelper.isFunctionAvailable(
                    Center.FunctionID.FUNC_ORIGIN_PICTURE,
                    UserPref.getVerifyCode()
                )
                LogX.infoWithTag(logTag, "initPatternMode,   hasHighPlugin = $hasHighPlugin")
                // Without the plugin, 1 is written back, so later reads also start in mode 1.
                if (!hasHighPlugin) {
                    RemoteDataFound.putSyncedInt("remote", RemoteProcessor.KEY_REMOTE_PATTERN, 1)
                    currentType = 1
                } else {
                    currentType = 2

                }
            }

            3 -> {
                // 游戏模式
                val hasGamePlugin = ProductHelper.isFunctionAvailable(
                    Center.FunctionID.FUNC_GAME_CONTROLLER,
                    UserPref.getVerifyCode()
                )
                LogX.infoWithTag(logTag, "initPatternMode,   hasGamePlugin = $hasGamePlugin")
                // Same fallback as mode 2: a missing game plugin stores and uses mode 1.
                if (!hasGamePlugin) {
                    RemoteDataFound.putSyncedInt("remote", RemoteProcessor.KEY_REMOTE_PATTERN, 1)
                    currentType = 1
                } else {
                    currentType = 3
                }
            }
        }
        LogX.infoWithTag(logTag, "initPatternMode,   currentType = $currentType")
        // The toolbar popup and the renew dialog get the same resolved type, so both show the mode
        // actually used.
        ToolbarBottomPopWindow.setConnectMode(currentType)
        RemoteDialogConfig.instance.setRenewDialogType(currentType)
    }

    private fun switchOrientation(manuallyRotate: Boolean) {
        // 手动旋转标志
        if (manuallyRotate) {
            controlLocked = true
            // connectStep records the orientation before the flip: 1 when leaving landscape, 0
            // when leaving portrait. Only manual rotation sets it and locks control.
            connectStep = if (isLandscape) {
                1
            } else {
                0
            }
        }

        // The flag flips before updateOrientationUi, so the UI is laid out for the new
        // orientation.
        isLandscape = !isLandscape
        updateOrientationUi(false)
        // 切换横竖屏朝向
        if (isLandscape) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            LogX.error("===切换到横屏")
        } else {
            gameKeyBoardViewComp?.exitGameKeyboard()
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            LogX.error("===切换到竖屏")
        }
        LogX.infoWithTag(logTag,
            "onClickSwitchOrientation,  isAndroid = ${RemotePageConfig.instance.isAndroidDevice()}")
        // Only non-Android peers persist the choice: 0 for landscape, 1 for portrait.
        if (!RemotePageConfig.instance.isAndroidDevice()) {
            MmkvManager.getProcessor("remote").putInt(
                RemoteProcessor.controlPcOrientationKey,
                if (isLandscape) 0 else 1
            )
        }
    }

    private fun showVirtualMouse(isVisible: Boolean) {
        if (isVisible) {
            // The stub is inflated once. The listener, the view handed to RemoteTouchConfig and
            // the render layout are set only on that first show. Hiding before then does nothing.
            if (virtualMouseView == null) {
                virtualMouseView = inflateStub<VirtualMouseView>(findViewById<ViewStub>(R.id.virtualMouseViewStub))
                virtualMouseView?.setVirtualMouseListener(RemoteTouchConfig.instance)
                RemoteTouchConfig.instance.setVirtualMouseView(virtualMouseView)
                RemoteTouchConfig.instance.updateRenderLayout(isPointerMode)
            }
            virtualMouseView?.visibility = View.VISIBLE
        } else {
            virtualMouseView?.visibility = View.GONE
        }
    }

    private fun openGameKeyBoard() {
        hideToolBar()
        toolbarViewComp?.hideExpandToolBar(true)
        // The game keyboard needs landscape. Passing false rotates without locking control or
        // changing connectStep.
        if (!isLandscape) switchOrientation(false)
        gameKeyBoardViewComp?.setNeedScreenChange(true)
        ToDeskRouter.navigate("/gamekeyboard_module/activity/gameKeybaord")
    }

    private fun applyPrivacyScreen() {
        val privacyScreen =
            RemoteDataFound.getSyncedInt("remote", RemoteProcessor.KEY_SETTING_REMOTE_PRIVATE)
        // 0 means privacy screen off. Any other value builds the keys and sends the request with
        // the user id and phone number.
        if (privacyScreen != 0) {
            RemoteDialogConfig.instance.buildPrivacyScreenKeys(privacyScreen)
            ProtoHelper.getInstance().sendMessage(
                ReqPrivacyScreen(1, UserPref.getId(), UserPref.getPhoneNumber()),
                null
            )
        }
    }

    private fun showOverlay() {
        // The toolbar hides itself 10 s (10000 ms) after the overlay appears.
        mainHandler.postDelayed(hideToolbarRunnable, 10000L)
        mBinding.layoutOverlay.root.visibility = View.VISIBLE

        // Tablets follow the sensor, phones stay in portrait.
        if (ScreenUtil.isTablet(this)) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
        } else {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    private fun updateToolbarBackground() {
        val voipService = RouteServiceManager.findProviderByPath(
            IVoipService::class.java, "/ui_custom_module/service/voip"
        )
        val connectState = voipService?.status
        // With audio enabled the full oval shape is used, otherwise the right-side shape.
        mBinding.remote.layoutVoip.background = if (isAudioEnabled) {
            // Status 2 selects the stroked variant. With no voip service the status is null, which
            // gives the plain variant.
            if (connectState == 2) {
                ContextCompat.getDrawable(this, R.drawable.bg_remote_oval_rectangle_stroke)
            } else {
                ContextCompat.getDrawable(this, R.drawable.bg_remote_oval_rectangle)
            }
        } else {
            if (connectState == 2) {
                ContextCompat.getDrawable(this, R.drawable.bg_remote_oval_rectangle_right_stroke)
            } else {
                ContextCompat.getDrawable(this, R.drawable.bg_remote_oval_rectangle_right)
            }
        }
    }

    private fun initProductDialogListener() {
        ProductPayUtil.setProductDialogListener(
            {
                LogX.infoWithTag(logTag, "ProductDialogShow, set screen_orientation_portrait...")
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            },
            {
                LogX.infoWithTag(logTag, "ProductDialogDismiss, set screen_orientation_sensor...")
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
            }
        )
    }
}
