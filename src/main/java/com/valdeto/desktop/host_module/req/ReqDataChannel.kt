/*
 * Serialises an open flag for the data channel, encrypts it with the control connector's key and
 * frames it as a four-byte length, tag 120 and the ciphertext.
 */
package com.valdeto.desktop.host_module.req

import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.request.ControlReq
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Session

/**
 * 打开datachannel
 * @param open 是否打开
 */
class ReqDataChannel(var open: Boolean) : ControlReq<ReqDataChannel>() {

    override fun getByteBuffer(reqBean: ReqDataChannel?): ByteBuffer {
        val clientToHost = Session.ClientToHost.newBuilder()
        val dataChannelEvent = Session.DataChannelEvent.newBuilder()
        // A null request bean sends open=false.
        dataChannelEvent.setOpen(reqBean?.open ?: false)
        LogX.i("DataChannelEvent", "open=${dataChannelEvent.open}")
        clientToHost.setDatachannelEvent(dataChannelEvent.build())
        val clientByteArray = clientToHost.build().toByteArray()
        val data = MySodiumUtil.encryptWithKey(clientByteArray, ControlConnector.getInstance().key)
        // The prefix covers the tag plus the ciphertext but not itself. flip then resets the
        // position to zero, so the caller reads from the start up to the last written byte;
        // without it, nothing would be readable.
        val byteBuffer = ByteBuffer.allocate(data.size + 5)
        byteBuffer.putInt(data.size + 1)
        byteBuffer.put(120.toByte())
        byteBuffer.put(data)
        byteBuffer.flip()
        return byteBuffer
    }
}
