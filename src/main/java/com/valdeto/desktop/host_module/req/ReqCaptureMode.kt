/*
 * Builds the encrypted control packet that reports the stored capture mode to the peer. The mode
 * is read from the "rtc_config" store when an instance is created. It is wrapped in a ClientToHost
 * message and sealed with the control connector's current key. The result is framed as a
 * big-endian length, tag byte 120 and the ciphertext.
 */
package com.valdeto.desktop.host_module.req

import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.request.ControlReq
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.module_mmkv.MmkvManager
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Session

/**
 * 事件请求-捕获模式
 */
class ReqCaptureMode : ControlReq<ReqCaptureMode>() {
    companion object
    /**
     * Read once per instance, so a later change to "cap_mode" only reaches packets built from new
     * instances; the default is 0 when the key is absent.
     */
    private val captureMode = MmkvManager.getProcessor("rtc_config").getInt( "cap_mode",0)

    override fun getByteBuffer(reqBean: ReqCaptureMode?): ByteBuffer {
        val clientToHost = Session.ClientToHost.newBuilder()
        val captureModeEvent = Session.CaptureModeEvent.newBuilder()
        // A null bean sends mode 0.
        captureModeEvent.setCaptureMode(reqBean?.captureMode ?: 0)
        LogX.i("capture", "capturemode=${captureModeEvent.captureMode}")
        clientToHost.capEvent = captureModeEvent.build()
        val clientByteArray = clientToHost.build().toByteArray()
        val data = MySodiumUtil.encryptWithKey(clientByteArray, ControlConnector.getInstance().key)
        // Four bytes of length plus one tag byte come before the payload; e.g. 64 bytes of
        // ciphertext give a 69-byte buffer whose prefix reads 65, counting the tag.
        val byteBuffer = ByteBuffer.allocate(data.size + 5)
        byteBuffer.putInt(data.size + 1)
        byteBuffer.put(120.toByte())
        byteBuffer.put(data)
        byteBuffer.flip()
        return byteBuffer
    }
}
