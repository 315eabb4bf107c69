package com.valdeto.desktop.host_module.config

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.widget.CheckBox
import android.widget.PopupWindow
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.base_view.OverseaDisconnectCountdownDialog
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.router.service.IAccessibilityService
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.model.VirtualScreenKey
import com.valdeto.desktop.host_module.req.ReqLockScreen
import com.valdeto.desktop.host_module.utils.MobileFuncPop
import com.valdeto.desktop.host_module.view.PatternHasGameDialog
import com.valdeto.desktop.host_module.view.PatternHasHighDialog
import com.valdeto.desktop.host_module.view.ResidentToastTopWindow
import com.valdeto.desktop.host_module.view.ScreenWaitingDialog
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.IBus
import belvitec.android.todesk.proto.Session

class RemoteDialogConfig private constructor() : BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>(),
    IBus.OnBusEventListener, MobileFuncPop.IOnMobileFunc {

    private val tag = RemoteDialogConfig::class.java.simpleName
    companion object {
        val instance3: RemoteDialogConfig by lazy {
            RemoteDialogConfig()
        }

        @JvmStatic
        fun noop() {

        }
    }

    private var hasDarkMode = false

    var toolbarPopup: PopupWindow? = null

    var adapter3: RecyclerViewAdapter<*>? = null
    val screenList = mutableListOf<Session.Screen>()
    val virtualScreenKeys2 = mutableListOf<VirtualScreenKey>() //所有虚拟显示器key
    private var screenWaitingDialog: ScreenWaitingDialog? = null

    private var patternMode: Int = -1
    private var lastProductId = 0

    private var lockScreenPending = false
    private var handler: Handler? = null
    private val delayedMessageId = 0x01
    private val countdownMillis = 1000L

    /**
     * Timeout fallback for a lock-screen request. It clears lockScreenPending before calling
     * finishRemoteControl, so a second run of the runnable does nothing.
     */
    private val dismissRunnable = Runnable {
        if (lockScreenPending) {
            LogX.i("onDialogDismiss", "锁屏请求异常，强制finishRemoteControl")
            lockScreenPending = false
            finishRemoteControl()
        }
    }

    /**
     * Removes any queued delayedMessageId message before posting a new one, so repeated calls keep
     * a single pending check, due countdownMillis (1000 ms) after the latest call. It does nothing
     * while handler is null.
     */
    fun scheduleLockScreenCheck() {
        handler?.removeMessages(delayedMessageId)
        handler?.sendEmptyMessageDelayed(delayedMessageId, countdownMillis)
    }

    private var callback: BaseConfigCallback? = null
    private var activity: Activity? = null
    private var mobileFuncPop: MobileFuncPop? = null
    private var lastWidth = 0
    private var accessibilityService: IAccessibilityService? = null

    override fun onInit(
        activity: Activity?,
        callback: BaseConfigCallback?,
    ) {

    }

    private var checkBox: CheckBox? = null

    private var dialog: Dialog? = null
    private var confirmDialog4: Dialog? = null
    private var confirmDialog: Dialog? = null
    private var hintDialog: Dialog? = null
    private var overseaCountdownDialog: OverseaDisconnectCountdownDialog? = null
    private var connectDialog2: Dialog? = null

    fun showPatternGameDialog(patternType: Int) {
        // Nothing is shown while activity is null. onInit leaves it unset.
        activity?.apply {
            var needShowTips = false
            // Any earlier dialog is dismissed and released before a new one is built, so only one
            // game-mode dialog exists at a time. needShowTips records whether it was visible.
            confirmDialog?.apply {
                needShowTips = isShowing
                if (needShowTips) {
                    dismiss()
                }
                confirmDialog = null
            }
            // A type of 3 never shows the dialog. A type of 1 only shows it when an earlier dialog
            // was on screen and has just been dismissed. Every other value shows it. In each
            // early-return case the screen is refreshed instead.
            if (patternType == 3 || (patternType == 1 && !needShowTips)) {
                ScreenUtil.refreshScreen(this)
                return
            }
            val dialog = PatternHasGameDialog(this, object : PatternHasGameDialog.OnCallback {
                override fun onConfirm(joystickMapping: Boolean, highPerformance: Boolean) {
                    LogX.i("checkPatternInfo", "start to witch ID_MODE_GAME...")
                    // Both confirm and cancel pass 3 here, so closing the dialog either way leaves
                    // the same game-mode value.
                    setPatternGameMode(3)
                    setInputLocked(joystickMapping)
                    setHighPerformanceState(highPerformance)
                    LogX.i(
                        "handlePatternHasGameDialog", "joystickMappingState = ${joystickMapping}  highPerformanceState = ${highPerformance}"
                    )
                    // The individual setters above run before applyPatternSettings, so it sees the
                    // values the user just chose.
                    applyPatternSettings()
                    setKeyboardLocked(true)
                    setProductCode(3)
                    ResidentToastTopWindow.instance.show(
                        getActivity(),
                        getToastAnchorView(), getString(
                            R.string.remote_pattern_switch_tips,
                            getString(R.string.remote_pattern_mode_game)
                        )
                    )
                    finishPatternSwitch()
                }

                override fun onCancel() {
                    setPatternGameMode(3)
                }
            }).apply {
                setCanceledOnTouchOutside(false)
            }
            confirmDialog = dialog
            confirmDialog?.apply {
                show()
            }
        }
    }

    fun showPatternHighDialog(patternType: Int) {
        activity?.apply {
            var needShowTips = false
            // Same single-instance rule as showPatternGameDialog, but this method uses the dialog
            // field instead of confirmDialog.
            dialog?.apply {
                needShowTips = isShowing
                if (needShowTips) {
                    dismiss()
                }
                dialog = null
            }
            if (patternType == 3 || (patternType == 1 && !needShowTips)) {
                ScreenUtil.refreshScreen(this)
                return
            }
            val dialog = PatternHasHighDialog(this, object : PatternHasHighDialog.OnCallback {
                override fun onConfirm(
                    mouseLockState: Boolean,
                    mouseFrequency: Boolean,
                    mouseLockCursor: Boolean,
                    showFrames: Boolean
                ) {
                    LogX.i("checkPatternInfo", "start to witch ID_MODE_HIGH_PERFORMANCE...")
                    // Confirm and cancel both set 3, the same as the game-mode dialog does.
                    setPatternHighMode(3)
                    setMouseLocked(mouseLockState)
                    setPatternFlagTwo(mouseFrequency)
                    setCursorVisible(mouseLockCursor)
                    setPatternFlagFour(showFrames)
                    applyPatternSettings()
                    setKeyboardLocked(true)
                    setProductCode(2)
                    ResidentToastTopWindow.instance.show(
                        getActivity(),
                        getToastAnchorView(), getString(
                            R.string.remote_pattern_switch_tips,
                            getString(R.string.remote_pattern_mode_high_performance)
                        )
                    )
                    finishPatternSwitch()
                }

                override fun onCancel() {
                    setPatternHighMode(3)
                }
            }).apply {
                setCanceledOnTouchOutside(false)
            }
            // The qualified name is needed because the local val dialog hides the field of the
            // same name.
            this@RemoteDialogConfig.dialog = dialog
            dialog?.apply {
                show()
            }
        }
    }

    fun runLockScreen(){
        // The MMKV key is the controlled id followed by the key suffix, so the flag is stored per
        // controlled device. When no value is stored it reads as false, and control ends at once
        // without sending a lock request.
        val isLockScreen = MmkvManager.getProcessor("remote").getBoolean(ControlConnector.getInstance().getControlledId().toString() + RemoteProcessor.remoteLockScreenKey, false)
        if (!isLockScreen) {
            LogX.i(tag,"SecureConnectTag, runLockScreen, finishRemoteControl")
            finishRemoteControl()
            return
        }

        // Read under the same per-device scheme and also false when absent. Its value is sent
        // inside ReqLockScreen as the only argument.
        val isAlwaysLock = MmkvManager.getProcessor("remote").getBoolean(
            ControlConnector.getInstance().getControlledId()
                .toString() + RemoteProcessor.remoteAlwaysLockScreenKey, false
        )
        LogX.i("cstest","执行被控是否锁屏=$isAlwaysLock")
        val request = ReqLockScreen(isAlwaysLock)
        ProtoHelper.getInstance().sendMessage(request, null)
        // Drops every pending message and callback on this handler, including any earlier delayed
        // check, so only the timeout posted next stays armed.
        handler?.removeCallbacksAndMessages(null)
        // One second after the lock request is sent, dismissRunnable ends remote control, but only
        // if lockScreenPending is still true at that moment. If the flag is false, the runnable
        // does nothing.
        handler?.postDelayed(dismissRunnable, 1000)
    }
}
