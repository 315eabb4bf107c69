package com.valdeto.desktop.media_module

import center.Center
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.Type
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.media_module.protobean.VoipConfirmResult
import com.valdeto.desktop.media_module.protobean.VoipRequest
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.zulerengine.ToDeskAdapter

/**
 * 一对一语音通话：呼叫请求与应答/挂断确认经中心服务器发出（VoipRequest、VoipConfirmResult），
 * 通话中的声音走 ToDeskAdapter 的音频设备（麦克风静音、扬声器/听筒切换）。
 */
object ConferenceAdapter {
    private const val TAG = "ConferenceAdapter"

    /**
     * 通话状态，调用方按 ordinal 比较
     */
    enum class VoiceStatus {
        VOICE_CALL_SUCCESS,
        RECEIVED_0X55,
        REFUSED_VOICE_CALL,
        END_VOICE_CALL,
        PERMISSION_DENIED,
        IS_BUSYING,
        NOT_ONLINE,
        PARSE_ERROR
    }

    /** VoipConfirm.action: 接听 / 拒绝或挂断 */
    private const val ACTION_ACCEPT = 1
    private const val ACTION_END = 2

    @Volatile
    private var peerDeviceId: String? = null

    @Volatile
    private var isCaller = false

    @Volatile
    private var inCall = false

    /**
     * A call put through to this device: the center's 0x55 (a VoipRequest naming the caller) is handed to the
     * voice-call service as RECEIVED_0X55; the caller is the peer that answering or refusing confirms to.
     */
    private val callRequestResp = object : ICenterResp() {
        override fun getType(): Byte = Type.Type_VoipResponse

        override fun onResp(res: CenterRes) {
            val caller = try {
                Center.VoipRequest.parseFrom(res.data).id
            } catch (e: InvalidProtocolBufferException) {
                return
            }
            peerDeviceId = caller
            isCaller = false
            RouteServiceManager.findProviderByPath(IVoipService::class.java, "/ui_custom_module/service/voip")
                ?.onUserResponse(caller, VoiceStatus.RECEIVED_0X55.ordinal)
        }
    }

    /** Takes the calls the center puts through to this device from now on. */
    fun listenForCalls() {
        ProtoHelper.getInstance().handleResponseAsync(callRequestResp)
        ProtoHelper.getInstance().sendAsync(null, callRequestResp)
    }

    /**
     * 呼叫对端设备
     */
    fun controlRemote(destDeviceId: String) {
        peerDeviceId = destDeviceId
        isCaller = true
        LogX.infoWithTag(TAG, "controlRemote $destDeviceId")
        ProtoHelper.getInstance().send(VoipRequest(destDeviceId), null)
    }

    /**
     * 接听来电并开始通话
     */
    fun initVoip() {
        inCall = true
        confirm(ACTION_ACCEPT)
        ToDeskAdapter.getInstance().unMuteAudioInput()
        ToDeskAdapter.getInstance().unMuteAudioOutput()
    }

    /**
     * 拒绝、取消或挂断当前通话
     */
    fun endCall() {
        if (peerDeviceId != null) {
            confirm(ACTION_END)
        }
        inCall = false
        ToDeskAdapter.getInstance().muteAudioInput()
    }

    /**
     * 退出当前会议：仅在通话中时挂断
     */
    fun stopVoip() {
        if (inCall) {
            endCall()
        }
    }

    /**
     * 挂断并清除对端信息
     */
    fun releaseVoip() {
        endCall()
        peerDeviceId = null
        isCaller = false
    }

    fun setMicMute(mute: Boolean) {
        if (mute) ToDeskAdapter.getInstance().muteAudioInput() else ToDeskAdapter.getInstance().unMuteAudioInput()
    }

    fun setSpeakerphone(on: Boolean) {
        if (on) ToDeskAdapter.getInstance().switchToSpeaker() else ToDeskAdapter.getInstance().switchToReceiver()
    }

    /** The caller is the client side of VoipConfirm, the called device the host side. */
    private fun confirm(action: Int) {
        val peer = peerDeviceId ?: return
        val self = UserPref.getId()
        val confirm = if (isCaller) VoipConfirmResult(self, peer, action) else VoipConfirmResult(peer, self, action)
        ProtoHelper.getInstance().send(confirm, null)
    }
}
