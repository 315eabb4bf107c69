/*
 * Builds an outbound clipboard frame. The clipStr of this instance, not the req argument, is
 * encoded as UTF-16LE followed by a zero terminator and placed in a ClipboardRequestDataEvent
 * inside HostToClient. That message is serialized, encrypted, and written into a length-prefixed
 * ByteBuffer.
 */
package com.valdeto.desktop.controlled_module.req

import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ScreenControlReq
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import belvitec.android.todesk.proto.Protocol
import belvitec.android.todesk.proto.Session
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

class ScreenClipboardDataEventReq(val clipStr: String) : ScreenControlReq<ScreenClipboardDataEventReq>() {
    override fun getForwardType(): Byte = 112

    override fun getByteBuffer(req: ScreenClipboardDataEventReq?): ByteBuffer {
        val hostToCLient =
            Session.HostToClient.newBuilder()
        var reqEvent = Protocol.ClipboardRequestDataEvent.newBuilder()
        reqEvent.type = 13
        // Kotlin's toByteArray defaults to UTF-8, so this gives two zero bytes, which form one
        // UTF-16 null unit.
        val terminator = "\u0000\u0000".toByteArray()
        val bytee_data: ByteArray
        try {
            // UTF-16LE text followed by a UTF-16 null terminator
            val bytes = clipStr.toByteArray(StandardCharsets.UTF_16LE)
            bytee_data = ByteArray(bytes.size + terminator.size)
            System.arraycopy(bytes, 0, bytee_data, 0, bytes.size)
            System.arraycopy(terminator, 0, bytee_data, bytes.size, terminator.size)
            reqEvent.data = ByteString.copyFrom(bytee_data)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        hostToCLient.clipboardrequestdataEvent = reqEvent.build()
        var protobufByteArray: ByteArray = hostToCLient.build().toByteArray()
        // A pending count of exactly 1 selects the stored encrypt key; any other count, 0
        // included, uses the temporary password joined with the ID.
        protobufByteArray = if (UserPref.getPendingCount() == 1) {
            MySodiumUtil.encryptWithKey(protobufByteArray, UserPref.getEncryptKey())
        } else {
            MySodiumUtil.encryptWithKey(protobufByteArray, UserPref.getTemporaryPassword() + UserPref.getId())
        }
        // frame: length, forward type, 1234, encrypted body
        val buffer = ByteBuffer.allocate(4 + 1 + 4 + protobufByteArray.size)
        // The length counts the type byte, the int and the body, but not itself: a 40-byte body
        // gives 45 in a 49-byte buffer.
        buffer.putInt(1 + 4 + protobufByteArray.size)
        buffer.put(forwardType)
        buffer.putInt(1234)
        buffer.put(protobufByteArray)
        // The flip sets the limit to the written size and the position to 0, so the caller reads
        // the frame from its start.
        buffer.flip()
        return buffer
    }

    companion object
}
