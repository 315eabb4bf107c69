/*
 * Builds the framed byte buffer for a ChangePopUpLanguage protobuf message carrying this request's
 * locale.
 */
package com.valdeto.desktop.common_module.utils.language

import center.Center
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.net.request.CenterReq
import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * 请求修改弹窗语言
 */
class LanguageChangeReq(val locale: String?) : CenterReq<LanguageChangeReq?>() {
    override fun getByteBuffer(req: LanguageChangeReq?): ByteBuffer {
        val builder: Center.ChangePopUpLanguage.Builder = Center.ChangePopUpLanguage.newBuilder()
        builder.locale = locale
        val msg: Center.ChangePopUpLanguage = builder.build()
        val protoByte: ByteArray = msg.toByteArray()
        val buffer: ByteBuffer
        // When the client type equals 3, a zero int follows the length header.
        buffer = if (3 == EnumClientType.Client_ToDeskIn.getType()) {
            // A 10-byte message gives 10+1+4+4=19 bytes, with 15 written as the length.
            val totalLength: Int = protoByte.size + 1 + 4 + 4
            ByteBuffer.allocate(totalLength).apply {
                // The length prefix counts every byte after itself.
                putInt(totalLength - 4)
                putInt(0)
            }
        } else {
            // Without the extra int, a 10-byte message gives 15 bytes and length 11.
            val totalLength: Int = protoByte.size + 1 + 4
            ByteBuffer.allocate(totalLength).apply {
                putInt(totalLength - 4)
            }
        }
        // 修改语言的消息类型
        buffer.put((-23).toByte())
        buffer.put(protoByte)
        (buffer as Buffer).flip()
        return buffer
    }

    override fun autoRetryType(): Int {
        return 2
    }
}
