/*
 * Password change by phone code. Phone number, code, new password and type go into
 * Center.Changepass, and the bytes are framed with command byte 23.
 */
package com.valdeto.desktop.login_module.req

import center.Center

import com.valdeto.desktop.common_module.net.request.CenterReq

import java.nio.ByteBuffer

class ResetPasswordReq(var phoneNumber: String, var phoneCode: String, var password: String, var type: Int) : CenterReq<ResetPasswordReq>() {

    override fun autoRetryType(): Int {
        return 1
    }
    override fun getByteBuffer(req: ResetPasswordReq?): ByteBuffer {

        // Fields come from this instance via this@ResetPasswordReq, so the req argument does not
        // change the output.
        val res = Center.Changepass.newBuilder().apply {
            setPhonenum(this@ResetPasswordReq.phoneNumber)
            setPhonecode(this@ResetPasswordReq.phoneCode)
            setPassword(this@ResetPasswordReq.password)
            setType(this@ResetPasswordReq.type)
        }.build().toByteArray()

        // 包头: 长度 + 保留字段 + 命令号
        val allocate = ByteBuffer.allocate(res.size + java.lang.Integer.BYTES * 2 + 1)
            .putInt(res.size + 4 + 1).putInt(0).put(23.toByte()).put(res)
            .flip() as ByteBuffer
        // A 30-byte body gives length 35 and a 39-byte buffer, flipped so reading starts at the
        // length field.
        return allocate
    }
}
