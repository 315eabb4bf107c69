/*
 * Request carrying one int, type. It is serialized as Center.DoubleVerifyCode and framed with
 * command byte 120 behind the same length and reserved header as the other requests.
 */
package com.valdeto.desktop.login_module.req

import center.Center

import com.valdeto.desktop.common_module.net.request.CenterReq

import java.nio.ByteBuffer

class DoubleVerifyCodeReq : CenterReq<DoubleVerifyCodeReq>() {
    var type = 0

    override fun autoRetryType(): Int {
        return 1
    }

    override fun getByteBuffer(req: DoubleVerifyCodeReq?) : ByteBuffer{
        val res = Center.DoubleVerifyCode.newBuilder().apply {
            // A null req leaves type unset in the message instead of failing.
            if (req != null) {
                setType(req.type)
            }
        }.build().toByteArray()
        // 包头: 长度 + 保留字段 + 命令号
        val allocate = ByteBuffer.allocate(res.size + Integer.BYTES * 2 + 1)
            .putInt(res.size + 4 + 1).putInt(0).put(120.toByte()).put(res)
            .flip() as ByteBuffer
        // An empty body gives a 9-byte buffer whose length field is 5. Every body byte adds one to
        // both.
        return allocate

    }

}
