/*
 * Wraps optional UDP and TCP ping packets in one HostToClient message. The message is encrypted
 * with ControlConnector's screenKey rather than its key and framed with type byte 121.
 */
package com.valdeto.desktop.controlled_module.req

import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.request.ScreenControlReq
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Protocol
import belvitec.android.todesk.proto.Session

class ReqPingScreenPacket : ScreenControlReq<ReqPingScreenPacket> {
    val udpPingEvent: Protocol.PingPacket?
    val tcpPingEvent: Protocol.PingPacket?
    constructor(udpPingEvent: Protocol.PingPacket?, tcpPingEvent: Protocol.PingPacket?){
        this.udpPingEvent = udpPingEvent
        this.tcpPingEvent = tcpPingEvent
    }
    override fun getByteBuffer(packet: ReqPingScreenPacket?): ByteBuffer {

        val builder = Session.HostToClient.newBuilder()
        // Each ping is added only when non-null. If both are null, an empty message is still
        // encrypted and framed.
        if (udpPingEvent !=null){
            builder.setUdppingevent(udpPingEvent)
        }
        if (tcpPingEvent!=null){
            builder.setTcppingevent(tcpPingEvent)
        }

        val bytes = builder.build().toByteArray()
        val encryptWithKey = MySodiumUtil.encryptWithKey(
            bytes, ControlConnector.getInstance().screenKey
        )

        // The header is 9 bytes: the length (payload + 5), type byte 121 and the int 1234. For
        // example, 32 encrypted bytes give a 41-byte buffer with length 37.
        val byteBuffer = ByteBuffer.allocate(9 + encryptWithKey.size)
        byteBuffer.putInt(encryptWithKey.size + 5)
        byteBuffer.put(121.toByte())
        byteBuffer.putInt(1234)
        byteBuffer.put(encryptWithKey)
        byteBuffer.flip()

        return byteBuffer
    }

    /**
     * Matches the type byte written into the frame.
     */
    override fun getForwardType(): Byte {
        return 121
    }


}
