/*
 * Request carrying a type and a code. They are built into Center.UserDoubleVerify and framed with
 * command byte 112. The constructor arguments are copied into mutable fields, and getByteBuffer
 * reads those fields from the passed req.
 */
package com.valdeto.desktop.login_module.req

import center.Center

import com.valdeto.desktop.common_module.net.request.CenterReq

import java.nio.ByteBuffer

class DoubleVerifyReq(val initialType: Int, val initialCode: String) : CenterReq<DoubleVerifyReq>() {
    /**
     * The defaults -1 and "" are overwritten in init, so a constructed instance starts with
     * initialType and initialCode. Either field can be changed afterwards.
     */
    var type = -1
    var code = ""

    init {
        this.type = initialType
        this.code = initialCode
    }

    override fun getByteBuffer(req: DoubleVerifyReq?): ByteBuffer {

        val res = Center.UserDoubleVerify.newBuilder().apply {
            // With a null req, neither field is set and an empty message is framed.
            if (req != null) {
                setType(req.type)
            }
            if (req != null) {
                setCode(req.code)
            }
        }.build().toByteArray()

        // 包头: 长度 + 保留字段 + 命令号
        val allocate = ByteBuffer.allocate(res.size + Integer.BYTES * 2 + 1)
            .putInt(res.size + 4 + 1).putInt(0).put(112.toByte()).put(res)
            .flip() as ByteBuffer
        // For a 12-byte body: length field 17, reserved 0, byte 112, then the body; the buffer is
        // 21 bytes, flipped to position 0.
        return allocate

    }

    override fun autoRetryType(): Int {
        return 1
    }

}
