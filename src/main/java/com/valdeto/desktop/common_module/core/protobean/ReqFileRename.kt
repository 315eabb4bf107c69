/*
 * Builds the encrypted reply to a rename request, carrying only the status and the new name, not
 * the old path. The name is UTF-8 encoded into a RenameReply within a FiletransSession.Reply. That
 * reply is serialized, encrypted with a key chosen from UserPref, and prefixed by a 4-byte length
 * and the 0x65 command byte.
 */
package com.valdeto.desktop.common_module.core.protobean

import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ScreenControlReq
import com.valdeto.desktop.common_module.utils.MySodiumUtil

import java.nio.ByteBuffer

import belvitec.android.todesk.proto.FiletransSession

class ReqFileRename(name: String, status: FiletransSession.Status) :
    ScreenControlReq<ReqFileRename>() {

    private val newName: String = name
    private val mStatus: FiletransSession.Status = status

    override fun getByteBuffer(reqBean: ReqFileRename?): ByteBuffer {
        val reply = FiletransSession.Reply.newBuilder()
        reply.status = reqBean?.mStatus
        val replyBuilder = FiletransSession.RenameReply.newBuilder()
        replyBuilder.newName = ByteString.copyFromUtf8(reqBean?.newName)
        reply.renameRep = replyBuilder.build()
        // The serialized plaintext is encrypted before framing, so the length written below
        // measures the ciphertext.
        var pack = reply.build().toByteArray()

        //重连用远程连接码加密，其它情况用临时密码+远程id加密
        pack = if (UserPref.reconnectCount == 1) {
            MySodiumUtil.encryptWithKey(pack, UserPref.remoteMac)
        } else {
            MySodiumUtil.encryptWithKey(pack, UserPref.getTemporaryPassword() + UserPref.getId())
        }

        val allocateBuff = ByteBuffer.allocate(4 + 1 + pack.count()).also {
            it.putInt(1 + pack.count())
            it.put(0x65)
            it.put(pack)
            // flip() rewinds to position 0 with the limit at the written size, so the caller reads
            // the whole frame.
            it.flip()
        }
        return allocateBuff
    }

}
