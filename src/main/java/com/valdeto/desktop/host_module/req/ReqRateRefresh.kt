/*
 * Sends an encrypted FpsSettingEvent whose fps is derived from the mode given to the constructor.
 * The message is logged in readable form before it is encrypted with the control connector's key.
 * It is framed as a four-byte length, tag 119 and the ciphertext.
 */
package com.valdeto.desktop.host_module.req

import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.request.ControlReq
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Session

/**
 * 帧率设置请求: 模式1时fps设置为1, 其他模式设置为2
 */
class ReqRateRefresh(val modeType: Int) : ControlReq<ReqRateRefresh>() {

    private val logTag = "ReqRateRefresh"

    private val fpsForModeOne = 1
    private val fpsForOtherModes = 2

    override fun getByteBuffer(reqBean: ReqRateRefresh): ByteBuffer {
        val clientToHost = Session.ClientToHost.newBuilder()
        val fpsSettingEvent = Session.FpsSettingEvent.newBuilder()
        // Only mode 1 maps to fps 1; every other value, including 0 or negatives, maps to 2. The
        // mode is taken from this instance's constructor value.
        fpsSettingEvent.fps = if (modeType == 1) fpsForModeOne else fpsForOtherModes
        clientToHost.fpsEvent = fpsSettingEvent.build()

        LogX.i(logTag, "reqRateRefresh = ${clientToHost.build()}")

        val clientByteArray = clientToHost.build().toByteArray()
        val data = MySodiumUtil.encryptWithKey(
            clientByteArray,
            ControlConnector.getInstance().key
        )
        // The prefix counts the tag plus the ciphertext; e.g. 40 bytes of ciphertext give 45 bytes
        // with prefix 41.
        val byteBuffer = ByteBuffer.allocate(data.size + 5)
        byteBuffer.putInt(data.size + 1)
        byteBuffer.put(119.toByte())
        byteBuffer.put(data)
        byteBuffer.flip()
        return byteBuffer
    }
}
