/*
 * Builds the "more" popup shown on a mobile controller, with buttons for voice, messages,
 * whiteboard, voice calls and ending the session or screen cast. onViewCreated binds the layout,
 * wires each button's click handler and dims or hides buttons based on the controlled peer's
 * capabilities and UserPref values. Outside callers push state in through setAudioStatus,
 * updateCallStatus and updateModeUi, while bus events and a ProtoHelper response listener update
 * the call label and the cast mode asynchronously. The cast mode in mode decides which buttons
 * updateModeUi hides and which confirm title onEndClick passes to the IOnMobileFunc listener,
 * which must be set through setOnMobileFunc for voice and exit clicks to reach anyone.
 */
package com.valdeto.desktop.host_module.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import center.Center

import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.ControlRes
import com.valdeto.desktop.common_module.net.response.IControlResp
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.common_module.R as CommonR
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.databinding.RemoteMobileFuncPopBinding
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.desktop.ui_kit.IWhiteboardService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil

import java.nio.ByteBuffer

import belvitec.android.todesk.proto.Session

/**
 * 功能: 在移动端上点击更多（...），弹框
 *
 * 包含：语音，结束，消息，语音通话
 */

class MobileFuncPop(context: Context?) : BasePopupWindow(context), IBus.OnBusEventListener {

    /**
     * Used as the log tag for most messages here; updateCallStatus logs under a different tag.
     */
    private val tag: String = "MobileFuncPop"
    // 打开语音图标
    private var openVoiceDrawable: Drawable? = null
    // 关闭语音图标
    private var shutVoiceDrawable: Drawable? = null
    // 控制模式 :0 初始状态 ，6-扩展 ；7-镜像 ；8-副屏
    private var mode = 0
    // 等待
    private val waitingStatus = 1
    /**
     * Call status values compared against IVoipService.getCallStatus() and bus statuses: 1 shows
     * the waiting label and blocks new calls, 2 leaves the call label unchanged.
     */
    private val idleStatus = 2
    /**
     * Null until onViewCreated binds the content view, so every access except the one in
     * updateCallStatus goes through a safe call.
     */
    var mBinding: RemoteMobileFuncPopBinding? = null

    // voip服务
    var voipService : IVoipService? = null

    // 白板服务
    var whiteboardService : IWhiteboardService? = null

    /**
     * 设备投屏状态
     */
    private val clientModeEventListener: IControlResp by lazy {
        // Listener registered with ProtoHelper in onViewCreated; it decrypts each response and
        // only acts on client-mode events once mode is already a cast mode.
        object : IControlResp() {
            override fun onResp(res: ControlRes) {
                val clientModeEvent = parseHostToClient(res)
                // parseHostToClient returns null when the decrypted bytes fail to parse, so such
                // responses are dropped silently.
                if (clientModeEvent == null) { // 异常投屏数据
                    return
                }
                if (clientModeEvent.hasClientModeEvent()) {
                    // While mode is still 0, before updateModeUi sets a cast mode, switch events
                    // are ignored, so a plain control session never turns into a cast UI here.
                    if (mode == 7 || mode == 8 || mode == 6) {
                        // The response may arrive off the main thread, so the mode change and text
                        // update are posted to the main thread together.
                        runInMain {
                            LogX.infoWithTag(
                                tag,
                                "clientModeEventListener, switch mode = " + clientModeEvent.clientModeEvent.mode
                            )
                            // Only the exit label changes here; the hidden buttons stay as
                            // updateModeUi left them. Any value other than 256 or 512 leaves mode
                            // unchanged, e.g. 512 while in mode 8 turns mode into 7.
                            when (clientModeEvent.clientModeEvent.mode) {
                                256 ->                             // 镜像或副屏切换为扩展
                                {
                                    mode = 6
                                    mBinding?.tvExit?.text = this@MobileFuncPop.getContext()?.getString(CommonR.string.air_drop_end_extend)
                                }

                                512 ->                             // 扩展切换为镜像
                                {
                                    mode = 7
                                    mBinding?.tvExit?.text = this@MobileFuncPop.getContext()?.getString(CommonR.string.air_drop_end_mirror)
                                }
                            }
                        }
                    }
                }
            }

            /**
             * Reports 119 as this listener's type to ProtoHelper.
             */
            override fun getType(): Byte {
                return 119
            }
        }
    }

    /**
     * Keeps the constructor context for the dp-to-px conversion in updateModeUi; when it is null
     * the exit button width is left as laid out.
     */
    private var hostContext: Context? = null
    init {
        setContentView(R.layout.remote_mobile_func_pop)
        // A color of 0 is fully transparent, so only the layout's own backgrounds show.
        setBackgroundColor(0)
        hostContext = context
    }

    /**
     * Callbacks to the owner: onVoiceSwitch after the voice label is updated, onExit with the
     * confirm title chosen by onEndClick.
     */
    interface IOnMobileFunc {
        fun onVoiceSwitch()
        fun onExit(title : String?)
    }
    private var onMobileFunc : IOnMobileFunc? = null

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onViewCreated(contentView: View) {
        // Subscribes for call timer and call status updates handled in onBusEvent; onDestroy
        // unsubscribes.
        BusProvider.getInstance().subscribe(this, "bus_voip_phone_status", "bus_voip_call_time")
        // Read once here and captured by the call button's click lambda, so a capability change
        // later in the session doesn't reach onCallClick.
        val supportCall =
            RemoteModuleConstant.getInstance()
                .isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP_VALUE)
        voipService = RouteServiceManager.findProviderByPath(IVoipService::class.java, "/ui_custom_module/service/voip")
        openVoiceDrawable = ContextCompat.getDrawable(getContext(), R.drawable.remote_open_voice)
        shutVoiceDrawable = ContextCompat.getDrawable(getContext(), R.drawable.remote_shut_voice)

        // setCompoundDrawables draws with the drawable's existing bounds, so both icons get their
        // intrinsic minimum size here; a missing drawable gets no bounds.
        openVoiceDrawable?.setBounds(0, 0, openVoiceDrawable?.minimumWidth ?: 0, openVoiceDrawable?.minimumHeight ?: 0)
        shutVoiceDrawable?.setBounds(0, 0, shutVoiceDrawable?.minimumWidth ?: 0, shutVoiceDrawable?.minimumHeight ?: 0)
        mBinding = RemoteMobileFuncPopBinding.bind(contentView)
        mBinding?.tvVoice?.setOnClickListener { view: View -> onVoiceClick(view) }
        mBinding?.tvExit?.setOnClickListener { view: View -> onEndClick(view) }
        mBinding?.tvMsg?.setOnClickListener { view: View -> onMessageClick(view) }
        whiteboardService = RouteServiceManager.findProviderByPath(IWhiteboardService::class.java, "/ui_custom_module/service/whiteboard")
        mBinding?.tvComment?.setOnClickListener { view: View -> onWhiteboardClick(view) }
        mBinding?.tvCall?.setOnClickListener { view: View -> onCallClick(supportCall, view) }
        // Voice state is recomputed each time the popup is shown, not only once at creation.
        setOnPopupWindowShowListener {
            refreshVoiceState()
        }
        val protoHelper: ProtoHelper  = ProtoHelper.getInstance()
        // Registers clientModeEventListener so later host-to-client responses reach it; onDestroy
        // passes the same listener back to ProtoHelper.
        protoHelper.sendAsync(null, clientModeEventListener)

        // 判断上端版本大于指定版本
        val flag: Boolean
        val controlledType: Int = EnumClientType.Client_ToDeskIn.getType() // ToDesk_in
        // The version threshold depends on the client type: type 3 needs a user code of at least
        // 3.1.0, any other type at least 4.7.1. The flag is only used when the controlled count is
        // 4.
        flag = if (3 == controlledType) {
            StringUtil.isVersionAtLeast(UserPref.getUserCode(), "3.1.0")
        } else {
            StringUtil.isVersionAtLeast(UserPref.getUserCode(), "4.7.1")
        }

        // A controlled count of 5 hides messaging and whiteboard entirely; otherwise they stay
        // visible and only their alpha shows support.
        if (UserPref.getControlledCount() == 5) {
            mBinding?.tvMsg?.visibility = View.GONE
            mBinding?.tvComment?.visibility = View.GONE
            mBinding?.vMsg?.visibility = View.GONE
            mBinding?.vComment?.visibility = View.GONE
        } else {
            mBinding?.tvMsg?.visibility = View.VISIBLE
            mBinding?.tvComment?.visibility = View.VISIBLE
            mBinding?.vMsg?.visibility = View.VISIBLE
            mBinding?.vComment?.visibility = View.VISIBLE
            val supportMsg =
                isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Chat_VALUE)
            val supportWhiteBoard =
                isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Whiteboard_VALUE)
            // With count 4 a button is full opacity only if the peer supports it and the version
            // check passed, e.g. chat supported but version below the threshold gives 0.6. Dimmed
            // buttons keep their click listeners.
            if (UserPref.getControlledCount() == 4) { // 该模式下同时判断上端版本
                mBinding?.tvComment?.alpha = if (supportWhiteBoard && flag) 1.0f else 0.6f
                mBinding?.tvMsg?.alpha = if (supportMsg && flag) 1.0f else 0.6f
                mBinding?.tvCall?.alpha = if (supportCall && flag) 1.0f else 0.6f
            } else {
                mBinding?.tvComment?.alpha = if (supportWhiteBoard) 1.0f else 0.6f
                mBinding?.tvMsg?.alpha = if (supportMsg) 1.0f else 0.6f
                mBinding?.tvCall?.alpha = if (supportCall) 1.0f else 0.6f
            }
        }
        // Lets the voip service report elapsed call time, which comes back as the
        // bus_voip_call_time event.
        voipService?.registerTimeCallback()
    }

    private fun onWhiteboardClick(view: View) {
        // Dismisses first, then opens the whiteboard with the popup's context; with no whiteboard
        // service found only the dismiss happens.
        this@MobileFuncPop.dismiss()
        whiteboardService?.let { service ->
            getContext()?.let { activity -> service.openWhiteboard(activity, 0) }
        }
    }

    /**
     * 语音开启关闭
     *
     * @param view
     */
    private fun onVoiceClick(view: View) {
        // The first branch covers bound watch sessions on non-Windows devices; every other session
        // takes the else branch and is judged only by the stored locked state.
        if (UserPref.isBoundFlag() && !RemotePageConfig.getInstance().isWindowsDevice()) {
            LogX.infoWithTag(tag, "Watch mode, and is not charged with mobile terminal")
            val isSupport =
                isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Voicee_VALUE)
            // The peer must support voice and the session flag must be clear, otherwise a toast
            // replaces the toggle.
            if (!isSupport || RemotePageConfig.getInstance().isSessionFlagSet()) {
                ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
                return
            }
            if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_AUDIO_TRANS)) { // 无语音权限
                LogX.debugWithTag(tag, "MyFunctionRight, No voice right...")
                // Missing the audio transfer right raises a dialog request with status 4033 and
                // plugin id 4 instead of toggling.
                RemoteDialogConfig.getInstance().onReq(
                    DialogReqEvent.Builder().apply {
                        reqStatus = 4033
                        pluginId = 4
                    }.build()
                )
                return
            }
            LogX.infoWithTag( tag, "setOnClickListener, isOpenAudio = " + RemoteSignalConfig.getInstance().isAudioOn())
            // The label is set from the audio state before onVoiceSwitch runs, e.g. audio on shows
            // the SoundOn text with the shut icon, then the owner is told to switch.
            setAudioStatus(RemoteSignalConfig.getInstance().isAudioOn())
            onMobileFunc?.onVoiceSwitch()
        } else {
            // 其他监控状态的 语音
            LogX.infoWithTag(tag, "Not watch mode")
            val reason = UserPref.getLockedState()
            // Locked state is compared against NotSupportReason ordinals, so its stored value
            // depends on that enum's declaration order.
            if (reason ==
                RemoteModuleConstant.NotSupportReason.UnSupport_Host_Version.ordinal
            ) {
                ToastUtil.showToastByPosition(getContext().getString(R.string.remote_voice_control_not), true)
            } else if (reason ==
                RemoteModuleConstant.NotSupportReason.UnSupport_Host_Android_Low.ordinal
            ) {
                ToastUtil.showToastByPosition(getContext().getString(R.string.remote_voice_android_system), true)
            } else if (reason ==
                RemoteModuleConstant.NotSupportReason.UnSupport_Host_Android.ordinal
            ) {
                ToastUtil.showToastByPosition(
                    getContext().getString(R.string.remote_voice_android_system_not),
                    true
                )
            } else {
                mBinding?.tvVoice?.alpha =
                    1.0f
                setAudioStatus(RemoteSignalConfig.getInstance().isAudioOn())
                onMobileFunc?.onVoiceSwitch()
            }
        }
    }

    /**
     * 设置语音音频状态
     * @param isOpenAudio
     */
    fun setAudioStatus(isOpenAudio: Boolean) {
        LogX.infoWithTag(tag, "checkAudioStatus, isOpenAudio = $isOpenAudio")
        // true shows the SoundOn text with the shut icon, false the SoundOff text with the open
        // icon; the icons keep the bounds set in onViewCreated.
        if (isOpenAudio) {
            mBinding?.tvVoice?.text =
                getContext()?.getString(R.string.RC_Button_SoundOn)
            mBinding?.tvVoice?.setCompoundDrawables(shutVoiceDrawable, null, null, null)
        } else {
            mBinding?.tvVoice?.text =
                getContext()?.getString(R.string.RC_Button_SoundOff)
            mBinding?.tvVoice?.setCompoundDrawables(openVoiceDrawable, null, null, null)
        }
    }


    /**
     * 各种模式下点击 退出 分别要做的操作
     *
     * @param view
     */
    private fun onEndClick(view: View) {
        var title: String? = null
        // Mode 6 asks to end the extended screen, 7 and 8 to end mirroring, and mode 0 or any
        // other value asks to end the session.
        when (mode) {
            6 -> title =
                getContext()?.getString(CommonR.string.air_drop_end_extend_confirm)

            7, 8 -> title =
                getContext()?.getString(CommonR.string.air_drop_end_mirror_confirm)

            else -> title = getContext()?.getString(R.string.Alert_End)
        }
        // Without a listener set through setOnMobileFunc the click does nothing, and unlike the
        // other buttons the popup is not dismissed here.
        onMobileFunc?.onExit(title)
    }

    /**
     * 打开消息框
     * @param view
     */
    private fun onMessageClick(view: View) {
        // Asks the message screen to open over the bus, then closes the popup.
        BusProvider.getInstance().send("bus_start_send_msg", null)
        dismiss()
    }

    /**
     * 更新通话按钮的图标与文字
     */
    fun updateCallStatus(status: Int) {
        // Runs on the main thread because it is also reached from bus events. Status 1 shows the
        // waiting label, 2 leaves the current text (for example a running timer), and any other
        // value, e.g. 0, shows the make-call label.
        runInMain {
            val drawable =
                ContextCompat.getDrawable(BaseAppUtil.getAppContext(), R.drawable.icon_make_call)
            // The icon is reloaded and tinted with -0x1, which as an ARGB int is opaque white.
            applyDrawableTint(mBinding!!.tvCall, drawable, -0x1)
            LogX.infoWithTag("VoipUIInnerProcessor", "staus=$status")
            if (status == waitingStatus) {
                mBinding?.tvCall?.text = getContext()?.getString(R.string.ui_custom_voice_call_make_waiting)
            } else {
                if (status != idleStatus) {
                    mBinding?.tvCall?.text = getContext()?.getString(R.string.ui_custom_voice_call_make)
                }
            }
        }
    }

    private fun applyDrawableTint(
        tv: TextView,
        drawable: Drawable?,
        color: Int
    ) {
        if (drawable != null) {
            // Bounds are set because setCompoundDrawables does not size the drawable itself.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            // mutate() gives this drawable its own state, so the color filter doesn't change other
            // drawables loaded from the same resource.
            drawable.mutate()
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            tv.setCompoundDrawables(drawable, null, null, null)
        }
    }

    /**
     * 点击语音通话
     * @param isSupportCall (boolean) 是否支持，根据被控端能力是否支持判断
     * @param view
     */
    private fun onCallClick(isSupportCall: Boolean, view: View) {
        // The popup closes before any checks, so each outcome is a toast or the service's own
        // flow.
        this@MobileFuncPop.dismiss()
        if (!isSupportCall) {
            val context = BaseAppUtil.getAppContext()
            ToastUtil.showCenterText(context?.getString(R.string.service_40001))
            return
        }
        // When no voip service was found the status is null and the safe call below does nothing,
        // so the click only dismisses the popup.
        val status = voipService?.getCallStatus()
        if (status != null && status == waitingStatus) {
            ToastUtil.showCenterText(getContext().getString(R.string.ui_custom_voice_call_making))
        } else {
            voipService?.checkOverlayPermission()
        }
    }

    /**
     * 刷新当前外层 语音图标状态（高亮效果）
     */
    private fun refreshVoiceState() {
        mBinding?.tvVoice?.alpha = 1.0f
        // Starts from the signal's audio state and forces it to false when voice is unavailable,
        // also dimming the button to 0.6.
        var isOpenAudio = (RemoteSignalConfig.getInstance().isAudioOn())
        // Mirrors onVoiceClick's branches: locked-state reasons outside bound watch sessions, peer
        // capability, session flag and audio right inside them.
        if (!UserPref.isBoundFlag() || RemotePageConfig.getInstance().isWindowsDevice()) {
            val lockedState = UserPref.getLockedState()
            if (lockedState ==
                RemoteModuleConstant.NotSupportReason.UnSupport_Host_Version.ordinal ||
                lockedState ==
                RemoteModuleConstant.NotSupportReason.UnSupport_Host_Android_Low.ordinal ||
                lockedState ==
                RemoteModuleConstant.NotSupportReason.UnSupport_Host_Android.ordinal
            ) {
                mBinding?.tvVoice?.alpha = 0.6f
                isOpenAudio = false
            }
        } else {
            if (!isControlledSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Voicee_VALUE) || RemotePageConfig.getInstance().isSessionFlagSet() || !ProductHelper
                    .isSupportFunction(Center.FunctionID.FUNC_AUDIO_TRANS)
            ) {
                mBinding?.tvVoice?.alpha = 0.6f
                isOpenAudio = false
            }
        }
        // Called with the inverse of the computed state: audio on and supported gives
        // setAudioStatus(false), the SoundOff text; unsupported gives setAudioStatus(true), the
        // SoundOn text on a dimmed button.
        setAudioStatus(!isOpenAudio)
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, while clientModeEventListener can still be handed back to
        // ProtoHelper.
        BusProvider.getInstance().unsubscribe(this)
        ProtoHelper.getInstance().handleResponseAsync(clientModeEventListener)
        super.onDestroy()
    }

    private fun parseHostToClient(res: ControlRes): Session.HostToClient? {
        var t: Session.HostToClient? = null
        val data = res.data
        val buf = ByteBuffer.wrap(data)
        // The leading 4-byte int is read and discarded, so a 20-byte response leaves a 16-byte
        // payload for decryption.
        buf.int
        val payload = ByteArray(data.size - 4)
        buf[payload]
        // The payload is decrypted with the key held by ControlConnector; parsing errors are
        // logged and give null.
        val encryptData = MySodiumUtil.decrypt(payload, ControlConnector.getInstance().key)
        try {
            t = Session.HostToClient.parseFrom(encryptData)
        } catch (e: Exception) {
            LogX.errorWithException(e)
        }
        return t
    }

    /**
     * 被控端是否支持该功能
     *
     * @param function
     */
    private fun isControlledSupport(function: Int): Boolean {
        // Looks up the peer's handshake capability for the given type and logs the result for each
        // check.
        val isSupport =
            RemoteModuleConstant.getInstance().isControlledSupport(function)
        LogX.debugWithTag(
            tag,
            "isControlledSupport,  functionType = " + function + "  isSupport = " + isSupport
        )
        return isSupport
    }


    fun setOnMobileFunc(onMobileFunc : IOnMobileFunc) {
        this.onMobileFunc = onMobileFunc
    }

    /**
     * 更新投屏相关图标及文字
     * @param mirror 投屏模式
     */
    fun updateModeUi(mirror: Int) {
        // Only the first non-zero value is stored, e.g. updateModeUi(7) then updateModeUi(6) keeps
        // mode 7; later changes come from clientModeEventListener. Modes other than 6, 7 and 8
        // change no views.
        if (mode == 0) {
            mode = mirror
        }
        when (mode) {
            6 -> {
                // Extend mode hides voice, messaging, whiteboard and call, leaving a 150dp exit
                // button with the cast background.
                mBinding?.tvVoice?.visibility = View.GONE
                mBinding?.tvMsg?.visibility = View.GONE
                mBinding?.tvComment?.visibility = View.GONE
                mBinding?.vMsg?.visibility = View.GONE
                mBinding?.vComment?.visibility = View.GONE

                mBinding?.tvCall?.visibility = View.GONE
                mBinding?.vCall?.visibility = View.GONE

                mBinding?.tvExit?.text = getContext()?.getString(CommonR.string.air_drop_end_extend)
                mBinding?.tvExit?.background =
                    ContextCompat.getDrawable(getContext(), R.drawable.shape_remote_cast_screen_pop)
                // The cast assumes the exit button sits in a ConstraintLayout; only the params
                // object's width is set and no layout request is made here.
                hostContext?.let {
                    (mBinding?.tvExit?.layoutParams as ConstraintLayout.LayoutParams)
                        .width = (ScreenUtil.dp2px(
                        it,
                        150f
                    ))
                }

            }

            7, 8 -> {
                // Mirror and secondary-screen modes hide the same buttons as extend mode and
                // differ only in the exit text.
                mBinding?.tvVoice?.visibility = View.GONE
                mBinding?.tvMsg?.visibility = View.GONE
                mBinding?.tvComment?.visibility = View.GONE
                mBinding?.vMsg?.visibility = View.GONE
                mBinding?.vComment?.visibility = View.GONE
                mBinding?.tvCall?.visibility = View.GONE
                mBinding?.vCall?.visibility = View.GONE

                mBinding?.tvExit?.text = getContext()?.getString(CommonR.string.air_drop_end_mirror)
                mBinding?.tvExit?.background =
                    ContextCompat.getDrawable(getContext(), R.drawable.shape_remote_cast_screen_pop)
                hostContext?.let {
                    (mBinding?.tvExit?.layoutParams as ConstraintLayout.LayoutParams)
                        .width = (ScreenUtil.dp2px(
                        it,
                        150f
                    ))
                }
            }
        }
    }

    override fun onBusEvent(key: String?, bundle: Bundle?) {
        // The call timer event replaces the call label with the formatted duration; a missing
        // bundle shows 0.
        if (key == "bus_voip_call_time") {
            runInMain  {
                val time: Long = bundle?.getLong("voipTime") ?: 0L
                mBinding?.tvCall?.text = TimeUtil.formatDuration(
                    time
                )
            }
        } else if (key == "bus_voip_phone_status") {
            runInMain {
                // A missing bundle gives status 0, which updateCallStatus shows as the make-call
                // label.
                val status: Int = bundle?.getInt("voipStatus") ?: 0
                updateCallStatus(status)
            }
        }
    }

}
