/*
 * Sends the adaptive frame-rate state given to the constructor as an encrypted
 * AutoFrameRateStateEvent, framed as a four-byte length, tag 120 and the ciphertext.
 */
package com.valdeto.desktop.host_module.req

import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.request.ControlReq
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Session

/**
 * 自适应帧率状态
 * @param state 自适应帧率字段
 */
class ReqFixFps(var state: Boolean) : ControlReq<ReqFixFps>(){

    override fun getByteBuffer(reqBean: ReqFixFps?): ByteBuffer {
        val clientToHost = Session.ClientToHost.newBuilder()
        val fpsState = Session.AutoFrameRateStateEvent.newBuilder()
        // The state is read from the argument, not from this instance, and a null bean sends
        // false.
        fpsState.setState(reqBean?.state ?: false)
        LogX.i("fixrate", "state=${fpsState.state}")
        clientToHost.setAutoFramerateEvent(fpsState.build())
        val clientByteArray = clientToHost.build().toByteArray()
        val data = MySodiumUtil.encryptWithKey(clientByteArray, ControlConnector.getInstance().key)
        // e.g. 32 bytes of ciphertext give a 37-byte buffer whose prefix reads 33.
        val byteBuffer = ByteBuffer.allocate(data.size + 5)
        byteBuffer.putInt(data.size + 1)
        byteBuffer.put(120.toByte())
        byteBuffer.put(data)
        byteBuffer.flip()
        return byteBuffer
    }
}
