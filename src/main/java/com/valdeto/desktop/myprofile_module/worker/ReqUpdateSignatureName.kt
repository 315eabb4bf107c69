/*
 * Serializes signature as a Center.changesignature protobuf message and frames it the same way as
 * the nickname request. The frame holds a 4-byte length, a 4-byte request ID of 0, the type byte
 * 52 and then the message bytes.
 */
package com.valdeto.desktop.myprofile_module.worker

import center.Center
import com.valdeto.desktop.common_module.net.request.CenterReq
import java.nio.Buffer
import java.nio.ByteBuffer

class ReqUpdateSignatureName(sig:String): CenterReq<ReqUpdateSignatureName>() {
    var signature: String? = ""

    init {
        this.signature = sig
    }

    override fun getByteBuffer(reqBean: ReqUpdateSignatureName): ByteBuffer? {
        //protobuf
        val requestBuilder: Center.changesignature.Builder = Center.changesignature.newBuilder()
        requestBuilder.signature = reqBean.signature
        val request: Center.changesignature = requestBuilder.build()
        val requestBytes = request.toByteArray()

        //1、总包长度
        //2、请求ID
        //3、请求类型（type）
        //4、请求数据包内容（data内容）
        val buffer = ByteBuffer.allocate(4+4+1+requestBytes.size) //总包长度
        // The length excludes its own 4 bytes: 1 type byte plus 4 ID bytes plus the payload. For
        // example, an 8-byte payload gives 13 in a 17-byte buffer.
        buffer.putInt(1+4+requestBytes.size)
        buffer.putInt(0) //请求ID
        buffer.put(52.toByte())
        buffer.put(requestBytes)
        (buffer as Buffer).flip()
        // The buffer is returned already flipped, with position 0 and limit equal to the bytes
        // written.
        return buffer
    }

    override fun autoRetryType(): Int {
        return 2
    }
}
