/*
 * Shows a one-to-one voice call screen and keeps it in step with the call state held by the voip
 * processor and the voip route service. onViewCreated reads the processor and the "from" extra,
 * then builds the views, registers listeners and picks which buttons show. startFrom is the shared
 * state that updateCallViews, showBeforeView and the service status callback read or change.
 * Service status changes either switch the layout or close the screen, duration updates from the
 * processor fill the timer text, and remote audio bus events drive the microphone level animation.
 * Each callback and bus subscription added at start is removed in onDestroy.
 */
package com.valdeto.desktop.ui_custom_module.activity

import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.BounceInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.utils.FloatCustomView
import com.valdeto.desktop.media_module.ConferenceAdapter
import com.valdeto.desktop.ui_common_module.voip.IVoipStatusCallback
import com.valdeto.desktop.ui_common_module.whiteboard.bean.CallInfo
import com.valdeto.desktop.ui_custom_module.InnerProcessorManager
import com.valdeto.desktop.ui_custom_module.R
import com.valdeto.desktop.ui_custom_module.databinding.Activity1v1VoiceCallBinding
import com.valdeto.desktop.ui_custom_module.innerProcessor.VoipUIInnerProcessor
import com.valdeto.desktop.ui_custom_module.processor.VoipUIProcessor
import com.valdeto.desktop.ui_kit.IServiceCallStatusCallBack
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import kotlinx.coroutines.launch

/**
 * 语音通话详情
 *
 */
class Activity1V1VoiceCall : BaseVMVBActivity<BaseViewModel, Activity1v1VoiceCallBinding>(),
    IBus.OnBusEventListener {


    /**
     * Kept so that a new level animation, and onDestroy, can cancel the one still running.
     */
    private var micLevelAnimator: ValueAnimator? = null

    // 最大音量等级和最小音量等级
    private val minLevel = 4000
    private val maxLevel = 10000
    /**
     * Divisor in startLevelAnimation: an audio level equal to this maps exactly to maxLevel, and 0
     * maps to minLevel.
     */
    private val maxAudioLevel = 32767


    /**
     * Taken from InnerProcessorManager in onViewCreated. Every use goes through a safe call, so
     * any use before that assignment does nothing.
     */
    private var voipProcessor: VoipUIInnerProcessor? = null

    // 启动类型，是拨打过来的还是接听过来的
    private var startFrom: Int = 0

    // 静音检测阈值
    private val quietThreshold = 10  // 声音振幅不超过10认为是静默

    // 连续静默计数器
    private var quietFrameCount = 0

    // 静音状态判定阈值（连续3次检测到静默）
    private val muteFrameCount = 3

    override fun createBinding(): Activity1v1VoiceCallBinding {
        return Activity1v1VoiceCallBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    // 创建一个回调对象，实现IServiceCallStatusCallBack接口
    // 这个接口用于处理来自服务的呼叫状态变化回调
    val callCallBack = object : IServiceCallStatusCallBack {
        // 实现接口中的方法onCallStatusChanged，这个方法在服务状态发生变化时被调用
        override fun onStatusChanged(callId: String?, status: Int) {
            // status代表服务状态的值，这里通过与预设的状态值进行比较来判断具体的状态
            // 如果status等于ConferenceAdapter.VoiceStatus.VOICE_CALL_SUCCESS.ordinal，表示语音通话成功
            if (status == ConferenceAdapter.VoiceStatus.VOICE_CALL_SUCCESS.ordinal) {
                // Switching startFrom to the outgoing type makes updateCallViews hide the answer
                // and reject buttons and show the ongoing controls. showBeforeView will then
                // restore the floating ongoing view on exit.
                startFrom = VoipUIProcessor.typeOutgoing
                updateCallViews()
                val voipProcessor = InnerProcessorManager.instance.voipProcessor
                // While this full screen is shown, the floating ongoing view is hidden.
                // showBeforeView passes true to bring it back.
                voipProcessor?.displayCallOngoingFloatView(false)
            } else if (status == ConferenceAdapter.VoiceStatus.PERMISSION_DENIED.ordinal) {
                // 如果status等于ConferenceAdapter.VoiceStatus.PERMISSION_DENIED.ordinal，
                // 表示语音通话因为权限被拒绝而失败
                // 获取voipProcessor实例，用于处理语音通话相关功能
                val existFinish =
                    InnerProcessorManager.instance.voipProcessor?.currentCallInfo()?.callStatus == 2
                // 如果存在结束标志，则关闭当前界面
                if (existFinish) {
                    // The screen closes on permission denial only when the current call info
                    // reports callStatus 2. Otherwise control falls through to the refused/ended
                    // check below, which does not match this status, so the screen stays open.
                    this@Activity1V1VoiceCall.finish()
                    return
                }
            }

            // 定义一个条件，判断是否存在需要结束当前界面的情况
            // 这里通过检查status是否等于ConferenceAdapter.VoiceStatus.REFUSED_VOICE_CALL.ordinal或ConferenceAdapter.VoiceStatus.END_VOICE_CALL.ordinal来实现

            val existFinish =
                status == ConferenceAdapter.VoiceStatus.REFUSED_VOICE_CALL.ordinal || status == ConferenceAdapter.VoiceStatus.END_VOICE_CALL.ordinal
            // 如果存在结束标志，则关闭当前界面
            if (existFinish) {
                // Both a refused call and an ended call close the screen. The success branch above
                // also reaches this check, but never matches it.
                this@Activity1V1VoiceCall.finish()
                return
            }
        }
    }

    /**
     * Receives call info updates from the voip processor. It is registered in registerListeners
     * and removed in onDestroy. A null info is ignored.
     */
    val timeCallBack = object : IVoipStatusCallback {
        override fun onStatusChanged(info: CallInfo?) {
            if (info != null) {
                // The client type check decides where the formatted callDuration goes: the title
                // bar, or the status text under the name.
                if (3 == EnumClientType.Client_ToDeskIn.type) {
                    //该客户端类型下把时间显示到标题栏
                    binding.titleBar.titleText.text = TimeUtil.formatDuration(info.callDuration)
                } else {
                    // Resets the status text to full opacity. updateCallViews dims it to 0.5 while
                    // the call is waiting or being offered.
                    binding.callStatusText.alpha = 1F
                    binding.callStatusText.text =
                        TimeUtil.formatDuration(info.callDuration)
                }
            }

        }
    }

    /**
     * Must run after voipProcessor is set in onViewCreated. Otherwise addStatusCallback below is
     * skipped by the safe call, and the timer never updates.
     */
    private fun registerListeners() {
        // Looks up the service by the same route path that onDestroy uses to remove the callback.
        // If no provider is found, no status changes reach this screen.
        RouteServiceManager.findProviderByPath(
            IVoipService::class.java, "/ui_custom_module/service/voip"
        )?.addCallback(callCallBack)


        // Before closing, restores the view this screen was entered from, so the call stays
        // reachable.
        binding.titleBar.backIcon.setOnClickListener {
            showBeforeView()
            finish()
        }

        binding.answerCallLayout.setOnClickListener {
            voipProcessor?.answerCall()
        }
        binding.closeCallLayout.setOnClickListener {
            val callStatus = RouteServiceManager.findProviderByPath(
                IVoipService::class.java, "/ui_custom_module/service/voip"
            )?.getCallStatus()
            // Status 2 shows the end-call message and status 1 shows the cancel-call message. A
            // null or any other status shows no toast, but the call is still ended and the screen
            // closed.
            if (callStatus != null && 2 == callStatus) {
                ToastUtil.showCenterText(getString(R.string.ui_custom_end_call))
            } else if (callStatus != null && 1 == callStatus) {
                ToastUtil.showCenterText(getString(R.string.voip_common_cancel_call))
            }
            voipProcessor?.endCall()
            finish()
        }
        binding.closeReceiveCallLayout.setOnClickListener {
            // Declining an offered call resets the processor state instead of calling endCall.
            ToastUtil.showCenterText(BaseAppUtil.getAppContext()?.getString(R.string.ui_custom_voice_call_reject))
            voipProcessor?.resetCallState()
            finish()
        }
        binding.microphoneLayout.setOnClickListener {
            updateMicIcon(voipProcessor?.microphoneOn != true)
            voipProcessor?.toggleSpeakerState()
        }
        binding.switchSpeakerLayout.setOnClickListener {
            voipProcessor?.toggleMicrophone()
            updateSpeakerIcon()
        }
        voipProcessor?.addStatusCallback(timeCallBack)
    }

    override fun getStatusBarView(): View? {
        return binding.titleBar.root
    }

    override fun enableImmersion(statusBarColor: Int): Boolean {
        return true
    }

    private fun initViews() {
        // Sets the first layout from the current orientation. Later changes come through
        // onConfigurationChanged.
        updateLayoutMargins(!ScreenUtil.isPortrait(this))

        // Both events arrive in onBusEvent. The subscription is dropped in onDestroy.
        BusProvider.getInstance().subscribe(
            this,
            "bus_voip_audio_change",
            "bus_head_set_change",
        )
        binding.titleBar.titleBackground.setBackgroundColor(Color.parseColor("#000000"))
        binding.titleBar.titleText.setTextColor(Color.WHITE)
        binding.titleBar.titleLine.visibility = View.INVISIBLE

        binding.titleBar.backIcon.setPadding(
            ScreenUtil.dip2px(
                this, 13f
            ), ScreenUtil.dip2px(
                this, 13f
            ), ScreenUtil.dip2px(
                this, 13f
            ), ScreenUtil.dip2px(
                this, 13f
            )
        )
        binding.titleBar.backIcon.setImageResource(R.drawable.icon_call_exit)

        // The speaker and microphone icons start from the processor's current flags. With no
        // processor, both show their off state.
        updateSpeakerIcon()
        updateMicIcon(voipProcessor?.microphoneOn == true)

        var avatar: String? = null
        // Client type 1 reads the peer's avatar from the controlled device stored under
        // ControlConnector's controlledId. Any other type uses the head image of the
        // ScreenProjectionConnector target.
        if (1 == UserPref.getClientType()) {
            //被控端
            val deviceService =
                RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")
            if (deviceService != null) {
                val device: ControlledDeviceBean? =
                    deviceService.findControlledDevice(ControlConnector.getInstance().controlledId)
                avatar = device?.headPortrait
            }
        } else {
            //主控端
            avatar = ScreenProjectionConnector.getInstance().targetHead
        }


        // With a null avatar no image is loaded, and the view keeps whatever the layout gives it.
        if (avatar != null) {
            //设置头像
            Glide.with(this).load(avatar).placeholder(R.drawable.icon_login_head_default).apply(
                if (3 == EnumClientType.Client_ToDeskIn.type) RequestOptions.bitmapTransform(
                    RoundedCorners(ScreenUtil.dip2px(this, 16f))
                ) else RequestOptions.circleCropTransform()
            ).into(binding.avatarImage)
        }
        //名字
        binding.callUserText.text = if (1 == UserPref.getClientType()) {
            //被控端
            val deviceService =
                RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")
            if (deviceService != null) {
                val device: ControlledDeviceBean? =
                    deviceService.findControlledDevice(ControlConnector.getInstance().controlledId)
                device?.remark
            } else {
                null
            }
        } else {
            //主控端
            ScreenProjectionConnector.getInstance().targetNickName
        }
    }

    private fun updateSpeakerIcon() {
        if (voipProcessor?.speakerOn == true) {
            binding.switchSpeakerIcon.setBackgroundResource(R.drawable.icon_call_speaker_on)
            binding.switchSpeakerText.text = getString(R.string.ui_custom_voice_call_open_speaker_on)
        } else {
            binding.switchSpeakerIcon.setBackgroundResource(R.drawable.icon_call_speaker_off)
            binding.switchSpeakerText.text = getString(R.string.ui_custom_voice_call_open_speaker_off)
        }
    }

    /**
     * The order matters here. voipProcessor and startFrom must be set before initViews,
     * registerListeners and updateCallViews read them.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        voipProcessor = InnerProcessorManager.instance.voipProcessor
        // A missing intent or extra gives 0. Unless 0 equals one of the three VoipUIProcessor
        // types, updateCallViews then changes no visibility.
        startFrom = intent?.getIntExtra("from", 0) ?: 0

        initViews()
        registerListeners()
        updateCallViews()
    }

    /**
     * Chooses the button set from startFrom. typeHangUp offers answer and reject. The other two
     * types show the ongoing controls, and only typeOutgoing shows the title text, where
     * timeCallBack may write the duration. Any other value leaves the views as they were.
     */
    private fun updateCallViews() {
        if (startFrom == VoipUIProcessor.typeHangUp) {
            binding.closeReceiveCallLayout.visibility = View.VISIBLE
            binding.answerCallLayout.visibility = View.VISIBLE
            // INVISIBLE rather than GONE, so the ongoing layout keeps its space in the constraint
            // layout while hidden.
            binding.ongoingLayout.visibility = View.INVISIBLE
            binding.callStatusText.text = getString(R.string.ui_custom_invite_call)
            binding.callStatusText.alpha = 0.5F
            binding.titleBar.titleText.visibility = View.INVISIBLE
        } else if (startFrom == VoipUIProcessor.typeOutgoing) {
            binding.closeReceiveCallLayout.visibility = View.GONE
            binding.answerCallLayout.visibility = View.GONE
            binding.ongoingLayout.visibility = View.VISIBLE
            binding.titleBar.titleText.visibility = View.VISIBLE
        } else if (startFrom == VoipUIProcessor.typeIncoming) {
            binding.callStatusText.alpha = 0.5F
            binding.callStatusText.text = getString(R.string.ui_custom_voice_call_waiting_answer)
            binding.closeReceiveCallLayout.visibility = View.GONE
            binding.answerCallLayout.visibility = View.GONE
            binding.ongoingLayout.visibility = View.VISIBLE
            binding.titleBar.titleText.visibility = View.INVISIBLE
        }
    }

    /**
     * Only sets the icon and label. The processor state is changed separately by the callers.
     */
    fun updateMicIcon(isOn: Boolean) {
        if (isOn) {
            binding.microphoneIcon.setImageResource(R.drawable.icon_call_microphone_on)
            binding.microphoneText.text = getString(R.string.ui_custom_voice_call_microphone_on)
        } else {
            binding.microphoneIcon.setImageResource(R.drawable.icon_call_microphone_off)
            binding.microphoneText.text = getString(R.string.ui_custom_voice_call_microphone_off)
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // 判断屏幕方向并更改布局
        LogX.i(
            "cstest",
            "call config=${newConfig.orientation},width=${newConfig.screenWidthDp}" + ",h=${newConfig.screenHeightDp}"
        )
        // Landscape is judged by comparing width and height in dp, not by newConfig.orientation.
        // For example, 800x480 counts as landscape.
        if (newConfig.screenWidthDp > newConfig.screenHeightDp) {
            updateLayoutMargins(true)
        } else {
            updateLayoutMargins(false)
        }
    }

    /**
     * Sets avatar size and the vertical margins of the content, button and status blocks. Each dp
     * value is converted with dip2px, so margins scale with density. There are two size sets,
     * picked by the client type check.
     */
    fun updateLayoutMargins(landscape: Boolean) {
        val avatarLp = binding.avatarImage.layoutParams as ConstraintLayout.LayoutParams
        if (3 == EnumClientType.Client_ToDeskIn.type) {
            avatarLp.width = ScreenUtil.dip2px(this, 70f)
            avatarLp.height = ScreenUtil.dip2px(this, 70f)
            avatarLp.topMargin = if (!landscape) {
                ScreenUtil.dip2px(this, 165f)
            } else ScreenUtil.dip2px(this, 70f)

            (binding.userContentLayout.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                ScreenUtil.dip2px(this, 10f)
            (binding.ongoingLayout.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                if (landscape) ScreenUtil.dip2px(this, 20f) else ScreenUtil.dip2px(this, 72f)
            (binding.closeReceiveCallLayout.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                if (landscape) ScreenUtil.dip2px(this, 20f) else ScreenUtil.dip2px(this, 72f)
            (binding.answerCallLayout.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                if (landscape) ScreenUtil.dip2px(this, 20f) else ScreenUtil.dip2px(this, 72f)
            (binding.callStatusText.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                if (landscape) ScreenUtil.dip2px(this, 16f) else ScreenUtil.dip2px(this, 80f)
        } else {
            avatarLp.width =
                if (landscape) ScreenUtil.dip2px(this, 80f) else ScreenUtil.dip2px(this, 92f)
            avatarLp.height =
                if (landscape) ScreenUtil.dip2px(this, 80f) else ScreenUtil.dip2px(this, 92f)
            avatarLp.topMargin =
                if (landscape) ScreenUtil.dip2px(this, 40f) else ScreenUtil.dip2px(this, 200f)

            (binding.ongoingLayout.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                if (landscape) ScreenUtil.dip2px(this, 30f) else ScreenUtil.dip2px(this, 72f)
            (binding.closeReceiveCallLayout.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                if (landscape) ScreenUtil.dip2px(this, 30f) else ScreenUtil.dip2px(this, 72f)
            (binding.answerCallLayout.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                if (landscape) ScreenUtil.dip2px(this, 30f) else ScreenUtil.dip2px(this, 72f)


            (binding.userContentLayout.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                if (landscape) ScreenUtil.dip2px(this, 16f) else ScreenUtil.dip2px(this, 20f)

            (binding.callStatusText.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                if (landscape) ScreenUtil.dip2px(this, 20f) else ScreenUtil.dip2px(this, 43f)
        }
        // Setting the avatar params again makes the view request a new layout with the changed
        // size and margin.
        binding.avatarImage.layoutParams = avatarLp

    }

    /**
     * Each entry type restores its own processor view: the call request view, the ongoing float
     * view or the make-call view. Any other startFrom value restores nothing.
     */
    private fun showBeforeView() {
        LogX.i("Activity1V1VoiceCall", "showBeforeView startFrom=$startFrom,voipUIProcessor=$voipProcessor")
        if (startFrom == VoipUIProcessor.typeHangUp) {
            voipProcessor?.displayCallRequestView(true)
        } else if (startFrom == VoipUIProcessor.typeOutgoing) {
            voipProcessor?.displayCallOngoingFloatView(true)
        } else if (startFrom == VoipUIProcessor.typeIncoming) {
            voipProcessor?.displayMakeCallView(true)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBeforeView()
        }
        // The back key still goes on to the default handling after the earlier view is restored.
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // The floating view is hidden while this screen is in front and shown again once it stops.
        FloatCustomView.getInstanceLazy().isVisible = false
    }

    override fun onStop() {
        super.onStop()
        FloatCustomView.getInstanceLazy().isVisible = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the level animation so its update listener no longer touches the binding after
        // destroy.
        micLevelAnimator?.cancel()
        BusProvider.getInstance().unsubscribe(this)
        voipProcessor?.removeStatusCallback(timeCallBack)
        RouteServiceManager.findProviderByPath(
            IVoipService::class.java, "/ui_custom_module/service/voip"
        )?.removeCallback(callCallBack)
    }

    override fun onBusEvent(event: String?, data: Bundle?) {
        when (event) {
            "bus_voip_audio_change" -> {
                // Bus events may arrive off the main thread, so view work is posted to the main
                // thread.
                runInMain {
                    // Without a bundle, isLocal defaults to true and the event is ignored. Only
                    // remote audio levels move the microphone icon.
                    val isLocal = data?.getBoolean("isLocal") ?: true
                    var audioLevel = data?.getInt("audioLevel") ?: 0
                    if (!isLocal) {
                        updateMicLevel(audioLevel)
                    }
                }

            }

            "bus_head_set_change" -> {
                lifecycleScope.launch {

                    // An event flagged outDevice returns without touching the microphone.
                    val isOutDevice = data?.getBoolean("outDevice", false) ?: false
                    if (isOutDevice) {
                        return@launch
                    }
                    if (voipProcessor?.speakerOn == true) {
                        voipProcessor?.muteMicrophone()
                    } else {
                        voipProcessor?.unmuteMicrophone()
                    }
                }
            }
        }
    }

    /**
     * Counts consecutive quiet frames, where a level is at most quietThreshold. For example,
     * levels 5, 8, 3 give counts 1, 2, 3. The third one switches to the mute icon, and the first
     * two still animate. Any louder frame resets the count to 0 and the animation resumes.
     */
    private fun updateMicLevel(audioLevel: Int) {
        if (audioLevel <= quietThreshold) {
            quietFrameCount++
        } else {
            quietFrameCount = 0  // 重置计数器
        }
        // 检测静音
        if (quietFrameCount >= muteFrameCount) {
            binding.micIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.icon_mic_mute
                )
            )
        } else {
            // Replaces the icon with the recording layer drawable on every non-mute frame. The
            // animation then drives this drawable's level.
            binding.micIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.layer_recording_animation
                )
            )
            startLevelAnimation(audioLevel)
        }

    }

    /**
     * Maps the level linearly with integer arithmetic. For example, 16383 gives 4000 +
     * 6000*16383/32767 = 4000 + 2999 = 6999, and 0 gives 4000.
     */
    private fun startLevelAnimation(audioLevel: Int) {
        // 将音量线性映射到 drawable 的 level 区间
        val targetLevel = minLevel + ((maxLevel - minLevel) * audioLevel / maxAudioLevel)

        // Only one animator drives the level at a time. A new frame cancels the previous one
        // mid-bounce and starts from the drawable's current level.
        micLevelAnimator?.cancel()
        micLevelAnimator = ValueAnimator.ofInt(binding.micIcon.drawable.level, targetLevel).apply {
            // Each animation lasts 2000 ms with a bounce ease. When audio frames arrive more often
            // than that, most animations are cancelled before they finish.
            duration = 2000
            interpolator = BounceInterpolator()
            addUpdateListener {
                binding.micIcon.drawable.level = it.animatedValue as Int
            }
            start()
        }
    }


}
