/*
 * Registration request. It carries phone number, phone code, password, username, avatar and type
 * in Center.UserReg, framed with command byte 4 after a length and a reserved zero.
 */
package com.valdeto.desktop.login_module.req

import center.Center

import com.valdeto.desktop.common_module.net.request.CenterReq

import java.nio.ByteBuffer

class RegisterReq(
    var phoneNumber: String?,
    var phoneCode: String?,
    var password: String?,
    var username: String?,
    var avatar: String?,
    var type: Int
) : CenterReq<RegisterReq>() {

    override fun autoRetryType(): Int {
        return 1
    }
    override fun getByteBuffer(req: RegisterReq?): ByteBuffer {
        // Every value is read from this instance through this@RegisterReq, so the req argument is
        // never consulted. Any req, including null, gives the same bytes.
        val res = Center.UserReg.newBuilder().apply {
            setPhonenum(this@RegisterReq.phoneNumber)
            setPhonecode(this@RegisterReq.phoneCode)
            setPassword(this@RegisterReq.password)
            setUsername(this@RegisterReq.username)
            setAvatar(this@RegisterReq.avatar)
            setType(this@RegisterReq.type)
        }.build().toByteArray()
        // 包头: 长度 + 保留字段 + 命令号
        val allocate = ByteBuffer.allocate(res.size + Integer.BYTES * 2 + 1)
            .putInt(res.size + 4 + 1).putInt(0).put(4.toByte()).put(res)
            .flip() as ByteBuffer
        // With a 40-byte body the length field is 45 and the buffer 49 bytes: 4 length, 4
        // reserved, 1 command, 40 body.
        return allocate
    }
}
