/*
 * Builds an encrypted chat frame sent from the controlled side as a HostToClient message. The
 * frame holds either a preset chatPacket or one assembled from sayId, data and dataSize.
 */
package com.valdeto.desktop.controlled_module.req

import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ScreenControlReq
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Protocol
import belvitec.android.todesk.proto.Session

class ReqChatMessage(
    id: String,
    data: ByteString,
    dataSize: Int,
) : ScreenControlReq<ReqChatMessage>() {

    var sayId: String = id
    var data: ByteString? = data
    var dataSize: Int = dataSize
    var chatPacket: Protocol.ChatPacket? = null
    override fun getByteBuffer(message: ReqChatMessage?): ByteBuffer {
        val builder = Session.HostToClient.newBuilder()

        // A preset chatPacket is sent as is, and sayId, data and dataSize are then ignored.
        if (chatPacket != null) {
            builder.setChatevent(chatPacket)
            LogX.i("cstest", "isnotnull")
        } else {
            // fromid is always this device's id, while sayId comes from the constructor.
            val packet = Protocol.ChatPacket.newBuilder()
                .setFromid(UserPref.getId())
                .setData(data)
                .setSize(dataSize)
                .setSayid(sayId).build()
            builder.setChatevent(packet)
            LogX.i("cstest", "isnull")
        }

        val bytes = builder.build().toByteArray()
        LogX.i(
            "cstest",
            "ReqChatMessage connectstatus=" + UserPref.getPendingCount() + ",chatPacket=" + (chatPacket == null)
        )
        // sealed with the key the controller opens it with: the one handed to it where the link is password-free (a
        // pending count of 1, as ClipboardRequestReq picks), else this device's password and ID
        val encryptWithKey = MySodiumUtil.encryptWithKey(
            bytes, if (UserPref.getPendingCount() == 1) UserPref.getLocalDeviceId() else UserPref.getTemporaryPassword() + UserPref.getId()
        )


        // The header is 9 bytes: the length (payload + 5), type byte 115 and the int 1234. For
        // example, 64 encrypted bytes give a 73-byte buffer with length 69.
        val byteBuffer = ByteBuffer.allocate(9 + encryptWithKey.size)
        byteBuffer.putInt(encryptWithKey.size + 5)
        byteBuffer.put(115.toByte())
        byteBuffer.putInt(1234)
        byteBuffer.put(encryptWithKey)
        byteBuffer.flip()

        return byteBuffer
    }
}
