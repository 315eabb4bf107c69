package com.valdeto.desktop.host_module.activity

import android.graphics.drawable.AnimationDrawable
import android.view.View
import androidx.lifecycle.lifecycleScope
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.TouchImageButton
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.KMSettingModel
import com.valdeto.desktop.common_module.model.ShortcutModel
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.common_module.mousecursor.CursorDecoder
import com.valdeto.desktop.common_module.mousecursor.MouseCursor
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.FrameArrivedCallback
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.SaveDeviceIdHelper
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.adapter.ShortcutTableAdapter
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.newtoolbar.ToolbarResolutionPopWindow
import com.valdeto.desktop.host_module.req.ReqFixFps
import com.valdeto.desktop.host_module.req.ReqRemoteMouse
import com.valdeto.desktop.host_module.view.VirtualMouseView
import com.valdeto.desktop.host_module.viewcomp.PointerModeViewComp
import com.valdeto.desktop.host_module.viewcomp.TouchModeViewComp
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.IBus
import com.valdeto.muses.nativePort.RenderMode
import com.valdeto.zulerengine.Constant
import com.valdeto.zulerengine.ToDeskAdapter
import belvitec.android.todesk.proto.Session
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(),
    View.OnTouchListener, BaseConfigCallback, IBus.OnBusEventListener {
    private val logTag = "WatchModeTag_RemoteActivity"

    private var loadingAnimation: AnimationDrawable? = null
    private var isAutoConnect = false
    private var reconnectCount = 0
    private var jpegQuality = 0
    private var orientation = 0
    private var pendingDelay = 0
    private var connectIdPending = false

    private var isConnectionReady = false
    private var connectType = 0

    private var isMouseCaptured = false
    private var mouseCursorListener:((MouseCursor) -> Unit)? = null
    private var virtualMouseView: VirtualMouseView? = null

    private var kmSettingModel: KMSettingModel? = null
    private var isBannerVisible = false
    private var isPointerMode = false

    private var isLandscape = false

    private var portraitTouchModeComp: TouchModeViewComp? = null
    private var pointerModeViewComp: PointerModeViewComp? = null
    private var isControlledConnectCanceled = false

    private var gameShortcutAdapter: ShortcutTableAdapter? = null
    private val shortcutModels = arrayListOf<ShortcutModel>()

    private var toolSettingModel: ToolSettingModel? = null

    private var controlStatus = 0

    private var controlledId: String = ""

    fun doReconnect(hIp: String?) {
        // While a reconnect is in flight, further calls return here without counting an attempt.
        // onFrameArrived clears isAutoConnect on the first frame after reconnecting.
        if (isAutoConnect) {
            return
        }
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
            // The first backup server is used only when no controlled IP is set. Its IP and port
            // are stored so later connects use the same server.
            if (ip == null && backList.size > 0) {
                ip = backList[0].getIp()
                ControlConnector.getInstance().setControlledIp(backList[0].getIp())
                ControlConnector.getInstance().setControlledPort(backList[0].getPort())
            }
            if (ip != null) {
                builder.setIp(ip)
                val regetInfoList  = UserPref.getRegetInfoList()
                // Protobuf messages compare by value, so an entry with the same IP is not added
                // twice.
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
        // This must be set before reconnectControlled so that re-entrant calls hit the guard at
        // the top.
        isAutoConnect = true
        GlobalStat.isZoomed = true
        // connectIdPending is cleared only when a host IP was passed in. With null, no reconnect
        // is started here.
        hIp?.let {
            reconnectControlled(it)
            connectIdPending = false
        }
        TechReporterBase.report("link_tech", "24", object : HashMap<String, Any>() {})
    }

    fun initViews() {
        SecureConnectDialogUtil.dismiss()
        // isDismissPermission is true when bit 0x80000 is clear in the account rights.
        val isDismissPermission = (UserPref.getAccountRight() and 0x80000) == 0
        LogX.i(logTag, "WatchModeTag, 是否缺失被控鼠键权限  isDismissPermission = $isDismissPermission")
        LogX.i(logTag, "WatchModeTag, 是否为观看模式  isWatchMode = ${UserPref.isBoundFlag()}")
        LogX.i(logTag, "initViews, controlledId = ${ControlConnector.getInstance().getControlledId()}")
        SaveDeviceIdHelper.setDeviceId(ControlConnector.getInstance().getControlledId())
        controlledId = ControlConnector.getInstance().getControlledId() ?: ""
        GlobalStat.isKeyboardEnabled = false
        GlobalStat.isConnected = false
        GlobalStat.isZoomed = false
        ScreenUtil.setDesignWidth(0)
        // Pointer mode is forced in special mode, or when the client type is 3 and the bound flag
        // is set. Otherwise the stored preference decides.
        isPointerMode = if (isSpecialMode() || (3 == EnumClientType.Client_ToDeskIn.type && UserPref.isBoundFlag())) {
            true
        }else{
            RemoteDataFound.getSyncedBoolean(
                "remote",
                RemoteProcessor.KEY_IS_POINTER_MODE
            )
        }
        isLandscape = !ScreenUtil.isPortrait(this)
        updateControlStatus(controlStatus)
        setupPointerCapture()
        kmSettingModel = InterActiveUtil.getKmModel()
        binding.remoteBinding.remoteGlView.surfaceParams.setSpecialMode(isSpecialMode())
        binding.remoteBinding.remoteGlView.setNativeShareEglContext(ToDeskAdapter.getInstance().getNativeShareContext())
        // The GL view redraws only when asked, not continuously.
        binding.remoteBinding.remoteGlView.setRenderMode(RenderMode.RENDERMODE_WHEN_DIRTY)
        orientation = resources.configuration.orientation
        // ivLoading must hold an AnimationDrawable, otherwise this cast throws ClassCastException.
        loadingAnimation = binding.remoteBinding.ivLoading.drawable as AnimationDrawable
        initControlListeners()
        setupInputListeners()
        // Reported 5 s after setup. The coroutine is tied to lifecycleScope, so it is cancelled if
        // the activity is destroyed first. result_code is 1 only when the default quality is 101.
        lifecycleScope.launch {
            delay(5000L)
            TechReporterBase.report(
                "link_tech", "18", hashMapOf(
                    "enableLicode" to UserPref.getRoomJoinInfo().isEnableLiCode,//L码是否开启
                    "result_code" to if (getDefaultQuality() == 101) 1 else 0//L码结果
                )
            )
        }
        binding.remoteBinding.touchFloatButton.setOnTouchClickListener(object : TouchImageButton.OnTouchClickButton {
            override fun onClick(isSelect: Boolean) {
                applyAudioState(isSelect)
            }
        })
        binding.remoteBinding.touchFloatButton.setOnViewTouchStatus(object : TouchImageButton.OnViewTouchStatus {
            override fun onDown() { }
            override fun onUp(x: Int, y: Int) { }
            override fun onLongPressDrag() { }
            override fun onAttach(isLeft: Boolean) {
                LogX.i("cstouch", "attachDirect===isleft=$isLeft")
                setAudioEnabled(isLeft)
                finishPendingLoad()
            }

            override fun onRelease() {
            }
        })
        setupPercentObserver()
        if (3 == EnumClientType.Client_ToB.type) {
            binding.connectBinding.connectPanel.setBackgroundResource(R.drawable.sshape_r4_0065dd)
        }
        RemoteSignalConfig.getInstance().setAudioPlaying(false)
        val frameArrivedCallback: FrameArrivedCallback = object : FrameArrivedCallback {
            override fun onFrameReady(mode: Int) {
                // This runs only when the mode changes or pendingFlag is set. Clearing pendingFlag
                // below makes later frames with the same mode skip it.
                if (getRemoteOrientation() != mode || RemoteModuleConstant.getInstance().pendingFlag) {
                    LogX.i("MusesDataManager", " curMode is ${getRemoteOrientation()} mode is $mode  conId ${RemoteModuleConstant.getInstance().controlId} vsId ${RemoteModuleConstant.getInstance().videoSourceId}")
                    when (mode) {
                        // Mode 1 binds the render IDs, mode 2 clears them, and any other mode
                        // leaves them as they are.
                        1 -> {
                            binding.remoteBinding.remoteGlView.setRenderId(RemoteModuleConstant.getInstance().controlId, RemoteModuleConstant.getInstance().videoSourceId)
                        }
                        2 -> {
                            binding.remoteBinding.remoteGlView.setRenderId("", "")
                        }
                        else -> { }
                    }
                    // The current cursor is re-applied after the render target changes, when one
                    // has been decoded.
                    val cursor1 = CursorDecoder.getCurrentCursor()
                    if (cursor1 != null) {
                        binding.remoteBinding.remoteGlView.setRenderMouseData(cursor1.width, cursor1.height, cursor1.mouseData)
                    }
                    setRemoteOrientation(mode)
                    RemoteModuleConstant.getInstance().pendingFlag = false
                    // The mouse request is sent only if the controlled side reported support for
                    // capture cursor info.
                    if(RemoteModuleConstant.getInstance().isControlledSupported(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CaptureCursorInfo.number)) {
                        LogX.i("MousePosition", "send ReqRemoteMouse")
                        ProtoHelper.getInstance().sendAsync(ReqRemoteMouse(isControlEnabled()), null)
                    }
                    if (isControlEnabled()) {
                        ProtoHelper.getInstance().sendAsync(ReqFixFps(true), null)
                    }
                }
            }

            override fun onFrameArrived(width: Int, height: Int, mode: Int) {
                // The first frame after a reconnect reports progress 6/100 and re-enables
                // doReconnect.
                if (isAutoConnect) {
                    Constant.getInstance().progressObserver?.onProgress("", 6, 100)
                    isAutoConnect = false
                }
                GlobalStat.getCheckedScreen()?.let {
                    // scaleFactor is truncated to an integer before dividing. With 2880x1800 and
                    // scaleFactor 2.0, the logical size is 1440x900.
                    if (it.scaleFactor > 1) {
                        val logicWidth = width / it.scaleFactor.toInt()
                        val logicHeight = height / it.scaleFactor.toInt()
                        if (GlobalStat.isAutoResolution()) {
                            // A new resolution is applied only when both width and height differ
                            // from the toolbar's current values. A change in one dimension alone
                            // does nothing.
                            if (ToolbarResolutionPopWindow.getResolutionWidth() != logicWidth &&
                                ToolbarResolutionPopWindow.getResolutionHeight() != logicHeight
                            ) {
                                applySessionParams(logicWidth, logicHeight, true, true)
                            }
                        }
                    }else{
                        if (GlobalStat.isAutoResolution()) {
                            if (ToolbarResolutionPopWindow.getResolutionWidth() != width &&
                                ToolbarResolutionPopWindow.getResolutionHeight() != height
                            ) {
                                applySessionParams(width, height, false, true)
                            }
                        }
                    }
                }

                // Once a frame is ready, the mode updates are posted to the main thread. Before
                // that, they run on the calling thread.
                if (isFrameReady()) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        setZoomMode(width)
                        setMouseMode(height)
                    }
                } else {
                    setZoomMode(width)
                    setMouseMode(height)
                }
            }
        }
        RemoteModuleConstant.getInstance().setFrameCallback(frameArrivedCallback)
        refreshShortcutList(true)
        initBanners()
        initShortcutAdapters()
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener { oldFocus, newFocus ->
            onGlobalFocusChanged(oldFocus, newFocus)
        }
        initToolbar()
        initProductDialogListener()
    }

    fun enterTouchMode(isTouchInit: Boolean = false) {
        isMouseCaptured = false
        setMouseViewsVisible(false)
        binding.remoteBinding.mouseModeView.visibility = View.GONE
        binding.remoteBinding.mouseModeTipView.visibility = View.GONE
        findShortcut(3001)
        // The virtual mouse is shown when the key is absent, since the default is true.
        if (MmkvManager.getProcessor("remote")
                .getBoolean(RemoteProcessor.openTouchModeVirtualMouseKey, true)
        ) {
            showVirtualMouse(true)
            virtualMouseView?.setVirtualMouseVisible()
        }

        setMouseVisibility(false)
        setMouseViewsVisible(false)
        binding.remoteBinding.mouseModeView.visibility = View.GONE
        if (binding.remoteBinding.mouseModeTipView.visibility == View.VISIBLE) {
            binding.remoteBinding.mouseModeTipView.visibility = View.GONE
        }
        isPointerMode = false
        // On first entry, both the toast and persisting pointer mode = false are skipped.
        if (!isTouchInit) { //是否是首次进入
            ToastUtil.showCenterToastResId(R.string.remote_touch_mode_open_hint)
            RemoteDataFound.setBoolean(
                "remote",
                RemoteProcessor.KEY_IS_POINTER_MODE,
                false
            )
        }
        // This copies isPointerMode, so it must stay after the assignment above.
        RemoteTouchConfig.getInstance().isUseMouseMode = isPointerMode
    }

}
