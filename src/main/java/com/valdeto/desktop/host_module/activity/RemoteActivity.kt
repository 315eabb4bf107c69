/*
 * Runs the controlling side of a remote-control session: it shows the far device's video on a
 * texture view, turns taps, joystick, key and text input into requests, and keeps the toolbar,
 * settings sheets and shortcut bars in step with the screen orientation. Most actions go out as
 * builder events (touch, signal, dialog, device, page) to singleton configs, which answer through
 * onConfigListener. Notices from other modules arrive as broadcasts in mBroadcastReceiver and as
 * bus codes in onBusEvent. Setup runs in onViewCreated in this order: mouse controller, views and
 * frame callback, receiver and bus, then the configs. When the bus reports that the connection
 * succeeded, loadRemoteSettings builds the panels and applies the stored modes. Pointer versus
 * touch mode, isLandscape, the saved sheet states and the two shortcut lists are shared by many
 * methods, and onDestroy tears down the configs, connections and session flags.
 */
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
import com.google.protobuf.ByteString
import com.valdeto.desktop.controlled_module.req.ReqHostChatMessage
import com.valdeto.desktop.controlled_module.utils.ChatSendView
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
import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import center.Center
import com.valdeto.desktop.common_module.base_view.RockerView
import com.valdeto.desktop.common_module.base_view.TouchImageButton
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.util.ScreenUtils
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.model.BannerBean
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import android.os.Bundle
import android.widget.RadioButton
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.mousecursor.CursorDecoder
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.todesk.module_utils.BaseAppUtil
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.ViewStub
import com.valdeto.desktop.common_module.base_view.inflateStub
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.host_module.req.ReqBandWidthLimit
import com.valdeto.desktop.common_module.req.ReqRecapture
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.host_module.newtoolbar.ToolbarBottomPopWindow
import com.valdeto.desktop.host_module.req.ReqPrivacyScreen
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.zulerengine.ToDeskAdapter
import com.valdeto.zulerengine.model.CodecMode
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.decoder.TdDecoder
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.host_module.newtoolbar.ToolbarResolutionPopWindow
import com.valdeto.desktop.host_module.req.ReqRateRefresh
import com.valdeto.desktop.host_module.req.ReqResolution
import com.valdeto.desktop.host_module.utils.QualitySelectHelper
import com.valdeto.desktop.host_module.utils.UserResolutionUtil
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import android.content.IntentFilter
import android.media.AudioManager
import androidx.lifecycle.Lifecycle
import com.valdeto.desktop.common_module.mmkv.FeedbackProcessor
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.product_module.utils.PluginDialogUtil
import com.valdeto.desktop.ui_kit.IWhiteboardService
import center.Center.FunctionID
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.utils.FrameArrivedCallback
import com.valdeto.desktop.common_module.utils.SaveDeviceIdHelper
import com.valdeto.desktop.host_module.req.ReqFixFps
import com.valdeto.desktop.host_module.req.ReqRemoteMouse
import com.valdeto.muses.nativePort.RenderMode
import com.valdeto.zulerengine.Constant
import com.valdeto.zulerengine.ProgressObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.valdeto.desktop.common_module.audio.AudioFocusUtils
import com.valdeto.desktop.common_module.event_track.core.tech.LinkCycleCacheControlReporter
import com.valdeto.desktop.common_module.req.ReqAudio
import com.valdeto.desktop.host_module.req.ReqWallPaper
import com.valdeto.zulerengine.CodecSupportedType
import kotlinx.coroutines.withContext
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.gyf.immersionbar.ImmersionBar
import com.valdeto.desktop.common_module.utils.ClipboardUtil
import com.valdeto.desktop.common_module.utils.DeviceUtils
import com.valdeto.desktop.host_module.req.ReqImageQuality
import android.view.InputDevice
import androidx.core.view.isVisible
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.desktop.product_module.model.FunctionCheckOverTimeBean
import com.valdeto.zulerengine.LiCodeConnectInfo
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyBoardData
import com.valdeto.desktop.gamekeyboard_module.widget.CustomKeyboardTopMenu
import com.valdeto.todesk.module_utils.ThreadUtils
import android.app.Activity
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
import android.text.TextUtils
import com.valdeto.desktop.common_module.common.remote.BaseResEvent
import com.valdeto.desktop.common_module.event.ControlResEvent
import com.valdeto.desktop.common_module.event.DialogResEvent
import com.valdeto.desktop.common_module.event.SignalResEvent
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.host_module.event.DeviceResEvent
import com.valdeto.desktop.host_module.event.TouchResEvent
import com.valdeto.desktop.host_module.req.ReqPointer
import com.valdeto.desktop.host_module.utils.PointerHelper
import kotlin.math.abs
import android.content.res.Configuration
import android.view.WindowManager
import com.valdeto.desktop.common_module.event.ControlReqEvent
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.DeviceConnectRecordUtil
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.host_module.event.DeviceReqEvent
import com.valdeto.desktop.host_module.utils.FloatCustomView
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdeto.desktop.common_module.base_view.CustomGridLayoutManager
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.valdeto.desktop.common_module.base_view.MySeekBar
import com.valdeto.desktop.common_module.config.RtcData
import com.valdeto.desktop.common_module.mmkv.BaseSettingProcessor
import com.valdeto.desktop.host_module.req.ReqKeyboard
import com.valdeto.desktop.host_module.req.ReqText
import com.valdeto.desktop.host_module.utils.KeyboardHelper
import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl

/**
 * Implements three interfaces. View.OnTouchListener is attached to the texture view in
 * loadRemoteSettings. BaseConfigCallback lets the touch, signal, dialog and device configs answer
 * through onConfigListener. The bus listener receives the codes subscribed in
 * registerEventListeners.
 */
@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(), View.OnTouchListener, BaseConfigCallback, IBus.OnBusEventListener {
    /**
     * Set by doReconnect while a reconnect waits for its first frame size, and doReconnect returns
     * at once while it is set. onFrameSizeChanged clears it and pushes the link progress to step 6
     * at 100 percent. disconnectRemote and startControl also clear it.
     */
    var isAutoConnect = false

    var lastRotation = 0

    /**
     * Tracks whether the shortcut-key bar is shown. toggleShortcutKeys flips it, and
     * refreshShortCutKeys shows the bar of the new orientation only while it is set.
     * moveMouseControls uses it to choose the larger offsets, and adjustToolBarLayout uses it to
     * decide whether to hide the bar.
     */
    var isConnected = false

    /** Set once the first frame has put the screen in control (status 101); the control-status helper reads it. */
    var isControlling = false

    /**
     * Counts doReconnect attempts in this session. It is compared against jpegQuality, which
     * serves as the attempt ceiling, and the forward_link_success bus code resets it to 0.
     */
    var reconnectCount = 0

    /**
     * Time of the last reconnect step in reConnectControlled. At 0 the link's first-frame time is
     * used instead, so the first reconnect still waits out the 10-second gap.
     */
    var lastEventTime = 0L

    /**
     * Passed to applyMouseMarginForOrientation for portrait, while defaultMode (1) is passed for
     * landscape. Nothing in this class assigns it, so it stays 0.
     */
    var currentScreenIndex = 0

    /**
     * Set when a reconnect broadcast arrives and cleared when reConnectControlled finishes or
     * times out.
     */
    var isReconnecting = false

    var gameGuideView: GameNewUserGuideView? = null

    var loadingAnimation: AnimationDrawable? = null

    var confirmDialog: Dialog? = null

    /**
     * Holds the delayed sheet settling started by onConfigurationChanged. It is cancelled at the
     * next orientation change so that an older job cannot move the sheets after a newer rotation
     * has begun.
     */
    var reconnectJob: Job? = null

    var isKeyboardShown = false

    var mouseController: MouseController? = null

    var isMenuShown = false

    var videoWidth = 0

    /**
     * The portrait toolbar sheet. Its state before a settings panel opens is saved in
     * bottomSheetState so that showSheetPanel can restore it.
     */
    var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null

    var videoHeight = 0

    /**
     * The landscape toolbar sheet on the right. Its state before a panel opens is saved in
     * bitrateLevel, the right-sheet counterpart of bottomSheetState.
     */
    var rightSheetBehavior: RightSheetBehavior<ConstraintLayout>? = null

    /**
     * Created once in initMouseController and handed to CursorDecoder. onDestroy nulls the
     * decoder's reference so that later cursors no longer reach this activity.
     */
    var mouseCursorListener: ((MouseCursor?) -> Unit)? = null

    var shortcutTableAdapter: ShortcutTableAdapter? = null

    var virtualMouseView: VirtualMouseView? = null

    var shortcutTableAdapterVertical: ShortcutTableAdapter? = null

    var toolbarAdapter: RemoteGvToolbarAdapter? = null

    var bannerAdapter: RemoteBannerAdapter? = null

    var isVirtualMouseShown = false

    var secondBannerAdapter: RemoteBannerAdapter? = null

    /**
     * Each settings panel exists twice, one per orientation, and all are built in
     * initToolbarViewComps. The landscape copies sit in the right sheet and the portrait copies in
     * the bottom sheet, and resetSideViews closes both sets.
     */
    var portraitShortCutKeyComp: CustomShortCutKeyViewComp? = null

    var landscapeShortCutKeyComp: CustomShortCutKeyViewComp? = null

    var portraitTouchModeComp: TouchModeViewComp? = null

    var landscapeTouchModeComp: TouchModeViewComp? = null

    var toolbarViewComp: ToolbarViewComp? = null

    var pointerModeViewComp: PointerModeViewComp? = null

    var landscapePointerModeComp: PointerModeViewComp? = null

    var screenViewComp: ScreenViewComp? = null

    var landscapeScreenComp: ScreenViewComp? = null

    private var gameKeyBoardViewComp: GameKeyBoardViewComp? = null

    /**
     * The connection type seen by the last refreshDecodeSetting. A repeat of the same type skips
     * the bandwidth and codec refresh.
     */
    var lastRtcDataKey: String? = null

    var joystickMappingViewComp: JoystickMappingViewComp? = null

    var selectedScreenIndex = 0

    var secondJoystickMappingViewComp: JoystickMappingViewComp? = null

    var disconnectDialog: DisConnectByRemoteDialog? = null

    var toolSettingModel: ToolSettingModel? = null

    /**
     * True while the activity is laid out for landscape. onConfigurationChanged resets it from the
     * real orientation, while switchOrientation and the sensor bus code set it ahead of the
     * rotation.
     */
    var isLandscape = false

    var kmSettingModel: KMSettingModel? = null

    var isPageRemoteKeyboard = false

    var isGameKeyboardShown = false

    var isJoystickShown = false

    var isExiting = false

    var lastBackPressTime = 0L

    var touchStartX = 0

    var touchStartY = 0

    /**
     * Remembered half of the last negative shortcut offset in updateShortcutContainerOffset. 0
     * means that nothing is remembered.
     */
    var scaleFactor = 0f

    var keyboardHeight = 0

    /**
     * Loaded by initQuality. updateRemoteLinkView reads its pageIndex to decide whether the
     * automatic quality switch applies.
     */
    var pageSettingModel: PageSettingModel? = null

    val logTag = "ActivityRemoteBinding"

    var connectionTimeout = 30000

    var maxReconnectAttempts = 10

    var isAutoConnect2 = true

    var isPointerMode = true

    var qualityPercent = 100

    var frameRateLevel = 1

    var resolutionLevel = 1

    /**
     * The shortcut items shown on the toolbar, while shortcutModels holds the full set.
     * findShortcut and toggleShortcutItem look in this list first, so an item present in both is
     * always changed here.
     */
    val shortcutList = ArrayList<ShortcutModel>()

    val landscapeShortcutList = ArrayList<ShortcutModel>()

    var pageCustomKeyboard = true

    val moveThreshold = 50

    val doubleTapCount = 2

    val actionModule = 1

    var remoteScreenWidth = 1

    var remoteScreenHeight = 1

    val connectLinkTag = "VP8"

    /**
     * Serves as the reconnect ceiling in doReconnect. With 18, attempts 1 to 9 retry the stored or
     * backup address, attempts 10 to 18 ask for new info, and the 19th abandons reconnecting.
     */
    var jpegQuality = 18

    /**
     * Id of the controlled device used for reconnects. It is filled from the reconnect broadcast,
     * initViews or startControl, and is empty when none is known.
     */
    var controlledId = ""

    var toolbarColumns = 4

    /**
     * Runs hideToolbarRunnable and the one-second link check. onDestroy removes only
     * hideToolbarRunnable from it.
     */
    val mainHandler = Handler()

    val delayRunnable = Runnable { }

    val typePortrait = 1

    val typeLandscape = 2

    /**
     * Not read by the code shown here.
     */
    var connectedControlId = ""

    var connectedDeviceName = ""

    var isFirstConnect = true

    val codecH264 = "H264"

    /**
     * Handles the actions registered in registerEventListeners. Actions in that filter without a
     * case below, such as the home key or the audio notices, fall through the when with no effect.
     */
    var mBroadcastReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Action.DEVICE_DISCONNECTED -> {
                    LogX.i("RemoteSignalConfig", "todesk===mBroadcastReceiver==DEVICE_DISCONNECTED:disconnectRemote")
                    // A broadcast disconnect counts as not by self, so disconnectRemote may show
                    // the disconnect-by-remote dialog in special modes instead of finishing.
                    disconnectRemote(false)
                    if (!isForeground()) {
                        return
                    }
                }
                Action.SHOW_REMOTE_DIALOG -> {
                    if (!isForeground()) {
                        return
                    }
                    // Only while resumed: other connect dialogs are closed first so that the
                    // dialog config's request 4011 is the one on top.
                    DeviceConnectDialogUtil.dismissAllDialogs()
                    RemoteDialogConfig.getInstance().onReq(
                        DialogReqEvent.Builder().apply { reqStatus = 4011 }.build()
                    )
                }
                // the center's answer while reconnecting, or the session's link dropped by the far side (ControlConnector.sendRemoteForwardReConn)
                Action.DEVICE_RECONNECT, Action.REMOTE_FORWARD_RECONNECT -> {
                    // A missing extra gives an empty id, which doReconnect still passes to
                    // reConnectControlled.
                    controlledId = intent.getStringExtra("controlled_device") ?: ""
                    LogX.i("reconnectFlag", "\u5f00\u59cb\u91cd\u8fde forcelogin=" + !isForceLogin())
                    LogX.i("ScreenList", "DEVICE_RECONNECT")
                    isReconnecting = true
                    // Kotlin binds && tighter than ||, so this reads (login forced and reconnect
                    // enabled) or login not forced. Only a forced login with reconnect disabled
                    // skips the reconnect.
                    if (isForceLogin() && UserPref.isReconnectEnabled() || !isForceLogin()) {
                        LogX.i(logTag, "reconnectFlag DEVICE_RECONNECT call doReconnect")
                        doReconnect(controlledId)
                    }
                }
                Action.REMOTE_STATE_CHANGED -> {
                    lifecycleScope.launch { }
                }
                // the link's data measured again (its type: T/N/P over the session's link, RP/RU over RTC): the toolbar checks its mode against it
                Action.REFRESH_RTC_DATA, Action.ACTION_RTC_DATA_UPDATE -> BusProvider.getInstance().send("update_mode_check_connect_type", null)
            }
        }
    }

    var selectedScreenId = ""

    /**
     * Logs the key and returns false so the EditText still handles it. Text reaches the far side
     * through the TextWatcher in initInputListener, not through this listener.
     */
    fun onRemoteKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        LogX.logKeyEvent(keyCode, event, keyCode)
        return false
    }

    /**
     * Status 1003 with 10030 is the touch-mode button's request; onPointerModeClick sends 10031
     * for the pointer-mode button.
     */
    fun onTouchModeClick(v: View) {
        val request = TouchReqEvent.Builder().apply {
            setStatus(1003)
            setMouseMoveDown(10030)
        }.build()
        RemoteTouchConfig.getInstance().onReq(request)
    }

    /**
     * Dims the button to 0.7 while it is pressed and repeats the mode request on each move.
     * Returning false lets the click listener fire as well.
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
     * Only gives press feedback; the mouse-click request itself is sent in onVirtualMouseClick.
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

    /**
     * Runs the same reset as a keyboard dismissal: adjustToolBarLayout(true) hides the soft
     * keyboard, closes the input layout and anchors the shortcut bars above the toolbar again.
     */
    fun onRetryClick(view: View) {
        adjustToolBarLayout(true)
    }

    fun onCloseClick(view: View) {
        showEndAlertDialog()
    }

    /**
     * Keeps focus on the root layout, which holds the captured-pointer listener. Whenever focus
     * moves to anything but remoteParentLayout, the root requests it back.
     */
    fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        LogX.i(logTag, "addOnGlobalFocusChangeListener,  oldFocus = $oldFocus")
        LogX.i(logTag, "addOnGlobalFocusChangeListener,  newFocus = $newFocus")
        if (newFocus?.id != R.id.remoteParentLayout) {
            LogX.i(logTag, "addOnGlobalFocusChangeListener,   remoteParentLayout requestFocus")
            binding.rootLayout.requestFocus()
        }
    }

    /**
     * 按宽度从大到小比较分辨率
     */
    fun compareResolutionByWidthDesc(resolution: Session.Resolution, other: Session.Resolution): Int {
        return other.x - resolution.x
    }

    private var isAudioMuted:Boolean =false

    private var lastScreenIndex = 0

    @JvmField
    val shortcutModels = ArrayList<ShortcutModel>()

    private var isFrameReady = false

    var lastTouchY: Int = 0

    var lastFrameTime: Long = 0L

    val defaultMode: Int = 1

    var lastActionTime: Long = 0

    /**
     * 检测是否支持停止控制端 键盘鼠标功能
     */
    private fun checkStopKeyboardMouseFunction() {
        // Without the function right, the plugin dialog (4033, plugin 19) opens instead, and no
        // signal is sent.
        if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_STOP_PEER_KEYB_MOUS)) {
            LogX.d(logTag, "MyFunctionRight, No permission to disable the controlled key and mouse function...")
            RemoteDialogConfig.getInstance().onReq(
                DialogReqEvent.Builder().apply {
                    reqStatus = 4033
                    pluginId = 19
                }.build()
            )
            return
        }
        // With the right, signal request 3003 goes to the signal config, which carries out the
        // stop.
        RemoteSignalConfig.getInstance().onReq(
            SignalReqEvent.Builder().apply {
                reqStatus = 3003
            }.build()
        )
    }

    private fun initBanners() {
        // The shortcuts are split into two banner pages: the first 12 and the rest
        val bannerList: ArrayList<BannerBean> = ArrayList()
        bannerList.add(BannerBean(shortcutModels.subList(0, 12)))
        bannerList.add(BannerBean(shortcutModels.subList(12, shortcutModels.size)))
        // The same page list feeds the horizontal portrait banner and, through the second adapter,
        // the vertical landscape banner.
        bannerAdapter = RemoteBannerAdapter(bannerList, this, false)
        secondBannerAdapter = RemoteBannerAdapter(bannerList, this, true)
        binding.remote.banner.setAdapter(bannerAdapter)
        binding.remote.banner.setIndicator(binding.remote.indicator, false)
        binding.remote.banner.setIndicatorNormalWidth(ScreenUtil.dp2px(this, 6f))
        binding.remote.banner.setIndicatorSelectedWidth(ScreenUtil.dp2px(this, 6f))
        binding.remote.banner.setIndicatorHeight(ScreenUtil.dp2px(this, 6f))
        binding.remote.banner.setIndicatorSpace(ScreenUtil.dp2px(this, 6f))

        binding.remote.bannerLand.setAdapter(secondBannerAdapter)
        binding.remote.bannerLand.setIndicator(binding.remote.indicatorLand, false)
        binding.remote.bannerLand.setOrientation(RecyclerView.VERTICAL)
        binding.remote.bannerLand.setIndicatorSpace(ScreenUtil.dp2px(this, 6f))

        // The radio groups get 140dp of right margin in a Chinese UI and 20dp otherwise. The value
        // is converted to pixels once and used for all four groups.
        val rightMargin = ScreenUtil.dp2px(this, (if (ScreenUtils.isChineseLanguage()) 140f else 20f))

        setRadioGroupRightMargin(binding.remote.layoutVideoSetting.rgEncode,rightMargin)
        setRadioGroupRightMargin(binding.remote.layoutVideoSetting.rgDecode,rightMargin)

        setRadioGroupRightMargin(binding.remote.layoutVideoSettingLand.rgEncode,rightMargin)
        setRadioGroupRightMargin(binding.remote.layoutVideoSettingLand.rgDecode,rightMargin)
    }

    /**
     * Runs last in loadRemoteSettings. When audio is on in a special mode (connectType 6, 7 or 8),
     * signal 3022 goes to the signal config to switch it off.
     */
    private fun closeMirrorAudio() {
        LogX.i(logTag,"initMirrorAudio,  isOpenAudio = ${RemoteSignalConfig.getInstance().isAudioOn()}  isMirrorScreenMode = ${isSpecialMode()}")
        if (RemoteSignalConfig.getInstance().isAudioOn() && isSpecialMode()) {
            LogX.i(logTag, "initMirrorAudio,  扩展屏/镜像屏, 关闭音频")
            RemoteSignalConfig.getInstance().onReq(
                SignalReqEvent.Builder().apply {
                    reqStatus = 3022
                }.build()
            )
        }
    }

    /**
     * Opens the end-session dialog (4001) with the end message and a confirm label. Confirm type
     * 4002 travels with the request to the dialog config.
     */
    private fun showEndAlertDialog() {
        RemoteDialogConfig.getInstance().onReq(
            DialogReqEvent.Builder().apply {
                reqStatus = 4001
                dialogMsg = getString(R.string.Alert_End)
                dialogPositiveMsgRes = R.string.Keyboard_Button_Confirm
                reqConfirmType = 4002
            }.build()
        )
    }

    /**
     * Called when no stored user resolution applies. It only sets GlobalStat.isCovered; the screen
     * argument is not read.
     */
    private fun onScreenChanged(info: Session.Screen) {
        GlobalStat.isCovered = true
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initControlListeners() {
        binding.remote.btnTouchMode.setOnClickListener(::onTouchModeClick)
        binding.remote.btnTouchMode.setOnTouchListener(::onTouchModeTouch)
        binding.remote.btnVirtualMouse.setOnClickListener(::onVirtualMouseClick)
        binding.remote.btnVirtualMouse.setOnTouchListener(::onVirtualMouseTouch)
        binding.remote.btnPointerMode.setOnClickListener(::onPointerModeClick)
        binding.remote.btnPointerMode.setOnTouchListener(::onPointerModeTouch)
        // Eight directions map to steps of 6 on each axis, so a diagonal moves 6 on both. The
        // centre sends 0,0 with move status -1 to stop the movement, while the other directions
        // send move status 1.
        binding.remote.rocker.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8, object : RockerView.OnShakeListener {
            override fun onStart() {
                binding.remote.conMouseWheelBg.background = ContextCompat.getDrawable(this@RemoteActivity, R.drawable.shape_remote_mouse_wheel_bg_70)
                binding.remote.rocker.alpha = 0.7f
            }

            override fun onFinish() {
                binding.remote.conMouseWheelBg.background = ContextCompat.getDrawable(this@RemoteActivity, R.drawable.shape_remote_mouse_wheel_bg)
                binding.remote.rocker.alpha = 1.0f
            }

            override fun onShake(direction: RockerView.Direction?, motionEvent: MotionEvent) {
                val builder: TouchReqEvent.Builder = TouchReqEvent.Builder()
                builder.setMouseMoveStatus(1)
                if (direction == RockerView.Direction.DIRECTION_CENTER) {
                    builder.setTouchX(0)
                    builder.setTouchY(0)
                    builder.setMouseMoveStatus(-1)
                    LogX.i("rocker", "当前方向：中心")
                } else if (direction == RockerView.Direction.DIRECTION_DOWN) {
                    builder.setTouchX(0)
                    builder.setTouchY(6)
                    LogX.i("rocker", "当前方向：下")
                } else if (direction == RockerView.Direction.DIRECTION_LEFT) {
                    builder.setTouchX(-6)
                    builder.setTouchY(0)
                    LogX.i("rocker", "当前方向：左")
                } else if (direction == RockerView.Direction.DIRECTION_UP) {
                    builder.setTouchX(0)
                    builder.setTouchY(-6)
                    LogX.i("rocker", "当前方向：上")
                } else if (direction == RockerView.Direction.DIRECTION_RIGHT) {
                    builder.setTouchX(6)
                    builder.setTouchY(0)
                    LogX.i("rocker", "当前方向：右")
                } else if (direction == RockerView.Direction.DIRECTION_DOWN_LEFT) {
                    builder.setTouchX(-6)
                    builder.setTouchY(6)
                    LogX.i("rocker", "当前方向：左下")
                } else if (direction == RockerView.Direction.DIRECTION_DOWN_RIGHT) {
                    builder.setTouchX(6)
                    builder.setTouchY(6)
                    LogX.i("rocker", "当前方向：右下")
                } else if (direction == RockerView.Direction.DIRECTION_UP_LEFT) {
                    builder.setTouchX(-6)
                    builder.setTouchY(-6)
                    LogX.i("rocker", "当前方向：左上")
                } else if (direction == RockerView.Direction.DIRECTION_UP_RIGHT) {
                    builder.setTouchX(6)
                    builder.setTouchY(-6)
                    LogX.i("rocker", "当前方向：右上")
                }

                // Each move request (1004) carries the raw event, the block-frame size and the
                // mouse controller's scaled icon sizes, which are 0 when there is no controller.
                builder.setStatus(1004)
                builder.setMotionEvent(motionEvent)
                builder.setBlockFrameWidth(binding.remote.blockFrames.width)
                builder.setBlockFrameHeight(binding.remote.blockFrames.height)
                builder.setMouseIvWidth(mouseController?.scaledSizePxAlt ?: 0)
                builder.setMouseIvHeight(mouseController?.scaledSizePx ?: 0)
                RemoteTouchConfig.getInstance().onReq(builder.build())
            }
        })

        // Restores the saved mouse-button positions before the listeners are attached, so the
        // buttons start where the user last dropped them.
        applyMouseTranslations()
        binding.remote.mouseLeft.setOnTouchClickListener(object : TouchImageButton.OnTouchClickButton {
            override fun onClick(isFromLeft: Boolean) {
                onClickMouse(binding.remote.mouseLeft)
            }
        })
        binding.remote.mouseRight.setOnTouchClickListener(object : TouchImageButton.OnTouchClickButton {
            override fun onClick(isFromLeft: Boolean) {
                onClickMouse(binding.remote.mouseRight)
            }
        })
        binding.remote.mouseLeft.setOnViewTouchStatus(object : TouchImageButton.OnViewTouchStatus {
            override fun onDown() {
                binding.remote.mouseLeft.alpha = 0.5f
            }

            override fun onUp(x: Int, y: Int) {
                // The drop position is stored under the _land keys when isLandscape is true
                // and under the plain keys otherwise. This keeps the two sets of positions apart.
                MmkvManager.getProcessor("interactive_setting").putInt(
                    if (isLandscape) "keyName_mouse_left_tx_land" else "keyName_mouse_left_tx", x
                )
                MmkvManager.getProcessor("interactive_setting").putInt(
                    if (isLandscape) "keyName_mouse_left_ty_land" else "keyName_mouse_left_ty", y
                )
            }

            // Release sends 1012 to end the left-button hold that a long-press drag started with
            // 1013. The right button has no drag handling, only press feedback and position
            // saving.
            override fun onRelease() {
                RemoteTouchConfig.getInstance().onReq(
                    TouchReqEvent.Builder()
                        .setStatus(1012)
                        .build()
                )
                binding.remote.mouseLeft.alpha = 1.0f
            }

            override fun onLongPressDrag() {
                RemoteTouchConfig.getInstance().onReq(
                    TouchReqEvent.Builder()
                        .setStatus(1013)
                        .build()
                )
            }

            override fun onAttach(isLeft: Boolean) {}
        })
        binding.remote.mouseRight.setOnViewTouchStatus(object : TouchImageButton.OnViewTouchStatus {
            override fun onDown() {
                binding.remote.mouseRight.alpha = 0.5f
            }

            override fun onUp(x: Int, y: Int) {
                MmkvManager.getProcessor("interactive_setting").putInt(
                    if (isLandscape) "keyName_mouse_right_tx_land" else "keyName_mouse_right_tx", x
                )
                MmkvManager.getProcessor("interactive_setting").putInt(
                    if (isLandscape) "keyName_mouse_right_ty_land" else "keyName_mouse_right_ty", y
                )
            }

            override fun onAttach(isLeft: Boolean) {
            }

            override fun onLongPressDrag() {
            }

            override fun onRelease() {
               binding.remote.mouseRight.alpha = 1f
            }
        })
    }

    /**
     * Records the click in the remote store and notifies the toolbar adapter before any check, so
     * both happen even when the feature turns out to be unsupported.
     */
    private fun initJoystickSupport() {
        MmkvManager.getProcessor("remote").putBoolean(RemoteProcessor.clickJoystickMappingKey, true)
        sendToolbarClick(2025)
        // Mac and Linux peers are refused first. A peer without the second gamepad handshake flag
        // is then refused while the session flag is zero or more.
        if (Session.DevType.Dev_Mac.number == UserPref.getControlledCount() ||
            Session.DevType.Dev_Linux.number == UserPref.getControlledCount()
        ) {
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            return
        }
        val isSupport = RemoteModuleConstant.getInstance()
            .isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Gamepad2.number)
        LogX.i(logTag, "isSupport = $isSupport  getJoystickNotSupportReason = ${UserPref.getSessionFlag()}")
        if (!isSupport && UserPref.getSessionFlag() >= 0) {
            ToastUtil.showCenterToastResId(R.string.remote_not_support_below_win10)
            return
        }
        // Opens the joystick panel of the current orientation and hides that sheet's toolbar menu.
        // Closing the panel brings the menu back through setTouchEnabled.
        if (isLandscape) {
            secondJoystickMappingViewComp?.show()
            binding.remote.conToolbarTopContainerLand.visibility = View.GONE
        } else {
            joystickMappingViewComp?.show()
            binding.remote.conToolbarTopContainer.visibility = View.GONE
        }
    }

    private fun setContentVisible(isVisible: Boolean) {
        binding.remote.viewContent.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Picks the compact logo (100dp by 180dp) in landscape or for a portrait deck session, and a
     * 180dp-high logo otherwise. onViewCreated passes true, so portrait also takes the compact
     * branch there, with a 180dp top margin and a 120dp bottom margin.
     */
    private fun adjustConnectingLayout(isDeckSession: Boolean) {
        val isPortrait = ScreenUtil.isPortrait(this)
        LogX.i(logTag, "adjustConnectingUI  mIsLandscape=$isLandscape,orient=$isPortrait")
        val lp: ConstraintLayout.LayoutParams
        if (isPortrait && isDeckSession || isLandscape) {
            lp = binding.connect.ivLogo.layoutParams as ConstraintLayout.LayoutParams
            lp.height = ScreenUtil.dp2px(this, 100f)
            lp.width = ScreenUtil.dp2px(this, 180f)
            lp.topMargin = if (isPortrait) ScreenUtil.dp2px(this, 180f) else ScreenUtil.dp2px(this, 10f)
            binding.connect.ivLogo.layoutParams = lp
            val lp1: ConstraintLayout.LayoutParams = binding.connect.layout.layoutParams as ConstraintLayout.LayoutParams
            lp1.bottomMargin = if (isPortrait) ScreenUtil.dp2px(this, 120f) else ScreenUtil.dp2px(this, 26f)
            binding.connect.layout.layoutParams = lp1
            LogX.i(logTag, "adjustConnectingUI  横屏")
        } else {
            lp = binding.connect.ivLogo.layoutParams as ConstraintLayout.LayoutParams
            lp.height = ScreenUtil.dp2px(this, 180f)
            lp.topMargin = ScreenUtil.dp2px(this, 180f)
            binding.connect.ivLogo.layoutParams = lp
            val lp1: ConstraintLayout.LayoutParams = binding.connect.layout.layoutParams as ConstraintLayout.LayoutParams
            lp1.bottomMargin = ScreenUtil.dp2px(this, 120f)
            binding.connect.layout.layoutParams = lp1
            LogX.i(logTag, "adjustConnectingUI  竖屏")
        }
        updateToolbarBackground()
    }

    private fun sendSignal3006() {
        RemoteSignalConfig.getInstance().onReq(
            SignalReqEvent.Builder().apply {
                reqStatus = 3006
            }.build()
        )
    }

    var mouseCursorSlot: Int = 0

    val defaultScrollSpeed = 0

    val defaultMouseSpeed = 0

    var bottomSheetState = 0

    var bitrateLevel = 0

    /**
     * Syncs the remote-mouse switch and the two seek bars of both orientations with the stored
     * settings. onConfigurationChanged and loadRemoteSettings call it.
     */
    fun refreshMouseSettingsUi() {
        val kmSetting = kmSettingModel
        // 仅 Windows/Mac 被控端且支持键鼠功能时才可使用远程鼠标；否则强制关闭
        val supportRemoteKm = (UserPref.controlledCount == Session.DevType.Dev_Win_VALUE ||
            UserPref.controlledCount == Session.DevType.Dev_Mac_VALUE) &&
            ProductHelper.isSupportFunction(Center.FunctionID.FUNC_REMOTE_KEYB_MOUSE)

        // Without support, both switches, the surface flag and the stored value are forced to
        // false, so a stored true from an earlier session does not switch the remote mouse on
        // here.
        if (!supportRemoteKm) {
            binding.remote.layoutMouseSetting.cbEnableRemoteMouse.isChecked = false
            binding.remote.layoutMouseSettingLand.cbEnableRemoteMouse.isChecked = false
            binding.remote.textureView.surfaceParams.useRemoteMouse = false
            RemoteDataFound.setBoolean("remote", RemoteProcessor.useRemoteMouseKey, false)
        } else {
            val enabled = RemoteDataFound.getSyncedBoolean("remote", RemoteProcessor.useRemoteMouseKey)
            binding.remote.layoutMouseSetting.cbEnableRemoteMouse.isChecked = enabled
            binding.remote.layoutMouseSettingLand.cbEnableRemoteMouse.isChecked = enabled
            binding.remote.textureView.surfaceParams.useRemoteMouse = enabled
        }

        // A seek bar shows its level only while its own flag is set: the scale level when
        // isCursorShown is set, the frameRate when isAutoAdjust is set, and 0 otherwise.
        kmSetting?.let {
            binding.remote.layoutMouseSetting.mouseSpeedSeekbar.setProgress((if (it.isCursorShown) it.scaleLevel else defaultMouseSpeed).toFloat())
            binding.remote.layoutMouseSetting.mouseBsSeekbar.setProgress((if (it.isAutoAdjust) it.frameRate else defaultScrollSpeed).toFloat())
            binding.remote.layoutMouseSettingLand.mouseSpeedSeekbar.setProgress((if (it.isCursorShown) it.scaleLevel else defaultMouseSpeed).toFloat())
            binding.remote.layoutMouseSettingLand.mouseBsSeekbar.setProgress((if (it.isAutoAdjust) it.frameRate else defaultScrollSpeed).toFloat())
        }
    }

    /**
     * Opens the mouse settings inside the current orientation's sheet. The sheet's prior state is
     * saved (bitrateLevel for the right sheet, bottomSheetState for the bottom one) for
     * showSheetPanel to restore. It returns early if that behavior does not exist yet.
     */
    fun expandActiveSheet() {
        if (isLandscape) {
            val behavior = rightSheetBehavior ?: return
            bitrateLevel = behavior.state
            binding.remote.layoutMouseSettingLand.root.visibility = View.VISIBLE
            binding.remote.conToolbarTopContainerLand.visibility = View.GONE
            if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        } else {
            val behavior = bottomSheetBehavior ?: return
            bottomSheetState = behavior.state
            binding.remote.layoutMouseSetting.root.visibility = View.VISIBLE
            binding.remote.conToolbarTopContainer.visibility = View.GONE
            if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * Reads four saved offsets from the interactive_setting store, using the _land keys when the
     * device is not in portrait. A missing key gives 0, which leaves a button at its layout
     * position.
     */
    fun applyMouseTranslations() {
        val isPortrait = ScreenUtil.isPortrait(this)
        binding.remote.mouseLeft.translationX = if (isPortrait) {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_left_tx", 0f)
        } else {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_left_tx_land", 0f)
        }
        binding.remote.mouseLeft.translationY = if (isPortrait) {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_left_ty", 0f)
        } else {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_left_ty_land", 0f)
        }
        binding.remote.mouseRight.translationX = if (isPortrait) {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_right_tx", 0f)
        } else {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_right_tx_land", 0f)
        }
        binding.remote.mouseRight.translationY = if (isPortrait) {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_right_ty", 0f)
        } else {
            MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_right_ty_land", 0f)
        }
    }

    /**
     * Callers pass defaultMode (1) in landscape and currentScreenIndex (0) in portrait. The
     * portrait branch resets both mouse containers and reapplies the saved button offsets, while
     * the landscape branch resets only the side container. The portrait test comes first, so a
     * currentScreenIndex of 1 would take the portrait branch.
     */
    fun applyMouseMarginForOrientation(orientation: Int) {
        if (orientation == currentScreenIndex) {
            LogX.info("SheetonSlide changeMouseBottomMarginOrigin== 竖屏")
            binding.remote.mouseBottomLayout.translationY = 0f
            binding.remote.mouseSideLayout.translationX = 0f
            applyMouseTranslations()
        } else if (orientation == defaultMode) {
            LogX.info("SheetonSlide changeMouseBottomMarginOrigin== 横屏")
            binding.remote.mouseSideLayout.translationX = 0f
        }
    }

    /**
     * Records the click and notifies the toolbar first. Flagged sessions get a toast. Otherwise
     * the dialog config opens 4034 when StringUtil.compareVersion is true for the peer code
     * against 4.6.1, and 4035 when it is not, both with dialogToStatus 2.
     */
    fun showRemoteDialog() {
        MmkvManager.getProcessor("remote").putBoolean(RemoteProcessor.clickPatternKey, true)
        sendToolbarClick(2026)
        //不支持此功能
        if (RemotePageConfig.getInstance().isSessionFlagSet()) {
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            return
        }

        if (StringUtil.compareVersion(UserPref.getUserCode(), "4.6.1")) {
            RemoteDialogConfig.getInstance().onReq(DialogReqEvent.Builder().apply {
                reqStatus = 4034
                dialogToStatus = 2
            }.build())
        } else {
            RemoteDialogConfig.getInstance().onReq(DialogReqEvent.Builder().apply {
                reqStatus = 4035
                dialogToStatus = 2
            }.build())
        }

        hideToolBar()
    }

    /**
     * Sent over the bus and received back in this activity's onBusEvent, where the mouse
     * controller is resized and mouseSizeView redrawn.
     */
    fun sendMouseSizeEdit(type: Int) {
        val bundle = Bundle()
        bundle.putInt("key_mouse_size", type)
        BusProvider.getInstance().send("bus_event_mouse_size_edit", bundle)
    }

    /**
     * Only visible views move, and only when the value differs from the current one, so repeated
     * slide callbacks with the same offset do nothing.
     */
    fun setMouseTranslation(target: View, value: Float, isTranslationX: Boolean) {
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
        // From the toolbar (isStart false) with the pointer item already on, a second tap opens
        // the pointer settings panel. Any other call enters pointer mode. A game-keyboard call
        // (isStart true) always enters the mode, with no toast and no save.
        val pointerItem = findShortcut(2003)

        showVirtualMouse(false)
        // The virtual touch mouse is hidden and the mouse containers are reset before either
        // branch.
        this.applyMouseMarginForOrientation(if (isLandscape) defaultMode else currentScreenIndex)


        //横屏-右侧面板打开，竖屏-底部打开
        if ((pointerItem != null && pointerItem.isEnabled == true) && !isStart) {
            if (isLandscape) {
                val behavior = this.rightSheetBehavior ?: return

                bitrateLevel = behavior.state
                this.landscapePointerModeComp?.show()
                binding.remote.conToolbarTopContainerLand.visibility = View.GONE
                if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            } else {
                val behavior = this.bottomSheetBehavior ?: return

                bottomSheetState = behavior.state
                this.pointerModeViewComp?.show()
                binding.remote.conToolbarTopContainer.visibility = View.GONE
                if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) { // 如果已展开，则不再次设置
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        } else {
            // Entering pointer mode shows the mouse, tells the touch config to use mouse mode,
            // then opens or closes the pointer virtual mouse according to its stored flag.
            isPointerMode = true
            if (!isStart) {
                ToastUtil.showCenterToastResId(R.string.remote_point_mode_open_hint)
                RemoteDataFound.setBoolean("remote", RemoteProcessor.isPointerModeKey, true)
            }
            this.setMouseVisibility(true)
            RemoteTouchConfig.getInstance().isUseMouseMode = isPointerMode

            this.openPointerVirtualMouse()
        }
    }

    /**
     * @Description 刷新鼠标和虚拟鼠标是否显示
     */
    fun setMouseViewsVisible(mouseVisible: Boolean) {
        binding.remote.mouseLeft.visibility = if (mouseVisible) View.VISIBLE else View.INVISIBLE
        binding.remote.mouseRight.visibility = if (mouseVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Keeps the pointer (2003) and touch (3001) items mutually exclusive. Checking an item that is
     * off turns it on and the other off, while checking one that is already on changes nothing.
     * Both ids are then sent to the toolbar adapter so it redraws them.
     */
    fun onToolbarItemChecked(position: Int) {
        val pointerItem = findShortcut(2003)
        val touchItem = findShortcut(3001)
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
        sendToolbarClick(2003)
        sendToolbarClick(3001)
    }

    fun hideToolbarViews() {
        binding.remote.toolbarContainer.root.visibility = View.GONE
        binding.remote.vMask.visibility = View.GONE
        if (isSpecialMode()) {
            binding.remote.specialModeHiddenView.visibility = View.GONE
            binding.remote.specialModeHiddenGroup.visibility = View.GONE
        }
    }

    /**
     * Checking also enables the button; unchecking leaves its enabled state alone.
     */
    fun setRadioButtonChecked(radioButton: RadioButton, enabled: Boolean) {
        if (enabled) setRadioButtonEnabled(radioButton, enabled)
        radioButton.isChecked = enabled
    }

    /**
     * Disabling also unchecks the button; enabling leaves its check alone. Together,
     * setRadioButtonChecked(b, true) gives an enabled checked button and setRadioButtonEnabled(b,
     * false) a disabled unchecked one.
     */
    fun setRadioButtonEnabled(radioButton: RadioButton, enabled: Boolean) {
        radioButton.isEnabled = enabled
        if (!enabled) radioButton.isChecked = enabled
    }

    /**
     * Signal 3004 is sent for toolbar item 2016 after the peer's restart support is checked.
     */
    fun sendSignalRequest() {
        RemoteSignalConfig.getInstance()
            .onReq(SignalReqEvent.Builder().apply { reqStatus = 3004 }.build())
    }

    /**
     * These three shared listeners are detached by clearCheckedChangeListeners while code sets
     * radio states, and reattached by bindRadioListeners. Checks made by code therefore send no
     * encode or decode requests.
     */
    val checkedChangeListener =
        RadioGroup.OnCheckedChangeListener { _, checkedId -> onEncodeTypeChanged(checkedId) }

    fun bindRadioListeners() {
        binding.remote.layoutVideoSetting.rgEncode.setOnCheckedChangeListener(checkedChangeListener)
        binding.remote.layoutVideoSettingLand.rgEncode.setOnCheckedChangeListener(checkedChangeListener)
        binding.remote.layoutVideoSetting.rgType.setOnCheckedChangeListener(encodeTypeCheckListener)
        binding.remote.layoutVideoSettingLand.rgType.setOnCheckedChangeListener(encodeTypeCheckListener)
        binding.remote.layoutVideoSetting.rgDecode.setOnCheckedChangeListener(decoderModeCheckListener)
        binding.remote.layoutVideoSettingLand.rgDecode.setOnCheckedChangeListener(decoderModeCheckListener)
    }

    val encodeTypeCheckListener =
        RadioGroup.OnCheckedChangeListener { _, checkedId -> onEncodeFormatChanged(checkedId) }

    val decoderModeCheckListener =
        RadioGroup.OnCheckedChangeListener { _, checkedId -> onDecoderModeChanged(checkedId) }

    /**
     * Builds the controller over the texture view, sized from the stored km model's frameRate (2
     * without a model). It shows the last decoded cursor, then the default icon, whose resource id
     * goes into tag for switchMouseCursor to compare against.
     */
    fun initMouseController() {
        mouseController = MouseController(binding.remote.textureView, isSpecialMode()).apply {
            adjustMouseSize(this@RemoteActivity, kmSettingModel?.frameRate ?: 2) // 不需要考虑是否自动调整
            LogX.debugWithTag("cursor_shape", "CursorDecoder.curCursor is ${CursorDecoder.currentCursor}")
            updateCursor(this@RemoteActivity, CursorDecoder.currentCursor)
            val defResId = R.drawable.ic_mouse
            showMouseResource(this@RemoteActivity, defResId)
            tag = defResId
        }

        // The listener is created only once, so repeated calls give CursorDecoder the same one.
        // Null cursors are dropped, and updates run on the main thread because they change views.
        if (mouseCursorListener == null) {
            mouseCursorListener = { cursor ->
                if (cursor != null) {
                    runInMain { updateMouseCursor(this@RemoteActivity, cursor) }
                }
            }
        }
        CursorDecoder.cursorListener = mouseCursorListener
    }

    /**
     * Opens the screen settings panel in the current orientation's sheet, saving the sheet's prior
     * state in the same way as expandActiveSheet.
     */
    fun hideScreenComp() {
        if (isLandscape) {
            val behavior = rightSheetBehavior ?: return

            bitrateLevel = behavior.state
            this.landscapeScreenComp?.show()
            binding.remote.conToolbarTopContainerLand.visibility = View.GONE
            if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        } else {
            val behavior = this.bottomSheetBehavior ?: return

            bottomSheetState = behavior.state
            this.screenViewComp?.show()
            binding.remote.conToolbarTopContainer.visibility = View.GONE
            if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) { // 如果已展开，则不再次设置
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * Runs the orientation change as a coroutine on the lifecycle scope, which is cancelled when
     * the activity is destroyed.
     */
    fun setScreenOrientation(newOrientation: Int) {
        lifecycleScope.launch {
            RemoteActivitySetScreenOrientation(newOrientation, this@RemoteActivity)()
        }
    }

    /**
     * Read by openPointerVirtualMouse to show or hide the double-tap layout; setPendingOrientation
     * is what sets it.
     */
    var isDoubleTapEnabled: Boolean = false

    fun setPendingOrientation(enable: Boolean) {
        this.isDoubleTapEnabled = enable
    }

    /**
     * Changes the right margin on the group's existing layout params object.
     */
    fun setRadioGroupRightMargin(radioGroup: RadioGroup, marginEnd: Int) {
        val params = radioGroup.layoutParams as ConstraintLayout.LayoutParams
        params.apply { rightMargin = marginEnd }
    }

    /**
     * Bound sessions and special modes get no toolbar and the related views are hidden. The
     * component is created once. Its visibility listener shows the mask behind the expanded
     * toolbar, and tapping the mask opens the end dialog.
     */
    fun initToolbar() {
        if (UserPref.isBoundFlag() || isSpecialMode()) {
            hideToolbarViews()
            return
        }

        binding.remote.retryButton.setOnClickListener { onRetryClick(view = it) }
        binding.remote.vMask.setOnClickListener { onCloseClick(view = it) }
        binding.remote.toolbarContainer.root.visibility = View.VISIBLE
        if (toolbarViewComp == null) {
            toolbarViewComp = ToolbarViewComp(this, binding.remote.toolbarContainer).apply {
                observe()
                setVisibilityListener { isVisible ->
                    binding.remote.vMask
                        .visibility = if (isVisible) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Flips the shortcut bar. In landscape the bar is anchored below the toolbar container with a
     * 10dp margin, and after showing it the mouse containers get their portrait reset.
     */
    fun toggleShortcutKeys() {
        isConnected = !isConnected

        if (isConnected) {
            hideToolBar()

            if (isLandscape) {
                //横屏
                landscapeShortCutKeyComp?.show()
                val layoutParams = binding.remote.shortcutContainerLand.root.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.apply {
                    bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    topToBottom = binding.remote.toolbarContainer.root.id
                    bottomMargin = ScreenUtil.dp2px(BaseAppUtil.appContext, 10F)
                }
                binding.remote.shortcutContainerLand.root.requestLayout()
            } else {
                portraitShortCutKeyComp?.show()
            }
            applyMouseMarginForOrientation(currentScreenIndex)
        } else {
            landscapeShortCutKeyComp?.hide()
            portraitShortCutKeyComp?.hide()
        }
    }

    /**
     * Posted by showOverlay with a 10-second delay and removed in onDestroy.
     */
    val hideToolbarRunnable = Runnable { hideToolBar() }

    /**
     * Set when the user rotates by hand through switchOrientation(true). While it is set,
     * updateLandscapeOrientation ignores sensor requests and connectStep holds the orientation
     * constant to return to (0 landscape, 1 portrait).
     */
    var controlLocked = false

    var connectStep = 0

    private var isAudioEnabled = false

    /**
     * Moves the shortcut bar to the new orientation, carrying an open shortcut dialog along. The
     * dialog config re-anchors to shortcutKeyAnchor (4013) every time in landscape, and in
     * portrait only while the right sheet is in state 5.
     */
    private fun refreshShortCutKeys(isLandscape: Boolean) {
        if (isSpecialMode()) {
            binding.remote.shortcutContainer.root.visibility = View.GONE
            binding.remote.shortcutKeyAnchor.visibility = View.GONE
            return
        }
        if (isLandscape) {
            portraitShortCutKeyComp?.hide()
            if (isConnected) {
                landscapeShortCutKeyComp?.show()
                if (portraitShortCutKeyComp?.isDialogShowing() == true) {
                    portraitShortCutKeyComp?.dismissDialog()
                    landscapeShortCutKeyComp?.showDialog()
                }
            }

            RemoteDialogConfig.instance.onReq(
                DialogReqEvent.Builder().apply {
                    reqStatus = 4013
                    attachView = binding.remote.shortcutKeyAnchor
                }.build()
            )
        } else {
            landscapeShortCutKeyComp?.hide()
            if (isConnected) {
                portraitShortCutKeyComp?.show()
                if (landscapeShortCutKeyComp?.isDialogShowing() == true) {
                    landscapeShortCutKeyComp?.dismissDialog()
                    portraitShortCutKeyComp?.showDialog()
                }
            }


            if (rightSheetBehavior?.state == 5) {
                RemoteDialogConfig.instance.onReq(
                    DialogReqEvent.Builder().apply {
                        reqStatus = 4013
                        attachView = binding.remote.shortcutKeyAnchor
                    }.build()
                )
            }
        }
    }

    private fun sendSignal3005() {
        RemoteSignalConfig.instance.onReq(
            SignalReqEvent.Builder().apply {
                reqStatus = 3005
            }.build()
        )
    }

    /**
     * For RU, the speed comes from the product limit and the band is the bandwidth. For T, both
     * are the smaller of bandwidth and the TCP limit, or the TCP limit when bandwidth is 0;
     * bandwidth 5000 with a limit of 3000 sends 3000 and 3000. Any other type sends the bandwidth
     * for both.
     */
    private fun setSpeedLimit(rtc: String, bandwidth: Int) {
        var speedlimit = 0
        var bandlimit = 0
        if ("RU" == rtc) {
            speedlimit = ProductHelper.getLiCodeSpeedLimit()
            bandlimit = bandwidth
        } else if ("T" == rtc) {
            speedlimit = if (bandwidth == 0) {
                ProductHelper.getTcpSpeedLimit()
            } else {
                kotlin.math.min(bandwidth, ProductHelper.getTcpSpeedLimit())
            }
            bandlimit = speedlimit
        } else {
            speedlimit = bandwidth
            bandlimit = bandwidth
        }
        LogX.infoWithTag(
            "ReqBandWidthLimit",
            "ReqBandWidthLimit rtc=$rtc,bandwidth=$bandwidth,speedlimit=$speedlimit,bandlimit=$bandlimit"
        )
        ProtoHelper.getInstance().sendAsync(ReqBandWidthLimit(speedlimit, bandlimit), null)
    }

    /**
     * Flips the item's flag in shortcutList if it is there and otherwise in shortcutModels, never
     * in both, then notifies the toolbar adapter. An id in neither list only sends the notice.
     */
    private fun toggleShortcutItem(type: Int) {
        var index = indexOfShortcut(shortcutList, type)
        var indexs = indexOfShortcut(shortcutModels, type)
        if (index != -1) {
            shortcutList[index].isEnabled = !shortcutList[index].isEnabled
        } else if (indexs != -1) {
            shortcutModels[indexs].isEnabled = !shortcutModels[indexs].isEnabled
        }
        sendToolbarClick(type)
    }

    private fun sendSignal3002() {
        RemoteSignalConfig.instance.onReq(
            SignalReqEvent.Builder().apply {
                reqStatus = 3002
            }.build()
        )
    }

    /**
     * Closes every open settings panel of either orientation and brings back the toolbar menu of
     * that panel's sheet. Panels that are already closed leave their menus untouched.
     */
    private fun resetSideViews() {
        if (binding.remote.layoutScreenSetting.root.visibility == View.VISIBLE) {
            binding.remote.layoutScreenSetting.root.visibility = View.GONE
            binding.remote.conToolbarTopContainer.visibility = View.VISIBLE
        }
        if (binding.remote.layoutScreenSettingLand.root.visibility == View.VISIBLE) {
            binding.remote.layoutScreenSettingLand.root.visibility = View.GONE
            binding.remote.conToolbarTopContainerLand.visibility = View.VISIBLE
        }
        if (binding.remote.layoutVideoSetting.root.visibility == View.VISIBLE) {
            binding.remote.layoutVideoSetting.root.visibility = View.GONE
            binding.remote.conToolbarTopContainer.visibility = View.VISIBLE
        }
        if (binding.remote.layoutVideoSettingLand.root.visibility == View.VISIBLE) {
            binding.remote.layoutVideoSettingLand.root.visibility = View.GONE
            binding.remote.conToolbarTopContainerLand.visibility = View.VISIBLE
        }
        if (portraitTouchModeComp?.isVisible() == true) {
            portraitTouchModeComp?.hide()
            binding.remote.conToolbarTopContainer.visibility = View.VISIBLE
        }
        if (landscapeTouchModeComp?.isVisible() == true) {
            landscapeTouchModeComp?.hide()
            binding.remote.conToolbarTopContainerLand.visibility = View.VISIBLE
        }
        if (pointerModeViewComp?.isVisible() == true) {
            pointerModeViewComp?.hide()
            binding.remote.conToolbarTopContainer.visibility = View.VISIBLE
        }
        if (landscapePointerModeComp?.isVisible() == true) {
            landscapePointerModeComp?.hide()
            binding.remote.conToolbarTopContainerLand.visibility = View.VISIBLE
        }
        if (screenViewComp?.isVisible() == true) {
            screenViewComp?.hide()
            binding.remote.conToolbarTopContainer.visibility = View.VISIBLE
        }
        if (landscapeScreenComp?.isVisible() == true) {
            landscapeScreenComp?.hide()
            binding.remote.conToolbarTopContainerLand.visibility = View.VISIBLE
        }
        if (joystickMappingViewComp?.isVisible() == true) {
            joystickMappingViewComp?.hide()
            binding.remote.conToolbarTopContainer.visibility = View.VISIBLE
        }
        if (secondJoystickMappingViewComp?.isVisible() == true) {
            secondJoystickMappingViewComp?.hide()
            binding.remote.conToolbarTopContainerLand.visibility = View.VISIBLE
        }
    }

    /**
     * Listeners are detached around the changes so the checks do not call onDecoderModeChanged.
     * Any string other than the HARDWARE name, including an unknown one, checks the software
     * button.
     */
    private fun applyDecoderSetting(checkDecoder: String) {
        clearCheckedChangeListeners()
        val isHard = (CodecMode.HARDWARE.name == checkDecoder)
        LogX.infoWithTag("remoteSupportedCodecs", "checkDecoder=$checkDecoder,isHard=$isHard")
        // 硬件解码
        setRadioButtonChecked(binding.remote.layoutVideoSetting.rbDeHard, isHard)
        setRadioButtonChecked(binding.remote.layoutVideoSettingLand.rbDeHard, isHard)

        // 软件解码
        setRadioButtonChecked(binding.remote.layoutVideoSetting.rbDeSoft, !isHard)
        setRadioButtonChecked(binding.remote.layoutVideoSettingLand.rbDeSoft, !isHard)
        bindRadioListeners()
    }

    /**
     * Android peers, bound sessions and flagged sessions return before any mode is set, leaving
     * ToolbarBottomPopWindow.connectMode and the dialog type as they were.
     */
    private fun initPatternMode() {
        val deskPage = RemotePageConfig.instance
        if (deskPage.isAndroidDevice() || UserPref.isBoundFlag() || deskPage.isSessionFlagSet()) return

        // The stored mode defaults to 1. Values outside 0 to 3 leave currentType at 0.
        val controlMode =
            MmkvManager.getProcessor("remote").getInt(RemoteProcessor.remotePatternKey, 1)
        var currentType = 0
        when (controlMode) {
            0 -> {
                // 穿透转发模式
                if (UserPref.roomJoinInfo.isEnableLiCode) {
                    LogX.infoWithTag(logTag, "initPatternMode,   fallback forward ...")
                    // In mode 0 with the RTC room enabled, a recapture request with 0 is sent and
                    // the room is left.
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
                // Without the plugin, mode 2 falls back to 1 and the fallback is saved, so the
                // next start reads 1 as well. Mode 3 below does the same.
                if (!hasHighPlugin) {
                    RemoteDataFound.setInt("remote", RemoteProcessor.remotePatternKey, 1)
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
                if (!hasGamePlugin) {
                    RemoteDataFound.setInt("remote", RemoteProcessor.remotePatternKey, 1)
                    currentType = 1
                } else {
                    currentType = 3
                }
            }
        }
        LogX.infoWithTag(logTag, "initPatternMode,   currentType = $currentType")
        // The chosen type is shared with the toolbar pop window and the dialog config, which both
        // read the current mode from it.
        ToolbarBottomPopWindow.connectMode = currentType
        RemoteDialogConfig.instance.setDialogType(currentType)
    }

    /**
     * A manual flip from portrait sets connectStep to 0, then isLandscape becomes true and
     * orientation 0 (landscape) is requested; from landscape connectStep is 1 (portrait).
     * connectStep therefore equals the constant of the orientation being entered, and the sensor
     * bus code requests it again.
     */
    private fun switchOrientation(manuallyRotate: Boolean) {
        // 手动旋转标志
        if (manuallyRotate) {
            controlLocked = true
            connectStep = if (isLandscape) {
                1
            } else {
                0
            }
        }

        isLandscape = !isLandscape
        refreshShortCutKeys(isLandscape)
        // 切换横竖屏朝向
        if (isLandscape) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            LogX.error("===切换到横屏")
        } else {
            // Leaving landscape also exits the game keyboard.
            gameKeyBoardViewComp?.exitGameKeyboard()
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            LogX.error("===切换到竖屏")
        }
        LogX.infoWithTag(logTag,
            "onClickSwitchOrientation,  isAndroid = ${RemotePageConfig.instance.isAndroidDevice()}")
        // For desktop peers the choice is saved as 0 for landscape and 1 for portrait, and
        // loadRemoteSettings reads it back.
        if (!RemotePageConfig.instance.isAndroidDevice()) {
            MmkvManager.getProcessor("remote").putInt(
                RemoteProcessor.controlPcOrientationKey,
                if (isLandscape) 0 else 1
            )
        }
    }

    /**
     * On first show the view is inflated from its stub, given the touch config as its listener and
     * registered with it; later calls only change visibility. Hiding before the first inflation
     * does nothing.
     */
    fun showVirtualMouse(isVisible: Boolean) {
        if (isVisible) {
            if (virtualMouseView == null) {
                virtualMouseView = findViewById<ViewStub>(R.id.virtualMouseViewStub).inflateStub<VirtualMouseView>()
                virtualMouseView?.setVirtualMouseListener(RemoteTouchConfig.instance)
                RemoteTouchConfig.instance.setVirtualMouseView(virtualMouseView)
                RemoteTouchConfig.instance.updateRenderLayout(isPointerMode)
            }
            virtualMouseView?.visibility = View.VISIBLE
        } else {
            virtualMouseView?.visibility = View.GONE
        }
    }

    /**
     * Forces landscape without locking rotation, flags that the keyboard needs a screen change,
     * then routes to the game keyboard screen.
     */
    private fun openGameKeyBoard() {
        hideToolBar()
        toolbarViewComp?.hideExpandToolBar(true)
        if (!isLandscape) switchOrientation(false)
        gameKeyBoardViewComp?.setNeedScreenChange(true)
        ToDeskRouter.navigate("/gamekeyboard_module/activity/gameKeybaord")
    }

    /**
     * A stored non-zero value restores privacy screen: the dialog config builds its keys from the
     * value and a privacy request is sent at once with the user's id and phone number. A stored 0
     * does nothing.
     */
    private fun applyPrivacyScreen() {
        val privacyScreen =
            RemoteDataFound.getSyncedInt("remote", RemoteProcessor.remotePrivateKey)
        if (privacyScreen != 0) {
            RemoteDialogConfig.instance.buildPrivacyScreenKeys(privacyScreen)
            ProtoHelper.getInstance().sendMessage(
                ReqPrivacyScreen(1, UserPref.getId(), UserPref.getPhoneNumber()),
                null
            )
        }
    }

    /**
     * Posts the toolbar hide for 10 seconds later and shows the overlay. Tablets may rotate by
     * sensor, while phones are held in portrait.
     */
    private fun showOverlay() {
        mainHandler.postDelayed(hideToolbarRunnable, 10000L)
        binding.remote.layoutOverlay.visibility = View.VISIBLE

        if (ScreenUtil.isTablet(this)) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
        } else {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    /**
     * Chooses one of four backgrounds: the full or right-side shape depending on isAudioEnabled,
     * each with a stroke when the call status is 2. A missing service gives a null status and
     * therefore no stroke.
     */
    fun updateToolbarBackground() {
        val voipService = RouteServiceManager.findProviderByPath(
            IVoipService::class.java, "/ui_custom_module/service/voip"
        )
        val connectState = voipService?.getCallStatus()
        binding.remote.layoutVoip.background = if (isAudioEnabled) {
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

    /**
     * Product dialogs hold the screen in portrait while shown and hand rotation back to the sensor
     * when dismissed.
     */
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

    private var isBannerVisible = false

    /**
     * Registered and unregistered in place of mBroadcastReceiver. unregisterReceivers nulls it, so
     * a second call skips unregisterReceiver, which throws for a receiver that is not registered.
     */
    var actionReceiver: BroadcastReceiver? = mBroadcastReceiver

    //是否自动显示工具栏
    var isAutoShowToolbar = false

    var isConnectionReady = false

    @JvmField
    var isMouseCaptured: Boolean = false

    /**
     * 更新触摸模式
     */
    fun updateTouchMode(shouldClose: Boolean) {
        isMouseCaptured = false
        setMouseViewsVisible(false)
        binding.remote.pointerTipView.setVisibility(View.GONE)
        binding.remote.pointerGuideView.setVisibility(View.GONE)

        val isShortcutEnabled =
            findShortcut(3001)?.isEnabled ?: false
        // The virtual mouse is shown before either branch when its stored flag allows it, which is
        // the default.
        val aBoolean = MmkvManager.getProcessor("remote").getBoolean(RemoteProcessor.openTouchModeVirtualMouseKey, true)
        if (aBoolean) {
            showVirtualMouse(true)
            virtualMouseView?.setVirtualMouseVisible()
        }
        if (isShortcutEnabled && !shouldClose) {
            //如果设置了虚拟鼠标，且不是强制关闭
            if (isLandscape) {
                rightSheetBehavior?.let { behavior ->
                    //保存之前的状态
                    this.bitrateLevel = behavior.state
                    landscapeTouchModeComp?.show()
                    binding.remote.conToolbarTopContainerLand.setVisibility(View.GONE)
                    if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

            } else {

                bottomSheetBehavior?.let { behavior ->
                    //保存之前的状态
                    this.bottomSheetState = behavior.state
                    portraitTouchModeComp?.show()
                    binding.remote.conToolbarTopContainer.setVisibility(View.GONE)
                    if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        } else {
            //这里删除虚拟鼠标
            setMouseVisibility(false)
            setMouseViewsVisible(false)
            binding.remote.pointerTipView.setVisibility(View.GONE)
            if (binding.remote.pointerGuideView.getVisibility() == View.VISIBLE) {
                binding.remote.pointerGuideView.setVisibility(View.GONE)
            }
            // Entering touch mode from here also tells the touch config to stop using mouse mode.
            isPointerMode = false
            if (!shouldClose) { // 不是主动关闭触摸模式
                ToastUtil.showCenterToastResId(R.string.remote_touch_mode_open_hint)
                RemoteDataFound.setBoolean("remote", RemoteProcessor.isPointerModeKey, false)
            }
            RemoteTouchConfig.instance.setUseMouseMode(isPointerMode)
        }
    }

    /** 显示断开连接对话框 */
    fun showDisconnectDialog() {
        val dialogConfig = RemoteDialogConfig.instance
        val builder = DialogReqEvent.Builder()
        // Request 4038 opens the disconnect dialog with a confirm label; the bus code
        // bus_center_disconnect_delay triggers it.
        builder.reqStatus = 4038
        builder.dialogMsg = getString(R.string.Alert_Disconnect)
        builder.dialogPositiveMsgRes = R.string.Keyboard_Button_Confirm
        dialogConfig.onReq(builder.build())
    }

    /** 发送控制信号 */
    fun sendControlSignal() {
        val signalConfig = RemoteSignalConfig.instance
        val builder = SignalReqEvent.Builder()
        // Signal 3007 is what toolbar item 2005 sends for Windows peers.
        builder.reqStatus = 3007
        signalConfig.onReq(builder.build())
    }

    /** 加载页面设置 */
    fun initQuality() {
        // Stores the page model for the automatic quality switch in updateRemoteLinkView and
        // applies its quality.
        pageSettingModel = InterActiveUtil.loadPageModel()

        // 应用质量设置
        QualitySelectHelper.applyQualityForModel(InterActiveUtil.loadPageModel())
    }

    /**
     * Shown once ever: the flag is written as soon as the guide starts, and a guide already on
     * screen also blocks a second one. The top menu is enabled while the guide runs and disabled
     * when it ends, and then the keyboard menu opens.
     */
    fun showGameKeyboardGuide(visibilityDuration: Int) {
        if (gameGuideView != null || MmkvManager.getProcessor("game_keyboard").getBoolean("show_user_guid", false)) {
            return
        }
        gameKeyBoardViewComp?.refreshTopMenu()
        gameKeyBoardViewComp?.setMenuEnabled(true)

        gameGuideView = GameNewUserGuideView(this)
        gameGuideView?.show(object : GameNewUserGuideView.IShowDoneCallback {
            override fun onDone() {
                getGameKeyBoardViewComp()?.setMenuEnabled(false)
                gameGuideView = null
                getGameKeyBoardViewComp()?.showGameKeyboardMenu(
                    isLandscape,
                    visibilityDuration
                )
                // Read by no code shown here.
                if (isFrameReady) {
                    hideToolBar()
                    resetSideViews()
                }
            }
        })
        MmkvManager.getProcessor("game_keyboard").putBoolean("show_user_guid", true)
    }

    /**
     * 显示刷新率确认对话框
     */
    fun showRefreshDialog() {
        val dialogConfig = RemoteDialogConfig.instance
        val builder = DialogReqEvent.Builder()
        builder.reqStatus = 4004
        dialogConfig.onReq(builder.build())
    }

    /**
     * Opens the video settings menu in the current orientation's sheet and saves the sheet's prior
     * state for showSheetPanel.
     */
    fun showToolbarPanel() {
        if (isLandscape) {
            rightSheetBehavior?.let { behavior ->
                //保存之前的状态
                this.bitrateLevel = behavior.state
                //先更新数据
                binding.remote.sheetMenuLandscape.setVisibility(View.VISIBLE)
                binding.remote.conToolbarTopContainerLand.setVisibility(View.GONE)

                if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        } else {
            bottomSheetBehavior?.let { behavior ->
                //保存之前的状态
                this.bottomSheetState = behavior.state
                //先更新数据
                binding.remote.sheetMenuPortrait.setVisibility(View.VISIBLE)
                binding.remote.conToolbarTopContainer.setVisibility(View.GONE)

                if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    fun hideSystemKeyboard() {
        // Clearing the field fires onTextChanged with count 0; because the field is then empty, no
        // delete key goes to the peer.
        clearInputText()
        KeyboardUtil.showKeyboard(this, binding.remote.edittext)
    }

    /**
     * Flagged sessions are pinned to rate 1. Otherwise rate 2 needs the 60 Hz function, the dialog
     * config's version flag and a stored value above 1. Even then 1 is stored and shown, and a 60
     * Hz function check is sent instead of a rate request; any other case stores and sends the
     * rate.
     */
    fun refreshRate() {
        val currentRefreshRate = RemoteDataFound.getInt("remote", RemoteProcessor.userRateRefreshKey)
        if (RemotePageConfig.instance.isSessionFlagSet()) {
            RemoteDataFound.setInt("remote", RemoteProcessor.userRateRefreshKey, 1)
            RemoteDialogConfig.instance.setRenewState(1)
            ProtoHelper.getInstance().sendAsync(ReqRateRefresh(1), null)
        } else {
            val rate = if (ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_60hz, UserPref.getConnectId()) &&
                RemoteDialogConfig.instance.isHigherThan60HzVersion &&
                currentRefreshRate > 1
            ) {
                2
            } else {
                1
            }
            if (rate == 2) {
                RemoteDataFound.setInt("remote", RemoteProcessor.userRateRefreshKey, 1)
                RemoteDialogConfig.instance.setRenewState(1)
                ProductProtoConfig.sendFunctionCheck(
                    Center.FunctionID.FUNC_60hz,
                    UserPref.getConnectId(),
                    "60hz",
                    1,
                    UserPref.getIdentify(),
                    0
                )
            } else {
                RemoteDataFound.setInt("remote", RemoteProcessor.userRateRefreshKey, rate)
                RemoteDialogConfig.instance.setRenewState(rate)
                ProtoHelper.getInstance().sendAsync(ReqRateRefresh(rate), null)
            }
        }
    }

    /**
     * 隐藏镜像屏幕视图
     */

    fun hideMirrorScreenViews() {
        if (isSpecialMode()) {
            binding.remote.ivMirrorScreen.visibility = View.GONE
            binding.remote.ivMirrorScreen.setImageDrawable(null)
            binding.remote.mirrorScreenMask.visibility = View.GONE
            binding.remote.mirrorScreenHint.visibility = View.GONE
            GlobalStat.cursorVisible = true
        }
    }

    /**
     * 初始化分辨率设置
     */
    fun initResolutionSetting() {
        // 如果不是镜像屏幕模式，则设置分辨率
        if (isSpecialMode()) {
            LogX.infoWithTag(logTag, "initResolutionSetting,   isMirrorScreenMode = true")
            return
        }
        val screenModel = GlobalStat.checkedScreen
        if (screenModel != null) {
            LogX.infoWithTag(logTag, "initResolutionSetting,   checkedScreen = $screenModel")

            val screenList = GlobalStat.screenList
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
                            if (it.resolutionX != 0 && it.resolutionY != 0 && RemoteDataFound.isSyncEnabled()) {
                                LogX.infoWithTag(
                                    logTag,
                                    "initResolutionSetting,   --->>do action111"
                                )
                                ToolbarResolutionPopWindow.setCurrentResolution(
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
                                GlobalStat.keyboardEnabled = true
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
        val touchConfig = RemoteTouchConfig.instance
        val builder = TouchReqEvent.Builder()
        builder.setStatus(1009)
        builder.setKeyBoardHeight(height)
        touchConfig.onReq(builder.build())

        LogX.infoWithTag(
            "showSystemKeyboardAnim",
            "height=${binding.remote.keyboardAnimLayout.height},bottom=${ScreenUtil.getRealScreenHeight(this)}"
        )

        //快捷按键的位置跟随移动
        if (!UserPref.isPairing()) {
            (binding.remote.shortcutKeyBar.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                getHideKeyboardBottomMargin(height)

            binding.remote.shortcutKeyBar.visibility = View.VISIBLE
            binding.remote.shortcutKeyBar.requestLayout()
        }

        if (isLandscape) {
            (binding.remote.shortcutContainerLand.root.layoutParams as ConstraintLayout.LayoutParams).apply {
                // bottomToBottom 0 is ConstraintLayout's PARENT_ID and -1 is UNSET, so the bar is
                // pinned to the parent's bottom instead of above the toolbar. adjustToolBarLayout
                // reverses this.
                bottomToBottom = 0
                bottomToTop = -1
                bottomMargin = height + ScreenUtil.dp2px(BaseAppUtil.getAppContext(), 10f)
            }
            binding.remote.shortcutContainerLand.root.requestLayout()
            if (3 == EnumClientType.Client_ToDeskIn.type) {
                landscapeShortCutKeyComp?.show()
            }
        } else {
            (binding.remote.shortcutContainer.root.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomToBottom = 0
                bottomToTop = -1
                bottomMargin = getShortcutBottomMarginVertical(height)
            }
            binding.remote.shortcutContainer.root.requestLayout()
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
        val remoteControlService = RemoteSignalConfig.instance.getRemoteService()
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
        // With a stored setting that has items, the toolbar gets the stored list and the full set
        // gets the stored list plus the pending items. An empty stored list gives the first 4 of
        // all shortcuts. A missing model gives all shortcuts and the first 3 on the toolbar. In
        // the first two cases the pointer item 2003 follows isPointerMode.
        if (isFirstInit) {
            val allShortKey = InterActiveUtil.getShortcutModels(this)
            toolSettingModel?.let { toolSettingModel ->
                val settingModelList = toolSettingModel.shortcutList
                if (settingModelList != null && settingModelList.size > 0) {
                    val prepareModelList = toolSettingModel.pendingShortcuts
                    LogX.error("initShortcutListdata初始化数据====settingModelList$settingModelList===prepareModelList$prepareModelList")
                    shortcutList.addAll(settingModelList)
                    shortcutModels.addAll(settingModelList)
                    shortcutModels.addAll(prepareModelList)
                    // 设置远控指针模式的状态
                    shortcutModels.firstOrNull { it.keyId == 2003 }?.isEnabled = isPointerMode

                } else {
                    // The range 0..3 is inclusive, so four shortcuts go on the toolbar.
                    for (ii in 0..3) {
                        shortcutList.add(allShortKey[ii])
                    }
                    shortcutModels.addAll(allShortKey.toList())
                    shortcutModels.firstOrNull { it.keyId == 2003 }?.isEnabled = isPointerMode
                }

            }
            if (toolSettingModel == null) {
                shortcutModels.addAll(allShortKey.toList())
                shortcutList.addAll(allShortKey.toList().subList(0, 3))
            }
        } else {
            // For a new intent, every enabled item in both lists is turned off.
            shortcutList.forEach {
                if (it.isEnabled) {
                    it.isEnabled = !it.isEnabled
                }
            }
            shortcutModels.forEach {
                if (it.isEnabled) {
                    it.isEnabled = !it.isEnabled
                }
            }
        }

        // Runs on both paths, so a 3001 item is inserted before 2003 when it is missing, and then
        // shortcutList goes to the toolbar adapter.
        handleSplitPointerModeItem()

        toolbarAdapter?.setItems(shortcutList)
    }

    /**
     * 反注册广播接收器
     */
    fun unregisterReceivers() {
        // Also ends the bus subscription made in registerEventListeners.
        actionReceiver?.let {
            unregisterReceiver(it)
            actionReceiver = null
        }
        BusProvider.getInstance().unsubscribe(this)
    }

    /**
     * 更新底部显示文本提示
     */
    fun showTipText(tipText: String?) {
        if (!isPointerMode && !RemotePageConfig.instance.isAndroidDevice() && !UserPref.isBoundFlag()) {
            binding.remote.tvTip.visibility = View.GONE
            if (tipText != null) {
                binding.remote.tvTip.visibility = View.VISIBLE
                binding.remote.tvTip.text = tipText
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

        val remoteControlService = RemoteSignalConfig.instance.getRemoteService()
        remoteControlService?.stopRemoteControl()
    }

    var remoteStateFlag = false

    var isDisconnectByOversea = false

    /**
     * The bus codes listed here are the only ones onBusEvent receives, so a new case there also
     * needs its code added here.
     */
    fun registerEventListeners() {
        val mFilter = IntentFilter()
        mFilter.addAction(Action.HOME_KEY)
        mFilter.addAction(Action.DEVICE_DISCONNECTED)
        mFilter.addAction(Action.SHOW_REMOTE_DIALOG)
        mFilter.addAction(Action.DEVICE_RECONNECT)
        mFilter.addAction(Action.REMOTE_FORWARD_RECONNECT)
        mFilter.addAction(Action.REMOTE_STATE_CHANGED)
        mFilter.addAction(Action.SYSTEM_CLOSE)
        mFilter.addAction(Action.REMOTE_UI_AUDIO_READY)
        mFilter.addAction(Action.REMOTE_AUDIO_STREAM_READY)
        mFilter.addAction(Action.REMOTE_AUDIO_STREAM_NOT_READY)
        mFilter.addAction(Action.REFRESH_RTC_DATA)
        mFilter.addAction(Action.ACTION_RTC_DATA_UPDATE)
        registerReceiver(actionReceiver, mFilter)

        BusProvider.getInstance()
            .subscribe(
                this,
                "bus_event_mouse_change",
                "bus_event_mouse_right_show",
                "bus_event_mouse_size_edit",
                "bus_remote_link_progress",
                "bus_remote_toolbar_click",
                "bus_remote_video_codec",
                "bus_remote_use_codec",
                "forward_link_success",
                "bus_remote_connect_success",
                Action.BUS_ACTION_REMOTE,
                "bus_event_game_keyboard",
                "bus_event_game_keyboard_apply",
                "bus_event_game_keyboard_menu_open_keyboard",
                "bus_event_game_keyboard_pointer",
                "bus_event_game_keyboard_touch",
                "bus_event_game_keyboard_exit",
                "bus_event_game_keyboard_delet",
                "bus_event_change_screen_sensor",
                "bus_blacklist_refuse_remote_connect",
                "bus_event_start_game_keyboard",
                "bus_event_user_denied",
                "bus_event_wait_confirm_cancel",
                "bus_event_feature_denied",
                "function_check_over_time",
                "bus_center_disconnect_delay",
                "bus_change_mirror_extend_mode",
                "show_short_cut_key",
                "remote_show_expand_toolbar",
                "bus_white_board_show",
                "bus_white_board_hide",
                "bus_remote_control_password_verify_success",
                "bus_voip_phone_status",
                "bus_update_pointer_mode_size",
                "bus_update_touch_virtual_mouse_position_by_change_size",
                "bus_head_set_change",
                "bus_start_send_msg",
                "bus_get_chat_msg"
            )
    }

    fun enablePointerMode(isInit: Boolean) {
        // Enter pointer (mouse) mode and hide the virtual cursor
        findShortcut(2003)
        showVirtualMouse(false)
        // Hides the virtual touch mouse and resets the mouse containers before pointer mode is
        // set. isInit true (start-up) skips the toast and the save.
        applyMouseMarginForOrientation(if (isLandscape) defaultMode else currentScreenIndex)
        isPointerMode = true
        if (!isInit) {
            ToastUtil.showCenterToastResId(R.string.remote_point_mode_open_hint)
            RemoteDataFound.setBoolean("remote", RemoteProcessor.isPointerModeKey, true)
        }
        // Make the mouse pointer visible
        setMouseVisibility(true)
        RemoteTouchConfig.getInstance().setUseMouseMode(isPointerMode)
        openPointerVirtualMouse()
    }

    /**
     * Tells the toolbar adapter which item id was used, under bus code
     * bus_remote_toolbar_adapter_normal_change and key bus_remote_toolbar_click_id.
     */
    fun sendToolbarClick(id: Int) {
        val bundle = Bundle()
        bundle.putInt("bus_remote_toolbar_click_id", id)
        BusProvider.getInstance().send("bus_remote_toolbar_adapter_normal_change", bundle)
    }

    /**
     * The branches run in order. A limited multi-channel session shows the payment or limit dialog
     * and finishes only after it. An oversea disconnect returns early. Otherwise control is
     * released and the screen either shows the disconnect-by-remote dialog (special mode, not by
     * self) or finishes, unless the reject dialog is showing.
     */
    fun disconnectRemote(isDserver: Boolean) {
        LogX.i(logTag, "OverseaDisconnectCountdownTAG, bySelf = $isDserver  isDisconnectByOversea = $isDisconnectByOversea")
        LogX.i(logTag, "OverseaDisconnectCountdownTAG, isLimitMultiChannel = ${RemoteSignalConfig.getInstance().isMultiChannelLimited()}")


        val voipService = RouteServiceManager.findProviderByPath(
            IVoipService::class.java,
            "/ui_custom_module/service/voip"
        )
        // The VoIP UI is closed and its call status set to 0 before any branch, so even the early
        // returns end the call display.
        voipService?.let { service ->
            runInMain {
                service.dismissUi()
                service.setCallStatus(0)
            }
        }

        if (RemoteSignalConfig.getInstance().isMultiChannelLimited()) {
            RemoteSignalConfig.getInstance().setMultiChannelLimited(false)
            if (3 == EnumClientType.Client_ToDeskIn.type){
                ProductPayUtil.startPayment(
                    activity = this,
                    productId = Center.ProductID.PROD_SIMUL_CONTROL,
                    functionId = Center.FunctionID.FUNC_SIMULT_CONTROL,
                    onSuccess = {
                        this.releaseControl()
                        finish()
                    }
                )
            }else{
                // 多频道控制被限制
                val fragment = PluginDialogUtil.showMultiChannelLimitDialog(this) {
                    this.releaseControl()
                    this.finish()
                }
                fragment?.show()
            }
            return
        }

        if (isDisconnectByOversea) {
            LogX.i(logTag, "OverseaDisconnectCountdownTAG, 境外连接原因断开的")
            // A disconnect not by self clears the oversea flag, so the next disconnect goes on
            // normally, while a self disconnect leaves it set.
            if (!isDserver) {
                isDisconnectByOversea = false
            }
            return
        }
        isAutoConnect = false
        // A self disconnect more than 5 minutes (300000 ms) after the last frame enables feedback.
        // A last frame 6 minutes ago qualifies; one 4 minutes ago does not. Before any frame
        // lastFrameTime is 0 and this is skipped.
        if (isDserver && lastFrameTime > 0) {
            val diffTime = System.currentTimeMillis() - lastFrameTime
            if (diffTime > 5 * 60 * 1000) {
                FeedbackProcessor.setEnabled(true)
            }

        }
        // The finally block runs the screen handling even when releaseControl throws.
        try {
            releaseControl()
        } catch (e: Exception) {
            LogX.d(logTag, "todesk===disconnectRemote: $e")
        } finally {
            LogX.i(logTag,
                "开始结束远控, bySelf = $isDserver isRemotingStatus = ${isSpecialMode()}" +
                        "   isConnectRejectDialogShowing = ${SecureConnectDialogUtil.isRejectDialogShowing()}"
            )
            if (!isDserver && isSpecialMode()) {
                // 断开后处理白板逻辑
                val whiteboardService = RouteServiceManager.findProviderByPath(
                    IWhiteboardService::class.java,
                    "/ui_custom_module/service/whiteboard"
                )
                whiteboardService?.let { service ->
                    runInMain {
                        service.closeWhiteboard(this@RemoteActivity, false)
                    }
                }

                RemotePageConfig.getInstance().bindSurfaceView(binding.remote.textureView)
                if (disconnectDialog == null) {
                    disconnectDialog = DisConnectByRemoteDialog(this)
                }
                disconnectDialog?.show()
            } else if (!SecureConnectDialogUtil.isRejectDialogShowing()) {
                finish()
            }

        }
    }

    /**
     * 100 lets the Back key reach the system in onKeyDown. 101 is set on each frame and makes a
     * rotation try to show preset dialog 6.
     */
    var controlStatus: Int = 0

    /**
     * Set elsewhere when a reconnect waits for login; USER_LOGIN_STATUS_CHANGE reconnects only
     * while it is set, and doReconnect clears it.
     */
    var connectIdPending: Boolean = false

    var selectedToolIndex = 0

    var toolbarOffset = 0

    // 初始化工具栏各设置面板（竖屏与横屏各一份）
    fun initToolbarViewComps() {
        if (!RemotePageConfig.instance.isWindowsDevice() && !RemotePageConfig.instance.isMacDevice() && !RemotePageConfig.instance.isLinuxDevice()) {
            binding.remote.shortcutContainer.root.visibility = View.GONE
            binding.remote.shortcutContainerLand.root.visibility = View.GONE
        } else {
            portraitShortCutKeyComp = CustomShortCutKeyViewComp(this, binding.remote.shortcutContainer)
            portraitShortCutKeyComp?.observe()
            portraitShortCutKeyComp?.hide()

            landscapeShortCutKeyComp = CustomShortCutKeyViewComp(this, binding.remote.shortcutContainerLand)
            landscapeShortCutKeyComp?.observe()
            landscapeShortCutKeyComp?.hide()
        }
        screenViewComp = ScreenViewComp(this, binding.remote.layoutScreenSetting)
        screenViewComp?.observe()
        screenViewComp?.hide()
        screenViewComp?.setCallback(object : ScreenViewComp.OnCallback {
            override fun onFirstClick() {
                screenViewComp?.hide()
                setTouchEnabled(false)
            }

            override fun onThirdClick() {
                if (!RemoteModuleConstant.getInstance().isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VirtualScreen_VALUE)) {
                    ToastUtil.showCenterToast(getString(R.string.remote_toolbar_item_not_supported))
                } else if (UserPref.getUserCode() != null && StringUtil.compareVersion(
                        UserPref.getUserCode(), "4.5.0.0"
                    )
                ) {
                    if (ProductHelper.isFunctionAvailable(
                            FunctionID.FUNC_VIRTAL_SCREEN,
                            UserPref.getVerifyCode()
                        )
                    ) {
                        RemoteDialogConfig.instance
                            .onReq(
                                DialogReqEvent.Builder().apply {
                                    reqStatus = 4023
                                    dialogToStatus = 2
                                }.build()
                            )
                    } else {
                        RemoteDialogConfig.instance
                            .onReq(
                                DialogReqEvent.Builder().apply {
                                    reqStatus = 4026
                                    dialogToStatus = 2
                                }.build()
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

            // Privacy screen: the peer's flag is checked first, then the function right (plugin
            // dialog 15), and only Windows peers get dialog 4024.
            override fun onSecondClick() {
                if (!isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PrivacyScreen_VALUE)) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }

                if (!ProductHelper.isSupportFunction(FunctionID.FUNC_PRIVATE_SCREEN)) {
                    LogX.d(
                        logTag,
                        "isSupportFunction, No privacy screen function permission..."
                    )
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder().apply {
                            reqStatus = 4033
                            pluginId = 15
                        }.build()
                    )
                    return
                }

                if (!RemotePageConfig.instance.isWindowsDevice()) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                } else {
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder().apply {
                            reqStatus = 4024
                            dialogToStatus = 2
                        }.build()
                    )
                }
            }

            // The portrait panel opens dialog 4005 with no checks; the landscape copy below checks
            // multi-screen support and the version first.
            override fun onFourthClick() {
                RemoteDialogConfig.instance.onReq(
                    DialogReqEvent.Builder().apply {
                        reqStatus = 4005
                        dialogToStatus = 2
                    }.build()
                )
            }
        })
        landscapeScreenComp = ScreenViewComp(this, binding.remote.layoutScreenSettingLand)
        landscapeScreenComp?.observe()
        landscapeScreenComp?.hide()
        landscapeScreenComp?.setCallback(object : ScreenViewComp.OnCallback {
            override fun onFirstClick() {
                landscapeScreenComp?.hide()
                setTouchEnabled(true)
            }

            override fun onThirdClick() {
                if (!RemoteModuleConstant.getInstance().isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VirtualScreen_VALUE)) {
                    ToastUtil.showCenterToast(getString(R.string.remote_toolbar_item_not_supported))
                } else if (UserPref.getUserCode() != null && StringUtil.compareVersion(
                        UserPref.getUserCode(), "4.5.0.0"
                    )
                ) {
                    if (ProductHelper.isFunctionAvailable(
                            FunctionID.FUNC_VIRTAL_SCREEN,
                            UserPref.getVerifyCode()
                        )
                    ) {
                        RemoteDialogConfig.instance
                            .onReq(
                                DialogReqEvent.Builder().apply {
                                    reqStatus = 4023
                                    dialogToStatus = 2
                                }.build()
                            )
                    } else {
                        RemoteDialogConfig.instance
                            .onReq(
                                DialogReqEvent.Builder().apply {
                                    reqStatus = 4026
                                    dialogToStatus = 2
                                }.build()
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
                if (!isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PrivacyScreen_VALUE)) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }

                if (!ProductHelper.isSupportFunction(FunctionID.FUNC_PRIVATE_SCREEN)) {
                    LogX.d(
                        logTag,
                        "isSupportFunction, No privacy screen function permission..."
                    )
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder().apply {
                            reqStatus = 4033
                            pluginId = 15
                        }.build()
                    )
                    return
                }

                if (!RemotePageConfig.instance.isWindowsDevice()) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                } else {
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder().apply {
                            reqStatus = 4024
                            dialogToStatus = 2
                        }.build()
                    )
                }
            }

            override fun onFourthClick() {
                if (RemoteModuleConstant.getInstance().isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_MultiScreen_VALUE) &&
                    UserPref.getUserCode() != null && StringUtil.compareVersion(UserPref.getUserCode(), "4.5.0.0")
                ) {
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder().apply {
                            reqStatus = 4005
                            dialogToStatus = 2
                        }.build()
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
        portraitTouchModeComp = TouchModeViewComp(this, binding.remote.layoutTouchSetting)
        portraitTouchModeComp?.observe()
        portraitTouchModeComp?.hide()
        portraitTouchModeComp?.setCallback(object : TouchModeViewComp.OnCallback {
            override fun onSwitchChanged(isOpen: Boolean) {
                LogX.i(logTag, "--->>  isOpen = $isOpen")
                // Switching touch mode off here passes shouldClose true, so touch mode is entered
                // quietly, without a toast or a save.
                updateTouchMode(isOpen)
                if (isOpen) {
                    virtualMouseView?.setVirtualMouseVisible()
                }
            }

            override fun onFirstClick() {
                portraitTouchModeComp?.hide()
                setTouchEnabled(false)
            }

            override fun onSizeChanged(value: Int) {
                virtualMouseView?.onSetLevelMouse(value)
            }
        })
        landscapeTouchModeComp = TouchModeViewComp(this, binding.remote.layoutTouchSettingLand)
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

        pointerModeViewComp = PointerModeViewComp(this, binding.remote.layoutPointerSetting)
        pointerModeViewComp?.observe()
        pointerModeViewComp?.hide()
        pointerModeViewComp?.setOnCallback(object : PointerModeViewComp.OnCallback {
            // The direction bar follows the panel's switch in both orientations.
            override fun onDirectionBarChanged(isOpen: Boolean) {
                binding.remote.directionBar.visibility = if (isOpen) View.VISIBLE else View.GONE
            }

            // The toolbar buttons are derived again, and with a manual rotation lock the mouse
            // side container is reset as well.
            override fun onVirtualMouseChanged(isOpen: Boolean) {
                refreshToolbarState()
                if (controlLocked) {
                    applyMouseMarginForOrientation(defaultMode)
                }
            }

            override fun onClick() {
                pointerModeViewComp?.hide()
                setTouchEnabled(false)
            }
        })

        landscapePointerModeComp = PointerModeViewComp(this, binding.remote.layoutPointerSettingLand)
        landscapePointerModeComp?.observe()
        landscapePointerModeComp?.hide()
        landscapePointerModeComp?.setOnCallback(object : PointerModeViewComp.OnCallback {
            override fun onDirectionBarChanged(isOpen: Boolean) {
                binding.remote.directionBar.visibility = if (isOpen) View.VISIBLE else View.GONE
            }

            override fun onVirtualMouseChanged(isOpen: Boolean) {
                refreshToolbarState()
                if (controlLocked) {
                    ScreenUtil.refreshScreen(this@RemoteActivity)
                    applyMouseMarginForOrientation(defaultMode)
                }
            }

            override fun onClick() {
                landscapePointerModeComp?.hide()
                setTouchEnabled(true)
            }
        })

        gameKeyBoardViewComp = GameKeyBoardViewComp(this, binding)
        gameKeyBoardViewComp?.observe()

        joystickMappingViewComp = JoystickMappingViewComp(this, binding.remote.layoutJoystickSetting)
        joystickMappingViewComp?.observe()
        joystickMappingViewComp?.hide()
        joystickMappingViewComp?.setOnCallback(object : JoystickMappingViewComp.OnCallback {
            override fun onClick() {
                joystickMappingViewComp?.hide()
                setTouchEnabled(false)
            }
        })

        secondJoystickMappingViewComp = JoystickMappingViewComp(this, binding.remote.layoutJoystickSettingLand)
        secondJoystickMappingViewComp?.observe()
        secondJoystickMappingViewComp?.hide()
        secondJoystickMappingViewComp?.setOnCallback(object : JoystickMappingViewComp.OnCallback {
            override fun onClick() {
                secondJoystickMappingViewComp?.hide()
                setTouchEnabled(true)
            }
        })
        // The device config receives both joystick panels so it can drive them.
        RemoteDeviceConfig.instance.setJoystickMappingViewComps(
            this.joystickMappingViewComp,
            this.secondJoystickMappingViewComp
        )

    }

    // 更新控制状态
    fun updateControlStatus(event: Int) {
        controlStatus = event
        lifecycleScope.launch {
            updateControlStatusRunner(event)
        }
    }

    /**
     * The last Configuration orientation seen. onConfigurationChanged does its main work only when
     * the new one differs.
     */
    var orientation = Configuration.ORIENTATION_UNDEFINED

    private var pendingDelay = 0

    @JvmField
    var connectType: Int = 0

    private var isControlledConnectCanceled = false

    @JvmField
    var gameShortcutAdapter: ShortcutTableAdapter? = null

    /**
     * Returns while an earlier reconnect still waits for its frame. Each attempt either records a
     * reconnect address or asks for new sign-in info, sets isAutoConnect and GlobalStat.zoomed,
     * starts reConnectControlled for a non-null id and reports tech event 24.
     */
    fun doReconnect(hIp: String?) {
        if (isAutoConnect) {
            return
        }
        // With jpegQuality at 18, attempt 19 abandons reconnecting at the connector. Attempts 1 to
        // 9 (up to 18/2) go down the address path and attempts 10 to 18 down the reget path.
        reconnectCount++
        if (reconnectCount > jpegQuality) {
            ControlConnector.getInstance().abandonReconnect()
            LogX.d("reconnectFlag", "SecureConnectTag, 第${reconnectCount}次重连,断开重连")
            return
        }

        val builder = Center.regetinfo.newBuilder()
        if(reconnectCount <= jpegQuality/2) {
            var ip = ControlConnector.getInstance().getControlledIp()
            val backList = ControlConnector.getInstance().getBackupServer()
            // Without a controlled IP, the first backup server and its port become the controlled
            // address.
            if (ip == null && backList.size > 0) {
                ip = backList[0].server
                ControlConnector.getInstance().setControlledIp(backList[0].server)
                ControlConnector.getInstance().setControlledPort(backList[0].port)
            }
            if (ip != null) {
                builder.setIp(ip)
                val regetInfoList  = UserPref.getRegetInfoList()
                // The address is added to the reget list only once, and the list is saved back
                // either way.
                if (!regetInfoList.contains(builder.build())) {
                    regetInfoList.add(builder.build())
                }
                UserPref.setRegetInfoList(regetInfoList)
                LogX.i("reconnectFlag", "SecureConnectTag, 第${reconnectCount}次重连,当前ip=${builder.ip},list=${regetInfoList.size}")
            }
        }else{
            UserPref.setSigned(true)
            LogX.i("reconnectFlag", "SecureConnectTag, 第${reconnectCount}次重连,开始reget")
        }

        LogX.i(logTag, "todesk===ControlConnector==call reqConnect")
        isAutoConnect = true
        GlobalStat.zoomed = true
        // reConnectControlled runs only for a non-null id, and connectIdPending is cleared then.
        hIp?.let {
            reConnectControlled(it)
            connectIdPending = false
        }
        TechReporterBase.reportEvent("link_tech", "24", object : HashMap<String, Any>() {})
    }

    /**
     * Runs before the configs exist. It resets the session's global flags, reads pointer mode and
     * orientation, then wires seek bars, sheets, input, the link progress and the frame callback,
     * and finally builds the shortcut lists, banners and table, in that order.
     */
    fun initViews() {
        SecureConnectDialogUtil.dismissConnectingDialog()
        val isDismissPermission = (UserPref.getAccountRight() and 0x80000) == 0
        LogX.i(logTag, "WatchModeTag, 是否缺失被控鼠键权限  isDismissPermission = $isDismissPermission")
        LogX.i(logTag, "WatchModeTag, 是否为观看模式  isWatchMode = ${UserPref.isBoundFlag()}")
        LogX.i(logTag, "initViews, controlledId = ${ControlConnector.getInstance().getControlledId()}")
        SaveDeviceIdHelper.setDeviceId(ControlConnector.getInstance().getControlledId())
        controlledId = ControlConnector.getInstance().getControlledId() ?: ""
        GlobalStat.keyboardEnabled = false
        GlobalStat.connected = false
        GlobalStat.zoomed = false
        ScreenUtil.setDesignWidth(0)
        // Pointer mode is forced for special modes and for a bound session when the client-type
        // constant is 3; otherwise it comes from the synced store.
        isPointerMode = if (isSpecialMode() || (3 == EnumClientType.Client_ToDeskIn.type && UserPref.isBoundFlag())) {
            true
        }else{
            RemoteDataFound.getSyncedBoolean(
                "remote",
                RemoteProcessor.isPointerModeKey
            )
        }
        isLandscape = !ScreenUtil.isPortrait(this)
        updateControlStatus(controlStatus)
        setupPointerCapture()
        kmSettingModel = InterActiveUtil.loadKmModel()
        // Each seek listener gets this activity as its target, one pair per orientation.
        binding.remote.layoutMouseSetting.mouseSpeedSeekbar.setOnSeekChangeListener(ToolBarScaleSeekListener().also { it.activity = this })
        binding.remote.layoutMouseSettingLand.mouseSpeedSeekbar.setOnSeekChangeListener(ToolBarScaleSeekListener().also { it.activity = this })
        binding.remote.layoutMouseSetting.mouseBsSeekbar.setOnSeekChangeListener(ToolBarFrameSeekListener().also { it.activity = this })
        binding.remote.layoutMouseSettingLand.mouseBsSeekbar.setOnSeekChangeListener(ToolBarFrameSeekListener().also { it.activity = this })
        binding.remote.textureView.surfaceParams.isMirrorScreenMode = isSpecialMode()
        binding.remote.textureView.setNativeShareEglContext(ToDeskAdapter.getInstance().getNativeShareContext())
        binding.remote.textureView.setRenderMode(RenderMode.RENDERMODE_WHEN_DIRTY)
        orientation = resources.configuration.orientation
        loadingAnimation = binding.remote.ivLoading.drawable as AnimationDrawable
        // The sheet callbacks receive the activity so that slides can move the mouse controls.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.remote.conToolbarContainer).apply {
            addBottomSheetCallback(BottomSheetStateListener().also { it.activity = this@RemoteActivity })
        }
        rightSheetBehavior = RightSheetBehavior.from(binding.remote.conToolbarContainerLand).apply {
            addRightSheetCallback(RightSheetStateListener().also { it.activity = this@RemoteActivity })
        }
        initControlListeners()
        initInputListener()
        // Reports the RTC room state 5 seconds after start; result_code is 1 only when sourceType
        // is 101.
        lifecycleScope.launch {
            delay(5000L)
            TechReporterBase.reportEvent(
                "link_tech", "18", hashMapOf(
                    "enableLicode" to UserPref.getRoomJoinInfo().isEnableLiCode,//L码是否开启
                    "result_code" to if (sourceType == 101) 1 else 0//L码结果
                )
            )
        }
        binding.remote.touchFloatButton.setOnTouchClickListener(object : TouchImageButton.OnTouchClickButton {
            override fun onClick(isFromLeft: Boolean) {
                applyAudioState(isFromLeft)
            }
        })
        binding.remote.touchFloatButton.setOnViewTouchStatus(object : TouchImageButton.OnViewTouchStatus {
            override fun onDown() { }
            override fun onUp(x: Int, y: Int) { }
            override fun onLongPressDrag() { }
            override fun onAttach(isLeft: Boolean) {
                LogX.i("cstouch", "attachDirect===isleft=$isLeft")
            }

            override fun onRelease() {
            }
        })
        liCodeObserver()
        // The link's connect steps reach the progress bar through the bus.
        Constant.getInstance().setProgressObserver(ProgressObserver { _, step, percent ->
            BusProvider.getInstance().send("bus_remote_link_progress", Bundle().apply {
                putInt("bus_remote_link_step", step); putInt("bus_remote_link_percent", percent)
            })
        })
        if (3 == EnumClientType.Client_ToB.type) {
            binding.connect.clCenter.setBackgroundResource(R.drawable.sshape_r4_0065dd)
        }
        RemoteSignalConfig.getInstance().setAudioPlaying(false)
        // Registered with RemoteModuleConstant below and removed in onDestroy.
        val frameArrivedCallback: FrameArrivedCallback = object : FrameArrivedCallback {
            override fun onFrameReady(mode: Int) {
                // Acts only when the render mode changes or the pending flag is set. Mode 1 binds
                // the render view to the current control and video-source ids, mode 2 clears them,
                // and the current cursor image is pushed to the renderer.
                if (remoteOrientation != mode || RemoteModuleConstant.getInstance().pendingFlag) {
                    LogX.i("MusesDataManager", " curMode is ${remoteOrientation} mode is $mode  conId ${RemoteModuleConstant.getInstance().controlId} vsId ${RemoteModuleConstant.getInstance().videoSourceId}")
                    when (mode) {
                        1 -> {
                            binding.remote.textureView.setRenderId(RemoteModuleConstant.getInstance().controlId, RemoteModuleConstant.getInstance().videoSourceId)
                        }
                        2 -> {
                            binding.remote.textureView.setRenderId("", "")
                        }
                        else -> { }
                    }
                    val cursor = CursorDecoder.currentCursor
                    if (cursor != null) {
                        binding.remote.textureView.setRenderMouseData(cursor.width, cursor.height, cursor.mouseData)
                    }
                    remoteOrientation = mode
                    RemoteModuleConstant.getInstance().pendingFlag = false
                    // Peers that report cursor info get the remote-mouse request, carrying whether
                    // this screen has control.
                    if(RemoteModuleConstant.getInstance().isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CaptureCursorInfo.number)) {
                        LogX.i("MousePosition", "send ReqRemoteMouse")
                        ProtoHelper.getInstance().sendAsync(ReqRemoteMouse(isControlEnabled()), null)
                    }
                    if (isControlEnabled()) {
                        ProtoHelper.getInstance().sendAsync(ReqFixFps(true), null)
                    }
                }
            }

            // The first size after a reconnect completes the progress bar. With auto resolution
            // on, the frame size in logical pixels goes back as the resolution when both sides
            // differ from the current choice: scale 2 turns a 2560x1600 frame into 1280x800 with
            // HiDPI set. The factor is truncated, so 1.5 divides by 1.
            override fun onFrameSizeChanged(width: Int, height: Int, mode: Int) {
                if (isAutoConnect) {
                    Constant.getInstance().progressObserver?.onProgress("", 6, 100)
                    isAutoConnect = false
                }
                GlobalStat.checkedScreen?.let {
                    if (it.scaleFactor > 1) {
                        val logicWidth = width / it.scaleFactor.toInt()
                        val logicHeight = height / it.scaleFactor.toInt()
                        if (GlobalStat.isAutoResolution) {
                            if (ToolbarResolutionPopWindow.getCurrentResolutionX() != logicWidth &&
                                ToolbarResolutionPopWindow.getCurrentResolutionY() != logicHeight
                            ) {
                                applySessionParams(logicWidth, logicHeight, true, true)
                            }
                        }
                    }else{
                        if (GlobalStat.isAutoResolution) {
                            if (ToolbarResolutionPopWindow.getCurrentResolutionX() != width &&
                                ToolbarResolutionPopWindow.getCurrentResolutionY() != height
                            ) {
                                applySessionParams(width, height, false, true)
                            }
                        }
                    }
                }

                // updateFrame runs on the main dispatcher once isFrameReady is set, and inline
                // before that.
                if (isFrameReady) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        updateFrame(width, height)
                    }
                } else {
                    updateFrame(width, height)
                }
            }
        }
        RemoteModuleConstant.getInstance().frameCallback = frameArrivedCallback
        refreshShortcutList(true)
        initBanners()
        initShortcutTable()
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener { oldFocus, newFocus ->
            onGlobalFocusChanged(oldFocus, newFocus)
        }
        initToolbar()
        initProductDialogListener()
    }

    /** Once the link is ready the mode chosen at start (pointer or touch) is entered, with no toast or save. */
    fun applyModes() {
        if (isPointerMode) enablePointerMode(true) else enterTouchMode(true)
    }

    /**
     * Hides the mouse buttons and mode views, shows the virtual mouse when its stored flag allows
     * (default true), and clears isPointerMode. isTouchInit true (start-up) skips the toast and
     * the save.
     */
    fun enterTouchMode(isTouchInit: Boolean = false) {
        isMouseCaptured = false
        setMouseViewsVisible(false)
        binding.remote.mouseModeView.visibility = View.GONE
        binding.remote.mouseModeTipView.visibility = View.GONE
        findShortcut(3001)
        if (MmkvManager.getProcessor("remote")
                .getBoolean(RemoteProcessor.openTouchModeVirtualMouseKey, true)
        ) {
            showVirtualMouse(true)
            virtualMouseView?.setVirtualMouseVisible()
        }

        setMouseVisibility(false)
        setMouseViewsVisible(false)
        binding.remote.mouseModeView.visibility = View.GONE
        if (binding.remote.mouseModeTipView.visibility == View.VISIBLE) {
            binding.remote.mouseModeTipView.visibility = View.GONE
        }
        isPointerMode = false
        if (!isTouchInit) { //是否是首次进入
            ToastUtil.showCenterToastResId(R.string.remote_touch_mode_open_hint)
            RemoteDataFound.setBoolean(
                "remote",
                RemoteProcessor.isPointerModeKey,
                false
            )
        }
        RemoteTouchConfig.getInstance().isUseMouseMode = isPointerMode
    }

    private var byRemoteVideoPerformance = 1

    private var peekAroundX = 0

    private var isBaseSettingEnabled = false

    private var currentPageIndex = 0

    private var currentTabIndex = 0

    private val extraShortcutList = arrayListOf<ShortcutModel>()

    /**
     * Called with each new frame size. It normalises the size, passes changes to the touch and
     * dialog configs, clears the surface, and outside special modes marks the frame, starts audio,
     * refreshes the link view and vibrates.
     */
    fun updateFrame(videoWidth: Int, videoHeight: Int) {
        // 强行改为宽为2的倍数
        var videoWidth = videoWidth
        var videoHeight = videoHeight
        LogX.infoWithTag(logTag, "解码后渲染===2===updateFrame")
        LinkCycleCacheControlReporter.instance.setRenderedFrames(
            LinkCycleCacheControlReporter.instance.getRenderedFrames() + 1
        )
        binding.remote.textureView.surfaceParams
        // Widths are made even: 1081 becomes 1080. Zero sides become 1 before they are stored, so
        // no zero size reaches the touch and dialog configs.
        if (videoWidth % 2 != 0) {
            videoWidth -= 1
        }

        // currentPageIndex and currentTabIndex hold the last width and height here, and the
        // configs are told only when either one changes.
        if (currentPageIndex != videoWidth || currentTabIndex != videoHeight) {
            if (videoWidth == 0) {
                videoWidth = 1
            }
            if (videoHeight == 0) {
                videoHeight = 1
            }
            currentPageIndex = videoWidth
            currentTabIndex = videoHeight
            LogX.debugWithTag(
                logTag,
                "mVideoWidth/mVideoHeight =  $currentPageIndex/$currentTabIndex"
            )
            RemoteTouchConfig.getInstance().videoWidth = currentPageIndex
            RemoteTouchConfig.getInstance().videoHeight = currentTabIndex
            RemoteDialogConfig.getInstance().setScreenSize(currentPageIndex, currentTabIndex)
        }
        clearSurface()
        if (isSpecialMode()) {
            return
        }

        // Each call in a normal session stamps lastFrameTime and sets control status 101.
        lastFrameTime = System.currentTimeMillis()
        updateControlStatus(101)
        // Audio starts on a background dispatcher and switches to the main thread only to set the
        // volume stream. It starts once, because isAudioPlaying blocks a repeat for logged-in
        // users.
        lifecycleScope.launch(Dispatchers.Default) {
            if (RemoteSignalConfig.getInstance().isAudioOn()) {
                if (UserPref.isUiLoggedIn()) {
                    // 账号无音频权限或音频已在播放时不再开启
                    if ((UserPref.getAccountRight() and 0x400000) == 0 || RemoteSignalConfig.getInstance()
                            .isAudioPlaying()
                    ) {
                        return@launch
                    }
                }
                ProtoHelper.getInstance().sendMessage(ReqAudio(1), null)
                RemoteSignalConfig.getInstance().setSoundEnabled(true)
                AudioFocusUtils.getInstance()?.requestFocus()
                withContext(Dispatchers.Main) {
                    volumeControlStream = AudioManager.STREAM_MUSIC
                }
                RemoteSignalConfig.getInstance().setAudioPlaying(true)
                RemoteSignalConfig.getInstance().getAudioPlayer()?.startPlayback()
                if (UserPref.roomJoinInfo.isEnableLiCode) {
                    ToDeskAdapter.getInstance()
                        .enableRemoteAudio(UserPref.roomJoinInfo.getRoom(), true)
                }
            }
        }
        lifecycleScope.launch {
            updateRemoteLinkView()
        }
        if (isBaseSettingEnabled) {
            ProtoHelper.getInstance().sendAsync(ReqWallPaper(1), null)
        }

        // Each call vibrates briefly: a 20 ms one-shot at amplitude 100 on API 26 and later, or
        // the pattern once (-1 means no repeat) on older versions.
        val vibrator = application.getSystemService("vibrator") as Vibrator
        val pattern = longArrayOf(0L, 50L, 100L, 50L)
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(20L, 100))
        } else {
            vibrator.vibrate(pattern, -1)
        }

        // An HDR flag set at this point is reported with a toast and cleared.
        if (RemoteSignalConfig.getInstance().isHdrEnabled()) {
            ToastUtil.showCenterToast(
                BaseApplication.getInstance()
                    .getString(R.string.remote_control_hdr_close)
            )
            RemoteSignalConfig.getInstance().setHdrEnabled(false)
        }
    }

    /**
     * Ignored while rotation is locked by hand, for Android peers and for bound sessions. A game
     * keyboard needing a screen change unlocks and forces landscape (0). Otherwise 14
     * (SCREEN_ORIENTATION_LOCKED) is requested when enabled and 4 (SENSOR) when not.
     */
    fun updateLandscapeOrientation(isEnable: Boolean) {
        if (controlLocked) {
            return
        }
        if (RemotePageConfig.getInstance().isAndroidDevice() || UserPref.isBoundFlag()) {
            return
        }
        LogX.error("isAndroidLandScape1111 isEnable=" + isEnable + ",mIsLandscape=" + isLandscape + ",needScreenChange=" + gameKeyBoardViewComp?.isNeedScreenChange)
        if (gameKeyBoardViewComp?.isNeedScreenChange == true) {
            controlLocked = false

            setScreenOrientation(0)
            return
        }

        if (isEnable) {
            setScreenOrientation(14)
        } else {
            setScreenOrientation(4)
        }
    }

    /**
     * Sets the touch area's height and sends 1002 to the touch config, which reacts to the new
     * size.
     */
    fun setTouchAreaHeight(height: Int) {
        val layoutParams = binding.remote.touchAreaView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = height
        binding.remote.touchAreaView.layoutParams = layoutParams

        RemoteTouchConfig.getInstance().onReq(
            TouchReqEvent.Builder().setStatus(1002).build()
        )
    }

    /**
     * Sets the codec radios from the codec in use. Listeners are detached first and rebound at the
     * end, so the checks made here send no requests.
     */
    fun updateCodecSettings(useCodec: String?) {
        clearCheckedChangeListeners()
        var isRemoteFlagH264 = false
        var isRemoteFlagVp8 = false
        // The H264 button's own label is the name that codec entries are compared with.
        val cur = binding.remote.layoutVideoSetting.rbH264.text.toString()
        val remoteSupportedCodecs =
            ToDeskAdapter.getInstance().getRemoteSupportedCodecs(UserPref.roomJoinInfo.getRoom())
        if (remoteSupportedCodecs != null) {
            for (c in remoteSupportedCodecs) {
                LogX.infoWithTag(
                    "remoteSupportedCodecs",
                    "name=" + c.codec_name + ",decode=" + c.local_decoder_type + ",encode=" + c.remote_encoder_type
                )
                // Each supported codec counts as H264 when its name matches the label and as VP8
                // otherwise. A list with h264 and vp9 therefore enables both buttons.
                if (c.codec_name.equals(cur, ignoreCase = true)) {
                    isRemoteFlagH264 = true
                } else {
                    isRemoteFlagVp8 = true
                }
            }
        }

        // With no list, or RTC data whose toolbar state is off, only the codec in use decides
        // which button is enabled.
        if (remoteSupportedCodecs == null || remoteSupportedCodecs.isEmpty() ||
            (RemoteModuleConstant.getInstance().rtcData != null && !RemoteModuleConstant.getInstance().rtcData!!.isToolbarState)
        ) {
            if (useCodec.equals(cur, ignoreCase = true)) {
                isRemoteFlagH264 = true
            } else {
                isRemoteFlagVp8 = true
            }
        }

        // A null codec leaves the radios untouched. Otherwise buttons are checked first and
        // enabled second, so a checked button whose codec is unsupported ends up disabled and
        // unchecked.
        useCodec?.let {
            // 设置编码选项1 默认h264
            val isH264 = useCodec.equals(cur, ignoreCase = true)
            val portraitBinding = binding.remote.layoutVideoSetting
            val landscapeBinding = binding.remote.layoutVideoSettingLand
            setRadioButtonChecked(portraitBinding.rbH264, isH264)
            setRadioButtonChecked(landscapeBinding.rbH264, isH264)
            setRadioButtonChecked(portraitBinding.rbVp8, !isH264)
            setRadioButtonChecked(landscapeBinding.rbVp8, !isH264)
            setRadioButtonEnabled(portraitBinding.rbH264, isRemoteFlagH264)
            setRadioButtonEnabled(landscapeBinding.rbH264, isRemoteFlagH264)
            setRadioButtonEnabled(portraitBinding.rbVp8, isRemoteFlagVp8)
            setRadioButtonEnabled(landscapeBinding.rbVp8, isRemoteFlagVp8)

            // 设置编码选项2 默认硬编
            if (isH264) {
                setRadioButtonChecked(portraitBinding.rbEnHard, isH264)
                setRadioButtonChecked(landscapeBinding.rbEnHard, isH264)
                setRadioButtonEnabled(portraitBinding.rbEnSoft, !isH264)
                setRadioButtonEnabled(landscapeBinding.rbEnSoft, !isH264)
            } else {
                setRadioButtonEnabled(portraitBinding.rbEnHard, isH264)
                setRadioButtonEnabled(landscapeBinding.rbEnHard, isH264)
                setRadioButtonChecked(portraitBinding.rbEnSoft, !isH264)
                setRadioButtonChecked(landscapeBinding.rbEnSoft, !isH264)
            }

            // 设置解码选项1
            val decoderType = RemotePageConfig.getInstance().getLocalDecoderType(useCodec)
                ?: CodecMode.SOFTWARE.name
            LogX.infoWithTag(
                "remoteSupportedCodecs",
                "获取被控编码格式useCodec=$useCodec,deEncoder=$decoderType"
            )
            // Decoder buttons are enabled for the supported types, where the both-type enables
            // both. A missing decoder type counts as software.
            setRadioButtonEnabled(
                portraitBinding.rbDeHard,
                decoderType == CodecSupportedType.HARDWARE.name ||
                        decoderType == CodecSupportedType.HARD_SOFT_BOTH.name
            )
            setRadioButtonEnabled(
                landscapeBinding.rbDeHard,
                decoderType == CodecSupportedType.HARDWARE.name ||
                        decoderType == CodecSupportedType.HARD_SOFT_BOTH.name
            )
            setRadioButtonEnabled(
                portraitBinding.rbDeSoft,
                decoderType == CodecSupportedType.SOFTWARE.name ||
                        decoderType == CodecSupportedType.HARD_SOFT_BOTH.name
            )
            setRadioButtonEnabled(
                landscapeBinding.rbDeSoft,
                decoderType == CodecSupportedType.SOFTWARE.name ||
                        decoderType == CodecSupportedType.HARD_SOFT_BOTH.name
            )

            // 设置解码选项2
            if (decoderType == CodecSupportedType.HARDWARE.name) {
                // Only a single-type decoder forces the check; the both-type keeps whatever is
                // checked.
                applyDecoderSetting(CodecSupportedType.HARDWARE.name)
            } else if (decoderType == CodecSupportedType.SOFTWARE.name) {
                applyDecoderSetting(CodecSupportedType.SOFTWARE.name)
            }
        }
        bindRadioListeners()
    }

    /**
     * Bound sessions skip this. For desktop peers without a physical mouse, pointer mode reopens
     * its virtual mouse when the stored flag is on, and touch mode shows the virtual touch mouse
     * unless its flag is off.
     */
    fun restoreVideoState() {
        if(UserPref.isBoundFlag()){
            return
        }
        if (isPointerMode && MmkvManager.getProcessor("remote")
                .getBoolean(RemoteProcessor.openPointerModeVirtualMouseKey, false)
            && !RemotePageConfig.getInstance().isAndroidDevice() &&
            !RemoteDeviceConfig.getInstance().isMouseConnected() && !UserPref.isBoundFlag()
        ) {
            openPointerVirtualMouse()
            if (isMouseCaptured) {
                hideToolBar()
                applyMouseMarginForOrientation(currentScreenIndex)
            }
        } else if (!isPointerMode && MmkvManager.getProcessor("remote")
                .getBoolean(RemoteProcessor.openTouchModeVirtualMouseKey, true)
            && !RemotePageConfig.getInstance().isAndroidDevice() &&
            !RemoteDeviceConfig.getInstance().isMouseConnected() && !UserPref.isBoundFlag()
        ) {
            showVirtualMouse(true)
        }
    }

    fun setPanelVisible(visible: Boolean) {
        binding.remote.panelView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmField
    var stateFlag = false

    @JvmField
    var decoderModeName: String = ""

    /**
     * Sets the link icon from the RTC delay and may switch image quality once, then schedules the
     * next check a second later.
     */
    fun updateRemoteLinkView() {
        lifecycleScope.launch {
            val curTime = System.currentTimeMillis()
            val duration = curTime - ScreenUtils.lastSwitchTime
            val durationSeconds =
                duration / 1000  // 距离上一次切换时间 单位秒

            // Missing RTC data gives -1, which is raised to 0 and counts as good. A delay of 150
            // shows the middle icon and 301 the error icon.
            val delay = (RemoteModuleConstant.getInstance().getRtcData()?.delayTime
                ?: (-1).toLong()).coerceAtLeast(0)

            when {
                // 网络良好：延迟 <100
                delay < 100 -> {
                    binding.remote.ivStatus.setImageResource(R.drawable.remote_icon_link_fun)
                    binding.remote.ivStatusLand.setImageResource(R.drawable.remote_icon_link_fun)

                    // 处理自动切换逻辑
                    pageSettingModel?.let {
                        // The automatic switch runs at most once per activity (stateFlag), on page
                        // 0 with a good delay, more than 5 s after the last switch, with RTC on
                        // and mode 1. It sends ReqImageQuality(4, 2) when either picture function
                        // is available and (4, 1) otherwise.
                        if (it.pageIndex == 0 &&
                            !stateFlag &&
                            durationSeconds > 5 &&
                            RemotePageConfig.getInstance().isRtcEnabled() &&
                            MmkvManager.getProcessor("remote")
                                .getInt(
                                    RemoteProcessor.remotePatternKey,
                                    1
                                ) == 1
                        ) {
                            val hasOriginPicture = ProductHelper.isFunctionAvailable(
                                Center.FunctionID.FUNC_ORIGIN_PICTURE, UserPref.getConnectId()
                            )
                            val hasPictureUltra = ProductHelper.isFunctionAvailable(
                                Center.FunctionID.FUNC_PICTURE_ULTRA, UserPref.getConnectId()
                            )

                            if (hasOriginPicture || hasPictureUltra) {
                                RemoteDialogConfig.getInstance()
                                    .setGuideDialogState(
                                        4
                                    )
                                ProtoHelper.instance.sendAsync(
                                    ReqImageQuality(
                                        4, 2
                                    ), null)

                            } else {
                                RemoteDialogConfig.getInstance().setGuideDialogState(
                                    4
                                )

                                ProtoHelper.instance.sendAsync(
                                    ReqImageQuality(
                                        4,
                                        1
                                    ),
                                    null
                                )

                            }
                            stateFlag = true
                        }
                    }
                }

                // 网络一般：延迟 100~300
                delay in 100..300 -> {
                    binding.remote.ivStatus.setImageResource(R.drawable.remote_icon_link_middle)
                    binding.remote.ivStatusLand.setImageResource(R.drawable.remote_icon_link_middle)
                }

                // 网络差：延迟 >300
                else -> {
                    binding.remote.ivStatus.setImageResource(R.drawable.remote_icon_link_error)
                    binding.remote.ivStatusLand.setImageResource(R.drawable.remote_icon_link_error)

                    // 处理自动切换逻辑
                    pageSettingModel?.let {
                        // This is the same switch for page 1 at a poor delay, which also shows the
                        // network-error toast.
                        if (it.pageIndex == 1 &&
                            !stateFlag &&
                            durationSeconds > 5 &&
                            RemotePageConfig.getInstance().isRtcEnabled() &&
                            MmkvManager.getProcessor("remote")
                                .getInt(
                                    RemoteProcessor.remotePatternKey,
                                    1
                                ) == 1
                        ) {
                            val hasOriginPicture = ProductHelper.isFunctionAvailable(
                                Center.FunctionID.FUNC_ORIGIN_PICTURE, UserPref.getConnectId()
                            )
                            val hasPictureUltra = ProductHelper.isFunctionAvailable(
                                Center.FunctionID.FUNC_PICTURE_ULTRA, UserPref.getConnectId()
                            )

                            if (hasOriginPicture || hasPictureUltra) {
                                RemoteDialogConfig.getInstance().setGuideDialogState(
                                    4
                                )

                                ProtoHelper.instance.sendAsync(
                                    ReqImageQuality(
                                        4, 2
                                    ), null)

                            } else {
                                RemoteDialogConfig.getInstance().setGuideDialogState(
                                    4
                                )

                                ProtoHelper.instance.sendAsync(
                                    ReqImageQuality(
                                        4,
                                        1
                                    ),
                                    null
                                )
                            }
                            ToastUtil.showCenterToast(getString(R.string.remote_net_error))
                            stateFlag = true
                        }
                    }
                }
            }
            // Each run schedules the next one a second later through scheduleRemoteLinkCheck.
            scheduleRemoteLinkCheck()

        }
    }

    fun getGameKeyBoardViewComp(): GameKeyBoardViewComp? {
        return gameKeyBoardViewComp
    }

    /**
     * Special modes and a stored 0 skip this. Otherwise the dialog config builds the
     * virtual-screen keys from the stored count and a function check is sent with that count as
     * its text.
     */
    fun initVirtualScreen() {
        if (isSpecialMode()) return

        val virtualScreenNum = RemoteDataFound.getSyncedInt(
            "remote",
            RemoteProcessor.virtualScreenPrivateKey
        )
        LogX.infoWithTag(logTag, "initVirtualScreen virtualScreenNum = $virtualScreenNum")
        if (virtualScreenNum == 0) return
        RemoteDialogConfig.getInstance().buildVirtualScreenKeys(virtualScreenNum)
        ProductProtoConfig.sendFunctionCheck(Center.FunctionID.FUNC_VIRTAL_SCREEN,
            UserPref.getConnectId(),
            virtualScreenNum.toString(),
            1,
            UserPref.getIdentify(),
            0
        )
    }

    /**
     * Reopens or closes the pointer virtual mouse from its stored flag, and resets the mouse
     * containers while the mouse is captured. The argument is not read.
     */
    fun refreshAfterChange(lastGotoBehind: Boolean) {
        openPointerVirtualMouse()
        // 当前是鼠标控制模式的话 设置新的可控区域的全屏
        if (isMouseCaptured) {
            applyMouseMarginForOrientation(currentScreenIndex)
        }
    }

    /**
     * 手动改变分辨率
     */
    fun updateResolutionSetting(
        resolutionX: Int, resolutionY: Int,
        isHidpi: Boolean, isGotoBehind: Boolean
    ) {
        LogX.infoWithTag(logTag, "updateResolutionSetting, checkedScreen = ${GlobalStat.checkedScreen}")
        LogX.infoWithTag(logTag, "updateResolutionSetting, isHidpi = $isHidpi  isGotoBehind = $isGotoBehind")
        LogX.infoWithTag(logTag, "updateResolutionSetting, resolutionX = $resolutionX   resolutionY = $resolutionY")
        LogX.infoWithTag(logTag, "updateResolutionSetting, getCurrentResolutionX = ${ToolbarResolutionPopWindow.currentResolutionX}   getCurrentResolutionY = ${ToolbarResolutionPopWindow.currentResolutionY}")
        if (GlobalStat.checkedScreen != null) {
            val resolutionList = ArrayList<Session.Resolution>()
            val screenInfo = GlobalStat.screenList
            if (screenInfo != null) {
                val resoList = screenInfo.resoluList
                resolutionList.addAll(resoList)
                // 在内存数据list出来后来对分辨率list排序
                resolutionList.sortWith { res1, res2 ->
                    compareResolutionByWidthDesc(
                        res1,
                        res2
                    )
                }
            }
            LogX.debugWithTag(logTag, "updateResolutionSetting, resolutionList.size = ${resolutionList.size}")
            if (resolutionList.size == 0) {
                LogX.debugWithTag(logTag, "updateResolutionSetting, 不支持设置分辨率")
                return
            }
            var matchBean: Session.Resolution? = null
            var matchIndex = 0
            for (i in resolutionList.indices) {
                // For 1920, 1080 and HiDPI false, only an entry with x 1920, y 1080 and hidpi not
                // equal to 1 matches, and the first such entry wins.
                if (resolutionX == resolutionList[i].x && resolutionY == resolutionList[i].y && isHidpi == (resolutionList[i].hidpi == 1)) {
                    matchBean = resolutionList[i]
                    matchIndex = i
                    break
                }
            }
            if (matchBean == null) {
                LogX.debugWithTag(logTag, "updateResolutionSetting, 没有匹配的分辨率")
                return
            }
            LogX.infoWithTag(logTag, "updateResolutionSetting, matchBean = $matchBean")
            ToolbarResolutionPopWindow.setCurrentResolution(
                matchBean.x,
                matchBean.y,
                matchBean.hidpi == 1,
                matchIndex
            )
            if (isGotoBehind) {
                UserResolutionUtil.saveResolution(
                    matchBean.x,
                    matchBean.y,
                    matchBean.hidpi == 1,
                    matchIndex
                )
            }
        }
    }

    /**
     * 用于放在键盘的视图内，底部留出多余的空间值
     */
    fun getHideKeyboardBottomMargin(keyboardHeight: Int): Int {
        var navigationBarHeight = 0
        // The two device checks read the system navigation_bar_height dimension; other devices ask
        // ImmersionBar.
        if (DeviceUtils.isSamsung() || RemotePageConfig.getInstance().isOppoDevice()) {
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            navigationBarHeight = resources.getDimensionPixelSize(resourceId)
        } else {
            navigationBarHeight = ImmersionBar.getNavigationBarHeight(this)
        }
        LogX.infoWithTag(logTag, "getHideKeyboardBottomMargin,  navigationBarHeight = $navigationBarHeight  keyboardHeight = $keyboardHeight")
        var margin = keyboardHeight
        if (!isLandscape && navigationBarHeight > 0) {
            // 横屏模式之下 不需要减去底部的导航栏高度
            margin -= navigationBarHeight
        }
        LogX.infoWithTag(logTag, "getHideKeyboardBottomMargin,  margin = $margin")
        return margin
    }

    /**
     * 判断当前被控端是否支持该功能
     * @param fn            功能号
     * @return              是否支持
     */
    fun isControlledSupport(fn: Int): Boolean {
        val isSupport = RemoteModuleConstant.getInstance().isControlledSupport(fn)
        LogX.debugWithTag(logTag, "isControlledSupport,  functionType = $fn  isSupport = $isSupport")
        return isSupport
    }

    /**
     * Request 4036 anchors its dialog to dialogAnchor and carries the checked state and
     * connectType as the cast-screen mode.
     */
    fun sendDialogReq(checked: Boolean) {
        val config = RemoteDialogConfig.getInstance()
        val builder = DialogReqEvent.Builder()
        builder.reqStatus = 4036
        builder.attachView = binding.remote.dialogAnchor
        builder.isChecked = checked
        builder.castScreenMode = connectType
        config.onReq(builder.build())
    }

    /**
     * Looks in the toolbar list first, then in the full set, and returns null when the id is in
     * neither.
     */
    fun findShortcut(keyId: Int): ShortcutModel? {
        val indexOfShortcutList = indexOfShortcut(shortcutList, keyId)
        val indexOfShortcutModels = indexOfShortcut(shortcutModels, keyId)
        if (indexOfShortcutList != -1) {
            return shortcutList[indexOfShortcutList]
        } else if (indexOfShortcutModels != -1) {
            return shortcutModels[indexOfShortcutModels]
        }
        return null
    }

    /**
     * 外部触点处理
     */
    fun handleOutsideTouch(event: MotionEvent?) {
        event?.let {
            if (RemoteTouchConfig.getInstance().isDispatchEnabled) {
                if (isLandscape && it.x < binding.remote.toolbarLandscape.left) {
                    // 横屏模式
                    // 左侧的触点事件 隐藏隐藏工具栏
                    hideToolBar()
                }
                if (!isLandscape && it.y < binding.remote.toolbarPortrait.top) {
                    // 竖屏模式
                    // 上方的触点事件 隐藏隐藏工具栏
                    hideToolBar()
                }
            }
        }
    }

    // 虚拟鼠标模式
    fun setVirtualMouseMode(mouseMoveMode: Int) {
        virtualMouseView?.onSetLevelMouse(mouseMoveMode)
    }

    /**
     * view移动，目标y轴坐标离屏幕顶部的距离
     */
    fun setViewTranslationY(view: View, translationY: Float) {
        if (view.translationY == translationY) return
        view.translationY = translationY
    }

    /**
     * The navigation bar is subtracted in either orientation and 15dp added. A keyboard of 900
     * with a bar of 120 gives 780 + 15dp.
     */
    fun getShortcutBottomMarginVertical(keyboardHeight: Int): Int {
        var navigationBarHeight = 0
        if (DeviceUtils.isSamsung() || RemotePageConfig.getInstance().isOppoDevice()) {
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            navigationBarHeight = resources.getDimensionPixelSize(resourceId)
        } else {
            navigationBarHeight = ImmersionBar.getNavigationBarHeight(this)
        }
        LogX.infoWithTag(logTag, "getShortcutBottomMarginVertical,  navigationBarHeight = $navigationBarHeight  keyboardHeight = $keyboardHeight")
        var margin = keyboardHeight
        if (navigationBarHeight > 0) {
            margin -= navigationBarHeight
        }
        // 需要加入自定义15dp间隔
        margin += ScreenUtil.dp2px(BaseAppUtil.getAppContext(), 15f)
        LogX.infoWithTag(logTag, "getShortcutBottomMarginVertical,  margin = $margin")
        return margin
    }

    /**
     * 判断用户版本号
     */
    fun isUserVersionAtLeast6_2(): Boolean {
        try {
            val version = UserPref.getUserCode()
            val parts = Regex("\\.").split(version, 0).toTypedArray()
            return parts[0].toInt() > 6
                    || (parts[0].toInt() == 6 && (parts[1].toInt() >= 2 && parts[2].toInt() >= 0))
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Shows or hides the virtual touch mouse and, when showing, makes its cursor visible.
     */
    fun setVirtualMouseOpen(isOpen: Boolean) {
        LogX.infoWithTag(logTag, "--->>  isOpen = $isOpen")
        showVirtualMouse(isOpen)
        if (isOpen) {
            virtualMouseView?.setVirtualMouseVisible()
        }
    }

    /**
     * Plays the tap-point animation centred on the touch config's cursor and hides it after the
     * sum of the frame durations, so five frames of 40 ms hide after 200 ms. Before initViews sets
     * loadingAnimation, or after onDestroy nulls it, nothing happens.
     */
    fun updateTouchTV() {


        this.loadingAnimation?.let {
            if (it.isRunning) {
                it.stop()
            }

            val param = binding.remote.touch.layoutParams as ConstraintLayout.LayoutParams
            param.leftMargin = RemoteTouchConfig.getInstance().cursorX - binding.remote.touch.width / 2
            param.topMargin = RemoteTouchConfig.getInstance().cursorY - binding.remote.touch.height / 2
            binding.remote.touch.layoutParams = param
            binding.remote.touch.visibility = View.VISIBLE

            it.start()


            var duration = 0
            for (i in 0 until it.numberOfFrames) {
                duration += it.getDuration(i)
            }



            // 动画播放完后隐藏触点
            lifecycleScope.launch {
                delay(duration.toLong())
                binding.remote.touch.visibility = View.GONE
            }
        }
    }

    /**
     * Shows a custom toast at the top and copies a download link, one when the client-type
     * constant is 3 and another otherwise. The view argument is not read.
     */
    fun copyUpdate(v: View?) {

        val inflate = LayoutInflater.from(this).inflate(
            R.layout.todesk_toast_copy,
            binding.remote.root,
            false
        )


        Toast(BaseApplication.getInstance()).apply {
            duration = Toast.LENGTH_SHORT
            view = inflate
            setGravity(Gravity.TOP, 0, 20)
            show()
        }
        if (EnumClientType.Client_ToC.type == 3) {
            ClipboardUtil.copyToClipboard(
                "https://www.product-a.example/download.html"
            )
        } else {
            ClipboardUtil.copyToClipboard("https://www.product-b.example/download")
        }


    }

    // 在 shortcutList 中查找 keyId 为 3001 的快捷键
    fun findFixedKeyShortcut(): ShortcutModel? {
        for (model in shortcutList) {
            if (model.keyId == 3001) {
                return model
            }
        }
        return null
    }

    /**
     * 判断用户版本号
     */
    fun isUserVersionAtLeast4_3(): Boolean {
        try {
            val version = UserPref.getUserCode()
            val parts = Regex("\\.").split(version, 0).toTypedArray()
            return parts[0].toInt() > 4
                    || (parts[0].toInt() == 4 && (parts[1].toInt() >= 3 && parts[2].toInt() >= 0))

        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Sends 3013, sets the engine's decoder mode for the room and then rechecks both orientations'
     * buttons through applyDecoderSetting.
     */
    fun onDecoderModeChanged(checkedId: Int) {
        if (checkedId == R.id.rbDeHard) {
            binding.remote.layoutVideoSetting.rbDeHard.setEnabled(false)
            binding.remote.layoutVideoSettingLand.rbDeHard.setEnabled(false)
            sendEncodeSettingRequest()
            ToDeskAdapter.getInstance()
                .setDecoderMode(UserPref.getRoomJoinInfo().getRoom(), CodecMode.HARDWARE)
            applyDecoderSetting(CodecMode.HARDWARE.name)
        } else if (checkedId == R.id.rbDeSoft) {
            binding.remote.layoutVideoSetting.rbDeSoft.setEnabled(false)
            binding.remote.layoutVideoSettingLand.rbDeSoft.setEnabled(false)
            sendEncodeSettingRequest()
            ToDeskAdapter.getInstance()
                .setDecoderMode(UserPref.getRoomJoinInfo().getRoom(), CodecMode.SOFTWARE)
            applyDecoderSetting(CodecMode.SOFTWARE.name)
        }
    }

    /**
     * Called after each rotation so that every panel copy can sync its state: the touch-mode
     * comps, the pointer-mode comps and the screen comps.
     */
    fun releaseAllViewComps() {
        portraitTouchModeComp?.onScreenOrientationChanged()
        landscapeTouchModeComp?.onScreenOrientationChanged()
        pointerModeViewComp?.syncMouseMode()
        landscapePointerModeComp?.syncMouseMode()
        screenViewComp?.onStopped()
        landscapeScreenComp?.onStopped()
    }

    private var isInitialized = false

    private var lastOrientation = 0

    // 是否已展示过指针模式提示
    private var hasShownPointerTip = false

    private var isPaused = false

    private var sourceType = 0

    override fun createBinding(): ActivityRemoteBinding = ActivityRemoteBinding.inflate(layoutInflater)

    /**
     * Phones always size by width; tablets do so only in landscape.
     */
    override fun isBaseOnWidth(): Boolean {
        return isLandscape && MyAutoSizeUtils.isTablet() || !MyAutoSizeUtils.isTablet()
    }

    //是否是特殊模式
    fun isSpecialMode() = connectType == 7
            || connectType == 6
            || connectType == 8

    /**
     * sourceType is 0 unless code outside this class changes it, so this is false by default.
     */
    fun isSpecialSourceType() = sourceType == 101

    /** Once a frame has arrived the HDR notice shows at once; before that it waits for the first frame. */
    fun shouldCloseHdr() = lastFrameTime > 0

    /**
     * True while any settings panel of either orientation is open.
     */
    fun hasActiveOverlay(): Boolean {
        return binding.remote.layoutScreenSetting.root.isVisible
                || binding.remote.layoutScreenSettingLand.root.isVisible
                || binding.remote.layoutVideoSetting.root.isVisible
                || binding.remote.layoutVideoSettingLand.root.isVisible
                || portraitTouchModeComp?.isVisible() == true
                || landscapeTouchModeComp?.isVisible() == true
                || pointerModeViewComp?.isVisible() == true
                || landscapePointerModeComp?.isVisible() == true
                || screenViewComp?.isVisible() == true
                || landscapeScreenComp?.isVisible() == true
                || joystickMappingViewComp?.isVisible() == true
                || secondJoystickMappingViewComp?.isVisible() == true
    }

    /**
     * Joystick and gamepad motion goes to the device config's joystick manager and is consumed
     * even when no manager exists; all other motion goes to the normal dispatch.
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
     * Stores encode type 2 for hardware or 1 for software under rtc_config, then signal 3013 asks
     * for the new settings.
     */
    fun onEncodeTypeChanged(id: Int) {
        when (id) {
            // 硬编码
            R.id.rbEnHard -> {
                RemoteDataFound.setInt("rtc_config", "encode_type", 2)
                sendEncodeSettingRequest()
            }

            // 软编码
            R.id.rbEnSoft -> {
                RemoteDataFound.setInt("rtc_config", "encode_type", 1)
                sendEncodeSettingRequest()
            }
        }
    }

    /**
     * Disables the chosen format button in both orientations, stores format 2 for H264 or 1 for
     * VP8, then sends 3013. updateCodecSettings is where these buttons are enabled again.
     */
    fun onEncodeFormatChanged(id: Int) {
        when (id) {
            // H264
            R.id.rbH264 -> {
                binding.remote.layoutVideoSetting.rbH264.isEnabled = false
                binding.remote.layoutVideoSettingLand.rbH264.isEnabled = false
                RemoteDataFound.setInt("rtc_config", "encode_format", 2)
                sendEncodeSettingRequest()
            }

            // VP8
            R.id.rbVp8 -> {
                binding.remote.layoutVideoSetting.rbVp8.isEnabled = false
                binding.remote.layoutVideoSettingLand.rbVp8.isEnabled = false
                RemoteDataFound.setInt("rtc_config", "encode_format", 1)
                sendEncodeSettingRequest()
            }
        }
    }

    fun getToolbarView(): View? {
        return toolbarViewComp?.getPopupContentView()
    }

    fun getToolbarPopWindow(): ToolbarBottomPopWindow? {
        return toolbarViewComp?.popWindow
    }

    /** The toolbar buttons follow the popups now open (mode 0 derives the state). */
    fun refreshToolbarState() {
        getToolbarPopWindow()?.applyModeState(0)
    }

    fun afterControlStatus() = refreshToolbarState()

    fun refreshMenus() {
        getToolbarPopWindow()?.dismissAll()
    }

    /**
     * Logs the external-keyboard and keyboard-view state, then clears the input and hides the
     * toolbar.
     */
    fun openKeyBoard() {
        LogX.i(
            logTag,
            "openKeyBoard,  isUseExternalKeyboard = ${RemoteDeviceConfig.getInstance().isKeyboardConnected()}   isVisible = ${binding.remote.keyboardView.isVisible}"
        )
        dismissKeyboard()
        hideToolBar()
    }

    // 查找指定 id 的快捷键下标，未找到返回 -1
    fun indexOfShortcut(list: List<ShortcutModel>, id: Int): Int {
        for (index in list.indices) {
            if (list[index].keyId == id) {
                return index
            }
        }
        return -1
    }

    /**
     * Acts only on status 1. For the game keyboard, a success opens it and a failure opens plugin
     * dialog 29. Other functions and null beans are ignored.
     */
    fun handleFunctionCheckOverTime(checkBean: FunctionCheckOverTimeBean?) {
        LogX.i(
            logTag,
            "handleFunctionCheckOverTime,  checkBean = $checkBean"
        )
        if (checkBean == null) return
        if (checkBean.status == 1) {
            when (checkBean.functionID) {
                Center.FunctionID.FUNC_GAME_KEYBOARD -> {
                    val result = ProductHelper.isFunctionAvailable(
                        Center.FunctionID.FUNC_GAME_KEYBOARD,
                        UserPref.getVerifyCode()
                    )
                    if (result) {
                        openGameKeyBoard()
                    } else {
                        RemoteDialogConfig.getInstance().onReq(
                            DialogReqEvent.Builder().apply { reqStatus = 4033; pluginId = 29 }.build()
                        )
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Applies only to desktop peers in unbound sessions. A disconnected mouse restores the stored
     * mode: touch releases capture and may show the virtual mouse, while pointer captures the
     * pointer and reopens its virtual mouse. A connected mouse captures only when the remote mouse
     * is enabled, hides the virtual mouse and leaves touch mode set.
     */
    fun handleMouseConnect(isMouseConnect: Boolean) {
        LogX.i(
            logTag,
            "initExternalDevice, isMouseConnect = $isMouseConnect   isMobile = ${
                RemotePageConfig.getInstance().isAndroidDevice()
            }"
        )
        if (!RemotePageConfig.getInstance().isAndroidDevice() && !UserPref.isBoundFlag()) {
            if (!isMouseConnect) {
                val isPointerMode = MmkvManager.getProcessor("remote").getBoolean(
                    RemoteProcessor.isPointerModeKey, false
                )

                if (!isPointerMode) {
                    // 触屏模式
                    releaseCapture()
                    if (MmkvManager.getProcessor("remote").getBoolean(
                            RemoteProcessor.openTouchModeVirtualMouseKey, true
                        )
                    ) {
                        setVirtualMouseOpen(true)
                    }
                } else {
                    // 指针模式
                    requestCapture()
                    openPointerVirtualMouse()
                }

                this.isPointerMode = isPointerMode

                // The mouse mode is set at once and again from a coroutine on the lifecycle scope.
                RemoteTouchConfig.getInstance().apply {
                    setUseMouseMode(isPointerMode)
                }
                lifecycleScope.launch {
                    RemoteTouchConfig.getInstance().setUseMouseMode(isPointerMode)
                }
            } else {
                // With an external mouse, capture follows the remote-mouse setting.
                if (!RemoteDataFound.getSyncedBoolean("remote", RemoteProcessor.useRemoteMouseKey)) {
                    releaseCapture()
                } else {
                    requestCapture()
                }
                isVirtualMouseShown = false
                setMouseVisibility(false)
                binding.remote.virtualMouseView.visibility = View.GONE
                binding.remote.doubleTapLayout.visibility = View.GONE
                setVirtualMouseOpen(false)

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

    /**
     * Saves the setting, applies it to the surface and resets the cursor icon to the default.
     */
    fun setUseRemoteMouse(isUse: Boolean) {
        RemoteDataFound.setBoolean(
            "remote", RemoteProcessor.useRemoteMouseKey, isUse
        )

        binding.remote.textureView.surfaceParams.useRemoteMouse = isUse

        mouseController?.showMouseResource(
            this@RemoteActivity, R.drawable.ic_mouse
        )
    }

    /**
     * Runs on the main dispatcher. Only a controller whose scope is not just the screen gets the
     * new percentages.
     */
    fun refreshPercent(screenWidth: Int, screenHeight: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            mouseController?.let { mouseUtils ->
                if (mouseController?.isScopeJustScreen() != true) {
                    mouseUtils.refreshPercent(this@RemoteActivity, binding.remote, screenWidth, screenHeight)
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
            requestCapture()
            setMouseVisibility(true)
            binding.remote.virtualMouseView.visibility = View.VISIBLE
            // 未展示过提示时，延迟展示提示 3 秒
            if (!hasShownPointerTip) {
                // The tip appears 200 ms after the first opening in this activity and hides 3 s
                // later; hasShownPointerTip is not saved, so a new activity shows it again.
                lifecycleScope.launch {
                    delay(200)
                    binding.remote.pointerTipView.visibility = View.VISIBLE
                    hasShownPointerTip = true
                    delay(3000)
                    binding.remote.pointerTipView.visibility = View.GONE
                }
            } else {
                binding.remote.pointerTipView.visibility = View.GONE
            }
            // 双击左键模式改变显示状态
            binding.remote.doubleTapLayout.visibility =
                if (isDoubleTapEnabled) View.VISIBLE else View.GONE
        } else {
            isVirtualMouseShown = false
            setMouseVisibility(false)

            binding.remote.virtualMouseView.visibility = View.GONE

            binding.remote.doubleTapLayout.visibility = View.GONE
        }
    }

    /**
     * Runs on the IO dispatcher in two phases. First, while this screen has control, it waits for
     * the center login for up to 180000 ms (3 minutes) and then broadcasts a timeout. Second, it
     * logs in again and, for a paid user, sets the connect info with the stored password or an
     * empty one.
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
                            controlledPass?.let { reconnectSignal(peerDeviceId ?: "", it) } ?: run {
                                reconnectSignal(peerDeviceId ?: "", "")
                            }
                        }
                        isReconnecting = false
                        break
                    } else {
                        try {
                            Thread.sleep(1)
                        } catch (e: InterruptedException) {
                        }
                        centerConnect = false
                    }
                } else {
                    // Losing control ends the loop without a reconnect or a timeout broadcast.
                    if (isControlEnabled()) {
                        if (System.currentTimeMillis() - timeOut > 180_000) {
                            // 超过最大重连时间（3分钟）
                            isReconnecting = false
                            sendBroadcast(Intent(Action.REMOTE_RECONNECT_TIMEOUT))
                            break
                        }
                        if (CenterConnector.ensureCenterLogin()) {
                            LogX.i(logTag, "远控重连，reConnectControlled-------")
                            // Reconnects keep at least 10 seconds between steps: with the last
                            // step 3000 ms ago, the loop waits 10500 - 3000 = 7500 ms.
                            lastEventTime = if (lastEventTime == 0L) LiCodeConnectInfo.getInstance().firstFrame else lastEventTime
                            val currentTime = System.currentTimeMillis()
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

    /**
     * Codes 1 to 6 and 4097 to 4099 each pick a step text; any other code leaves the text as it
     * was.
     */
    fun showLinkStep(statusCode: Int) {
        when (statusCode) {
            1 -> binding.connect.tvProgress.text =
                getString(R.string.remote_link_step4)

            2 -> binding.connect.tvProgress.text =
                getString(R.string.licode_step2)

            3 -> binding.connect.tvProgress.text =
                getString(R.string.licode_step3)

            4 -> binding.connect.tvProgress.text =
                getString(R.string.licode_step4)

            5 -> binding.connect.tvProgress.text =
                getString(R.string.licode_step5)

            6 -> binding.connect.tvProgress.text =
                getString(R.string.licode_step6)

            4097 -> binding.connect.tvProgress.text =
                getString(R.string.remote_link_step1)

            4098 -> binding.connect.tvProgress.text =
                getString(R.string.remote_link_step2)

            4099 -> binding.connect.tvProgress.text =
                getString(R.string.remote_link_step3)
        }
    }

    private val maxScale = 3

    /**
     * 远程协助处理消息
     *
     * @param code     业务层事件枚举
     * @param extras   消息携带的参数
     */
    override fun onBusEvent(code: String?, extras: Bundle?) {
        when (code) {

            "bus_event_mouse_change" -> {
                // 游戏鼠标状态改变
            }

            "bus_event_mouse_size_edit" -> {
                extras?.let {
                    val mouseSize = it.getInt("key_mouse_size")
                    mouseController?.adjustMouseSize(this, mouseSize)
                }
                binding.remote.mouseSizeView.invalidate()
            }

            "bus_event_mouse_right_show" -> {
                mouseController?.showRightClickHint()
            }

            "bus_remote_link_progress" -> {
                // Missing extras give step 0 and 0 percent, and the refresh runs on the lifecycle
                // scope.
                val percent = extras?.getInt("bus_remote_link_percent") ?: 0
                val step = extras?.getInt("bus_remote_link_step") ?: 0
                lifecycleScope.launch { RemoteActivityRefreshPercent(step, percent, this@RemoteActivity)() }
            }

            "bus_remote_toolbar_click" -> {
                val id = extras?.getInt("bus_remote_toolbar_click_id") ?: 0
                toolBarItemClick(id)
            }
            "bus_remote_video_codec" -> {
                val codecAttribute =
                    ToDeskAdapter.getInstance().getUsedCodec(UserPref.getRoomJoinInfo().room)
                val codecName = codecAttribute?.codec_name
                updateCodecSettings(codecName)
            }

            "bus_remote_use_codec" -> {
                // 如果没有收到useCodec字段则默认使用软解
                val useCodec = extras?.getString("useCodec") ?: CodecMode.SOFTWARE.name
                LogX.infoWithTag(
                    "remoteSupportedCodecs",
                    "rtc返回的解码器=$useCodec"
                )
                applyDecoderSetting(useCodec)
            }
            // 连接成功: the connect machine's account check passed, the session starts
            "bus_remote_connect_success" -> loadRemoteSettings()
            "forward_link_success" -> {
                // 复原自动重连次数
                reconnectCount = 0
                LogX.infoWithTag(logTag, "reconnectFlag set ReconnectCount to 0")
            }

            Action.USER_LOGIN_STATUS_CHANGE -> {
                // Same precedence as the broadcast check: a subscribed user under forced login, or
                // any user when login is not forced.
                if (isForceLogin() && UserPref.isSubscribed() || !isForceLogin()) {
                    if (connectIdPending) {
                        LogX.infoWithTag(
                            logTag,
                            "reconnectFlag USER_LOGIN_STATUS_CHANGE call doReconnect"
                        )
                        val connectId = ControlConnector.getInstance().controlledId
                        doReconnect(connectId)
                    }
                }
            }

            "bus_event_game_keyboard" -> {
                // Any keyboard data makes the game menu the top menu in edit mode. While
                // isAudioMuted is set, control is dropped and landscape (0) requested. A type-five
                // key then shows the one-time guide.
                var hasFind = false
                var isMouseFive = false // 判断鼠标是不是5操作
                val mKeyBoardData = extras?.getParcelable<GameKeyBoardData>("bus_event_game_data")
                if (mKeyBoardData != null) {
                    hasFind = true
                }
                if (hasFind) {
                    gameKeyBoardViewComp?.updateTopMenu(
                        isLandscape,
                        CustomKeyboardTopMenu.ID_MENU_GAME
                    )
                    gameKeyBoardViewComp?.setEditMode(true)
                    gameKeyBoardViewComp?.setKeyBoardData(mKeyBoardData)
                    if (isAudioMuted) {
                        setControlEnabled(false)
                        setScreenOrientation(0)
                    }
                }
                mKeyBoardData?.let { keyboardData ->
                    val type = keyboardData.type
                    if (type == GameKeyConstUtil.keyTypeFive) {
                        isMouseFive = true
                    }
                }
                if (isMouseFive) {
                    showGameKeyboardGuide(CustomKeyboardTopMenu.ID_MENU_GAME)
                }
            }

            "bus_event_game_keyboard_apply" -> {
                // As above, but in apply mode rather than edit mode.
                var hasFind = false
                var isMouseFive = false // 判断鼠标是不是5操作
                val mKeyBoardData = extras?.getParcelable<GameKeyBoardData>("bus_event_game_data")
                if (null != mKeyBoardData) {
                    hasFind = true
                }
                if (hasFind) {
                    gameKeyBoardViewComp?.updateTopMenu(
                        isLandscape,
                        CustomKeyboardTopMenu.ID_MENU_APPLY
                    )
                    gameKeyBoardViewComp?.setEditMode(false)
                    gameKeyBoardViewComp?.setKeyBoardData(mKeyBoardData)
                    if (isAudioMuted) {
                        setControlEnabled(false)
                        setScreenOrientation(0)
                    }
                }
                mKeyBoardData?.let { keyboardData ->
                    val type = keyboardData.type
                    if (type == GameKeyConstUtil.keyTypeFive) {
                        isMouseFive = true
                    }
                }
                if (isMouseFive) {
                    showGameKeyboardGuide(CustomKeyboardTopMenu.ID_MENU_APPLY)
                }
            }
            "bus_event_game_keyboard_menu_open_keyboard" -> {
                // Opened 100 ms later on the main thread.
                ThreadUtils.runDelayedOnMainThread(100) {
                    openKeyBoardFor(this)
                }
            }

            "bus_event_change_screen_sensor" -> {
                // With a manual lock, connectStep 0 means landscape, so isLandscape follows it,
                // control is dropped and the locked orientation is requested again. Without a
                // lock, control returns and rotation follows the sensor.
                LogX.info("BUS_EVENT_CHANGE_SCREEN_SENSOR isSwitchScreen=${controlLocked},lockScreenMode=${connectStep}")
                if (controlLocked) {
                    val newOrientation = if (connectStep == 0) true else false
                    isLandscape = newOrientation
                    setControlEnabled(false)
                    setScreenOrientation(connectStep)
                } else {
                    setControlEnabled(true)
                    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                }
            }

            "bus_event_game_keyboard_touch" -> {
                // 从游戏手柄切换到触屏
                val clientInfo = RemoteDeviceConfig.getInstance()
                // A physical mouse keeps its current mode, and the game keyboard's switch is
                // ignored.
                if (clientInfo.isMouseConnected()) {
                    // 如果是外设鼠标,不用切换
                    return
                }
                updateTouchMode(true)
            }

            "bus_event_game_keyboard_pointer" -> {
                // 从游戏手柄切换到指针
                val clientInfo = RemoteDeviceConfig.getInstance()
                if (clientInfo.isMouseConnected()) {
                    // 如果是外设鼠标,不用切换
                    return
                }
                togglePointerMode(true)
            }

            "bus_event_game_keyboard_exit", "bus_event_game_keyboard_delet" -> {
                // Leaving the game keyboard hands rotation back to the sensor only while
                // isAudioMuted is set and nothing is locked by hand. The function check with -1 is
                // sent unless a gamepad is mapped, and the toolbar returns expanded when its
                // operate option is selected.
                if (isAudioMuted && !controlLocked) {
                    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                }
                val joyStickUsing = RemoteDeviceConfig.getInstance().hasGamepadMapped()
                LogX.infoWithTag(
                    "plugincheck",
                    " BUS_EVENT_GAME_KEYBOARD_EXIT joyStickUsing=${joyStickUsing},isfixedtoolbar=${toolbarViewComp?.popWindow?.isOperateSelected}"
                )
                if (!joyStickUsing) {
                    ProductProtoConfig.sendFunctionCheck(
                        Center.FunctionID.FUNC_GAME_KEYBOARD,
                        UserPref.getConnectId(),
                        "",
                        -1,
                        UserPref.getIdentify(),
                        0
                    )
                }
                val isToolbarFixed =
                    toolbarViewComp?.popWindow?.isOperateSelected ?: false // 工具栏是否固定
                if (isToolbarFixed) {
                    toolbarViewComp?.showExpandToolBar(true)
                } else {
                    toolbarViewComp?.showToolBar()
                }
            }

            "bus_event_start_game_keyboard" -> {
                openGameKeyBoard()
            }

            "bus_blacklist_refuse_remote_connect", "bus_event_feature_denied", "bus_event_wait_confirm_cancel", "bus_event_user_denied" -> {
                // Blacklist and denial codes end the session as by self with error code 405.
                TechConstant.LinkStateTech.errorCode = 405
                disconnectRemote(true)
            }

            "function_check_over_time" -> {
                LogX.errorWithTag(logTag, "handleFunctionCheckOverTime,  extras = $extras")
                if (extras != null) {
                    handleFunctionCheckOverTime(extras.getParcelable<FunctionCheckOverTimeBean>(code))
                }
            }

            "bus_center_disconnect_delay" -> {
                showDisconnectDialog()
            }

            "bus_change_mirror_extend_mode" -> {
                extras?.let {
                    // Mode 256 sets connectType 6 and 512 sets 7; any other value, including the
                    // default -1, leaves it unchanged.
                    val mode = it.getInt("key_change_mirror_extend_mode", -1)
                    when (mode) {
                        256 -> {
                            connectType = 6
                        }

                        512 -> {
                            connectType = 7
                        }
                    }
                }
            }

            "show_short_cut_key" -> {
                toggleShortcutKeys()
            }

            "remote_show_expand_toolbar" -> {
                // The expanded toolbar shows only outside game-keyboard mode.
                val notInGameKeyboard = gameKeyBoardViewComp?.isGameKeyboardMode() == false
                if (notInGameKeyboard) {
                    toolbarViewComp?.showExpandToolBar(true)
                }
            }

            "bus_white_board_hide" -> {
                // Hiding the whiteboard brings back the entry view of the current orientation and,
                // for desktop peers, the toolbar in its fixed or normal form.
                if (isLandscape) {
                    binding.remote.landscapeEntryView.visibility = View.VISIBLE
                } else {
                    binding.remote.portraitEntryView.visibility = View.VISIBLE
                }
                if (RemotePageConfig.getInstance().isAndroidDevice().not()) {
                    if (toolbarViewComp?.popWindow?.isOperateSelected == true) {
                        toolbarViewComp?.showExpandToolBar(true)
                    } else {
                        toolbarViewComp?.showToolBar()
                    }
                }
            }

            "bus_white_board_show" -> {
                binding.remote.portraitEntryView.visibility = View.GONE
                binding.remote.landscapeEntryView.visibility = View.GONE
                toolbarViewComp?.hideExpandToolBar(true)
            }
            "bus_remote_control_password_verify_success" -> {
                // 远控密码校验成功
                LogX.infoWithTag(logTag, "OverseaDisconnectCountdownTAG, 远控密码校验成功")
                RemoteDialogConfig.getInstance().onReq(
                    DialogReqEvent.Builder().apply { reqStatus = 
                        4041
                     }.build()
                )
            }

            "bus_voip_phone_status" -> {
                runInMain {
                    RemoteActivityBusVoipStatus(extras, this@RemoteActivity)()
                }
            }

            // the toolbar's send-message button: the message input over the session
            "bus_start_send_msg" -> runInMain { ChatSendView(this@RemoteActivity).show() }
            // the message typed there goes to the far device as the controller's chat packet
            "bus_get_chat_msg" -> extras?.getString(com.valdeto.desktop.common_module.config.Constant.chatMsgKey)?.toByteArray(StringUtil.getCharset())?.let {
                ProtoHelper.getInstance().sendAsync(ReqHostChatMessage(UserPref.getId(), ByteString.copyFrom(it), it.size), null)
            }

            "bus_update_pointer_mode_size" -> {
                // The stored model's frameRate becomes the mouse size sent over the bus.
                kmSettingModel?.let {
                    sendMouseSizeEdit(it.frameRate)
                }
            }

            "bus_update_touch_virtual_mouse_position_by_change_size" -> {
                // The main button hides first, and 20 ms later the virtual mouse moves to a fixed
                // spot: (500dp, 50dp) in landscape or (100dp, 90dp) in portrait.
                virtualMouseView?.hideMainButton()

                lifecycleScope.launch(Dispatchers.Main) {
                    delay(20)
                    if (isLandscape) {
                        setVirtualMousePosition(
                            ScreenUtil.dp2px(
                                this@RemoteActivity,
                                500f
                            ), ScreenUtil.dp2px(this@RemoteActivity, 50f)
                        )
                    } else {
                        setVirtualMousePosition(
                            ScreenUtil.dp2px(
                                this@RemoteActivity,
                                100f
                            ), ScreenUtil.dp2px(this@RemoteActivity, 90f)
                        )
                    }
                }
            }
            "bus_head_set_change" -> {
                lifecycleScope.launch {
                    RemoteActivityBusVoipAudio(extras)()
                }
            }
        }
    }

    @JvmField
    var deviceTag = 2

    @JvmField
    var isPrivileged = false

    /**
     * Normal sessions set the connect id and password on the remote service, while special modes
     * set only the remote id. Nothing happens when the signal config has no service.
     */
    fun reconnectSignal(connectId: String, verifyPwd: String) {
        if (!isSpecialMode()) {
            RemoteSignalConfig.getInstance().getRemoteService()?.setConnectInfo(connectId, verifyPwd)
        } else {
            LogX.i("AirAccept", "投屏 进行重连")
            //特殊连接
            RemoteSignalConfig.getInstance().getRemoteService()?.setRemoteId(connectId)
        }
    }

    fun onClickAppLink(v: View?) {
        RemoteDialogConfig.getInstance().onReq(
            DialogReqEvent.Builder().apply {
                reqStatus = 4010
                attachView = v
            }.build()
        )
    }

    /**
     * The button's tag holds the key code, and a missing tag sends 0. One pointer request with 1
     * and that code goes out.
     */
    fun onClickAppControl(v: View?) {
        if (v != null) {
            val keyCode = v.tag?.toString()?.toInt() ?: 0
            val pointer = arrayOf(ReqPointer(1, keyCode))
            PointerHelper.sendPointersAsync(*pointer)
        }
    }

    /**
     * Shows the end toast and disconnects as by self with error code 405.
     */
    fun onClick_cancelRemote(v: View?) {
        ToastUtil.showCenterToastResId(R.string.RC_Button_End)
        LogX.i(logTag, "todesk===onClick_cancelRemote:disconnectRemote")
        TechConstant.LinkStateTech.getInstance().errorCode = 405
        disconnectRemote(true)
    }

    /**
     * A tag of "left" sends click type 1007, and any other tag, including a missing one, sends
     * 1008.
     */
    fun onClickMouse(v: View?) {
        RemoteTouchConfig.getInstance().onReq(
            TouchReqEvent.Builder()
                .setStatus(1005)
                .setMouseButtonClickType(
                    if (TextUtils.equals(
                            "left",
                            v?.tag.toString()
                        )
                    ) 1007 else 1008
                )
                .build()
        )
    }

    /**
     * Ignores double clicks. When the client-type constant is 3, it opens the customer-service
     * page in the common web view.
     */
    fun onClickContact(v: View?) {
        if (ClickUtil.isDoubleClick()) return
        if (EnumClientType.Client_ToC.type == 3) {
            val bundle = Bundle().apply {
                putString(
                    "URL",
                    "https://support.example/contact?_type=wpa&qidian=true"
                )
                putString("Title", getString(R.string.str_customer_service))
            }
            ToDeskRouter.navigate("/common_module/activity/commonWebView", bundle)
        }
    }

    /**
     * Dispatches config answers by event type and status. Touch statuses 2000 to 2008 drive
     * orientation, cursor and virtual-mouse views; signal 3001 to 3003 update the toolbar and the
     * render view; dialog 4000 to 4010 drive disconnect, keyboard layout, speed limit and
     * reconnect; device 5001 and 5003 handle mouse connection and panel reset.
     */
    override fun onConfigListener(event: BaseResEvent) {
        if (event is TouchResEvent) {
            when (event.resStatus) {
                2000 -> updateLandscapeOrientation(event.forceMouseVisible)
                2001 -> switchMouseCursor(event.iconMouseResId)
                2002 -> updateTouchTV()
                2003 -> setMouseVisibility(event.forceMouseVisible)
                2004 -> showSpeedLimit(event.useTitle)
                2005 -> handleOutsideTouch(event.mEvent)
                2006 -> {
                    hideToolBar()
                    RemoteTouchConfig.getInstance().onReq(
                            TouchReqEvent.Builder()
                                    .setStatus(1011)
                                    .setBlockFrameWidth(binding.remote.blockFrames.width)
                                    .setBlockFrameHeight(binding.remote.blockFrames.height)
                                    .setMouseIvWidth(mouseController?.scaledSizePxAlt ?: 0)
                                    .setMouseIvHeight(mouseController?.scaledSizePx ?: 0)
                                    .build()
                    )
                }
                2007 -> {
                    virtualMouseView?.setMainButtonIcon(event.iconMouseResId)
                }
                2008 -> {
                    setVirtualMousePosition(event.mouseX, event.mouseY)
                }
                else -> {}
            }
        } else if (event is ControlResEvent) {
            when (event.resStatus) {
                2000 -> updateAndroidKeyLayout(event.resEvent)

                2001 -> {
                    // The sensor takes over again only when the user has not locked the rotation
                    // by hand.
                    if (!controlLocked) setScreenOrientation(SCREEN_ORIENTATION_SENSOR)
                }
            }
        } else if (event is SignalResEvent) {
            when (event.resStatus) {
                // The toolbar adapter is told about item 2013 from the lifecycle scope.
                3001 -> {
                    LogX.info("signalconfig ==== handleControlRespResult SignalResEvent")
                    lifecycleScope.launch {
                        sendToolbarClick(2013)
                    }
                }
                3002 -> {
                    // 3002 carries the remote cursor position (arg1, arg2) and 3003 the checked
                    // screen's origin and scale factor; both move the render view on the main thread.
                    runInMain { RemoteActivityConfigStatus(event, this@RemoteActivity)() }
                }
                3003 -> {
                    runInMain { RemoteActivityConfigScale(event, this@RemoteActivity)() }
                }
                else -> {}
            }

        } else if (event is DialogResEvent) {
            when (event.resStatus) {
                4000 -> {
                    disconnectRemote(event.disconnectBySelf)
                }
                4001 -> setTouchAreaHeight(event.keyboardHeight)
                4002 -> {
                    hideSystemKeyboard()
                }
                4003 -> adjustToolBarLayout(event.visibility)
                4004 -> adjustKeyboardLayout(event.keyboardHeight)
                4006 -> {
                    // This return leaves the whole listener, so 4006 has no effect unless
                    // isSpecialMode() holds.
                    if (!isSpecialMode()) return
                    adjustToolBarLayout(event.isShow)
                }
                // The speed limit is computed from the RTC connection type (empty when missing)
                // and the signal config's bandwidth.
                4007 -> setSpeedLimit(
                    RemoteModuleConstant.getInstance().getRtcData()?.connType ?: "",
                    RemoteSignalConfig.getInstance().getBandWidth()
                )
                4008 -> startControl()
                4009 -> {
                    LogX.i(logTag, "OverseaDisconnectCountdownTAG, 境外连接重连, tempOverseaConnectId = $controlledId")
                    // The stored password is used when present, and an empty one otherwise.
                    if (ControlConnector.getInstance().getControlledPass() != null) {
                        reconnectSignal(
                            controlledId, ControlConnector.getInstance()
                                .getControlledPass()
                        )
                    } else {
                        reconnectSignal(controlledId, "")
                    }
                }
                4010 -> finish()
                else -> {}
            }
        } else if (event is DeviceResEvent) {
            when (event.resStatus) {
                5001 -> handleMouseConnect(event.isMouseConnect)

                5003 -> {
                    resetSideViews()
                }
            }
        }
    }

    /**
     * Runs only for steps within -1 to 1 and while the shortcut bar is shown. With a distance of
     * 100 px and 30dp equal to 90 px, the bar moves to -190 and -95 is remembered. A later
     * positive target falls back to the remembered value, and a target that is still positive
     * returns.
     */
    fun updateShortcutContainerOffset(distanceY: Float) {
        if (!(distanceY >= -1 && distanceY <= 1)) return
        if (!isConnected) return
        val distance = binding.remote.shortcutContainer.root.top - binding.remote.bottomAnchor.top
        val softKeyboardHeight = ScreenUtil.dp2px(this,30f)
        var targetOffset = -(distance + softKeyboardHeight).toFloat()
        if (scaleFactor != 0f && targetOffset>0f){
            targetOffset  = scaleFactor
        }
        if (targetOffset > 0f) return
        scaleFactor = if (targetOffset> -0.1)  0f else targetOffset/2
        setViewTranslationY(binding.remote.shortcutContainer.root,targetOffset)
    }

    /**
     * 处理鼠标滚轮容器及鼠标左右键的垂直移动。
     *
     * @param normalizedOffset 归一化偏移量，仅处理 [-1.0, 0) 范围内的值
     */
    fun moveMouseControls(normalizedOffset: Float) {
        // 过滤无效输入
        if (!(normalizedOffset < 0f && normalizedOffset >= -1.0f)) return

        // 根据连接状态调整偏移基数，单位为dp
        val baseOffset = if (isConnected) {
            // Connected, an offset of -0.5 lifts the wheel by 95 - 47.5 + 35 = 82.5dp. Not
            // connected, it lifts by 47.5dp; at -1 the lift is 35dp and 0dp.
            val connectedOffsetDp = 95f
            ScreenUtil.dp2px(this, connectedOffsetDp - abs(normalizedOffset) * connectedOffsetDp + 35)
        } else {
            val disconnectedOffsetDp = 95f
            ScreenUtil.dp2px(this, disconnectedOffsetDp - abs(normalizedOffset) * disconnectedOffsetDp)
        }

        // 计算垂直平移量（向上为负）
        val translationY = -baseOffset.toFloat()

        // 应用垂直平移到鼠标滚轮容器
        setMouseTranslation(
            binding.remote.conMouseWheelContainer,
            translationY,
            false
        )

        // 处理鼠标左右键的位置调整，可移动范围依连接状态而定
        if (isConnected) {
            // 处理鼠标左键移动
            if (MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_left_ty", 0f) > -ScreenUtil.dp2px(
                    this@RemoteActivity,
                    175f
                )
            ) {
                // The range is 175dp plus the saved offset, and the button moves between -range
                // plus the offset (near 0) and the saved offset (at -1). At 3x density with a
                // saved -50 px, the range is 475 and -0.5 gives -287.5. Buttons saved at -175dp or
                // above do not move.
                val mouseLeftRange = ScreenUtil.dp2px(
                    this@RemoteActivity,
                    175f
                ) + MmkvManager.getProcessor("interactive_setting").getFloat(
                    "keyName_mouse_left_ty",
                    0f
                )
                val mouseLeftTranslationY = -(mouseLeftRange - abs(normalizedOffset) * mouseLeftRange) +
                        MmkvManager.getProcessor("interactive_setting").getFloat(
                            "keyName_mouse_left_ty",
                            0f
                        )
                setMouseTranslation(binding.remote.mouseLeft, mouseLeftTranslationY, false)
            }

            // 处理鼠标右键移动
            if (MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_right_ty", 0f) > -ScreenUtil.dp2px(
                    this@RemoteActivity,
                    175f
                )
            ) {
                val mouseRightRange = ScreenUtil.dp2px(
                    this@RemoteActivity,
                    175f
                ) + MmkvManager.getProcessor("interactive_setting").getFloat(
                    "keyName_mouse_right_ty",
                    0f
                )
                val mouseRightTranslationY = -(mouseRightRange - abs(normalizedOffset) * mouseRightRange) +
                        MmkvManager.getProcessor("interactive_setting").getFloat(
                            "keyName_mouse_right_ty",
                            0f
                        )
                setMouseTranslation(binding.remote.mouseRight, mouseRightTranslationY, false)
            }
        } else {
            // 非连接状态下，鼠标左右键的可移动范围较小
            if (MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_left_ty", 0f) > -ScreenUtil.dp2px(
                    this@RemoteActivity,
                    125f
                )
            ) {
                // Without the shortcut bar the same rule uses 125dp.
                val mouseLeftRange = ScreenUtil.dp2px(
                    this@RemoteActivity,
                    125f
                ) + MmkvManager.getProcessor("interactive_setting").getFloat(
                    "keyName_mouse_left_ty",
                    0f
                )
                val mouseLeftTranslationY = -(mouseLeftRange - abs(normalizedOffset) * mouseLeftRange) +
                        MmkvManager.getProcessor("interactive_setting").getFloat(
                            "keyName_mouse_left_ty",
                            0f
                        )
                setMouseTranslation(binding.remote.mouseLeft, mouseLeftTranslationY, false)
            }

            if (MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_right_ty", 0f) > -ScreenUtil.dp2px(
                    this@RemoteActivity,
                    125f
                )
            ) {
                val mouseRightRange = ScreenUtil.dp2px(
                    this@RemoteActivity,
                    125f
                ) + MmkvManager.getProcessor("interactive_setting").getFloat(
                    "keyName_mouse_right_ty",
                    0f
                )
                val mouseRightTranslationY = -(mouseRightRange - abs(normalizedOffset) * mouseRightRange) +
                        MmkvManager.getProcessor("interactive_setting").getFloat(
                            "keyName_mouse_right_ty",
                            0f
                        )
                setMouseTranslation(binding.remote.mouseRight, mouseRightTranslationY, false)
            }
        }
    }

    /**
     * On API 26 and later the root is focused first and then asks for pointer capture; captured
     * events go to dispatchMouseEvent.
     */
    fun requestCapture() {
        if (Build.VERSION.SDK_INT >= 26) {
            binding.rootLayout.requestFocus()
            binding.rootLayout.requestPointerCapture()
        }
    }

    fun releaseCapture() {
        if (Build.VERSION.SDK_INT >= 26) {
            binding.rootLayout.releasePointerCapture()
        }
    }

    /**
     * Result 1100 from the shortcut editor is applied only with RESULT_OK.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1100 -> {
                    handleShortcutResult(data)
                }
            }
        }
    }

    /**
     * 处理快捷方式返回的数据
     */
    fun handleShortcutResult(data: Intent?) {
        val toolNew = InterActiveUtil.prepareToolModel() // 获取工具栏设置
        if (data != null) {
            // 从数据中获取快捷方式数据
            val bundle = data.extras
            if (bundle != null) {
                // 获取快捷方式数据
                val tempInUseEndIndex = bundle.getInt("inUseEndIndex")
                val originTableListDataList =
                    bundle.getParcelableArrayList<ShortcutModel>("dataList") as ArrayList<ShortcutModel>

                // 更新全局数据
                if (originTableListDataList != null && originTableListDataList.size > 0) {
                    shortcutList.clear()
                    shortcutModels.clear()

                    // 保存所有快捷方式
                    shortcutModels.addAll(originTableListDataList)

                    // 提取使用中的快捷方式
                    val usedTableList =
                        originTableListDataList.subList(0, tempInUseEndIndex)
                    shortcutList.addAll(usedTableList)


                    handleSplitPointerModeItem()
                }
            }
        }

        // 布局管理器
        updateToolBarLayoutManager(false, toolNew)
        // When the lock setting changed, the landscape toolbar's manager is rebuilt as well.
        if (toolNew != null && this.toolSettingModel?.isLocked != toolNew?.isLocked) {
            updateToolBarLayoutManager(true, toolNew)
        }
        this.toolSettingModel = toolNew

        // 刷新列表
        shortcutTableAdapter?.apply { replaceItems(shortcutList) }
        gameShortcutAdapter?.apply { replaceItems(shortcutList) }
        toolbarAdapter?.setItems(shortcutList)

        // 初始化Banner数据
        val bannerUseDataList = ArrayList<BannerBean>()
        bannerUseDataList.add(BannerBean(shortcutModels.subList(0, 12)))
        bannerUseDataList.add(BannerBean(shortcutModels.subList(12, shortcutModels.size)))
        bannerAdapter?.setBanners(bannerUseDataList)
        secondBannerAdapter?.setBanners(bannerUseDataList)
    }

    lateinit var controlledDevice: String

    /**
     * Runs its main work only when the orientation really changed. It resets panels and mouse
     * positions, hides the previous sheet and sets up the other after 200 ms, resets the mouse
     * containers after 80 ms, and tells the configs, float view and bus. The VoIP call end and the
     * button updates below run on every change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogX.infoWithTag("BUS_EVENT_CHANGE_SCREEN_SENSOR", "onConfigurationChanged======= isShowShortcutView${isConnected}")
        if (newConfig.orientation != orientation) {
            refreshMouseSettingsUi()
            if (controlStatus == 101) {
                PresetDialogManager.getInstance().tryShowDlgForced("6", true)
            }
            resetSideViews()
            orientation = newConfig.orientation
            isLandscape = !ScreenUtil.isPortrait(this)
            LogX.infoWithTag(logTag, "adjustConnectingUI  onConfigurationChanged mIsLandscape=${isLandscape}")
            // 刷新布局
            ScreenUtil.adjustLayout(this@RemoteActivity)
            applyMouseTranslations()
            refreshShortCutKeys(isLandscape)
            LogX.info("onConfigurationChanged======= isShowShortcutView${isConnected}")
            reconnectJob?.cancel()

            // Hide the sheet of the previous orientation, then settle both sheets after a short delay
            run {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // In portrait, a right sheet that is hidden before the connection is ready
                    // only hides the toolbar and, with the shortcut bar shown, lifts the side
                    // container by 35dp.
                    if (!isConnectionReady && rightSheetBehavior?.state == 5) {
                        hideToolBar()
                        if (binding.remote.sideContainer.translationY == 0f && isConnected) {
                            binding.remote.sideContainer.translationY = -ScreenUtil.dp2px(this, 35f).toFloat()
                        }
                        return@run
                    }
                    rightSheetBehavior?.isHideable = true
                    rightSheetBehavior?.state = 5
                    reconnectJob = lifecycleScope.launch {
                        delay(200)
                        if (rightSheetBehavior?.state != 5) {
                            rightSheetBehavior?.isHideable = true
                            rightSheetBehavior?.state = 5
                        }
                        if (toolbarViewComp?.popWindow?.isOperateSelected == true) {
                            bottomSheetBehavior?.isHideable = false
                        } else {
                            bottomSheetBehavior?.isHideable = true
                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                        }

                    }

                } else {
                    // In landscape, a bottom sheet that is hidden before the connection is ready
                    // only hides the toolbar.
                    if (!isConnectionReady) {

                        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
                            hideToolBar()
                            return@run
                        }

                    }
                    bottomSheetBehavior?.isHideable = true
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                    reconnectJob = lifecycleScope.launch {
                        delay(200)
                        if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_HIDDEN) {
                            bottomSheetBehavior?.isHideable = true
                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                        }
                        if (toolbarViewComp?.popWindow?.isOperateSelected == true) {
                            rightSheetBehavior?.isHideable = false
                        } else {
                            rightSheetBehavior?.isHideable = true
                            rightSheetBehavior?.state = 4
                        }
                    }
                }
            }

            lifecycleScope.launch {
                // The mouse containers are reset 80 ms later, after the new layout, with the value
                // of the new orientation.
                delay(80)
                val targetMode = if (isLandscape) {
                    defaultMode
                } else {
                    currentScreenIndex
                }
                applyMouseMarginForOrientation(targetMode)
            }

            toolbarViewComp?.adjustBottomMargin(isLandscape)
            FloatCustomView.getInstanceLazy().changeScreenOrientation(this, isLandscape)
            resetTouchState()
            RemoteDialogConfig.getInstance().onConfigurationChanged()
            adjustToolBarLayout(true)
            releaseAllViewComps()
            val bundle = Bundle().apply {
                putBoolean("key_is_screen_land", orientation == Configuration.ORIENTATION_LANDSCAPE)
            }
            BusProvider.getInstance().send("bus_update_screen_setting", bundle)
            RemotePageConfig.getInstance().onReq(ControlReqEvent.Builder().apply { reqStatus = 2000; reqEvent = isLandscape }.build())
            toolbarViewComp?.setPopupWidth(orientation)
        }
        // Outside the orientation check, so any configuration change ends a VoIP call and re-lays
        // the floating buttons and virtual mouse.
        RouteServiceManager.findProviderByPath(IVoipService::class.java, "/ui_custom_module/service/voip")?.endCall()
        binding.remote.floatButton?.changeScreenOrientation(isLandscape)
        binding.remote.scrollButton?.changeScreenOrientation(isLandscape)
        binding.remote.zoomButton?.changeScreenOrientation(isLandscape)
        virtualMouseView?.changeScreenOrientation(isLandscape)
    }

    /**
     * Closes the whiteboard and float view, resets each config in runSafely so that one failure
     * does not stop the rest, closes connections, clears session flags and RTC data, and writes a
     * connect record by connectType.
     */
    override fun onDestroy() {
        super.onDestroy()
        RouteServiceManager.findProviderByPath(IWhiteboardService::class.java, "/ui_custom_module/service/whiteboard")?.let { whiteboardService ->
            runInMain {
                whiteboardService.closeWhiteboard(this@RemoteActivity)
            }
        }
        FloatCustomView.getInstanceLazy().removeFloatView()
        RemoteDialogConfig.getInstance().setScreen(null)
        RemoteDialogConfig.getInstance().setProductNumber(0)
        LogX.infoWithTag("reconnectFlag", "远控断开，重置重连标记")
        UserPref.setPaid(false)
        BusProvider.getInstance().send("bus_event_close_keep_alive", null)
        BusProvider.getInstance().send("bus_remote_toolbar_adapter_unregister", null)
        BusProvider.getInstance().send("bus_dismiss_input_dialog", null)
        confirmDialog?.cancel()
        confirmDialog = null
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        loadingAnimation?.stop()
        loadingAnimation = null
        kmSettingModel = null
        toolSettingModel = null
        CursorDecoder.cursorListener = null
        // 取消补间动画
        binding.remote.animatedView.animate()?.cancel()


        runSafely { RemoteModuleConstant.getInstance().resetSession() }


        runSafely { RemoteDeviceConfig.getInstance().onDestroy() }


        runSafely { RemoteTouchConfig.getInstance().onDestroy() }


        runSafely { RemotePageConfig.getInstance().onDestroy() }


        runSafely { RemoteSignalConfig.getInstance().onDestroy() }


        runSafely { RemoteDialogConfig.getInstance().onDestroy() }


        // The client type and the connection id are reset before the receivers are removed and the
        // connections closed.
        UserPref.saveClientType(0)
        RemoteModuleConstant.getInstance().setConnectionId(-1)
        runSafely { unregisterReceivers() }

        runSafely { ControlConnector.getInstance().closeAllConnect() }


        runSafely { TdDecoder.getInstance().decoderCallback = null }

        runSafely { }


        RemoteModuleConstant.getInstance().fullScreen = false
        RemoteModuleConstant.getInstance().frameCallback = null
        RemoteModuleConstant.getInstance().getRtcData()?.setConnType(null)
        RemoteModuleConstant.getInstance().getRtcData()?.setNetSpeed("0.00")
        RemoteModuleConstant.getInstance().getRtcData()?.setReceivedFrames(null)
        RemoteModuleConstant.getInstance().getRtcData()?.setReceivedBytes(0)
        GlobalStat.loggedIn = false
        runSafely {
            refreshMenus()
        }
        virtualMouseView?.release()


        UserPref.setSessionMode(0)
        GlobalStat.fullScreen = false
        GlobalStat.cursorVisible = false
        // 视频/动画 view 清理
        binding.remote.animatedView.clearAnimation()
        mainHandler.removeCallbacks(hideToolbarRunnable)

        UserPref.setBound(false)
        UserPref.setControlledCount(0)
        // connectType 7 and 8 write the extend-screen record, 6 the mirror-screen record, and any
        // other value the master record.
        when (connectType) {
            7, 8 -> {
                //插入记录
                DeviceConnectRecordUtil.insertExtendScreenRecord()
            }

            6 -> {
                //插入记录
                DeviceConnectRecordUtil.insertMirrorScreenRecord()
            }

            else -> {
                //插入记录
                DeviceConnectRecordUtil.insertMasterRecord()
            }
        }
        BusProvider.getInstance().send("bus_preset_dlg_close_remote", null)
        ProductPayUtil.clearCallbacks()
    }

    /**
     * 拦截键盘按下
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        LogX.infoWithTag(logTag, "RemoteOnKey,  keyDown    event = $event")
        if (keyCode == KeyEvent.KEYCODE_BACK && 100 == controlStatus) {
            return super.onKeyDown(keyCode, event)
        }
        RemoteDeviceConfig.getInstance().onReq(DeviceReqEvent.Builder().setStatus(8194).setKeyCode(keyCode).setKeyEvent(event).build())
        return if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            super.onKeyDown(keyCode, event)
        } else {
            true
        }
    }

    /**
     * 拦截键盘抬起
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Key ups go to the device config as 8195, with the same volume exception.
        LogX.infoWithTag(logTag, "RemoteOnKey,  keyUp    event = $event")
        RemoteDeviceConfig.getInstance().onReq(DeviceReqEvent.Builder().setStatus(8195).setKeyCode(keyCode).setKeyEvent(event).build())
        return if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            super.onKeyUp(keyCode, event)
        } else {
            true
        }
    }

    /**
     * A reused activity turns off every enabled shortcut item and refreshes the toolbar.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        refreshShortcutList(false)

    }

    var flagEnabled = false

    val tag: String = RemoteActivity::class.java.simpleName

    /**
     * Restores the VoIP timer and whiteboard drawing, tells the bus the connection succeeded, and
     * sends signal 3008 10 ms later. In game-keyboard mode it turns to landscape, or unlocks and
     * requests landscape when it already is.
     */
    override fun onResume() {
        super.onResume()

        //尝试恢复语音服务
        RouteServiceManager.findProviderByPath(IVoipService::class.java, "/ui_custom_module/service/voip")
            ?.also { service ->
                runInMain {
                    service.refreshTimeCallback()
                    RemoteActivityOnResume(service)()
                }
            }

        //尝试恢复白板服务
        RouteServiceManager.findProviderByPath(IWhiteboardService::class.java, "/ui_custom_module/service/whiteboard")
            ?.also { service ->
                runInMain {
                    service.setDrawEnabled(true)
                }
            }

        //通知远控UI，远控连接成功
        BusProvider.getInstance().send("remote_connect_success", null)

        lifecycleScope.launch {
            delay(10L)
            RemoteSignalConfig.getInstance().onReq(SignalReqEvent.Builder().apply { reqStatus = 3008 }.build())
        }

        //远控游戏模式
        if (gameKeyBoardViewComp?.isGameKeyboardMode() == true) {
            if (!isLandscape) {
                switchOrientation(false)
            } else {
                controlLocked = false
                setScreenOrientation(0)
            }
        }

        //通知设备检查完成
        BusProvider.getInstance().send("remote_connect_device_check_ok", null)
    }

    /**
     * Stops whiteboard drawing and saves the mouse settings model so the next session starts with
     * them.
     */
    override fun onStop() {
        super.onStop()

        //停止服务
        RouteServiceManager.findProviderByPath(IWhiteboardService::class.java, "/ui_custom_module/service/whiteboard")
            ?.also { service ->
                runInMain {
                    service.setDrawEnabled(false)
                }
            }

        InterActiveUtil.updateKmModel(kmSettingModel)

        RemoteDialogConfig.getInstance().onStop()
        adjustToolBarLayout(true)
    }

    /**
     * Each touch first sends 1011 with the frame and icon sizes. A down or pointer-down (action 5)
     * lets the game keyboard check for an outside touch when no guide is open. The gesture
     * manager's answer is returned, or false without one.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        LogX.i(tag, "SeekProblemTag,  onTouch,  event = $event")

        //远控点击手势事件处理
        RemoteTouchConfig.getInstance().onReq(
            TouchReqEvent.Builder().apply {
                setStatus(1011)
                setBlockFrameWidth(binding.remote.blockFrames.width)
                setBlockFrameHeight(binding.remote.blockFrames.height)
                setMouseIvWidth(mouseController?.scaledSizePxAlt ?: 0)
                setMouseIvHeight(mouseController?.scaledSizePx ?: 0)
            }.build()
        )

        //游戏键盘监听
        if (event.action == MotionEvent.ACTION_DOWN || event.action == 5) {
            if (gameGuideView == null) gameKeyBoardViewComp?.onTouchOutsideCheck()
        }

        //手势分发
        val gestureManager = RemoteTouchConfig.getInstance().getGestureManager()
        return gestureManager?.dispatchTouchEvent(event) ?: false
    }

    /**
     * connectType is read first because every later step checks isSpecialMode. The mouse
     * controller must exist before initConfigs, which hands it to the device and touch configs.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        connectType = intent.extras?.getInt("REMOTE_MODE", 0) ?: 0
        LogX.i("AirAccept", "enterRemoteMode is $connectType")

        hideMirrorScreenViews()

        //屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        //初始化鼠标容器
        initMouseController()

        //初始化远控页面布局和控件
        initViews()

        //注册事件订阅
        registerEventListeners()

        //通用信息初始化
        initConfigs()

        //发送事件开启保活
        BusProvider.getInstance().send("bus_event_open_keep_alive", null)

        //远控辅助服务
        if (!isSpecialMode()) {
            // Normal sessions release the signal config's remote service here; special modes keep
            // it.
            RemoteSignalConfig.getInstance().releaseRemoteService()
        }

        if (UserPref.isBoundFlag()) {
            binding.remote.textureView.surfaceParams.setAspectLocked(false)
        }

        LogX.i(tag, "adjustConnectingUI  onViewCreated mIsLandscape=$isLandscape")
        adjustConnectingLayout(true)
    }

    /**
     * Each focus change reapplies sticky immersive full screen. On regaining focus, except on the
     * device family the page config checks, the layout is adjusted 500 ms later.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogX.i(tag, "onWindowFocusChanged   hasFocus = $hasFocus")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN

        if (!RemotePageConfig.getInstance().isOppoDevice()) {
            if (hasFocus) {
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(500)
                    ScreenUtil.adjustLayout(this@RemoteActivity)
                }
            }
        }
    }

    /**
     * 在指针选项前插入拆分选项
     */
    fun handleSplitPointerModeItem() {
        var touchIndex = -1
        shortcutList?.also { list ->
            LogX.i(tag, "handleSplitPointerModeItem,  mIsUseMouseMode = $isPointerMode")
            val pointerItem = ShortcutModel(2003, isPointerMode)
            val splitScreenItem = ShortcutModel(3001, !isPointerMode)

            //动态添加 拆分选项
            if (list.contains(pointerItem) && !list.contains(splitScreenItem)) {
                for (index in list.indices) {
                    if (list[index].keyId == 2003) {
                        touchIndex = index
                        break
                    }
                }
                LogX.i(tag, "mShortcutList,  touchIndex = $touchIndex")
                if (touchIndex >= 0) list.add(touchIndex, splitScreenItem)
            }
        }

        var touchIndexAll = -1
        shortcutModels?.also { listAll ->
            //动态添加 拆分选项
            val pointerItem = ShortcutModel(2003, true)
            val splitScreenItem = ShortcutModel(3001)

            if (listAll.contains(pointerItem) && !listAll.contains(splitScreenItem)) {
                for (index in listAll.indices) {
                    if (listAll[index].keyId == 2003) {
                        touchIndexAll = index
                        break
                    }
                }

                LogX.i(tag, "mShortcutListAll,  touchIndex = $touchIndexAll")
                if (touchIndexAll >= 0) {
                    //优先插入已有的录屏项，否则插入拆分项
                    val screenShotOjb = findFixedKeyShortcut()
                    if (screenShotOjb != null) {
                        listAll.add(touchIndexAll, screenShotOjb)
                    } else listAll.add(touchIndexAll, splitScreenItem)
                }
            }
        }

    }

    /**
     * Clears the texture view's current image.
     */
    fun clearSurface() {
        binding.remote.textureView.clear()
    }

    var inputTextIndex: Int = 0

    var toolbarState: Int = 0

    val pageName: String = ""

    // Dispatches a toolbar item click by its item id
    fun toolBarItemClick(itemId: Int) {
        when (itemId) {
            2013 -> {
                if (!isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_BlockInput.number)) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
                checkStopKeyboardMouseFunction()
            }

            2014 -> {
                if (!isUserVersionAtLeast4_3()) {
                    ToastUtil.showCenterToast(getString(R.string.control_not_support_video))
                    return
                }
                if (RemotePageConfig.instance.isSessionFlagSet()) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
                showToolbarPanel()
            }

            3001 -> {
                if (RemoteDeviceConfig.instance.isMouseConnected()) {
                    ToastUtil.showCenterToastResId(R.string.mouse_tip)
                } else {
                    updateTouchMode(false)
                    onToolbarItemChecked(3001)
                }
            }

            2001 -> openKeyBoard()
            2002 -> toggleShortcutKeys()
            2003 -> {
                LogX.i(logTag, "toolBarItemClick, pointAndTouchModeClick   mIsHasMouseEvent = " + RemoteDeviceConfig.instance.isMouseConnected())

                // A physical mouse keeps its mode; otherwise pointer mode is toggled and the two
                // mode items kept exclusive.
                if (RemoteDeviceConfig.instance.isMouseConnected()) {
                    ToastUtil.showCenterToastResId(R.string.mouse_tip)
                } else {
                    togglePointerMode(false)
                    onToolbarItemChecked(2003)
                }
            }

            2004 -> showEndAlertDialog()
            2005 -> {
                if (!isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CtrlAltDelete.number)) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
                // Windows and other non-Mac, non-Linux peers get signal 3007.
                if (!RemotePageConfig.instance.isMacDevice() && !RemotePageConfig.instance.isLinuxDevice()) {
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
                        reqStatus = 4006
                        dialogToStatus = 2
                    }.build()
                )
                hideToolBar()
            }

            2009 -> {
                if (!isUserVersionAtLeast4_3()) {
                    ToastUtil.showCenterToast(getString(R.string.control_not_support_video))
                    return
                }
                if (!RemotePageConfig.instance.isRtcEnabled()) {
                    ToastUtil.showCenterToastResId(R.string.remote_not_support_func)
                    return
                }
                // Auto frame rate needs the peer's flag, no session flag and a Windows or other
                // non-Mac, non-Linux peer. It then sends 3015 and flips item 2009.
                if (isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_AutoFrameRate.number)
                    && !RemotePageConfig.instance.isSessionFlagSet()
                ) {
                    if (RemotePageConfig.instance.isMacDevice() || RemotePageConfig.instance.isLinuxDevice()) {
                        ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                        return
                    }
                    RemoteSignalConfig.instance.onReq(
                        SignalReqEvent.Builder().apply {
                            reqStatus = 3015
                        }.build()
                    )
                    toggleShortcutItem(2009)
                } else {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
            }

            2010 -> updateTouchMode(true)
            2011 -> {
                // Voice needs the peer's flag and no session flag, then the audio right (plugin
                // dialog 4 otherwise). It then sends 3002 and flips item 2011.
                if (isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Voicee.number)
                    && !RemotePageConfig.instance.isSessionFlagSet()
                ) {
                    if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_AUDIO_TRANS)) {
                        LogX.d(logTag, "MyFunctionRight, No voice right...")
                        RemoteDialogConfig.instance.onReq(
                            DialogReqEvent.Builder().apply {
                                reqStatus = 4033
                                pluginId = 4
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
                if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_LOCK_SCREEEN)) {
                    LogX.d(logTag, "MyFunctionRight, No permission to disable lock screen...")
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder().apply {
                            reqStatus = 4033
                            pluginId = 9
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
                if (RemotePageConfig.instance.isMacDevice()) {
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
                if (RemotePageConfig.instance.isSessionFlagSet()) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
                RemoteDialogConfig.instance.onReq(
                    DialogReqEvent.Builder().apply {
                        reqStatus = 4014
                    }.build()
                )
                hideToolBar()
            }

            2020 -> {
                LogX.i(logTag, "ReqResolution,  resoluCount = " + GlobalStat.screenList?.resoluCount)
                val screenList = GlobalStat.screenList
                if (screenList != null && screenList.resoluCount > 0) {
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder().apply {
                            reqStatus = 4019
                            dialogToStatus = 2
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
                        reqStatus = 4018
                        dialogToStatus = 2
                    }.build()
                )
                hideToolBar()
            }

            2022 -> {
                MmkvManager.withId("game_keyboard").putBoolean("has_clicked", true)
                // The click is recorded before the fast-click check, so a fast repeat still
                // records it but sends nothing.
                if (ClickUtil.isFastClick()) {
                    return
                }
                sendToolbarClick(2022)
                ProductProtoConfig.sendFunctionCheck(
                    Center.FunctionID.FUNC_GAME_KEYBOARD,
                    UserPref.getConnectId(),
                    "game_keyboard",
                    1,
                    UserPref.getIdentify(),
                    0
                )
            }

            2023 -> {
                if (RemotePageConfig.instance.isSessionFlagSet()) {
                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                    return
                }
                MmkvManager.withId("screen_mmkv").putBoolean("has_clicked", true)
                sendToolbarClick(2023)
                hideScreenComp()
            }

            2024 -> {
                PresetDialogManager.getInstance().tryShowDlg("13")
                MmkvManager.withId("file_transport_mmkv").putBoolean("has_clicked", true)
                sendToolbarClick(2024)
                // File transfer needs one of four products and the mobile file-transfer right. The
                // service is then called with the stored password or an empty one; otherwise
                // plugin dialog 22 opens.
                val hasProduct = ProductHelper.isProductAvailable(Center.ProductID.PROD_VIP_NORMAL)
                        || ProductHelper.isProductAvailable(Center.ProductID.PROD_TEAM)
                        || ProductHelper.isProductAvailable(Center.ProductID.PROD_GAME)
                        || ProductHelper.isProductAvailable(Center.ProductID.PROD_PERF)
                val isSupport = ProductHelper.isSupportFunction(Center.FunctionID.FUNC_MOBILE_FILE_TRANS)
                LogX.i(logTag, "TOOLBAR_FILE_TRANSPORT itemClick,  hasProduct = $hasProduct  isSupport = $isSupport")
                if (hasProduct && isSupport) {
                    hideToolBar()
                    val service = RouteServiceManager.getService(
                        IFileTransportService::class.java,
                        "/filetransport_module/service/filetransportService"
                    )
                    if (ControlConnector.getInstance().controlledPass != null) {
                        service!!.transportFile(UserPref.getConnectId(), ControlConnector.getInstance().controlledPass)
                    } else {
                        service!!.transportFile(UserPref.getConnectId(), "")
                    }
                } else {
                    RemoteDialogConfig.instance.onReq(
                        DialogReqEvent.Builder().apply {
                            reqStatus = 4033
                            pluginId = 22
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
     * With true, only the landscape list is rebuilt: vertical, and reversed and stacked from the
     * end when the model is unlocked. With false, the portrait list scrolls horizontally above 4
     * items, reversed when the model is not visible, and uses a 4-column grid otherwise.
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
            binding.remote.rvToolbarTableLand.layoutManager = linearLayoutManager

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
                binding.remote.rvToolbarTable.layoutManager = linearLayoutManager
            } else {
                val customManager = if (model != null) {
                    CustomGridLayoutManager(this, 4, !model.isVisible)
                } else {
                    CustomGridLayoutManager(this, 4, false)
                }
                binding.remote.rvToolbarTable.layoutManager = customManager
            }
        }
    }

    fun resetTouchConfig() {
        RemoteTouchConfig.instance.resetOffsets()
    }

    /**
     * Resets the input tracking and empties the field. The resulting onTextChanged sees an empty
     * field, so no delete key is sent.
     */
    fun clearInputText() {
        inputTextIndex = 0
        decoderModeName = ""
        binding.remote.edittext.setText("")
    }

    /**
     * Hides the soft keyboard when asked, resets the touch offsets, closes the input layout and
     * anchors the current orientation's shortcut bar above the toolbar (10dp landscape, 15dp
     * portrait). This undoes adjustKeyboardLayout.
     */
    fun adjustToolBarLayout(isLand: Boolean) {
        if (isLand) KeyboardUtil.hideKeyboardForView(binding.remote.edittext)

        resetTouchConfig()

        binding.remote.inputLayout.visibility = View.GONE

        if (isLandscape) {
            (binding.remote.shortcutContainerLand.root.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomToBottom = -1
                bottomToTop = binding.remote.toolbarContainer.root.id
                bottomMargin = ScreenUtil.dp2px(BaseAppUtil.getAppContext(), 10f)
            }
            binding.remote.shortcutContainerLand.root.requestLayout()
            if (3 == EnumClientType.Client_ToDeskIn.type && !isConnected) {
                landscapeShortCutKeyComp?.hide()
            }
        } else {
            (binding.remote.shortcutContainer.root.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomToBottom = -1
                bottomToTop = binding.remote.toolbarContainer.root.id
                bottomMargin = ScreenUtil.dp2px(BaseAppUtil.getAppContext(), 15f)
            }
            binding.remote.shortcutContainer.root.requestLayout()
            if (3 == EnumClientType.Client_ToDeskIn.type && !isConnected) {
                portraitShortCutKeyComp?.hide()
            }
        }
    }

    /**
     * The controller's tag holds the resource id shown now. The icon changes only when the new id
     * differs and the tag is not -1; a missing controller or tag returns.
     */
    fun switchMouseCursor(id: Int) {
        val tagId = mouseController?.tag?.toString()?.toInt() ?: return
        if (tagId != id && tagId != -1) {
            mouseController?.showMouseResource(this, id)
            mouseController?.tag = id
        }
    }

    /**
     * Once the connection is ready, an expanded sheet only collapses. Before that, both sheets
     * become hideable, the current one is hidden and the mouse containers are reset. Open panels
     * close in both cases.
     */
    fun hideToolBar() {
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

            rightSheetBehavior?.isHideable = true

            bottomSheetBehavior?.isHideable = true

            if (!isLandscape) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }
            if (isLandscape) {
                rightSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }

            applyMouseMarginForOrientation(if (isLandscape) defaultMode else currentScreenIndex)
        }

        resetSideViews()
    }

    /**
     * Only Android peers get the bottom key bar, shown for the current orientation with a height
     * of 36dp; other peers hide both bars and set the height to 0.
     */
    fun updateAndroidKeyLayout(isLand: Boolean) {
        if (Session.DevType.Dev_Android.number != UserPref.getControlledCount()) {
            binding.remote.naLayout.root.visibility = View.GONE
            binding.remote.naLandLayout.root.visibility = View.GONE
            ScreenUtil.setBottomKeyHeight(0)
            return
        }
        binding.remote.naLayout.root.visibility = if (isLand) View.GONE else View.VISIBLE
        binding.remote.naLandLayout.root.visibility = if (!isLand) View.GONE else View.VISIBLE
        ScreenUtil.setBottomKeyHeight(ScreenUtil.dp2px(this, 36f))
        LogX.trace(logTag, "layoutBottomAndroidKey  isLand= $isLand")
    }

    private var maxRetryCount = 2

    // The link progress shown so far on the connecting bar; it only grows.
    var linkPercent = 0

    private var lastTextLength = 0

    private var lastText = ""

    private val allShortcutModels = ArrayList<ShortcutModel>()

    private val defaultEncodeFormatName: String = "H264"

    private val alternateEncodeFormatName: String = "H265"

    /**
     * Invisible rather than gone, so the mouse keeps its layout space.
     */
    fun setMouseVisibility(isVisible: Boolean) {
        LogX.debugWithTag("resetMouseVisibility", "isVisible = $isVisible")
        mouseController?.applyHideMode(this, if (isVisible) View.VISIBLE else View.INVISIBLE)
    }

    /**
     * On API 26 and later the root becomes focusable in touch mode and gets the captured-pointer
     * listener; requestCapture starts the capture later.
     */
    fun setupPointerCapture() {
        val sdkInt = android.os.Build.VERSION.SDK_INT
        LogX.infoWithTag(logTag, "onWindowFocusChanged   SDK_INT = ${sdkInt}")
        if (sdkInt >= android.os.Build.VERSION_CODES.O) {
            // Android O 以上
            binding.rootLayout.isFocusableInTouchMode = true
            binding.rootLayout.isFocusable = true
            binding.rootLayout.requestFocus()
            binding.rootLayout.setOnCapturedPointerListener { view, event ->
                return@setOnCapturedPointerListener dispatchMouseEvent(view, event)
            }
        }
    }

    /**
     * 展开右侧或底部面板
     */
    fun showSheetPanel(isShowHorizontal: Boolean) {
        if (isShowHorizontal) {
            binding.remote.conToolbarContainerLand.visibility = View.VISIBLE
            rightSheetBehavior?.apply {
                if (this.state != bitrateLevel) {
                    this.state = bitrateLevel
                }
            }
        } else {
            binding.remote.conToolbarContainer.visibility = View.VISIBLE
            bottomSheetBehavior?.apply {
                if (this.state != bottomSheetState) {
                    this.state = bottomSheetState
                }
            }
        }
    }

    /**
     * 清除开关的选中监听
     */
    fun clearCheckedChangeListeners() {
        binding.remote.topSwitch.setOnCheckedChangeListener(null)
        binding.remote.topSwitchSide.setOnCheckedChangeListener(null)
        binding.remote.middleSwitch.setOnCheckedChangeListener(null)
        binding.remote.middleSwitchSide.setOnCheckedChangeListener(null)
        binding.remote.bottomSwitch.setOnCheckedChangeListener(null)
        binding.remote.bottomSwitchSide.setOnCheckedChangeListener(null)
        binding.remote.layoutVideoSetting.rgEncode.setOnCheckedChangeListener(null)
        binding.remote.layoutVideoSettingLand.rgEncode.setOnCheckedChangeListener(null)
        binding.remote.layoutVideoSetting.rgType.setOnCheckedChangeListener(null)
        binding.remote.layoutVideoSettingLand.rgType.setOnCheckedChangeListener(null)
        binding.remote.layoutVideoSetting.rgDecode.setOnCheckedChangeListener(null)
        binding.remote.layoutVideoSettingLand.rgDecode.setOnCheckedChangeListener(null)
    }

    /**
     * The mouse shows again only for auto scale in pointer mode, and the surface then reapplies
     * its remote coordinates.
     */
    fun resetRemoteSurface(isAutoScale: Boolean) {
        if (isAutoScale && isPointerMode) {
            setMouseVisibility(true)
        }

        binding.remote.textureView.applyRemoteCoor()
    }

    /**
     * Signal 3013 asks for the stored encode and decode settings to be applied.
     */
    fun sendEncodeSettingRequest() {
        RemoteSignalConfig.getInstance().onReq(
            SignalReqEvent.Builder().apply {
                reqStatus = 3013
            }.build()
        )
    }

    /**
     * Order matters: the page config comes first, then the device and touch configs (with the
     * mouse controller), then signal and dialog. Mouse mode and, for HDR support, the colour space
     * are set before connectType is passed to the signal and touch configs.
     */
    fun initConfigs() {
        // 初始化页面事件
        RemotePageConfig.getInstance().onInit(this, this)
        // 初始化设备事件
        RemoteDeviceConfig.getInstance().apply {
            init(
                this@RemoteActivity,
                binding.remote.textureView, binding.remote.deviceStatusPlaceholder, mouseController, this@RemoteActivity
            )
        }
        // 初始化触摸事件
        RemoteTouchConfig.getInstance().setup(
            this@RemoteActivity,
            binding.remote.textureView,
            mouseController, this@RemoteActivity
        )
        // 信令请求
        RemoteSignalConfig.getInstance().initConfig(
            this,
            this, !isSpecialMode()
        )
        // 初始化弹窗事件
        RemoteDialogConfig.getInstance().initConfig(
            this,
            binding.remote.textureView, binding.remote.deviceStatusPlaceholder,
            this@RemoteActivity
        )
        // 是否是鼠标模式
        RemoteTouchConfig.getInstance().setUseMouseMode(isPointerMode)
        // 设备支持HDR时设置色彩空间
        if (RemotePageConfig.getInstance().isHdrSupported() && !isUserVersionAtLeast6_2()) {
            binding.remote.textureView.setColorSpace(true, 1, 0, 0, 2)
        }

        RemoteSignalConfig.getInstance().setEnterRemoteMode(connectType)
        RemoteTouchConfig.getInstance().setTouchState(connectType)
    }

    /**
     * Moves the virtual mouse view to the given pixel position; nothing happens before it is
     * inflated.
     */
    fun setVirtualMousePosition(x: Int, y: Int) {
        virtualMouseView?.apply {
            // 设置虚拟鼠标位置
            this.x = x.toFloat()
            this.y = y.toFloat()
        }
    }

    /**
     * An upper-case letter typed without caps lock goes as Shift plus the letter; everything else
     * goes as key names.
     */
    fun handleInputText(text: String) {
        LogX.infoWithTag(logTag, "isWindows = ${RemotePageConfig.getInstance().isWindowsDevice()}")

        val isUpperCase = StringUtil.isUpperCaseLetter(text)
        LogX.infoWithTag(
            logTag,
            "是否为大写字母： $isUpperCase    isCapsLock = ${GlobalStat.isCapsLockOn}"
        )

        if (isUpperCase && !GlobalStat.isCapsLockOn) {
            sendShiftKeyWith(text)
        } else {
            KeyboardHelper.sendKeyNamesAsync(text)
        }
    }

    fun requestControlStatus() {
        toggleShortcutItem(2009)
    }

    /**
     * Shows the connect bar's percentage, switching to the main thread for the text.
     */
    fun liCodeObserver() {
        binding.connect.progressBar.setPercentObserver(object : MySeekBar.PercentObserver {

            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(progress: Int) {
                lifecycleScope.launch(Dispatchers.Default) {
                    withContext(Dispatchers.Main) { binding.connect.percent.text = "$progress%" }
                }
            }
        })
    }

    // 发送 shift+文字
    fun sendShiftKeyWith(text: String) {
        KeyboardHelper.sendKeyNamesAsync(
            resources.getString(R.string.key_Shift),
            text
        )
    }

    /**
     * 加载远程设置
     */
    fun loadRemoteSettings() {
        // 添加触摸监听
        binding.remote.textureView.setOnTouchListener(this)
        initToolbarViewComps()
        isBaseSettingEnabled = MmkvManager.getProcessor("base_setting")
            .getBoolean(BaseSettingProcessor.isWallPaperKey, false)
        isAutoShowToolbar =
            MmkvManager.getProcessor("remote").getBoolean("is_auto_show_toolbar", false)
        LogX.error(
            "mIsUseMouseMode 设备类型=${RemotePageConfig.getInstance().isAndroidDevice()},鼠标模式=${isPointerMode}"
        )
        setMouseVisibility(isPointerMode)

        val isAndroid = RemotePageConfig.getInstance().isAndroidDevice()
        binding.remote.floatingButton.visibility =
            if (!isAndroid && !UserPref.isBoundFlag()) View.GONE else View.VISIBLE


        if (isAndroid) {
            hideToolbarViews()
            binding.remote.mobileToolLeft.visibility = View.VISIBLE
            binding.remote.mobileToolRight.visibility = View.VISIBLE
        } else {
            // 读取上次记录的横竖屏方向
            val orientationHistory =
                MmkvManager.getProcessor("remote").getInt(
                    RemoteProcessor.controlPcOrientationKey, if (3 == EnumClientType.Client_ToDeskIn.type) {
                        -1
                    } else {
                        0
                    }
                )
            LogX.infoWithTag(logTag, "orientationHistory = $orientationHistory")
            // Orientation 0 was saved after going landscape. Here it clears isLandscape and
            // requests orientation 0. The default is -1 when the client-type constant is 3 and 0
            // otherwise.
            if (orientationHistory == 0) {
                isLandscape = false
                setScreenOrientation(0)
            }
        }

        // Android peers and bound sessions report the orientation to the page config and reset the
        // mode: pointer for special modes or a bound session when the client-type constant is 3,
        // and touch otherwise.
        if (isAndroid || UserPref.isBoundFlag()) {
            RemotePageConfig.getInstance().onReq(
                ControlReqEvent.Builder().apply {
                    reqStatus = 2000
                    reqEvent = isLandscape
                }.build()
            )

            if (isSpecialMode() || (3 == EnumClientType.Client_ToDeskIn.type && UserPref.isBoundFlag())) {
                // 设置为鼠标模式
                isPointerMode = true
                RemoteTouchConfig.getInstance().setUseMouseMode(isPointerMode)
                setMouseVisibility(true)
            } else {
                isPointerMode = false
                RemoteTouchConfig.getInstance().setUseMouseMode(isPointerMode)
                setMouseVisibility(false)
            }

        }


        // The stored model's frameRate resizes the mouse through the bus.
        kmSettingModel?.let {
            sendMouseSizeEdit(it.getFrameRate())
        }

        RemoteDeviceConfig.getInstance().onReq(
            DeviceReqEvent.Builder().apply {
                setStatus(8192)
            }.build()
        )

        RemoteDialogConfig.getInstance().onReq(
            DialogReqEvent.Builder().apply {
                reqStatus = 4021
                dialogToStatus = 2
            }.build()
        )

        // Dialogs 4025, 4030 and 4037 are requested only when the client-type constant is not 3.
        if (3 != EnumClientType.Client_ToDeskIn.type) {
            RemoteDialogConfig.getInstance().onReq(
                DialogReqEvent.Builder().apply {
                    reqStatus = 4025
                    dialogToStatus = 2
                }.build()
            )

            RemoteDialogConfig.getInstance().onReq(
                DialogReqEvent.Builder().apply {
                    reqStatus = 4030
                    dialogToStatus = 2
                }.build()
            )

            RemoteDialogConfig.getInstance().onReq(
                DialogReqEvent.Builder().apply {
                    reqStatus = 4037
                    dialogToStatus = 2
                }.build()
            )
        }

        LogX.error(
            "mIsUseMouseMode after 设备类型=${RemotePageConfig.getInstance().isAndroidDevice()},鼠标模式=${isPointerMode}"
        )

        // These steps run after the panels and modes are set, because several of them read
        // isPointerMode and the dialog config's state.
        restoreVideoState()
        initResolutionSetting()
        refreshRate()
        initQuality()
        requestControlStatus()
        applyPrivacyScreen()
        initVirtualScreen()
        initPatternMode()
        refreshMouseSettingsUi()
        clearSurface()
        closeMirrorAudio()
    }

    /**
     * Sends 1002 with the mouse forced to the centre, then refreshes the texture view's view
     * point.
     */
    fun resetTouchState() {
        val builder = TouchReqEvent.Builder().apply {
            setStatus(1002)
            setForceMouseInCenter(true)
        }
        RemoteTouchConfig.getInstance().onReq(builder.build())
        binding.remote.textureView.updateViewPoint()
    }

    /**
     * RTC 配置变化时刷新带宽与编解码显示
     */
    fun refreshDecodeSetting() {
        val rtcData: RtcData? = RemoteModuleConstant.getInstance().getRtcData()
        val rtcKey = rtcData?.connType ?: ""
        val lastKey = lastRtcDataKey
        if (lastKey != null && rtcKey == lastKey) {
            return
        }
        setSpeedLimit(rtcData?.connType ?: "", RemoteDataFound.getInt("remote", "band_width"))
        BusProvider.getBus().post("update_decode_setting", null)
        if (RemoteModuleConstant.getInstance().getRtcData()?.connType.let { it != null && it != "T" }) {
            val encodeFormat = MmkvManager.getProcessor("rtc_config")
                .getInt("encode_format" + UserPref.getUserId(), Session.VideoEncodeFormat.VideoEncodeFormat_Auto.number)
            val processor: AMmkvProcessorImpl = MmkvManager.getProcessor("rtc_config")
            val decodeType = processor.getInt("decode_type" + UserPref.getUserId(), CodecMode.SOFTWARE.ordinal)
            // Stored format 2 shows H265, and any other value H264.
            val encodeName = if (2 == encodeFormat) alternateEncodeFormatName else defaultEncodeFormatName
            val decodeName =
                if (decodeType == CodecMode.HARDWARE.ordinal) CodecMode.HARDWARE.name else CodecMode.SOFTWARE.name
            setEncodeFormatText(encodeName)
            setDecodeTypeText(decodeName)
        } else {
            setEncodeFormatText(defaultEncodeFormatName)
            setDecodeTypeText(CodecMode.SOFTWARE.name)
        }
        lastRtcDataKey = rtcKey
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    /**
     * 监听输入框, 将输入的文字转发到远端
     */
    fun initInputListener() {
        binding.remote.edittext.setOnKeyListener { view, keyCode, event -> onRemoteKey(view, keyCode, event) }
        binding.remote.edittext.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // 6 is EditorInfo.IME_ACTION_DONE.
                if (actionId == 6) {
                    KeyboardHelper.sendKeyNamesAsync(getString(R.string.key_Enter))
                    return true
                }
                return false
            }
        })
        binding.remote.edittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                lastTextLength = s.toString().length
                lastText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString() == lastText) {
                    return
                }
                LogX.infoWithTag(
                    "onTextChanged",
                    "文字变化=$s,start=$start,before=$before,count=$count,hashcode=${s.hashCode()},len=${s.length},last=$lastTextLength"
                )
                // Typing "a" into an empty field (start 0, before 0, count 1) sends "a". An input
                // method replacing one character with another at the same length sends a delete
                // first and then the new character. Multi-character Latin or digit input goes one
                // character at a time.
                if (count != 0 && s.length >= lastTextLength) {
                    val startIndex: Int
                    val endIndex: Int
                    val needDelete: Boolean
                    // 长度不变时先补发一次删除, 再重发被替换的字符
                    if (s.toString().length == lastTextLength) {
                        startIndex = start + before - 1
                        endIndex = count + startIndex
                        needDelete = true
                    } else {
                        startIndex = start + before
                        endIndex = count + startIndex - before
                        needDelete = false
                    }
                    if (needDelete) {
                        // 67 is KeyEvent.KEYCODE_DEL, sent as a press and then a release.
                        KeyboardHelper.sendKey(ReqKeyboard(true, false, 67))
                        KeyboardHelper.sendKey(ReqKeyboard(false, false, 67))
                    }
                    if (startIndex <= s.length && endIndex <= s.length) {
                        val text = s.subSequence(startIndex, endIndex).toString()
                        LogX.infoWithTag(
                            "deskapp==send",
                            "发送文字=$text,startIndex=$startIndex,endIndex=$endIndex,是否补删除=$needDelete,len=${s.length},laslen=$lastTextLength,hashcode=${text.hashCode()}"
                        )
                        if (StringUtil.isEnglishOrDigit(text)) {
                            if (text.length > 1) {
                                val chars = text.toCharArray()
                                for (c in chars) {
                                    handleInputText(c.toString())
                                    LogX.infoWithTag(
                                        "addTextChangedListener",
                                        "remoteInput, textSize more than 1,   text = $c"
                                    )
                                }
                            } else {
                                handleInputText(text)
                                LogX.infoWithTag("addTextChangedListener", "remoteInput, textSize more than 1,  ")
                            }
                        } else {
                            ProtoHelper.getInstance().send(ReqText(text), null)
                            LogX.infoWithTag(
                                "addTextChangedListener",
                                "remoteInput,  The input character is text (Chinese or symbol), send the textEvent ..."
                            )
                        }
                    }
                    return
                }
                // Shorter text or a count of 0 sends one delete, but only while the field still
                // holds text.
                if (!TextUtils.isEmpty(binding.remote.edittext.text.toString())) {
                    LogX.infoWithTag("deskapp==send", "发送删除文字")
                    KeyboardHelper.sendKey(ReqKeyboard(true, false, 67))
                    KeyboardHelper.sendKey(ReqKeyboard(false, false, 67))
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    /**
     * 初始化快捷键列表, 超过 4 个时横向滚动, 否则使用网格
     */
    fun initShortcutTable() {
        shortcutTableAdapter = ShortcutTableAdapter(this, shortcutModels, false, false)
        shortcutTableAdapterVertical = ShortcutTableAdapter(this, shortcutModels, true, false)
        if (shortcutModels.size > 4) {
            val manager = LinearLayoutManager(this)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            val model = toolSettingModel
            if (model != null && !model.isHorizontalNormalOrder()) {
                manager.reverseLayout = true
                manager.stackFromEnd = true
            }
            binding.remote.shortcutRecycler.layoutManager = manager
        } else {
            val model = toolSettingModel
            val manager = if (model != null) {
                CustomGridLayoutManager(this, 4, !model.isHorizontalNormalOrder())
            } else {
                CustomGridLayoutManager(this, 4, false)
            }
            binding.remote.shortcutRecycler.layoutManager = manager
        }
        binding.remote.shortcutRecycler.adapter = shortcutTableAdapter
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        val model = toolSettingModel
        if (model != null && !model.isVerticalNormalOrder()) {
            manager.reverseLayout = true
            manager.stackFromEnd = true
        }
        binding.remote.shortcutRecyclerVertical.layoutManager = manager
        binding.remote.shortcutRecyclerVertical.adapter = shortcutTableAdapterVertical
    }

    override fun needFitsSystemWindows(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun keepScreenOn(): Boolean {
        return true
    }

    var remoteOrientation = 0

    /**
     * True only while the activity is at least resumed; the receiver shows dialogs only then.
     */
    fun isForeground() = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    /**
     * The screen's control of the far device: on from its start, off while a game keyboard or a locked rotation holds
     * it; a dropped link is reconnected while it is on (RemoteModuleConstant's flag of that name times the first frame
     * and is off once a frame came).
     */
    private var controlEnabled = true

    /**
     * Read by reConnectControlled, the frame callback and the ReqRemoteMouse request.
     */
    fun isControlEnabled() = controlEnabled

    fun setControlEnabled(enabled: Boolean) {
        controlEnabled = enabled
    }

    /**
     * Closing a settings panel brings back the toolbar menu of the sheet it sat in: the right sheet
     * in landscape, the bottom sheet in portrait.
     */
    fun setTouchEnabled(land: Boolean) {
        (if (land) binding.remote.conToolbarTopContainerLand else binding.remote.conToolbarTopContainer).visibility = View.VISIBLE
    }

    /**
     * Asks the peer to switch the checked screen to the given resolution; nothing is sent without a
     * checked screen or when send is false.
     */
    fun applySessionParams(width: Int, height: Int, isHidpi: Boolean, send: Boolean) {
        val screen = GlobalStat.checkedScreen ?: return
        if (send) {
            ProtoHelper.getInstance().sendAsync(ReqResolution(screen.title, width, height, if (isHidpi) 1 else 0), null)
        }
    }

    fun setEncodeFormatText(name: String) {
        binding.remote.layoutVideoSetting.tvType.text = name
        binding.remote.layoutVideoSettingLand.tvType.text = name
    }

    fun setDecodeTypeText(name: String) {
        binding.remote.layoutVideoSetting.tvDecode.text = name
        binding.remote.layoutVideoSettingLand.tvDecode.text = name
    }

    /**
     * The sound button asks the peer to toggle its audio only when the wanted state differs from
     * the current one.
     */
    fun applyAudioState(on: Boolean) {
        if (on != RemoteSignalConfig.getInstance().isSoundEnabled()) {
            RemoteSignalConfig.getInstance().onReq(SignalReqEvent.Builder().apply { reqStatus = 3002 }.build())
        }
    }

    /**
     * Empty or null titles show nothing.
     */
    fun showSpeedLimit(title: String?) {
        if (!title.isNullOrEmpty()) {
            ToastUtil.showCenterToast(title)
        }
    }

    // The link icon and the automatic quality switch are checked again a second later, for as long
    // as the screen is open.
    fun scheduleRemoteLinkCheck() {
        mainHandler.postDelayed({
            if (!isFinishing && !isDestroyed) updateRemoteLinkView()
        }, 1000)
    }

    companion object {
        /**
         * Consumes every captured pointer event and passes it to the device config's mouse manager
         * when that exists.
         */
        fun dispatchMouseEvent(view: View,motionEvent: MotionEvent):Boolean{
            RemoteDeviceConfig.getInstance().mouseEventManager?.dispatchTouchEvent(motionEvent)
            return true
        }

        fun openKeyBoardFor(activity: RemoteActivity) {
            activity.openKeyBoard()
        }

        private const val TAG_GESTURE = "fastOp"
    }

    /** The toolbar's rotate button: a manual flip between landscape and portrait. */
    fun switchScreenOrientation() = switchOrientation(true)
}
