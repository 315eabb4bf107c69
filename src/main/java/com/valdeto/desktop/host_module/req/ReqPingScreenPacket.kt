/*
 * Builds a host-to-client message carrying whichever UDP and TCP ping packets were supplied. It
 * encrypts the message with a key chosen from user preferences. The result is framed as a length,
 * tag 121, a fixed four-byte value and the ciphertext.
 */
package com.valdeto.desktop.host_module.req

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ScreenControlReq
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Protocol
import belvitec.android.todesk.proto.Session

/**
 * 服务端发送包
 */
class ReqPingScreenPacket(
    val udpPingEvent: Protocol.PingPacket?,
    val tcpPingEvent: Protocol.PingPacket?
) : ScreenControlReq<ReqPingScreenPacket>() {

    /**
     * The ping packets come from this instance's fields, and each null one is left unset, so
     * passing both as null yields an empty message.
     */
    override fun getByteBuffer(reqBean: ReqPingScreenPacket?): ByteBuffer {
        val hostToClient = Session.HostToClient.newBuilder()
        if (udpPingEvent != null) {
            hostToClient.udppingevent = udpPingEvent
        }
        if (tcpPingEvent != null) {
            hostToClient.tcppingevent = tcpPingEvent
        }
        val clientByteArray = hostToClient.build()
        val data: ByteArray
        // When pendingCount equals 1 the local device id is the key; otherwise the key is the
        // temporary password followed by the user id.
        if (UserPref.pendingCount==1) {
            data = MySodiumUtil.encryptWithKey(clientByteArray.toByteArray(), UserPref.getLocalDeviceId())
        } else {
            data = MySodiumUtil.encryptWithKey(clientByteArray.toByteArray(), UserPref.getTemporaryPassword() + UserPref.getId())
        }
        // Nine header bytes precede the data, and the prefix counts the last five; e.g. 48 bytes
        // of ciphertext give 57 bytes with prefix 53.
        val byteBuffer = ByteBuffer.allocate(data.size + 9)
        byteBuffer.putInt(data.size + 5)
        byteBuffer.put(121.toByte())
        byteBuffer.putInt(1234)
        byteBuffer.put(data)
        byteBuffer.flip()
        return byteBuffer
    }

    override fun getForwardType(): Byte {
        return 121
    }
}
