/*
 * Asks for a phone code. The phone number and code type go into Center.PhoneCode, which is framed
 * with command byte 3 behind a length and a reserved zero.
 */
package com.valdeto.desktop.login_module.req

import center.Center

import com.valdeto.desktop.common_module.net.request.CenterReq

import java.nio.ByteBuffer

class PhoneCodeReq(
    var phoneNumber: String,
    var codeType: Int
) : CenterReq<PhoneCodeReq>() {

    override fun autoRetryType(): Int {
        return 1
    }

    /**
     * The parameter is non-null here, so callers must pass an instance. Values come from reqBean,
     * not from this.
     */
    override fun getByteBuffer(reqBean: PhoneCodeReq): ByteBuffer {
        val res = Center.PhoneCode.newBuilder().apply {
            setPhonenum(reqBean.phoneNumber)
            setType(reqBean.codeType)
        }.build().toByteArray()

        // 包头: 长度 + 保留字段 + 命令号
        val allocate = ByteBuffer.allocate(res.size + Integer.BYTES * 2 + 1)
            .putInt(res.size + 4 + 1).putInt(0).put(3.toByte()).put(res)
            .flip() as ByteBuffer
        // An 8-byte body yields a 17-byte buffer: length 13, reserved 0, byte 3, the body.
        return allocate

    }

}
