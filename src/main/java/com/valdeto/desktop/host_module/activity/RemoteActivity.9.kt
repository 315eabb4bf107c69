package com.valdeto.desktop.host_module.activity

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.audio.AudioFocusUtils
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.core.tech.LinkCycleCacheControlReporter
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.ShortcutModel
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.req.ReqAudio
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.event.TouchReqEvent
import com.valdeto.desktop.host_module.req.ReqWallPaper
import com.valdeto.desktop.host_module.viewcomp.GameKeyBoardViewComp
import com.valdeto.desktop.host_module.viewcomp.JoystickMappingViewComp
import com.valdeto.desktop.host_module.viewcomp.ScreenViewComp
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.IBus
import com.valdeto.zulerengine.CodecSupportedType
import com.valdeto.zulerengine.ToDeskAdapter
import com.valdeto.zulerengine.model.CodecMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel,ActivityRemoteBinding>(), View.OnTouchListener, BaseConfigCallback,
    IBus.OnBusEventListener {

    private var isAutoConnect = false
    private var byRemoteVideoPerformance = 1
    private var peekAroundX = 0
    private var connectIdPending = false
    private var isBaseSettingEnabled = false
    private var isMouseCaptured = false
    private var screenViewComp: ScreenViewComp? = null
    private var gameKeyBoardViewComp: GameKeyBoardViewComp? = null
    private var joystickMappingViewComp: JoystickMappingViewComp? = null
    private var secondJoystickMappingViewComp: JoystickMappingViewComp? = null
    private var toolSettingModel: ToolSettingModel? = null
    private var controlLocked = false

    private var isFrameReady = false
    private var lastFrameTime = 0L
    private var currentScreenIndex = 0
    private val logTag = ""
    private var isAutoConnect2 = false
    private var isPointerMode = false
    private var currentPageIndex = 0
    private var currentTabIndex = 0

    private val shortcutList = arrayListOf<ShortcutModel>()
    private val extraShortcutList = arrayListOf<ShortcutModel>()

    private var isLandscape = false

    /**
     * Each decoded frame is counted for the link-cycle report before any early return, so frames
     * are counted even on devices that take the early exit below.
     */
    fun updateFrame(videoWidth: Int, videoHeight: Int) {
        // 强行改为宽为2的倍数
        var videoWidth = videoWidth
        var videoHeight = videoHeight
        LogX.infoWithTag(logTag, "解码后渲染===2===updateFrame")
        LinkCycleCacheControlReporter.getInstance().setRenderedFrames(
            LinkCycleCacheControlReporter.getInstance().getRenderedFrames() + 1
        )
        mBinding.remote.surfaceView.surfaceParams
        // Odd widths are rounded down to even, e.g. 1081 becomes 1080. A width of 1 becomes 0 here
        // and then 1 again below.
        if (videoWidth % 2 != 0) {
            videoWidth -= 1
        }

        // The touch and dialog configs are updated only when the size changes. Zero is raised to 1
        // so that code using these sizes never gets a zero.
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
        // On these devices audio, the wallpaper request, vibration and the HDR notice are all
        // skipped.
        if (isSpecialDevice()) {
            return
        }

        lastFrameTime = System.currentTimeMillis()
        updateControlStatus(101)
        lifecycleScope.launch(Dispatchers.Default) {
            if (RemoteSignalConfig.getInstance4().isAudioEnabled) {
                // The account-right and already-playing checks run only when logged in. Without a
                // login, audio starts whenever it is enabled.
                if (UserPref.isUiLoggedIn) {
                    // 账号无音频权限或音频已在播放时不再开启
                    if ((UserPref.accountRight and 0x400000) == 0 || RemoteSignalConfig.getInstance4()
                            .isAudioPlaying
                    ) {
                        return@launch
                    }
                }
                // The audio request, sound flag and focus come before player preparation. The
                // playing flag is set only after prepareRemoteAudio has returned on the main
                // thread, just before playback starts.
                ProtoHelper.getInstance().sendMessage(ReqAudio(1), null)
                RemoteSignalConfig.getInstance4().setSoundEnabled(true)
                AudioFocusUtils.getInstance()?.requestFocus()
                withContext(Dispatchers.Main) {
                    prepareRemoteAudio(this@RemoteActivity)
                }
                RemoteSignalConfig.getInstance4().setAudioPlaying(true)
                RemoteSignalConfig.getInstance4().audioPlayer?.startPlayback()
                if (UserPref.roomJoinInfo.isEnableLiCode) {
                    ToDeskAdapter.getInstance()
                        .enableRemoteAudio(UserPref.roomJoinInfo.getRoom(), true)
                }
            }
        }
        lifecycleScope.launch {
            runFrameUpdateCheck()
        }
        if (isBaseSettingEnabled) {
            ProtoHelper.getInstance().sendAsync(ReqWallPaper(1), null)
        }

        // "vibrator" is the same key as Context.VIBRATOR_SERVICE.
        val vibrator = application.getSystemService("vibrator") as Vibrator
        val pattern = longArrayOf(0L, 50L, 100L, 50L)
        // From API 26 this is one 20 ms pulse at amplitude 100 of 255. Older devices use the
        // pattern: 0 ms wait, 50 ms on, 100 ms off, 50 ms on, with -1 meaning no repeat.
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(20L, 100))
        } else {
            vibrator.vibrate(pattern, -1)
        }

        // The flag is cleared after the toast, so the notice shows once until HDR is enabled
        // again.
        if (RemoteSignalConfig.getInstance4().isHdrEnabled) {
            ToastUtil.showCenterToast(
                BaseApplication.getInstance()
                    .getString(R.string.remote_control_hdr_close)
            )
            RemoteSignalConfig.getInstance4().setHdrEnabled(false)
        }
    }

    fun updateLandscapeOrientation(isEnable: Boolean) {
        if (controlLocked) {
            return
        }
        if (RemotePageConfig.getInstance().isAndroidDevice || UserPref.isBoundFlag) {
            return
        }
        LogX.error("isAndroidLandScape1111 isEnable=" + isEnable + ",mIsLandscape=" + isLandscape + ",needScreenChange=" + gameKeyBoardViewComp?.isNeedScreenChange)
        // Orientation is unlocked before it is set, so the keyboard's request is not blocked by an
        // earlier lock.
        if (gameKeyBoardViewComp?.isNeedScreenChange == true) {
            setOrientationLocked(false)

            setScreenOrientation(0)
            return
        }

        if (isEnable) {
            setScreenOrientation(14)
        } else {
            setScreenOrientation(4)
        }
    }


    fun setTouchAreaHeight(height: Int) {
        val layoutParams = mBinding.remote.touchAreaView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = height
        // Assigning the params back is what applies the new height. Mutating them alone does not
        // relayout the view.
        mBinding.remote.touchAreaView.layoutParams = layoutParams

        RemoteTouchConfig.getInstance().onReq(
            TouchReqEvent.Builder().setStatus(1002).build()
        )
    }

    fun updateCodecSettings(useCodec: String?) {
        // Listeners are removed while the radio buttons are set in code, so these changes do not
        // fire them. They are bound again at the end, including when useCodec is null.
        clearCheckedChangeListeners()
        var isRemoteFlagH264 = false
        var isRemoteFlagVp8 = false
        // Remote codecs are matched against the H264 button's label. Any codec name that does not
        // match counts as the VP8 option.
        val cur = mBinding.remote.layoutVideoSetting.rbH264.text.toString()
        val remoteSupportedCodecs =
            ToDeskAdapter.getInstance().getRemoteSupportedCodecs(UserPref.roomJoinInfo.getRoom())
        if (remoteSupportedCodecs != null) {
            for (c in remoteSupportedCodecs) {
                LogX.infoWithTag(
                    "remoteSupportedCodecs",
                    "name=" + c.codec_name + ",decode=" + c.local_decoder_type + ",encode=" + c.remote_encoder_type
                )
                if (c.codec_name.equals(cur, ignoreCase = true)) {
                    isRemoteFlagH264 = true
                } else {
                    isRemoteFlagVp8 = true
                }
            }
        }

        // With no remote codec list, or with rtcData present and not in toolbar state,
        // availability comes from useCodec alone.
        if (remoteSupportedCodecs == null || remoteSupportedCodecs.isEmpty() ||
            (RemoteModuleConstant.getInstance().rtcData != null && !RemoteModuleConstant.getInstance().rtcData!!.isToolbarState)
        ) {
            if (useCodec.equals(cur, ignoreCase = true)) {
                isRemoteFlagH264 = true
            } else {
                isRemoteFlagVp8 = true
            }
        }

        useCodec?.let {
            // 设置编码选项1 默认h264
            val isH264 = useCodec.equals(cur, ignoreCase = true)
            val portraitBinding = mBinding.remote.layoutVideoSetting
            val landscapeBinding = mBinding.remote.layoutVideoSettingLand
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
                applyDecoderSetting(CodecSupportedType.HARDWARE.name)
            } else if (decoderType == CodecSupportedType.SOFTWARE.name) {
                applyDecoderSetting(CodecSupportedType.SOFTWARE.name)
            }
        }
        bindRadioListeners()
    }

    fun restoreVideoState() {
        if(UserPref.isBoundFlag){
            return
        }
        // Pointer mode shows the virtual mouse only when it was opted in (default false). Touch
        // mode shows it unless it was opted out (default true). Neither applies for an Android
        // remote or when a physical mouse is connected.
        if (isPointerMode && MmkvManager.getProcessor("remote")
                .getBoolean(RemoteProcessor.openPointerModeVirtualMouseKey, false)
            && !RemotePageConfig.getInstance().isAndroidDevice &&
            !RemoteDeviceConfig.getInstance().isMouseConnected && !UserPref.isBoundFlag
        ) {
            updatePointerVirtualMouse()
            // With the mouse captured, the toolbar is hidden and margins are set for the current
            // screen orientation index.
            if (isMouseCaptured) {
                hideToolBar()
                applyMouseMarginForOrientation(currentScreenIndex)
            }
        } else if (!isPointerMode && MmkvManager.getProcessor("remote")
                .getBoolean(RemoteProcessor.openTouchModeVirtualMouseKey, true)
            && !RemotePageConfig.getInstance().isAndroidDevice &&
            !RemoteDeviceConfig.getInstance().isMouseConnected && !UserPref.isBoundFlag
        ) {
            showVirtualMouse(true)
        }
    }

    fun setPanelVisible(visible: Boolean) {
        mBinding.remote.panelView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
