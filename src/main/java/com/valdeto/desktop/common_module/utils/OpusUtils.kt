package com.valdeto.desktop.common_module.utils

/**
 * Opus audio decoding through the app's native library "opusJni". Without that library (not
 * shipped, or not loadable on this device) nothing is decoded: createDecoder gives 0 and decode
 * gives 0 samples.
 */
class OpusUtils {

    /** A decoder for the given output rate and channel count; its handle, 0 when none could be made. */
    fun createDecoder(sampleRate: Int, channelCount: Int): Long =
        if (loaded) nativeCreateDecoder(sampleRate, channelCount) else 0L

    /** Decodes one packet into pcm; the number of samples per channel written, or a negative error. */
    fun decode(handle: Long, encoded: ByteArray, pcm: ShortArray): Int =
        if (loaded && handle != 0L) nativeDecode(handle, encoded, encoded.size, pcm, pcm.size) else 0

    fun destroyDecoder(handle: Long) {
        if (loaded && handle != 0L) nativeDestroyDecoder(handle)
    }

    private external fun nativeCreateDecoder(sampleRate: Int, channelCount: Int): Long
    private external fun nativeDecode(handle: Long, encoded: ByteArray, length: Int, pcm: ShortArray, frameSize: Int): Int
    private external fun nativeDestroyDecoder(handle: Long)

    companion object {
        private val loaded: Boolean = try {
            System.loadLibrary("opusJni")
            true
        } catch (e: Throwable) {
            android.util.Log.w("OpusUtils", "opusJni not loaded: $e")
            false
        }
    }
}
