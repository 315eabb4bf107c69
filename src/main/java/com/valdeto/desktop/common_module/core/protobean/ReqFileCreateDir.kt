/*
 * Builds the encrypted reply to a create-directory request. The stored status and path go into a
 * FiletransSession.Reply, which is serialized, encrypted with a key chosen from UserPref, and
 * framed as a 4-byte length, the 0x65 command byte and the ciphertext. The constructor only stores
 * values, and getByteBuffer reads them from its reqBean argument.
 */
package com.valdeto.desktop.common_module.core.protobean

import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ScreenControlReq
import com.valdeto.desktop.common_module.utils.MySodiumUtil

import java.nio.ByteBuffer

import belvitec.android.todesk.proto.FiletransSession

class ReqFileCreateDir(path: String, status: FiletransSession.Status) :
    ScreenControlReq<ReqFileCreateDir>() {

    private val mPath: String = path
    private val mStatus: FiletransSession.Status = status

    override fun getByteBuffer(reqBean: ReqFileCreateDir?): ByteBuffer {
        val reply = FiletransSession.Reply.newBuilder()
        reply.status = reqBean?.mStatus
        val replyBuilder = FiletransSession.CreateDirectoryReply.newBuilder()
        // The path is sent as its UTF-8 bytes.
        replyBuilder.path = ByteString.copyFromUtf8(reqBean?.mPath)
        reply.createdirRep = replyBuilder.build()
        var pack = reply.build().toByteArray()
        //重连用远程连接码加密，其它情况用临时密码+远程id加密
        pack = if(UserPref.reconnectCount == 1){  MySodiumUtil.encryptWithKey(pack, UserPref.remoteMac) }
        else{MySodiumUtil.encryptWithKey(pack, UserPref.getTemporaryPassword() + UserPref.getId())}
        // Framing happens after encryption, so the length counts ciphertext: 40 bytes of
        // ciphertext give a 45-byte buffer with length 41.
        val allocateBuff = ByteBuffer.allocate(4 + 1 + pack.count()).also {
            it.putInt(1 + pack.count())
            it.put(0x65)
            it.put(pack)
            it.flip()
        }
        return allocateBuff
    }
}
