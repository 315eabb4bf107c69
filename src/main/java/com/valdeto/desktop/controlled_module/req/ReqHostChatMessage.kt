/*
 * Controller-side chat frame, wrapped in ClientToHost instead of HostToClient. It uses the same
 * preset-or-assembled ChatPacket choice as ReqChatMessage but is encrypted with ControlConnector's
 * key. Its frame carries no extra int after the type byte.
 */
package com.valdeto.desktop.controlled_module.req

import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.request.ControlReq
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Protocol
import belvitec.android.todesk.proto.Session

class ReqHostChatMessage(
    id: String,
    data: ByteString,
    dataSize: Int,
) : ControlReq<ReqHostChatMessage>() {

    var sayId: String = id
    var data: ByteString? = data
    var dataSize: Int = dataSize
    var chatPacket: Protocol.ChatPacket? = null
    override fun getByteBuffer(message: ReqHostChatMessage?): ByteBuffer {
        val builder = Session.ClientToHost.newBuilder()

        // A preset chatPacket wins, and the constructor values are then unused.
        if (chatPacket != null) {
            builder.setChatevent(chatPacket)
        } else {
            val packet = Protocol.ChatPacket.newBuilder()
                .setFromid(UserPref.getId())
                .setData(data)
                .setSize(dataSize)
                .setSayid(sayId).build()
            builder.setChatevent(packet)
        }

        val bytes = builder.build().toByteArray()
        val encryptWithKey = MySodiumUtil.encryptWithKey(
            bytes, ControlConnector.getInstance().key
        )
        LogX.i(
            "cstest",
            "主控发送文本 fromid=" + sayId
        )

        // The header is 5 bytes: the length (payload + 1) and type byte 115. For example, 64
        // encrypted bytes give a 69-byte buffer with length 65.
        val byteBuffer = ByteBuffer.allocate(5 + encryptWithKey.size)
        byteBuffer.putInt(encryptWithKey.size + 1)
        byteBuffer.put(115.toByte())
        byteBuffer.put(encryptWithKey)
        byteBuffer.flip()

        return byteBuffer
    }
}
