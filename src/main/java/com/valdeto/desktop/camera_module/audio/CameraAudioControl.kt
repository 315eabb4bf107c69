/*
 * Receives encrypted camera-host messages, decodes them, and then either plays their audio or
 * forwards device-list updates. It also lets the user switch host audio on or off.
 * registerListeners builds the player and two responders, which differ only in their type byte,
 * and passes both to ProtoHelper. Each response goes through parseHostMessage and then
 * dispatchHostMessage. toggleAudio sends the on/off request and flips audioEnabled, which
 * dispatchHostMessage reads to decide whether packets are decoded. release hands the responders
 * back, frees the player and drops audio focus.
 */
package com.valdeto.desktop.camera_module.audio

import com.google.protobuf.ByteString
import com.valdeto.desktop.camera_module.R
import com.valdeto.desktop.common_module.audio.AudioFocusUtils
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CameraClientRes
import com.valdeto.desktop.common_module.net.response.IBaseResp
import com.valdeto.desktop.common_module.net.response.ICameraClientResp
import com.valdeto.desktop.common_module.req.CameraReqAudio
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ICameraClientService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.audio.AudioPlayerHelper
import com.valdeto.module_eventbus.BusProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import belvitec.android.todesk.proto.Session
import java.nio.ByteBuffer

class CameraAudioControl() {

    private var audioPlayer: AudioPlayerHelper? = null
    private var controlResp: IBaseResp<CameraClientRes>? = null
    private var eventResp: IBaseResp<CameraClientRes>? = null
    /**
     * True between an enabling toggleAudio and the next disabling toggle or release. It is written
     * from a background coroutine under the instance lock, and read without the lock by
     * dispatchHostMessage.
     */
    private var audioEnabled = false

    fun release() {
        ProtoHelper.getInstance().handleResponseAsync(controlResp)
        controlResp = null

        ProtoHelper.getInstance().handleResponseAsync(eventResp)
        eventResp = null

        audioPlayer?.release()
        audioPlayer = null

        // Focus is held only after an enabling toggle, so it is released only then. Clearing the
        // flag makes the next toggleAudio send an enable request again.
        if (audioEnabled) {
            AudioFocusUtils.getInstance()?.releaseFocus()
            audioEnabled = false
        }
    }

    fun parseHostMessage(res: CameraClientRes): Session.CamHostToClient? {
        LogX.infoWithTag("cstest", "handleControlRespResult start")
        val data = res.data
        val byteBuffer = ByteBuffer.wrap(data)
        // skip the leading 4-byte header
        byteBuffer.int
        // The payload is everything after the 4-byte header, so a 104-byte frame yields a 100-byte
        // payload. That payload is decrypted with the connector's current key.
        val payload = ByteArray(data.size - Integer.BYTES)
        byteBuffer.get(payload)
        val decryptedData = MySodiumUtil.decrypt(payload, CameraClientConnector.getInstance().key)
        // A payload that does not parse as CamHostToClient is logged and yields null, which the
        // responders treat as nothing to dispatch.
        val msg = try {
            Session.CamHostToClient.parseFrom(decryptedData)
        } catch (e: Exception) {
            LogX.errorWithException(e)
            LogX.infoWithTag("cstest", "handleControlRespResult start error=$e")
            null
        }
        return msg
    }

    fun dispatchHostMessage(msg: Session.CamHostToClient) {
        // Audio packets take precedence: a message carrying an audio packet is never checked for a
        // device update.
        if (msg.hasAudioPacket()) {
            // Format changes reconfigure the player even while audio is off, so playback uses the
            // latest sample rate and channel count once audio is enabled.
            if (msg.audioPacket.hasAudioFormat()) {
                val samplesPerSec = msg.audioPacket.audioFormat.nSamplesPerSec
                val channels = msg.audioPacket.audioFormat.nChannels
                audioPlayer?.configure(samplesPerSec, channels)
            }
            //接收到主控的音频，进行播放
            if (audioEnabled) {
                // Called for every received packet while audio is enabled, before that packet's
                // frames are decoded.
                audioPlayer?.startPlayback()
                // 处理音频数据
                val audioSize: Int = msg.audioPacket.dataList.size
                for (i in 0 until audioSize) {
                    val data: ByteString = msg.audioPacket.dataList[i] as ByteString
                    val opusData = data.toByteArray()
                    // Empty frames are skipped; the remaining frames are decoded in list order.
                    if (opusData == null || opusData.isEmpty()) {
                        continue
                    }
                    audioPlayer?.decodePacket(opusData)
                }
            }
        } else if (msg.hasDevUpdateEvent()) {
            //接收到主控的设备列表，进行处理
            val listCamInfo = msg.devUpdateEvent.videoDevsList
            val listCamAudioInfo = msg.devUpdateEvent.audioDevsList
            // If the provider lookup returns null, the device lists are dropped but the update
            // event is still posted.
            RouteServiceManager.findProvider(ICameraClientService::class.java)
                ?.updateCameraDevices(listCamInfo, listCamAudioInfo)
            BusProvider.getInstance().post(Action.CAMERA_DEVICES_UPDATED, null)
            LogX.infoWithTag(
                "CameraAudioControl",
                "hasDevUpdateEvent: listCamInfo=$listCamInfo,listCamAudioInfo=$listCamAudioInfo"
            )
        }
    }

    /**
     * An existing player and existing responders are reused, but both responders are passed to
     * sendAsync again on every call.
     */
    fun registerListeners() {
        if (audioPlayer == null) {
            audioPlayer = AudioPlayerHelper()
        }
        if (controlResp == null) {
            // Both responders route results through parseHostMessage and then dispatchHostMessage;
            // a null parse result is ignored.
            controlResp = object : ICameraClientResp() {
                override fun onResp(res: CameraClientRes) {
                    parseHostMessage(res)?.let { msg ->
                        dispatchHostMessage(msg)
                    }
                }

                override fun getType(): Byte {
                    return 121
                }
            }
        }
        if (eventResp == null) {
            eventResp = object : ICameraClientResp() {
                override fun onResp(res: CameraClientRes) {
                    parseHostMessage(res)?.let { msg ->
                        dispatchHostMessage(msg)
                    }
                }

                override fun getType(): Byte {
                    return 117
                }
            }
        }
        ProtoHelper.getInstance().sendAsync(null, controlResp)
        ProtoHelper.getInstance().sendAsync(null, eventResp)
    }

    fun toggleAudio() {
        // The rights bit is checked only when the UI is logged in; without a login the toggle
        // always proceeds.
        if (UserPref.isUiLoggedIn()) {
            // 如果有权限
            val hasAccountLoginRight = (UserPref.getAccountRight() and 0x400000) != 0
            if (!hasAccountLoginRight) {
                ToastUtil.showCenterToastResId(R.string.service_11014)
                return
            }
        }
        // The work runs on a background coroutine and locks this instance, so overlapping toggles
        // run one after another.
        GlobalScope.launch(Dispatchers.Default) { synchronized(this@CameraAudioControl) {
            if (!audioEnabled) {
                // The enable branch sends CameraReqAudio(1), takes focus and starts the player.
                // The disable branch sends CameraReqAudio(0), drops focus and stops the player.
                ProtoHelper.getInstance().sendMessage(
                    CameraReqAudio(1), null
                )
                AudioFocusUtils.getInstance()?.requestFocus()
                audioPlayer?.startPlayback()
                // 启用音频
                LogX.infoWithTag("CameraAudioControl", "开启声音")
            } else {
                ProtoHelper.getInstance().sendMessage(
                    CameraReqAudio(0), null
                )
                AudioFocusUtils.getInstance()?.releaseFocus()
                audioPlayer?.stopPlayback()
                LogX.infoWithTag("CameraAudioControl", "关闭声音")
            }
            // The flag flips after the request and focus change are issued, under the same lock,
            // so a second quick tap sees the new value.
            audioEnabled = !audioEnabled
        } }
    }
}
