/*
 * Builds an encrypted clipboard-request frame sent from this controlled device. A
 * ClipboardRequestEvent carrying the target id and this device's id is wrapped in a HostToClient
 * message. The message is serialized, encrypted, and framed with a length, a type byte and a fixed
 * int.
 */
package com.valdeto.desktop.controlled_module.req

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ScreenControlReq
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Protocol
import belvitec.android.todesk.proto.Session

class ClipboardRequestReq(val id: String) : ScreenControlReq<ClipboardRequestReq>() {

    override fun getByteBuffer(req: ClipboardRequestReq?): ByteBuffer {
        val builder = Session.HostToClient.newBuilder()
        val change = Protocol.ClipboardRequestEvent.newBuilder()
            .setId(id)
            .setType(13)
            .setMyid(UserPref.getId())
        builder.setClipboardquestEvent(change.build())
        // The key depends on the pending count. A count of 1 uses the local device id; any other
        // count uses the temporary password followed by this device's id.
        val bytes = if (UserPref.getPendingCount() == 1) {
            MySodiumUtil.encryptWithKey(
                builder.build().toByteArray(),
                UserPref.getLocalDeviceId()
            )
        } else {
            MySodiumUtil.encryptWithKey(
                builder.build().toByteArray(),
                UserPref.getTemporaryPassword() + UserPref.getId()
            )
        }
        // The frame is a 4-byte length, a 1-byte type, a 4-byte int, then the payload. The length
        // field excludes its own 4 bytes, so 100 encrypted bytes give a 109-byte buffer with
        // length 105.
        val byteBuffer = ByteBuffer.allocate(Int.SIZE_BYTES + Byte.SIZE_BYTES + Int.SIZE_BYTES + bytes.size)
        byteBuffer.putInt(Byte.SIZE_BYTES + Int.SIZE_BYTES + bytes.size)  //长度 = 1字节类型+4字节+加密内容
        byteBuffer.put(getForwardType())
        byteBuffer.putInt(1234)
        byteBuffer.put(bytes)
        // Flip so readers start at position 0 and stop at the last written byte.
        byteBuffer.flip()
        return byteBuffer
    }

    /**
     * Also written as the type byte of the frame.
     */
    override fun getForwardType(): Byte {
        return 112
    }
}
