/*
 * Builds the binary frame for a FunctionCheck request. The fields go into a Center.FunctionCheck
 * protobuf, which is then serialized and placed after a big-endian length header and a one-byte
 * tag.
 */
package com.valdeto.desktop.common_module.product.req

import center.Center

import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.net.request.CenterReq
import com.valdeto.desktop.common_module.utils.LogX

import java.nio.ByteBuffer

class FunctionCheckReq(
    val functionID: List<Center.FunctionID>,
    val destId: String?,
    val open: Int,
    val msg: String?,
    val identify: String,
    val msg2: Int
) : CenterReq<FunctionCheckReq>() {

    override fun autoRetryType(): Int = 1

    override fun getByteBuffer(req: FunctionCheckReq?): ByteBuffer {
        // A null destId or msg is sent as an empty string, so the builder never receives null.
        val builder = Center.FunctionCheck.newBuilder()
            .addAllFunctionId(functionID)
            .setDestid(destId ?: "")
            .setOpen(open)
            .setMsg(toByteString(msg ?: ""))
            .setIdentify(identify)
            .setMsg2(msg2)
            .build()
        LogX.i("FunctionCheckReq", "ProductProtoConfig, 功能校验,  bean = $builder")
        val byteArray = builder.toByteArray()
        // The ToDeskIn client type carries an extra 4-byte field in the header
        val buffer: ByteBuffer = if (3 == EnumClientType.Client_ToDeskIn.type) {
            // The length counts everything after itself: the extra zero int, one tag byte and the
            // payload. For example, a 20-byte payload writes 25 into a 29-byte buffer.
            ByteBuffer.allocate(9 + (byteArray.size))
                .apply {
                    putInt(5 + (byteArray.size))
                    putInt(0)
                }
        } else {
            // The length covers the tag byte plus the payload, so a 20-byte payload writes 21 into
            // a 25-byte buffer.
            ByteBuffer.allocate(5 + (byteArray.size))
                .apply {
                    putInt(1 + (byteArray.size))
                }
        }
        // flip sets the limit to the bytes written and rewinds the position to zero, so callers
        // read the whole frame from its start.
        buffer.put((-7).toByte()).put(byteArray).flip()
        return buffer
    }
}
