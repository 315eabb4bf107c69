/*
 * Serializes nickname as a Center.ChangeNick protobuf message and frames it in a ByteBuffer. The
 * frame has a 4-byte length, a 4-byte request ID of 0, the type byte 25 and then the message
 * bytes.
 */
package com.valdeto.desktop.myprofile_module.worker

import center.Center
import com.valdeto.desktop.common_module.net.request.CenterReq
import java.nio.Buffer
import java.nio.ByteBuffer

class ReqUpdateNickName(nick:String): CenterReq<ReqUpdateNickName>() {
    var nickname: String? = ""

    init {
        this.nickname = nick
    }

    override fun getByteBuffer(reqBean: ReqUpdateNickName): ByteBuffer? {
        //protobuf
        val requestBuilder: Center.ChangeNick.Builder = Center.ChangeNick.newBuilder()
        requestBuilder.nick = reqBean.nickname
        val request: Center.ChangeNick = requestBuilder.build()
        val requestBytes = request.toByteArray()

        //1、总包长度
        //2、请求ID
        //3、请求类型（type）
        //4、请求数据包内容（data内容）
        val buffer = ByteBuffer.allocate(4+4+1+requestBytes.size) //总包长度
        // The length counts the request ID (4 bytes), the type byte (1 byte) and the payload, but
        // not the length field itself. For example, a 10-byte payload gives a length of 15 inside
        // a 19-byte buffer.
        buffer.putInt(1+4+requestBytes.size)
        buffer.putInt(0) //请求ID
        buffer.put(25.toByte())
        buffer.put(requestBytes)
        (buffer as Buffer).flip()
        // The flip above sets the position back to 0 and the limit to the written size, so a
        // reader sees exactly the framed packet.
        return buffer
    }

    override fun autoRetryType(): Int {
        return 2
    }
}
