package req

import center.Center

import com.valdeto.desktop.common_module.net.request.CenterReq

import java.nio.ByteBuffer

/**
 * Checks the verify code sent to the phone number; command byte 99.
 */
class VerifyCodeReq(
    var phoneNumber: String?,
    var phoneCode: String?,
    var codeType: Int
) : CenterReq<VerifyCodeReq>() {

    override fun autoRetryType(): Int {
        return 1
    }

    override fun getByteBuffer(req: VerifyCodeReq): ByteBuffer {
        val res = Center.VerifyCode.newBuilder().apply {
            setPhonenum(req.phoneNumber ?: "")
            setPhonecode(req.phoneCode ?: "")
        }.build().toByteArray()
        // 包头: 长度 + 保留字段 + 命令号
        return ByteBuffer.allocate(res.size + Integer.BYTES * 2 + 1)
            .putInt(res.size + 4 + 1).putInt(0).put(99.toByte()).put(res)
            .flip() as ByteBuffer
    }
}
