/*
 * Decodes incoming Opus packets into 16-bit PCM frames and plays them through a streaming
 * AudioTrack. decodePacket pushes each decoded frame onto a synchronized queue. A loop started by
 * startPlayback on an IO executor pops frames from that queue and writes them to the track until
 * isPlaying becomes false. configure must create the AudioTrack before any sound plays, and
 * release stops the loop and frees the decoder and the track.
 */
package com.valdeto.desktop.common_module.utils.audio

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.OpusUtils

/**
 * 声音播放帮助类
 */
class AudioPlayerHelper {
    private var audioTrack: AudioTrack? = null
    @Volatile
    private var isPlaying = false
    /**
     * Frames wait here between the decoding thread and the playback loop; every access goes
     * through transferSamples or synchronized(this).
     */
    private val pcmQueue: MutableList<ShortArray> = ArrayList()

    private var sampleRate = 48000
    private var channelCount = 2
    /**
     * Shorts per frame buffer; on a stereo track, 1920 shorts are 960 sample pairs, which is 20 ms
     * at 48000 Hz.
     */
    private val frameSize = 1920 // 每帧样本数
    private var opusUtils:OpusUtils? = null
    private var decoderHandle:Long

    init {
        opusUtils = OpusUtils()
        decoderHandle = opusUtils?.createDecoder(sampleRate, channelCount) ?: 0 // Opus解码器
    }

    /**
     * 解码并保存
     * @param buffer
     */
    fun decodePacket(buffer: ByteArray?) {
        if (buffer == null || buffer.isEmpty()) return
        val pcm = ShortArray(frameSize)
        // The buffer is always frameSize long and is queued whole, however much of it the decoder
        // filled.
        opusUtils?.decode(decoderHandle, buffer, pcm)
        transferSamples(true, pcm)
    }

    @Synchronized
    private fun transferSamples(push: Boolean, pcmShorts: ShortArray?): ShortArray? {
        if (push) {
            if (pcmShorts == null || pcmShorts.isEmpty()) {
                return null
            }
            //超出最大容量就直接清除
            if (pcmQueue.size > 100) {
                // With more than 100 frames waiting, the whole backlog is dropped rather than just
                // the oldest frame, so playback jumps ahead to the newest frame.
                pcmQueue.clear()
            }
            pcmQueue.add(pcmShorts)
        } else {
            if (pcmQueue.isEmpty()) {
                return null
            }
            val front = pcmQueue[0]
            pcmQueue.remove(front)
            return front
        }
        return null
    }

    fun release() {
        isPlaying = false
        synchronized(this) { pcmQueue.clear() }
        opusUtils?.destroyDecoder(decoderHandle)
        // 确保在调用某些方法之前audioTrack已经被正确初始化,且其状态是可用的,可以避免一些运行时错误,如IllegalStateException。
        if (audioTrack != null && AudioTrack.STATE_INITIALIZED == audioTrack!!.state) {
            audioTrack!!.stop()
        }
        audioTrack?.release()
        audioTrack = null
        opusUtils = null
    }

    fun configure(sampleRate: Int, channelCount: Int) {
        this.channelCount = channelCount
        // Always stereo output at the decoder's rate (this.sampleRate, 48000), whatever channelCount and
        // sampleRate are passed in: the Opus decoder gives its PCM at the rate it was made with.
        val channel = AudioFormat.CHANNEL_OUT_STEREO
        val bufferSize = AudioTrack.getMinBufferSize(this.sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT)
        audioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC,
            this.sampleRate,
            channel,
            AudioFormat.ENCODING_PCM_16BIT,
            bufferSize,
            AudioTrack.MODE_STREAM
        )
    }

    fun startPlayback() {
        if (isPlaying) return
        isPlaying = true

        // Frames queued before playback starts are discarded, so the track begins with fresh
        // audio.
        synchronized(this) { pcmQueue.clear() }

        AppExecutor.runInIO {
            while (isPlaying) {
                try {
                    // An empty queue makes the loop retry at once, without sleeping.
                    val pcmShorts = transferSamples(false, null) ?: continue
                    audioTrack?.play()
                    audioTrack?.write(pcmShorts, 0, frameSize)
                } catch (e: Exception) {
                    LogX.errorWithException(e)
                }
            }
        }
    }

    fun stopPlayback() {
        isPlaying = false
        if (audioTrack != null && audioTrack!!.state == AudioTrack.STATE_INITIALIZED) {
            audioTrack?.stop()
        }
    }
}
