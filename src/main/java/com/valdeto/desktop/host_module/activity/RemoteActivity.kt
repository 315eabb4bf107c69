package com.valdeto.desktop.host_module.activity

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.RightSheetBehavior
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.model.KMSettingModel
import com.valdeto.desktop.common_module.model.PageSettingModel
import com.valdeto.desktop.common_module.model.ShortcutModel
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.common_module.mousecursor.MouseCursor
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.setting.isForceLogin
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.gamekeyboard_module.widget.GameNewUserGuideView
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.adapter.RemoteBannerAdapter
import com.valdeto.desktop.host_module.adapter.RemoteGvToolbarAdapter
import com.valdeto.desktop.host_module.adapter.ShortcutTableAdapter
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.event.TouchReqEvent
import com.valdeto.desktop.host_module.newtoolbar.ToolbarViewComp
import com.valdeto.desktop.host_module.view.DisConnectByRemoteDialog
import com.valdeto.desktop.host_module.view.MouseController
import com.valdeto.desktop.host_module.view.VirtualMouseView
import com.valdeto.desktop.host_module.viewcomp.CustomShortCutKeyViewComp
import com.valdeto.desktop.host_module.viewcomp.GameKeyBoardViewComp
import com.valdeto.desktop.host_module.viewcomp.JoystickMappingViewComp
import com.valdeto.desktop.host_module.viewcomp.PointerModeViewComp
import com.valdeto.desktop.host_module.viewcomp.ScreenViewComp
import com.valdeto.desktop.host_module.viewcomp.TouchModeViewComp
import com.valdeto.module_eventbus.IBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import belvitec.android.todesk.proto.Session

/**
 * ARouter finds this activity by this path string, so changing it breaks every navigation call
 * that still uses the old string.
 */
@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(), View.OnTouchListener, BaseConfigCallback, IBus.OnBusEventListener {
    var isAutoConnect = false
    var lastRotation = 0
    var isConnected = false
    var reconnectCount = 0
    var lastEventTime = 0L
    var currentScreenIndex = 0
    var isReconnecting = false
    var gameGuideView: GameNewUserGuideView? = null
    var loadingAnimation: AnimationDrawable? = null
    var confirmDialog: Dialog? = null
    var pendingJob: Job? = null
    var isFullScreen = false
    var isKeyboardShown = false
    var mouseController: MouseController? = null
    var isMenuShown = false
    var videoWidth = 0
    var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    var videoHeight = 0
    var rightSheetBehavior: RightSheetBehavior<ConstraintLayout>? = null
    var mouseCursorListener: ((MouseCursor) -> Unit)? = null
    var shortcutAdapter: ShortcutTableAdapter? = null
    var virtualMouseView: VirtualMouseView? = null
    var landscapeShortcutAdapter: ShortcutTableAdapter? = null
    var toolbarAdapter: RemoteGvToolbarAdapter? = null
    var bannerAdapter: RemoteBannerAdapter? = null
    var isVirtualMouseShown = false
    var landscapeBannerAdapter: RemoteBannerAdapter? = null
    var customShortCutKeyViewComp: CustomShortCutKeyViewComp? = null
    var landscapeCustomShortCutKeyViewComp: CustomShortCutKeyViewComp? = null
    var touchModeViewComp: TouchModeViewComp? = null
    var landscapeTouchModeViewComp: TouchModeViewComp? = null
    var toolbarViewComp: ToolbarViewComp? = null
    var pointerModeViewComp: PointerModeViewComp? = null
    var landscapePointerModeViewComp: PointerModeViewComp? = null
    var screenViewComp: ScreenViewComp? = null
    var landscapeScreenComp: ScreenViewComp? = null
    var gameKeyBoardViewComp: GameKeyBoardViewComp? = null
    var lastRtcKey: String? = null
    var joystickMappingViewComp: JoystickMappingViewComp? = null
    var selectedScreenIndex = 0
    var landscapeJoystickMappingViewComp: JoystickMappingViewComp? = null
    var disConnectByRemoteDialog: DisConnectByRemoteDialog? = null
    var toolSettingModel: ToolSettingModel? = null
    var isLandscape = false
    var kmSettingModel: KMSettingModel? = null
    var isPageRemoteKeyboard = false
    var isGameKeyboardShown = false
    var isJoystickShown = false
    var isExiting = false
    var lastBackPressTime = 0L
    var touchStartX = 0
    var touchStartY = 0
    var currentScale = 0f
    var keyboardHeight = 0
    var pageSettingModel: PageSettingModel? = null
    val logTag = "ActivityRemoteBinding"
    var connectionTimeout = 30000
    var maxReconnectAttempts = 10
    var isAutoConnect2 = true
    var isPointerMode = true
    var qualityPercent = 100
    var frameRateLevel = 1
    var resolutionLevel = 1
    val shortcutList = ArrayList<ShortcutModel>()
    val landscapeShortcutList = ArrayList<ShortcutModel>()
    var pageCustomKeyboard = true
    val moveThreshold = 50
    val doubleTapCount = 2
    val actionModule = 1
    var remoteScreenWidth = 1
    var remoteScreenHeight = 1
    val connectLinkTag = "VP8"
    var jpegQuality = 18
    var controlledId = ""
    var toolbarColumns = 4
    val mainHandler = Handler()
    val delayRunnable = Runnable { }
    val typePortrait = 1
    val typeLandscape = 2
    var connectedControlId = ""
    var connectedDeviceName = ""
    var isFirstConnect = true
    val codecH264 = "H264"
    val qualityCheckedListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        onQualityChecked(checkedId)
    }
    val frameRateCheckedListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        onFrameRateChecked(checkedId)
    }
    val resolutionCheckedListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        onResolutionChecked(checkedId)
    }
    var mBroadcastReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Action.DEVICE_DISCONNECTED -> {
                    LogX.i("RemoteSignalConfig", "todesk===mBroadcastReceiver==DEVICE_DISCONNECTED:disconnectRemote")
                    // The disconnect runs whether or not the activity is in the foreground; the
                    // foreground check only comes after it.
                    disconnectRemote(false)
                    if (!isForeground()) {
                        return
                    }
                }
                Action.SHOW_REMOTE_DIALOG -> {
                    // The dialog is only requested while the activity is in the foreground. Open
                    // dialogs are dismissed first so the new one is not stacked on top of them.
                    if (!isForeground()) {
                        return
                    }
                    dismissAllDialogs()
                    RemoteDialogConfig.getInstance().onReq(
                        DialogReqEvent.Builder().apply { setType(4011) }.build()
                    )
                }
                Action.DEVICE_RECONNECT -> {
                    // A missing extra becomes an empty id, and that empty id is still stored and
                    // passed to doReconnect.
                    controlledId = intent.getStringExtra("controlled_device") ?: ""
                    LogX.i("reconnectFlag", "\u5f00\u59cb\u91cd\u8fde forcelogin=" + !isForceLogin())
                    LogX.i("ScreenList", "DEVICE_RECONNECT")
                    // This is set before the check below, so the flag is true even when no
                    // reconnect is started.
                    isReconnecting = true
                    // && binds tighter than ||, so this reads as (forced login and reconnect
                    // enabled in UserPref) or not forced login. Without forced login a reconnect
                    // is always attempted; with it, only when the preference allows.
                    if (isForceLogin() && UserPref.isReconnectEnabled() || !isForceLogin()) {
                        LogX.i(logTag, "reconnectFlag DEVICE_RECONNECT call doReconnect")
                        doReconnect(controlledId)
                    }
                }
                Action.REMOTE_STATE_CHANGED -> {
                    lifecycleScope.launch { }
                }
            }
        }
    }
    var selectedScreenId = ""

    /**
     * Returning false leaves the key unconsumed, so normal key handling still runs after it is
     * logged.
     */
    fun onRemoteKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        LogX.logKeyEvent(keyCode, event, keyCode)
        return false
    }

    fun onTouchModeClick(v: View) {
        val request = TouchReqEvent.Builder().apply {
            setStatus(1003)
            setMouseMoveDown(10030)
        }.build()
        RemoteTouchConfig.getInstance().onReq(request)
    }

    /**
     * Returning false leaves the event unconsumed, so the view's click handling still receives it.
     * Alpha drops to 0.7 while pressed and is restored on both UP and CANCEL, so an interrupted
     * gesture does not leave the view dimmed.
     */
    fun onTouchModeTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            //手指按下的相应
            MotionEvent.ACTION_DOWN -> {
                v.alpha = 0.7f
            }
            //离开的相应
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.alpha = 1f
            }
            // The same request as onTouchModeClick is sent again on every move event, not once per
            // gesture.
            MotionEvent.ACTION_MOVE -> {
                val request = TouchReqEvent.Builder().apply {
                    setStatus(1003)
                    setMouseMoveDown(10030)
                }.build()
                RemoteTouchConfig.getInstance().onReq(request)
            }
        }
        return false
    }

    fun onVirtualMouseClick(v: View) {
        val request = TouchReqEvent.Builder().apply {
            setStatus(1005)
            setMouseButtonClickType(1006)
        }.build()
        RemoteTouchConfig.getInstance().onReq(request)
    }

    /**
     * This handler only gives press feedback; unlike the touch and pointer mode handlers, a move
     * sends no request.
     */
    fun onVirtualMouseTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            //手指按下的相应
            MotionEvent.ACTION_DOWN -> {
                v.alpha = 0.7f
            }
            //离开的相应
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.alpha = 1f
            }
        }
        return false
    }

    fun onPointerModeClick(v: View) {
        val request = TouchReqEvent.Builder().apply {
            setStatus(1003)
            setMouseMoveDown(10031)
        }.build()
        RemoteTouchConfig.getInstance().onReq(request)
    }

    fun onPointerModeTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            //手指按下的相应
            MotionEvent.ACTION_DOWN -> {
                v.alpha = 0.7f
            }
            //离开的相应
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.alpha = 1f
            }
            // The same request as onPointerModeClick is sent again on every move event, not once
            // per gesture.
            MotionEvent.ACTION_MOVE -> {
                val request = TouchReqEvent.Builder().apply {
                    setStatus(1003)
                    setMouseMoveDown(10031)
                }.build()
                RemoteTouchConfig.getInstance().onReq(request)
            }
        }
        return false
    }

    fun onRetryClick(view: View) {
        adjustToolBarLayout(true)
    }

    fun onCloseClick(view: View) {
        showEndAlertDialog()
    }

    fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        LogX.i(logTag, "addOnGlobalFocusChangeListener,  oldFocus = $oldFocus")
        LogX.i(logTag, "addOnGlobalFocusChangeListener,  newFocus = $newFocus")
        // A null newFocus gives a null id, which also differs from remoteParentLayout, so losing
        // focus entirely also pulls focus back to the root layout.
        if (newFocus?.id != R.id.remoteParentLayout) {
            LogX.i(logTag, "addOnGlobalFocusChangeListener,   remoteParentLayout requestFocus")
            binding.rootLayoutAlias.requestFocus()
        }
    }

    /**
     * 按宽度从大到小比较分辨率
     */
    fun compareResolutionByWidthDesc(resolution: Session.Resolution, other: Session.Resolution): Int {
        // Sorts widest first. Comparing a 1280-wide resolution against a 1920-wide one gives 1920
        // - 1280 = 640, a positive result, so the 1920 one is placed before the 1280 one. Equal
        // widths return 0.
        return other.x - resolution.x
    }
}
