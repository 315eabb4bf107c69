/*
 * Builds the encrypted reply to a remove request, carrying the stored status and the removed path.
 * The path goes into a RemoveReply inside a FiletransSession.Reply. The serialized reply is
 * encrypted with a key chosen from UserPref and framed as a 4-byte length, the 0x65 command byte
 * and the ciphertext. Values are read from the reqBean passed in, not from this.
 */
package com.valdeto.desktop.common_module.core.protobean

import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ScreenControlReq
import com.valdeto.desktop.common_module.utils.MySodiumUtil

import java.nio.ByteBuffer

import belvitec.android.todesk.proto.FiletransSession

class ReqFileRemove(path: String, status: FiletransSession.Status) :
    ScreenControlReq<ReqFileRemove>() {

    private val mPath: String = path
    private val mStatus: FiletransSession.Status = status

    override fun getByteBuffer(reqBean: ReqFileRemove?): ByteBuffer {
        val reply = FiletransSession.Reply.newBuilder()
        reply.status = reqBean?.mStatus
        val replyBuilder = FiletransSession.RemoveReply.newBuilder()
        replyBuilder.path = ByteString.copyFromUtf8(reqBean?.mPath)
        reply.removeRep = replyBuilder.build()
        var pack = reply.build().toByteArray()
        //重连用远程连接码加密，其它情况用临时密码+远程id加密
        pack = if(UserPref.reconnectCount == 1){  MySodiumUtil.encryptWithKey(pack, UserPref.remoteMac) }
        else{MySodiumUtil.encryptWithKey(pack, UserPref.getTemporaryPassword() + UserPref.getId())}
        // The length excludes its own 4 bytes: n bytes of ciphertext yield an (n+5)-byte buffer
        // holding length n+1.
        val allocateBuff = ByteBuffer.allocate(4 + 1 + pack.count()).also {
            it.putInt(1 + pack.count())
            it.put(0x65)
            it.put(pack)
            // flip() rewinds to position 0 with the limit at the written size, so the whole frame
            // is readable.
            it.flip()
        }
        return allocateBuff
    }

}
