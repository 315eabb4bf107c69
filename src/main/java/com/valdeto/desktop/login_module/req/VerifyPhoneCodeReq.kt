/*
 * Checks a phone code. The two nullable fields are set after construction, then serialized as
 * Center.VerifyCode and framed with command byte 99.
 */
package com.valdeto.desktop.login_module.req

import center.Center

import com.valdeto.desktop.common_module.net.request.CenterReq

import java.nio.ByteBuffer

class VerifyPhoneCodeReq : CenterReq<VerifyPhoneCodeReq>() {

    /**
     * Both start null and are passed on as they are, so set them before building the buffer.
     */
    var phoneNumber: String? = null
    var phoneCode: String? = null

    override fun autoRetryType(): Int {
        return 1
    }

    override fun getByteBuffer(req: VerifyPhoneCodeReq?): ByteBuffer {
        val res = Center.VerifyCode.newBuilder().apply {
            // req!! throws if req is null. The values come from req, not from this.
            setPhonenum(req!!.phoneNumber)
            setPhonecode(req!!.phoneCode)
        }.build().toByteArray()
        // 包头: 长度 + 保留字段 + 命令号
        val allocate = ByteBuffer.allocate(res.size + Integer.BYTES * 2 + 1)
            .putInt(res.size + 4 + 1).putInt(0).put(99.toByte()).put(res)
            .flip() as ByteBuffer
        // For a 15-byte body: length 20, reserved 0, byte 99, then the body, in 24 bytes.
        return allocate
    }
}
