/*
 * Password login request. The account and password go into a Center.UserLogin protobuf with type
 * PASSWORD. The serialized bytes are then framed with a 9-byte header into a ByteBuffer ready for
 * reading.
 */
package com.valdeto.desktop.login_module.req

import center.Center

import com.valdeto.desktop.common_module.net.request.CenterReq

import java.nio.ByteBuffer

class AccountLoginReq(
    var account: String?,
    var password: String?,
    var autoLogin: Boolean
) : CenterReq<AccountLoginReq>() {

    override fun autoRetryType(): Int {
        // The retry type depends only on autoLogin: false gives 1, true gives 0.
        return if (!autoLogin) {
            1
        } else {
            0
        }
    }

    override fun getByteBuffer(req: AccountLoginReq?): ByteBuffer {
        val res = Center.UserLogin.newBuilder().apply {
            // The account string fills the phone number field. Both values come from req, not from
            // this instance.
            setPhonenum(req?.account)
            setPassword(req?.password)
            type = Center.LoginType.PASSWORD
        }.build().toByteArray()
        // 包头: 长度 + 保留字段 + 命令号
        val allocate = ByteBuffer.allocate(res.size + Integer.BYTES * 2 + 1)
            .putInt(res.size + 4 + 1).putInt(0).put(5.toByte()).put(res)
            .flip() as ByteBuffer
        // For a 20-byte body the buffer holds 29 bytes: length 25 (reserved 4 + command 1 + body
        // 20; the length field does not count itself), then 0, command byte 5 and the body. flip()
        // sets limit 29 and position 0.
        return allocate
    }
}
