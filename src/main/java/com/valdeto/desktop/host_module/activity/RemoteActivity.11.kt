package com.valdeto.desktop.host_module.activity

import android.content.Intent
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.RadioGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.KMSettingModel
import com.valdeto.desktop.common_module.model.ShortcutModel
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.newtoolbar.ToolbarBottomPopWindow
import com.valdeto.desktop.host_module.newtoolbar.ToolbarViewComp
import com.valdeto.desktop.host_module.view.MouseController
import com.valdeto.desktop.host_module.viewcomp.JoystickMappingViewComp
import com.valdeto.desktop.host_module.viewcomp.PointerModeViewComp
import com.valdeto.desktop.host_module.viewcomp.ScreenViewComp
import com.valdeto.desktop.host_module.viewcomp.TouchModeViewComp
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.model.FunctionCheckOverTimeBean
import com.valdeto.module_eventbus.IBus
import com.valdeto.zulerengine.LiCodeConnectInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 远程控制主页面
 * 文件路径：com.valdeto.desktop.host_module.activity
 *
 */
@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(),
    View.OnTouchListener, BaseConfigCallback, IBus.OnBusEventListener {

    private val logTag: String

    private var isInitialized = false

    private var lastOrientation = 0

    private var isLandscape = false

    // 是否已展示过指针模式提示
    private var hasShownPointerTip = false

    // 指针模式虚拟鼠标是否打开
    private var isVirtualMouseShown = false

    private var connectType = 0

    // 触屏模式
    private var portraitTouchComp: TouchModeViewComp? = null

    // 横屏触屏模式
    private var landscapeTouchComp: TouchModeViewComp? = null

    private var toolbarViewComp: ToolbarViewComp? = null

    // 指针模式
    private var pointerComp: PointerModeViewComp? = null

    // 横屏指针模式
    private var landscapePointerComp: PointerModeViewComp? = null

    // 画面设置
    private var screenComp: ScreenViewComp? = null

    // 横屏画面设置
    private var landscapeScreenComp: ScreenViewComp? = null

    // 游戏键盘
    private var joystickComp: JoystickMappingViewComp? = null

    // 自定义键鼠
    private var secondJoystickComp: JoystickMappingViewComp? = null

    private var toolSettingModel: ToolSettingModel? = null

    private var isPaused = false

    private var kmSettingModel: KMSettingModel? = null

    private var scaleFactor = 0f

    private var screenIndex = 0

    private var isPointerMode = false

    private var sourceType = 0

    private var keyboardHeight = 0

    val keyboardHideTask: Runnable

    private val encodeCheckedChangeListener: RadioGroup.OnCheckedChangeListener

    private var mouseController: MouseController? = null

    override fun createBinding(): ActivityRemoteBinding = ActivityRemoteBinding.inflate(layoutInflater)

    override fun isBaseOnWidth(): Boolean {
        // && binds tighter than ||. A phone always sizes by width, and a pad sizes by width only
        // in landscape.
        return isLandscape && MyAutoSizeUtils.isPad() || !MyAutoSizeUtils.isPad()
    }

    //是否是特殊模式
    fun isSpecialMode() = connectType == 7
            || connectType == 6
            || connectType == 8

    fun isSpecialSourceType() = sourceType == 101

    /**
     * True when any settings panel, encode panel or view component is visible, in either
     * orientation.
     */
    fun hasActiveOverlay(): Boolean {
        return binding.remoteLayout.portraitSettingPanel.root.isVisible
                || binding.remoteLayout.landscapeSettingPanel.root.isVisible
                || binding.remoteLayout.portraitEncodePanel.root.isVisible
                || binding.remoteLayout.landscapeEncodePanel.root.isVisible
                || portraitTouchComp?.isVisible == true
                || landscapeTouchComp?.isVisible == true
                || pointerComp?.isVisible == true
                || landscapePointerComp?.isVisible == true
                || screenComp?.isVisible == true
                || landscapeScreenComp?.isVisible == true
                || joystickComp?.isVisible == true
                || secondJoystickComp?.isVisible == true
    }

    /**
     * Joystick and gamepad events are consumed here and never reach the view hierarchy. This
     * returns true even when joystickManager is null.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        if (event?.isFromSource(InputDevice.SOURCE_JOYSTICK) == true
            || event?.isFromSource(InputDevice.SOURCE_GAMEPAD) == true
        ) {
            RemoteDeviceConfig.getInstance().joystickManager?.handleMotionEvent(event)
            return true
        }

        return super.dispatchGenericMotionEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The stored encode_type is 2 for hard encoding and 1 for soft encoding. Any other id stores
     * nothing and sends no request.
     */
    fun onEncodeTypeChanged(id: Int) {
        when (id) {
            // 硬编码
            R.id.rbEnHard -> {
                RemoteDataFound.setInt("rtc_config", "encode_type", 2)
                sendSignalRequest2()
            }

            // 软编码
            R.id.rbEnSoft -> {
                RemoteDataFound.setInt("rtc_config", "encode_type", 1)
                sendSignalRequest2()
            }
        }
    }

    /**
     * Each format disables its dependent option in both the portrait and the landscape panel, so
     * the two orientations stay in step. encode_format is 2 for H264 and 1 for VP8.
     */
    fun onEncodeFormatChanged(id: Int) {
        when (id) {
            // H264
            R.id.rbH264 -> {
                binding.remoteLayout.portraitEncodePanel.optionDisabledByH264.isEnabled = false
                binding.remoteLayout.landscapeEncodePanel.optionDisabledByH264.isEnabled = false
                RemoteDataFound.setInt("rtc_config", "encode_format", 2)
                sendSignalRequest2()
            }

            // VP8
            R.id.rbVp8 -> {
                binding.remoteLayout.portraitEncodePanel.optionDisabledByVp8.isEnabled = false
                binding.remoteLayout.landscapeEncodePanel.optionDisabledByVp8.isEnabled = false
                RemoteDataFound.setInt("rtc_config", "encode_format", 1)
                sendSignalRequest2()
            }
        }
    }

    fun getToolbarView(): View? {
        return toolbarViewComp?.getPopupContentView()
    }

    fun getToolbarPopWindow(): ToolbarBottomPopWindow? {
        return toolbarViewComp?.getPopWindow()
    }

    fun openKeyBoard() {
        LogX.i(
            logTag,
            "openKeyBoard,  isUseExternalKeyboard = ${RemoteDeviceConfig.getInstance().isUseExternalKeyboard}   isVisible = ${binding.remoteLayout.keyboardView.isVisible}"
        )
        dismissKeyboard()
        hideToolbar()
    }

    // 查找指定 id 的快捷键下标，未找到返回 -1
    fun indexOfShortcut(list: List<ShortcutModel>, id: Int): Int {
        for (index in list.indices) {
            if (list[index].id == id) {
                return index
            }
        }
        return -1
    }

    fun handleFunctionCheckOverTime(checkBean: FunctionCheckOverTimeBean?) {
        LogX.i(
            logTag,
            "handleFunctionCheckOverTime,  checkBean = $checkBean"
        )
        // Only status 1 for the game keyboard leads to any action. Every other status or function
        // id is ignored.
        if (checkBean == null) return
        if (checkBean.status == 1) {
            when (checkBean.functionID) {
                Center.FunctionID.FUNC_GAME_KEYBOARD -> {
                    // The keyboard opens only if the product check passes for the current verify
                    // code. Otherwise a dialog request is raised.
                    val result = ProductHelper.isFunctionAvailable(
                        Center.FunctionID.FUNC_GAME_KEYBOARD,
                        UserPref.getVerifyCode()
                    )
                    if (result) {
                        openGameKeyBoard()
                    } else {
                        RemoteDialogConfig.getInstance().onReq(
                            DialogReqEvent.Builder().setReqStatus(4033).setPluginId(29).build()
                        )
                    }
                }

                else -> {}
            }
        }
    }

    fun handleMouseConnect(isMouseConnect: Boolean) {
        LogX.i(
            logTag,
            "initExternalDevice, isMouseConnect = $isMouseConnect   isMobile = ${
                RemotePageConfig.getInstance().isAndroidDevice
            }"
        )
        // Runs only on a non-Android peer when UserPref.isBoundFlag() is false. In any other case
        // the current mouse and touch state is left unchanged.
        if (!RemotePageConfig.getInstance().isAndroidDevice && !UserPref.isBoundFlag()) {
            if (!isMouseConnect) {
                // This local value hides the field of the same name. Line 284 copies it into the
                // field through this.
                val isPointerMode = MmkvManager.getProcessor("remote").getBoolean(
                    RemoteProcessor.isPointerModeKey, false
                )

                if (!isPointerMode) {
                    // 触屏模式
                    setMouseCapture(false)
                    if (MmkvManager.getProcessor("remote").getBoolean(
                            RemoteProcessor.openTouchModeVirtualMouseKey, true
                        )
                    ) {
                        setTouchVirtualMouseVisible(true)
                    }
                } else {
                    // 指针模式
                    setMouseCapture(true)
                    openPointerVirtualMouse()
                }

                this.isPointerMode = isPointerMode

                RemoteTouchConfig.getInstance().apply {
                    setUseMouseMode(isPointerMode)
                }
                lifecycleScope.launch {
                    RemoteTouchConfig.getInstance().setUseMouseMode(isPointerMode)
                }
            } else {
                // With a physical mouse, capture is on unless local mouse mode is selected, and
                // every virtual mouse overlay is hidden.
                if (RemotePageConfig.getInstance().isLocalMouseMode) {
                    setMouseCapture(false)
                } else {
                    setMouseCapture(true)
                }
                isVirtualMouseShown = false
                setMouseVisibility(false)
                binding.remoteLayout.virtualMouseView.visibility = View.GONE
                binding.remoteLayout.doubleTapLayout.visibility = View.GONE
                setTouchVirtualMouseVisible(false)

                // No local shadows the field in this branch, so this assignment sets the field. A
                // connected mouse always turns pointer mode off.
                isPointerMode = false
                LogX.i(
                    logTag,
                    "initExternalDevice, handleMouseConnect = $isPointerMode"
                )
                RemoteTouchConfig.getInstance().apply {
                    setUseMouseMode(isPointerMode)
                }
            }
        }
    }

    fun setUseRemoteMouse(isUse: Boolean) {
        // The choice is saved first, then applied to the surface, and then the cursor image is
        // reloaded.
        RemoteDataFound.setBoolean(
            "remote", RemoteProcessor.useRemoteMouseKey, isUse
        )

        binding.remoteLayout.surfaceView.surfaceParams.useRemoteMouse = isUse

        mouseController?.showMouseResource(
            this@RemoteActivity, R.drawable.ic_mouse
        )
    }

    fun refreshPercent(screenWidth: Int, screenHeight: Int) {
        // Runs on the main thread because the refresh touches views. Nothing is refreshed when the
        // mouse scope is the screen only or mouseController is null.
        lifecycleScope.launch(Dispatchers.Main) {
            mouseController?.let { mouseUtils ->
                if (mouseController?.isScopeJustScreen() != true) {
                    mouseUtils.refreshPercent(this@RemoteActivity, binding.remoteLayout, screenWidth, screenHeight)
                }
            }
        }
    }

    /**
     * 根据配置打开或关闭指针模式虚拟鼠标
     */
    fun openPointerVirtualMouse() {
        val isOpenVirtualMouse = MmkvManager.getProcessor("remote").getBoolean(
            RemoteProcessor.openPointerModeVirtualMouseKey, false
        )
        if (isOpenVirtualMouse) {
            isVirtualMouseShown = true
            setMouseCapture(true)
            setMouseVisibility(true)
            binding.remoteLayout.virtualMouseView.visibility = View.VISIBLE
            // 未展示过提示时，延迟展示提示 3 秒
            if (!hasShownPointerTip) {
                // The tip appears after 200 ms and is marked as shown before its 3 s display ends,
                // so later calls skip it. lifecycleScope cancels the job if the activity is
                // destroyed partway through.
                lifecycleScope.launch {
                    delay(200)
                    binding.remoteLayout.pointerTipView.visibility = View.VISIBLE
                    setPointerTipShown(true)
                    delay(3000)
                    binding.remoteLayout.pointerTipView.visibility = View.GONE
                }
            } else {
                binding.remoteLayout.pointerTipView.visibility = View.GONE
            }
            // 双击左键模式改变显示状态
            binding.remoteLayout.doubleTapLayout.visibility =
                if (kmSettingModel?.double_tap == 1) View.VISIBLE else View.GONE
        } else {
            isVirtualMouseShown = false
            setMouseVisibility(false)

            binding.remoteLayout.virtualMouseView.visibility = View.GONE

            binding.remoteLayout.doubleTapLayout.visibility = View.GONE
        }
    }

    /**
     * Reconnects on the IO dispatcher in two passes: a successful center login first sets
     * centerConnect, and the next pass checks the login again before it applies the remote texts.
     * If the second check fails, the loop goes back to the first pass. The loop stops on success,
     * on timeout, or as soon as isControlEnabled() is false.
     */
    fun reConnectControlled(peerDeviceId: String?) {
        lifecycleScope.launch(Dispatchers.IO) {
            // 循环等待中心服务连接，连接后重新发起远控，超时则放弃
            val timeOut = System.currentTimeMillis()

            var centerConnect = false
            while (true) {
                if (centerConnect) {
                    lastEventTime = System.currentTimeMillis()
                    if (CenterConnector.ensureCenterLogin()) {
                        if (UserPref.isPaid()) {
                            val controlledPass = ControlConnector.getInstance().controlledPass
                            // A missing controlledPass is sent as an empty string, so the remote
                            // texts are still applied.
                            controlledPass?.let { applyRemoteTexts(peerDeviceId, it) } ?: run {
                                applyRemoteTexts(peerDeviceId, "")
                            }
                        }
                        isMouseCapture = false
                        break
                    } else {
                        try {
                            // Pauses for 1 ms before polling the login again, so the IO thread
                            // checks in a tight loop until the login succeeds, the time runs out
                            // or control is disabled.
                            Thread.sleep(1)
                        } catch (e: InterruptedException) {
                        }
                        centerConnect = false
                    }
                } else {
                    if (isControlEnabled()) {
                        // The 180_000 ms (3 minutes) limit is measured from when this coroutine
                        // started, not from the last successful login, so going back to the first
                        // pass does not restart the clock.
                        if (System.currentTimeMillis() - timeOut > 180_000) {
                            // 超过最大重连时间（3分钟）
                            isMouseCapture = false
                            sendBroadcast(Intent(Action.REMOTE_RECONNECT_TIMEOUT))
                            break
                        }
                        if (CenterConnector.ensureCenterLogin()) {
                            LogX.i(logTag, "远控重连，reConnectControlled-------")
                            // With no recorded event yet, the first frame time is used as the
                            // reference point.
                            lastEventTime = if (lastEventTime == 0L) LiCodeConnectInfo.getInstance().firstFrame else lastEventTime
                            val currentTime = System.currentTimeMillis()
                            // Makes sure at least 10.5 s pass after the last event before
                            // reconnecting. For example, if the last event was 4000 ms ago, the
                            // delay is 10500 - 4000 = 6500 ms.
                            if (currentTime - lastEventTime < 10000L) {
                                LogX.i(logTag, "远控重连，reConnectControlled delay  ------")
                                delay(10500 - (currentTime - lastEventTime))
                            }
                            centerConnect = true
                        } else {
                            try {
                                Thread.sleep(1)
                            } catch (e: InterruptedException) {
                            }
                            centerConnect = false
                        }
                    } else
                        break
                }

            }

        }
    }

    fun showLinkStep(statusCode: Int) {
        // Codes not listed here leave the current step text unchanged.
        when (statusCode) {
            1 -> binding.loadingLayout.tvLinkStep.text =
                getString(R.string.remote_link_step4)

            2 -> binding.loadingLayout.tvLinkStep.text =
                getString(R.string.licode_step2)

            3 -> binding.loadingLayout.tvLinkStep.text =
                getString(R.string.licode_step3)

            4 -> binding.loadingLayout.tvLinkStep.text =
                getString(R.string.licode_step4)

            5 -> binding.loadingLayout.tvLinkStep.text =
                getString(R.string.licode_step5)

            6 -> binding.loadingLayout.tvLinkStep.text =
                getString(R.string.licode_step6)

            4097 -> binding.loadingLayout.tvLinkStep.text =
                getString(R.string.remote_link_step1)

            4098 -> binding.loadingLayout.tvLinkStep.text =
                getString(R.string.remote_link_step2)

            4099 -> binding.loadingLayout.tvLinkStep.text =
                getString(R.string.remote_link_step3)
        }
    }

}
