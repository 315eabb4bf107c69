/*
 * Frames a VoIP request the same way VoipConfirmResult frames its confirmation. Here the
 * Center.VoipRequest protobuf carries only the request id and the current client type, and the
 * byte after the header is 0xE5.
 */
package com.valdeto.desktop.media_module.protobean

import center.Center
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.CenterReq
import java.nio.ByteBuffer

class VoipRequest (var requestId : String) : CenterReq<VoipRequest>() {


    override fun autoRetryType(): Int {
        return 1
    }

    override fun getByteBuffer(reqBean: VoipRequest): ByteBuffer {
        val voipRequest = Center.VoipRequest.newBuilder()
        voipRequest.id = reqBean.requestId
        // The client type is read from UserPref when the bytes are built, not when the request is
        // constructed.
        voipRequest.contype=UserPref.getClientType()
        val limitData = voipRequest.build().toByteArray()
        val reqByteBuff: ByteBuffer
        if (EnumClientType.Client_ToDeskIn.type == 3) {
            reqByteBuff = ByteBuffer.allocate(limitData.size + 9)
            reqByteBuff.putInt(limitData.size + 5)
            reqByteBuff.putInt(0)
        } else {
            reqByteBuff = ByteBuffer.allocate(limitData.size + 5)
            reqByteBuff.putInt(limitData.size + 1)
        }
        reqByteBuff.put((0xE5 and 0xFF).toByte())
        reqByteBuff.put(limitData)
        // Moves the position back to 0 and the limit to the end of the payload, so the caller
        // reads the whole frame.
        reqByteBuff.flip()
        return reqByteBuff
    }
}
