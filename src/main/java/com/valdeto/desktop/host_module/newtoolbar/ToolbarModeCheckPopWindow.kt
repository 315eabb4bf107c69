/*
 * Shows a toolbar popup that lists four connection modes (compatibility, general office, high
 * performance and game) and switches between them. A row click starts a switch. Compatibility
 * leaves the RTC room, and the other modes rejoin it when needed; high performance and game first
 * ask for confirmation in a dialog. Every started switch sets isSwitchingMode and pendingMode and
 * arms a 15-second timeout. checkPatternInfo runs on each "update_mode_check_connect_type" bus
 * event: with a switch pending it confirms success by comparing the RTC state with the target,
 * then persists the mode, turns mode-specific features on or off and checks the matching row. With
 * no switch pending, the same event realigns the selection with the connection type, reading and
 * writing the static ToolbarBottomPopWindow.connectMode.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import center.Center
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.req.ReqRecapture
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.adapter.ToolbarCommonStateAdapter
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.databinding.LayoutToolbarModeCheckBinding
import com.valdeto.desktop.host_module.model.JoystickMappingBean
import com.valdeto.desktop.host_module.newtoolbar.bean.CommonStateBean
import com.valdeto.desktop.host_module.req.ReqFixFrameRate
import com.valdeto.desktop.host_module.req.ReqRateRefresh
import com.valdeto.desktop.host_module.utils.QualitySelectHelper
import com.valdeto.desktop.host_module.view.PatternHasGameDialog
import com.valdeto.desktop.host_module.view.PatternHasHighDialog
import com.valdeto.desktop.host_module.view.RemotePopUpWindow
import com.valdeto.desktop.host_module.view.ResidentToastTopWindow
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.zulerengine.ToDeskAdapter
import com.valdeto.zulerengine.model.CodecMode
import belvitec.android.todesk.proto.Session
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 工具栏内连接模式检测工具栏
 */
class ToolbarModeCheckPopWindow(remoteActivity: RemoteActivity?) : RemotePopUpWindow(remoteActivity),
    IBus.OnBusEventListener {

    private val tag = "ToolbarModeCheckPopWindow"

    /**
     * Called through onSelectionDone at the end of onItemClick; a click handled by an early return
     * inside that handler never reaches it.
     */
    private var pageCallback: IToolbarPageOnCallback? = null

    /**
     * Host activity, possibly null; most UI work goes through getAliveActivity, which yields null
     * once the activity is finishing or destroyed.
     */
    private val activity = remoteActivity
    /**
     * Created in initStateList; until then restartSwitchTimeout and every removeMessages call do
     * nothing because of the safe calls.
     */
    private var timeoutHandler: Handler? = null
    /**
     * These four hold the choices from the high-performance dialog, stored on confirm and passed
     * to applyFeatureStates once mode 2 is confirmed.
     */
    private var refreshRateEnabled: Boolean = false
    private var fixedFrameRateEnabled: Boolean = false
    private var originEnabled: Boolean = false
    private var h264Enabled: Boolean = false
    /**
     * These two hold the game-dialog choices, read by checkPatternInfo when mode 3 succeeds;
     * initStateList resets all six flags to false.
     */
    private var joystickMappingEnabled: Boolean = false
    private var highPerformanceEnabled: Boolean = false
    /**
     * Kept so each show call can dismiss the previous instance before building a new one.
     */
    private var gameModeDialog: Dialog? = null
    private var highPerformanceDialog: Dialog? = null

    override fun getToolbarExpandId(): Int {
        return R.id.tv_toolbar_screen
    }

    fun setPageCallback(cb: IToolbarPageOnCallback?) {
        this.pageCallback = cb
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // The binding must exist before initStateList, which attaches the adapter and layout
        // manager to binding.rateRefreshList.
        binding = LayoutToolbarModeCheckBinding.bind(contentView)
        // Subscribing here routes later mode-change events to checkPatternInfo; onDestroy removes
        // the subscription.
        registerBus()
        initStateList()
    }

    private lateinit var binding: LayoutToolbarModeCheckBinding
    private var stateAdapter: ToolbarCommonStateAdapter? = null
    /**
     * True from the start of a switch until checkPatternInfo confirms it or the timeout fires;
     * pendingMode keeps the target mode and is not reset by the timeout.
     */
    private var isSwitchingMode = false
    private var pendingMode = 0

    /**
     * Rows are kept in a fixed order, indices 0 to 3 holding codes 500 to 503, and
     * updateSelectedState checks a row by that index.
     */
    private val dataList = mutableListOf<CommonStateBean>()
    /**
     * Message id for the switch timeout; each arm removes earlier copies first, so at most one
     * timeout message is queued.
     */
    private val switchTimeoutWhat = 0x100
    /**
     * A switch not confirmed within 15 seconds is reported as failed by the handler built in
     * initStateList.
     */
    private val switchTimeoutMillis = 15_000L
    /**
     * Snapshot of the shared static at construction; checkPatternInfo compares the two to tell
     * whether the compatibility fallback has already been applied to this window.
     */
    private var currentMode: Int = ToolbarBottomPopWindow.connectMode
    /**
     * Passed to setPreferCodec when H264 is switched on in applyFeatureStates.
     */
    private val preferCodecName = "H264"

    init {
        setContentView(R.layout.layout_toolbar_mode_check)
        // A transparent background: the popup dims nothing behind it.
        setBackgroundColor(0)
    }

    /**
     * 关闭已开启的插件
     * 301：60hz
     * 402：画质-超清
     * 403：画质-原画
     */
    private fun closePluginsForMode() {
        // Runs when general office or compatibility mode is confirmed, turning off features the
        // higher modes may have left on. The image-quality value comes from a static on
        // ToolbarBottomPopWindow, so at most one of these two branches runs per call; each plugin
        // is reported with action -1 and an empty target.
        if (ToolbarBottomPopWindow.ImageQuality == 403) {
            LogX.infoWithTag(tag, "ID_STATE_IMAGE_QUALITY_ORIGIN,  PLUGIN_CLOSE")
            val id =  Center.FunctionID.FUNC_ORIGIN_PICTURE
            val from = UserPref.getConnectId()
            val to = ""
            val action = -1
            val firmwareVersion = UserPref.getIdentify()
            ProductProtoConfig.sendFunctionCheck(id, from, to, action, firmwareVersion, 0)
        }else if (ToolbarBottomPopWindow.ImageQuality == 402) {
            LogX.infoWithTag(tag, "ID_STATE_IMAGE_QUALITY_SUPER,  PLUGIN_CLOSE")
            val id =  Center.FunctionID.FUNC_PICTURE_ULTRA
            val from = UserPref.getConnectId()
            val to = ""
            val action = -1
            val firmwareVersion = UserPref.getIdentify()
            ProductProtoConfig.sendFunctionCheck(id, from, to, action, firmwareVersion, 0)
        }

        // The refresh-rate branch also stores 1 under the user refresh-rate key, sends
        // ReqRateRefresh(1) and broadcasts 300 on "rate_refresh_result" for subscribers of that
        // topic.
        if (ToolbarBottomPopWindow.rateRefresh == 301) {
            LogX.infoWithTag(tag, "ID_HZ_60,  PLUGIN_CLOSE")
            val id = Center.FunctionID.FUNC_60hz
            val from = UserPref.getConnectId()
            val to = ""
            val action = -1
            val firmwareVersion = UserPref.getIdentify()
            ProductProtoConfig.sendFunctionCheck(
                id, from, to, action, firmwareVersion, 0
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

        // Fixed frame rate is read from storage, not from a static: when "auto_frame_rate" holds 1
        // it is written back to 0, ReqFixFrameRate is sent and 0 is broadcast on
        // "fix_frame_result". A missing key reads as 0 and changes nothing.
        val userFixFrameRate = MmkvManager.getProcessor("rtc_config").getInt(
            "auto_frame_rate", 0
        )
        LogX.infoWithTag(
            tag,
            "reduceConfiguration,  captureMode = $userFixFrameRate"
        )
        if (userFixFrameRate == 1) {
            RemoteDataFound.setInt(
                "rtc_config",
                "auto_frame_rate",
                0
            )
            ProtoHelper.getInstance().sendAsync(ReqFixFrameRate(), null)
            val bundle = Bundle()
            bundle.putInt("fix_frame_result", 0)
            BusProvider.getInstance().send("fix_frame_result", bundle)
        }
    }

    /**
     * Drops any pending timeout before arming a new one, so a second switch gets a full window; a
     * switch started at 0 s and another at 10 s time out at 25 s, not 15 s.
     */
    private fun restartSwitchTimeout() {
        timeoutHandler?.removeMessages(switchTimeoutWhat)
        timeoutHandler?.sendEmptyMessageDelayed(switchTimeoutWhat, switchTimeoutMillis)
    }

    /**
     * refreshRateState:开启60hz
     * fixedFrameRateState:开启固定帧率
     * originState:开启原画
     * h264State:开启H264硬编码
     */
    private fun applyFeatureStates(refreshRateState: Boolean,fixedFrameRateState: Boolean,originState: Boolean,h264State: Boolean) {
        // Each feature is applied only when it is requested and the stored settings allow it.
        // Everything sits in one try, so an exception stops the later features while the earlier
        // ones stay applied, and the error is only logged.
        try {
            val rateMode = MmkvManager.getProcessor("remote").getInt(
                RemoteProcessor.userRateRefreshKey, 0
            )
            LogX.infoWithTag(
                tag,
                "refreshRateState = $refreshRateState  rateMode = $rateMode"
            )
            // Trace: refreshRateState true with a stored rate mode of 0 enables the 60 Hz plugin
            // and reports it with action 1 and target "60hz"; a stored 2 skips this step.
            if (refreshRateState && (2 != rateMode)) {
                LogX.infoWithTag(tag, "===>> 开启60hz")
                RemoteDialogConfig.getInstance().setRefreshRate60Enabled(true)
                val id = Center.FunctionID.FUNC_60hz
                val from = UserPref.getConnectId()
                val action = 1
                val firmwareVersion = UserPref.getIdentify()
                ProductProtoConfig.sendFunctionCheck(
                    id,
                    from,
                    "60hz",
                    action,
                    firmwareVersion,
                    0
                )
            }
            val captureMode = MmkvManager.getProcessor("rtc_config").getInt(
                "auto_frame_rate", 0
            )
            LogX.infoWithTag(
                tag,
                "fixedFrameRateState = $fixedFrameRateState  captureMode = $captureMode"
            )
            LogX.infoWithTag(
                tag,
                "isMac = ${RemotePageConfig.getInstance().isMacDevice()}   isWinXp = ${RemotePageConfig.getInstance().isSessionFlagSet()}"
            )
            // Skipped when storage already holds 1, or when RemotePageConfig reports a Mac or
            // Linux device or the session flag. Otherwise it reverses closePluginsForMode: it
            // writes 1, sends ReqFixFrameRate and broadcasts 1 on "fix_frame_result".
            if (fixedFrameRateState && (captureMode != 1) && (!RemotePageConfig.getInstance().isMacDevice() && !RemotePageConfig.getInstance().isSessionFlagSet() && !RemotePageConfig.getInstance().isLinuxDevice())) {
                LogX.infoWithTag(tag, "===>> 开启固定帧率")
                // The toast text is null when no live activity exists.
                val activity = getAliveActivity()
                ToastUtil.showCenterText(activity?.getString(R.string.fixrate_setting_open))
                RemoteDataFound.setInt(
                    "rtc_config",
                    "auto_frame_rate",
                    1
                )
                ProtoHelper.getInstance().sendAsync(ReqFixFrameRate(), null)
                val bundle = Bundle()
                bundle.putInt("fix_frame_result", 1)
                BusProvider.getInstance().send("fix_frame_result", bundle)
            }
            LogX.infoWithTag(
                tag,
                "originState = $originState"
            )
            // Origin picture has no stored-state check and is enabled whenever it is requested.
            if (originState) {
                LogX.infoWithTag(
                    tag,
                    "===>> 开启原画"
                )
                RemoteDialogConfig.getInstance().setOriginPictureEnabled(true)
                val id = Center.FunctionID.FUNC_ORIGIN_PICTURE
                val from = UserPref.getConnectId()
                val action = 1
                val firmwareVersion = UserPref.getIdentify()
                ProductProtoConfig.sendFunctionCheck(
                    id,
                    from,
                    "switch_game_mode_high_performance",
                    action,
                    firmwareVersion,
                    0
                )
            }
            // Defaults to the Auto encode format when nothing is stored; a stored 2 skips the
            // whole H264 step.
            val encodeFormat = MmkvManager.getProcessor("rtc_config")
                .getInt(
                    "encode_format",
                    Session.VideoEncodeFormat.VideoEncodeFormat_Auto.number
                )
            LogX.infoWithTag(
                tag,
                "h264State = $h264State  encodeFormat = $encodeFormat"
            )
            if (h264State  && (2 != encodeFormat)) {
                var isSupportH264: Boolean = false
                // Codecs are read for the room in the stored join info; a null list leaves the
                // flag false unless the fallback below sets it.
                val supportCodecList = ToDeskAdapter.getInstance().getRemoteSupportedCodecs(UserPref.getRoomJoinInfo().room)
                if (supportCodecList != null) {
                    for (i in supportCodecList) {
                        // H264 counts as supported if any name in the remote list matches the H264
                        // string resource, ignoring case.
                        if (i.codec_name.equals(getAliveActivity()?.getString(R.string.remote_pattern_h264_text), true)) {
                            isSupportH264 = true
                        }
                    }
                }

                val remoteRtcData = RemoteModuleConstant.getInstance().rtcData
                // Fallback: when the list is null or empty, or the RTC data reports the toolbar
                // state off, the codec currently in use is compared as well, so support can still
                // be found.
                if ((supportCodecList == null || supportCodecList.isEmpty()) || (remoteRtcData != null && !remoteRtcData.isToolbarState)) {
                    val attribute = ToDeskAdapter.getInstance().getUsedCodec(UserPref.getRoomJoinInfo().room)
                    if (attribute?.codec_name.equals(getAliveActivity()?.getString(R.string.remote_pattern_h264_text),true)) {
                        isSupportH264 = true
                    }
                }
                LogX.infoWithTag(tag, "isSupportH264 = $isSupportH264")
                if (isSupportH264) {
                    LogX.infoWithTag(tag, "===>> 开启h264硬编解")
                    // Stores 2 for both encode keys, so the guard above skips this step on the
                    // next call. It then sends signal request 3013 and sets the preferred codec
                    // and hardware decoding on the current room.
                    RemoteDataFound.setInt(
                        "rtc_config",
                        "encode_format",
                        2
                    )
                    RemoteDataFound.setInt(
                        "rtc_config",
                        "encode_type",
                        2
                    )
                    RemoteSignalConfig.getInstance().onReq(
                        SignalReqEvent.Builder().setReqStatus(
                            3013
                        ).build()
                    )
                    ToDeskAdapter.getInstance().setPreferCodec(UserPref.getRoomJoinInfo().room, preferCodecName)
                    ToDeskAdapter.getInstance().setDecoderMode(UserPref.getRoomJoinInfo().room, CodecMode.HARDWARE)
                }
            }
        }catch (e: Exception) {
            LogX.debugWithTag(tag, "error = $e")
        }
    }

    /**
     * Sends audio request 3023 after a successful mode switch, but only when audio was already on.
     */
    private fun sendAudioOpenRequest() {
        val isOpenAudio = RemoteSignalConfig.getInstance().isAudioOn()
        LogX.infoWithTag(tag, "isOpenAudio = $isOpenAudio")
        if (isOpenAudio) {
            RemoteSignalConfig.getInstance().onReq(
                SignalReqEvent.Builder().setReqStatus(
                    3023
                ).build()
            )
        }
    }

    /**
     * Runs on every bus event. With a switch pending, success means the RTC state matches the
     * target: modes 1 to 3 need isRtcEnabled true and mode 0 needs it false. A mismatch changes
     * nothing and leaves the timeout running. With no switch pending, the connection type decides
     * the selection.
     */
    private fun checkPatternInfo() {
        if (isSwitchingMode) {
            // Without a live activity nothing happens, not even clearing the switch flag; the
            // timeout handler ends the switch later.
            val activity = getAliveActivity() ?: return
            //0：兼容模式  1：通用办公模式 2：高性能 3：游戏模式
            when (pendingMode) {
                3 -> {
                    if (RemotePageConfig.getInstance().isRtcEnabled()) {
                        LogX.infoWithTag(tag, "switch ID_MODE_GAME success...")
                        // Every success path cancels the timeout, dismisses the resident toast,
                        // shows a success toast and stores the mode under remotePatternKey before
                        // its mode-specific steps.
                        timeoutHandler?.removeMessages(switchTimeoutWhat)
                        ResidentToastTopWindow.instance.dismiss()
                        ToastUtil.showToast(activity.getString(R.string.remote_pattern_switch_success,
                            activity.getString(R.string.remote_pattern_mode_game)))
                        RemoteDataFound.setInt("remote",
                            RemoteProcessor.remotePatternKey, 3)
                        isSwitchingMode = false

                        // Maps joysticks while the mapped count stays below the product limit.
                        // Example: with a limit of 4, 3 already mapped and 2 listed, only the
                        // first is sent and startIndex ends at 4.
                        if (joystickMappingEnabled) {
                            val joystickList: List<JoystickMappingBean> = RemoteDeviceConfig.getInstance().getJoystickList()
                            var startIndex = RemoteDeviceConfig.getInstance().getJoystickMappingCount()
                            for (joystick in joystickList) {
                                if (startIndex < ProductHelper.getJoystickNum(UserPref.getConnectId())) {
                                    val to = "joy_stick_auto_map4|" + joystick.userIndex
                                    ProductProtoConfig.sendFunctionCheck(Center.FunctionID.FUNC_GAME_CONTROLLER,
                                        UserPref.getConnectId(), to, 1,
                                        UserPref.getIdentify(), 0)
                                    startIndex++
                                }
                            }
                        }

                        // With high performance chosen in the game dialog, all four features are
                        // requested one second later on a coroutine, off the calling thread.
                        if (highPerformanceEnabled) {
                            GlobalScope.launch {
                                delay(1000)
                                applyFeatureStates(true, true, true, true)
                            }
                        }

                        // The shared mode, currentMode and the checked row change on the UI
                        // thread, because updateSelectedState notifies the RecyclerView adapter.
                        val aliveActivity = getAliveActivity()
                        aliveActivity?.runOnUiThread {
                            ToolbarBottomPopWindow.connectMode = 3
                            currentMode = 3
                            updateSelectedState(503)
                        }
                        sendAudioOpenRequest()
                    }
                }
                2 -> {
                    if (RemotePageConfig.getInstance().isRtcEnabled()) {
                        LogX.infoWithTag(tag, "switch ID_MODE_HIGH_PERFORMANCE success...")
                        timeoutHandler?.removeMessages(switchTimeoutWhat)
                        ResidentToastTopWindow.instance.dismiss()
                        ToastUtil.showToast(activity.getString(R.string.remote_pattern_switch_success,
                            activity.getString(R.string.remote_pattern_mode_high_performance)))
                        RemoteDataFound.setInt("remote",
                            RemoteProcessor.remotePatternKey, 2)
                        isSwitchingMode = false

                        // Applies exactly the four choices stored by the high-performance dialog,
                        // one second after confirmation.
                        GlobalScope.launch {
                            delay(1000)
                            applyFeatureStates(refreshRateEnabled, fixedFrameRateEnabled, originEnabled, h264Enabled)
                        }

                        val aliveActivity = getAliveActivity()
                        aliveActivity?.runOnUiThread {
                            ToolbarBottomPopWindow.connectMode = 2
                            currentMode = 2
                            updateSelectedState(502)
                        }
                        sendAudioOpenRequest()
                    }

                }
                1 -> {
                    if (RemotePageConfig.getInstance().isRtcEnabled()) {
                        LogX.infoWithTag(tag, "switch ID_MODE_GENERAL_OFFICE success...")
                        timeoutHandler?.removeMessages(switchTimeoutWhat)
                        ResidentToastTopWindow.instance.dismiss()
                        ToastUtil.showToast(activity.getString(R.string.remote_pattern_switch_success,
                            activity.getString(R.string.remote_pattern_mode_general_office)))
                        RemoteDataFound.setInt("remote",
                            RemoteProcessor.remotePatternKey, 1)
                        isSwitchingMode = false

                        // Leaving the higher modes first turns off 60 Hz, the image-quality
                        // plugins and fixed frame rate, then the helper applies the office quality
                        // settings.
                        closePluginsForMode()
                        QualitySelectHelper.switchToOfficeMode()

                        val aliveActivity = getAliveActivity()
                        aliveActivity?.runOnUiThread {
                            ToolbarBottomPopWindow.connectMode = 1
                            currentMode = 1
                            updateSelectedState(501)
                        }
                        sendAudioOpenRequest()
                    }
                }
                0 -> {
                    // Compatibility is confirmed only once the RTC stream is off, the reverse of
                    // the other modes, since that switch begins with leaveRoom.
                    if (!RemotePageConfig.getInstance().isRtcEnabled()) {
                        LogX.infoWithTag(tag, "switch ID_MODE_COMPATIBILITY success...")
                        timeoutHandler?.removeMessages(switchTimeoutWhat)
                        ResidentToastTopWindow.instance.dismiss()
                        ToastUtil.showToast(activity.getString(R.string.remote_pattern_switch_success,
                            activity.getString(R.string.remote_pattern_mode_compatibility)))
                        RemoteDataFound.setInt("remote",
                            RemoteProcessor.remotePatternKey, 0)
                        isSwitchingMode = false

                        closePluginsForMode()
                        QualitySelectHelper.switchToCompatMode()

                        // Uses the activity captured at the top of this call, which was alive at
                        // that point.
                        activity.runOnUiThread {
                            ToolbarBottomPopWindow.connectMode = 0
                            currentMode = 0
                            updateSelectedState(500)
                        }
                        sendAudioOpenRequest()
                    }
                }
            }
        } else {
            // Null RTC data gives an empty type, which matches no branch and leaves the selection
            // as it is.
            val connType: String =  RemoteModuleConstant.getInstance().rtcData?.connType ?: ""

            // Stored mode, defaulting to 1 when absent; the RP/RU branch uses it to restore a mode
            // other than compatibility.
            val defaultMode = MmkvManager.getProcessor("remote").getInt(
                RemoteProcessor.remotePatternKey, 1)
            when(connType) {
                //0：兼容模式  1：通用办公模式 2：高性能 3：游戏模式
                "N", "P", "T" -> {
                    // Returns early only when both the shared static and this window already hold
                    // compatibility; otherwise both are forced to 0. Example: a static of 0 with
                    // currentMode 2 still resyncs the row.
                    if (ToolbarBottomPopWindow.connectMode == 0
                        && currentMode == ToolbarBottomPopWindow.connectMode) {
                        return
                    }

                    LogX.debugWithTag(tag, "--->> Automatic switchback to compatibility mode...")
                    ToolbarBottomPopWindow.connectMode = 0
                    currentMode = 0

                    val aliveActivity = getAliveActivity()
                    aliveActivity?.runOnUiThread {
                        updateSelectedState(500)
                    }
                }
                "RP", "RU" -> {
                    // Leaves compatibility only when the stored mode is not 0; a stored 2 or 3
                    // checks that row, and any other value checks general office.
                    if (ToolbarBottomPopWindow.connectMode == 0 && defaultMode != 0) {

                        LogX.debugWithTag(tag, "--->> Switch to other modes except compatibility mode...")
                        ToolbarBottomPopWindow.connectMode = defaultMode
                        currentMode = defaultMode

                        val aliveActivity = getAliveActivity()
                        aliveActivity?.runOnUiThread {
                            when (defaultMode) {
                                2 -> updateSelectedState(502)
                                3 -> updateSelectedState(503)
                                else -> updateSelectedState(501)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns null once the activity is finishing or destroyed, so callers skip the dialogs,
     * toasts and thread posts that need it.
     */
    fun getAliveActivity(): RemoteActivity? {
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            return activity
        }
        return null
    }

    /**
     * Returns the activity whatever its lifecycle state.
     */
    fun getHostActivity(): RemoteActivity? {
        return activity
    }

    /**
     * Every call first dismisses any existing dialog. A new one is built unless typePattern is 3,
     * or is 1 while no dialog was showing; in those cases only the system UI is hidden again.
     */
    private fun showGameModeDialog(typePattern: Int) {
        // Lets the anonymous callback reach this window's members explicitly.
        val self = this

        getAliveActivity()?.let { activity ->
            var wasShowing = false
            gameModeDialog?.run {
                if (isShowing) {
                    dismiss()
                    wasShowing = true
                }
                gameModeDialog = null
            }

            // Trace: item clicks pass 2, so a dialog always opens; the callbacks pass 3, which
            // only closes it; 1 reopens a dialog only when one that was showing has just been
            // dismissed.
            if (typePattern != 3 && (typePattern != 1 || wasShowing)) {
                gameModeDialog = PatternHasGameDialog(activity,object : PatternHasGameDialog.OnCallback{
                    override fun onCancel() {
                        self.showGameModeDialog(3)
                    }

                    override fun onConfirm(
                        joystickMappingState: Boolean,
                        highPerformanceState: Boolean
                    ) {
                        // The dialog is closed first through a call with 3. The choices are then
                        // stored for checkPatternInfo, the room is rejoined if needed, and pending
                        // mode 3 is armed along with the timeout.
                        LogX.infoWithTag(tag, "start to witch ID_MODE_GAME...")
                        self.showGameModeDialog(3)

                        self.joystickMappingEnabled = joystickMappingState
                        self.highPerformanceEnabled = highPerformanceState


                        LogX.infoWithTag(tag,
                            "joystickMappingState = $joystickMappingState  highPerformanceState = $highPerformanceState"
                        )

                        self.reconnectRoomForLiCode()
                        self.isSwitchingMode = true
                        self.pendingMode = 3

                        // This toast is dismissed by checkPatternInfo on success or by the timeout
                        // handler on failure.
                        val toast: ResidentToastTopWindow = ResidentToastTopWindow.instance
                        toast.showToast(activity, activity.getString(R.string.remote_pattern_switch_tips,
                            activity.getString(R.string.remote_pattern_mode_game)))
                        self.restartSwitchTimeout()
                    }

                })
                gameModeDialog?.run {
                    setCanceledOnTouchOutside(false)
                    show()
                }
            } else {

                ScreenUtil.hideSystemUI(activity)

            }

        }

    }


    /**
     * Same structure as showGameModeDialog; its confirm stores the four feature choices and arms a
     * switch to mode 2.
     */
    private fun showHighPerformanceDialog(typePattern: Int) {
        val self = this
        getAliveActivity()?.let { activity ->
            var wasShowing = false
            highPerformanceDialog?.run {
                if (isShowing) {
                    dismiss()
                    wasShowing = true
                }
                highPerformanceDialog = null
            }

            if (typePattern != 3 && (typePattern != 1 || wasShowing)) {
                highPerformanceDialog = PatternHasHighDialog(activity, object : PatternHasHighDialog.OnCallback {
                    override fun onCancel() {
                        self.showHighPerformanceDialog(3)
                    }

                    override fun onConfirm(
                        refreshRateState: Boolean,
                        fixedFrameRateState: Boolean,
                        originState: Boolean,
                        h264State: Boolean
                    ) {
                        LogX.infoWithTag(tag, "start to witch ID_MODE_HIGH_PERFORMANCE...")
                        self.showHighPerformanceDialog(3)
                        self.refreshRateEnabled = refreshRateState
                        self.fixedFrameRateEnabled = fixedFrameRateState
                        self.originEnabled = originState
                        self.h264Enabled = h264State

                        // pendingMode 2 tells checkPatternInfo which RTC state and follow-up steps
                        // to expect.
                        self.reconnectRoomForLiCode()
                        self.isSwitchingMode = true
                        self.pendingMode = 2

                        val toast: ResidentToastTopWindow = ResidentToastTopWindow.instance
                        toast.showToast(activity, activity.getString(R.string.remote_pattern_switch_tips,
                            activity.getString(R.string.remote_pattern_mode_high_performance)))
                        self.restartSwitchTimeout()
                    }
                })
                highPerformanceDialog?.run {
                    setCanceledOnTouchOutside(false)
                    show()
                }
            } else {

                ScreenUtil.hideSystemUI(activity)

            }

        }
    }

    /**
     * Rejoins only when isLiCodeEnabled is true and the RTC stream is not active: it sends
     * ReqRecapture(1), marks the room unverified and joins again with the stored join info. With
     * the stream already on it does nothing.
     */
    private fun reconnectRoomForLiCode() {
        val isEnableLiCode = RemotePageConfig.getInstance().isLiCodeEnabled()
        val isLiCodeStream = RemotePageConfig.getInstance().isRtcEnabled()
        LogX.infoWithTag(tag, "isEnableLiCode = $isEnableLiCode  isLiCodeStream = $isLiCodeStream")
        if (isEnableLiCode && !isLiCodeStream) {
            ProtoHelper.getInstance().sendAsync(ReqRecapture(1), null)
            ToDeskAdapter.getInstance().setVerifiedRoom(UserPref.getRoomJoinInfo().room, false)
            ToDeskAdapter.getInstance().joinRoom(UserPref.getRoomJoinInfo())
        }
    }

    /**
     * Only "update_mode_check_connect_type" is handled; every other type is ignored.
     */
    override fun onBusEvent(type: String?, data: Bundle?) {
        when (type) {
            "update_mode_check_connect_type" -> checkPatternInfo()

        }
    }

    private fun registerBus() {
        BusProvider.getInstance()
            .subscribe(this, "update_mode_check_connect_type")
    }

    /**
     * Rows are added only with a live activity, so the list can stay empty; the adapter, layout
     * manager and timeout handler are set up either way.
     */
    private fun initStateList() {
        getAliveActivity()?.let {
            var title = ""
            val mode = ToolbarBottomPopWindow.connectMode
            // The compatibility row is always enabled, and the other three are enabled only while
            // the session flag is clear. The checked row follows the shared connectMode.
            title = it.getString(R.string.remote_pattern_mode_compatibility)
            dataList.add(
                CommonStateBean(
                    500,
                    title,
                    mode == 0, true, null
                )
            )
            title = it.getString(R.string.remote_pattern_mode_general_office)
            dataList.add(
                CommonStateBean(
                    501,
                    title,
                    mode == 1,
                    !(RemotePageConfig.getInstance().isSessionFlagSet()),
                    null
                )
            )
            title = it.getString(R.string.remote_pattern_mode_high_performance)
            // The high-performance row takes the game icon when the client-type test below holds,
            // and its own icon otherwise.
            var icon: Int? = null
            //客户端为游戏版客户端时，高性能默认游戏图标
            icon = if (3 == EnumClientType.Client_ToDeskIn.type) {
                R.drawable.ic_device_list_flag_game
            } else {
                R.drawable.ic_remote_pattern_high_performance
            }
            dataList.add(
                CommonStateBean(
                    502,
                    title,
                    mode == 2,
                    !(RemotePageConfig.getInstance().isSessionFlagSet()),
                    icon
                )
            )
            title = it.getString(R.string.remote_pattern_mode_game)
            dataList.add(
                CommonStateBean(
                    503,
                    title,
                    mode == 3,
                    !(RemotePageConfig.getInstance().isSessionFlagSet()),
                    R.drawable.ic_device_list_flag_game
                )
            )
        }

        LogX.infoWithTag(tag, "dataList = $dataList")
        stateAdapter = ToolbarCommonStateAdapter(
            dataList,
            object : ToolbarCommonStateAdapter.OnCallback {
                override fun onItemClick(item: CommonStateBean) {
                    // Peer support for changing link mode gates only the high-performance and game
                    // rows.
                    val changeLinkMode = RemoteModuleConstant.getInstance().isControlledSupport(
                        Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_ChangeLinkMode.number
                    )
                    LogX.infoWithTag(tag,
                        "changeLinkMode = $changeLinkMode   bean.id = ${item.id}"
                    )
                    LogX.infoWithTag(tag,"getConnectDeviceSize = " + UserPref.getConnectDeviceSize() + "  isEnableLiCode = " + RemotePageConfig.getInstance()
                            .isLiCodeEnabled()
                    )

                    // Each row ignores a click that repeats the switch already pending. A return
                    // inside this handler also skips the dismiss and onSelectionDone at its end,
                    // so the popup stays open.
                    when (item.id) {
                        500 -> {
                            if (isSwitchingMode && pendingMode == 0) {
                                LogX.debugWithTag(tag, "it is switching compatibility mode ...")
                                return
                            }

                            LogX.infoWithTag(tag, "start to witch ID_MODE_COMPATIBILITY...")
                            getAliveActivity()?.run {
                                val toast = ResidentToastTopWindow.instance
                                toast.showToast(this, this.getString(R.string.remote_pattern_switch_tips,
                                    this.getString(R.string.remote_pattern_mode_compatibility)))
                            }

                            // Compatibility needs no dialog or plugin check: it sends recapture 0
                            // and leaves the room, and checkPatternInfo confirms once the stream
                            // reports off.
                            ProtoHelper.getInstance().sendAsync(ReqRecapture(0), null)
                            ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().room)
                            isSwitchingMode = true
                            pendingMode = 0
                            restartSwitchTimeout()
                        }
                        501 -> {
                            if (isSwitchingMode && pendingMode == 1) {
                                LogX.debugWithTag(tag, "it is switching generalOffice mode ...")
                                return
                            }

                            // With the session flag set, general office is unsupported; otherwise
                            // it needs at most one connected device and isLiCodeEnabled.
                            if (RemotePageConfig.getInstance().isSessionFlagSet()) {
                                if (getAliveActivity() != null) {
                                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                                }
                            } else if (UserPref.getConnectDeviceSize() <= 1 && RemotePageConfig.getInstance().isLiCodeEnabled()) {
                                LogX.infoWithTag(tag, "start to witch ID_MODE_GENERAL_OFFICE...")
                                reconnectRoomForLiCode()
                                isSwitchingMode = true
                                pendingMode = 1
                                getAliveActivity()?.run {
                                    val toast = ResidentToastTopWindow.instance
                                    toast.showToast(this, this.getString(R.string.remote_pattern_switch_tips,
                                        this.getString(R.string.remote_pattern_mode_general_office)))
                                }
                                restartSwitchTimeout()
                            } else {
                                // Reached when more than one device is connected or
                                // isLiCodeEnabled is false.
                                ToastUtil.showToastRes(R.string.remote_pattern_switch_failed)
                            }
                        }
                        502 -> {
                            // Without peer support it returns at once, leaving the popup open.
                            if (!changeLinkMode) {
                                ToastUtil.showCenterToastRes(R.string.remote_voice_android_system_not)
                                return
                            }

                            if (isSwitchingMode && pendingMode == 2) {
                                LogX.debugWithTag(tag, "it is switching highPerformance mode ...")
                                return
                            }

                            if (RemotePageConfig.getInstance().isSessionFlagSet() || !item.isEnabled) {
                                if (getAliveActivity() != null) {
                                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                                }
                            } else {
                                // Availability is checked against one of two function ids chosen
                                // by the client type. When it fails, dialog request 4033 goes out
                                // with a plugin id chosen the same way and product id 4.
                                val isPerformance = ProductHelper.isFunctionAvailable(if (3 == EnumClientType.Client_ToDeskIn.type) {
                                        Center.FunctionID.FUNC_GAME_CONTROLLER
                                    } else {
                                        Center.FunctionID.FUNC_60hz
                                    }
                                    , UserPref.getConnectId())
                                // 插件不可用时弹窗购买插件
                                if (!isPerformance) {
                                    RemoteDialogConfig.getInstance().onReq(
                                        DialogReqEvent.Builder()
                                            .setReqStatus(
                                                4033
                                            )
                                            .setPluginId(
                                                if (3 == EnumClientType.Client_ToDeskIn.type) {
                                                    18
                                                } else {
                                                    26
                                                }
                                            )
                                            .setProductId(4)
                                            .build()
                                    )
                                } else if (UserPref.getConnectDeviceSize() <= 1 && RemotePageConfig.getInstance().isLiCodeEnabled()) {

                                    // Only the confirm callback of this dialog starts the switch;
                                    // cancel just closes it.
                                    showHighPerformanceDialog(2)

                                } else {
                                    ToastUtil.showToastRes(R.string.remote_pattern_switch_failed)
                                }
                            }
                        }
                        503 -> {
                            if (!changeLinkMode) {
                                ToastUtil.showCenterToastRes(R.string.remote_voice_android_system_not)
                                return
                            }

                            if (isSwitchingMode && pendingMode == 3) {
                                LogX.debugWithTag(tag, "it is switching game mode ...")
                                return
                            }

                            if (RemotePageConfig.getInstance().isSessionFlagSet() || !item.isEnabled) {
                                if (getAliveActivity() != null) {
                                    ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                                }
                            } else {
                                // Game mode checks the game-controller function; its dialog
                                // request carries a plugin id but, unlike the high-performance
                                // case, no product id.
                                val isGameMode = ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_GAME_CONTROLLER, UserPref.getConnectId())
                                if (!isGameMode) {
                                    RemoteDialogConfig.getInstance().onReq(
                                        DialogReqEvent.Builder()
                                            .setReqStatus(
                                                4033
                                            )
                                            .setPluginId(
                                                if (3 == EnumClientType.Client_ToDeskIn.type) {
                                                    21
                                                } else {
                                                    30
                                                }
                                            )
                                            .build()
                                    )
                                } else if (UserPref.getConnectDeviceSize() <= 1 && RemotePageConfig.getInstance().isLiCodeEnabled()) {
                                    showGameModeDialog(2)
                                } else {
                                    ToastUtil.showToastRes(R.string.remote_pattern_switch_failed)
                                }
                            }
                        }
                    }
                    // Reached by every click that did not return early, whether a switch started
                    // or a toast was shown.
                    dismiss()
                    pageCallback?.onSelectionDone()
                }
            }, true)
        // Uses the stored activity directly, whether alive or not.
        binding.rateRefreshList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.rateRefreshList.adapter = stateAdapter

        // Bound to the looper of the thread running initStateList, since no looper is passed. On
        // timeout it clears isSwitchingMode, leaves pendingMode unchanged, dismisses the resident
        // toast and reports failure.
        timeoutHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == switchTimeoutWhat) {
                    LogX.debugWithTag(tag, "toPatternSwitchState: $pendingMode,  switch pattern is timeout ...")
                    isSwitchingMode = false
                    val activity = getAliveActivity()
                    activity?.runOnUiThread {
                        ResidentToastTopWindow.instance.dismiss()
                        ToastUtil.showToastRes(R.string.remote_pattern_switch_failed)
                    }
                }
            }
        }

        // Dialog choices start cleared each time the list is built.
        this.refreshRateEnabled = false
        this.fixedFrameRateEnabled = false
        this.originEnabled = false
        this.h264Enabled = false
        this.joystickMappingEnabled = false
        this.highPerformanceEnabled = false
    }

    /**
     * Unchecks every row, checks the one at index code minus 500 (502 checks index 2) and
     * refreshes the adapter. The "mode_check_result" broadcast goes out for any code, even one
     * outside 500 to 503.
     */
    private fun updateSelectedState(patternCode: Int) {
        when (patternCode) {
            500 -> {
                dataList.forEach {
                    it.isChecked = false
                }
                dataList[0].isChecked = true
                stateAdapter?.notifyDataSetChanged()
            }
            501 -> {
                dataList.forEach {
                    it.isChecked = false
                }
                dataList[1].isChecked = true
                stateAdapter?.notifyDataSetChanged()
            }
            502 -> {
                dataList.forEach {
                    it.isChecked = false
                }
                dataList[2].isChecked = true
                stateAdapter?.notifyDataSetChanged()
            }
            503 -> {
                dataList.forEach {
                    it.isChecked = false
                }
                dataList[3].isChecked = true
                stateAdapter?.notifyDataSetChanged()
            }
        }

        BusProvider.getInstance().send("mode_check_result", null)
    }

    /**
     * Removes the bus subscription made in onViewCreated, so events stop reaching checkPatternInfo
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
    }
}
