package req

import center.Center

import com.valdeto.desktop.common_module.net.request.CenterReq

import java.nio.ByteBuffer

/**
 * Asks the center to send a verify code to the phone number; command byte 3, like PhoneCodeReq.
 */
class SendVerifyCodeReq(
    var phoneNumber: String,
    var codeType: Int
) : CenterReq<SendVerifyCodeReq>() {

    override fun autoRetryType(): Int {
        return 1
    }

    override fun getByteBuffer(req: SendVerifyCodeReq): ByteBuffer {
        val res = Center.PhoneCode.newBuilder().apply {
            setPhonenum(req.phoneNumber)
            setType(req.codeType)
        }.build().toByteArray()
        // 包头: 长度 + 保留字段 + 命令号
        return ByteBuffer.allocate(res.size + Integer.BYTES * 2 + 1)
            .putInt(res.size + 4 + 1).putInt(0).put(3.toByte()).put(res)
            .flip() as ByteBuffer
    }
}
