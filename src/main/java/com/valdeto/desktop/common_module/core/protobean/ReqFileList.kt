/*
 * Snapshots a local directory's contents at construction and returns them, encrypted and framed,
 * as a file-list reply. The init block turns each entry of mPath into a FiletransSession.Item.
 * getByteBuffer adds those items to the reply, along with the type, a path chosen by that type,
 * and the item count. It then encrypts the reply with a key derived from UserPref and prefixes a
 * 4-byte length and the 0x65 command byte.
 */
package com.valdeto.desktop.common_module.core.protobean

import com.blankj.utilcode.util.FileUtils
import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ScreenControlReq
import com.valdeto.desktop.common_module.utils.FileUtil
import com.valdeto.desktop.common_module.utils.MySodiumUtil

import java.nio.ByteBuffer

import belvitec.android.todesk.proto.FiletransSession

class ReqFileList(
    path: String, truePath: String,
    type: Int, status: FiletransSession.Status,
    replyPath: String
) : ScreenControlReq<ReqFileList>() {

    private val mPath: String = path
    private val mTruePath: String = truePath
    /**
     * Stored as text and parsed back to Int in getByteBuffer; a null reqBean yields type 0.
     */
    private val mType: String = type.toString()
    private val mStatus: FiletransSession.Status = status
    private val fileItem:MutableList<FiletransSession.Item> = ArrayList()
    private val mReplyPath: String = replyPath

    init {
        fileItem.clear()
        // Listing runs once in init, so the reply reflects the directory as it was when this
        // object was built, not when it is sent.
        val fileList = FileUtils.listFilesInDir(mPath)
        fileList.forEach {
            val data  = FiletransSession.Item.newBuilder()
            data.path = ByteString.copyFromUtf8(it.path)
            data.displayname = ByteString.copyFromUtf8(it.name)
            data.type = ByteString.copyFromUtf8(FileUtil.getFileDirName(it.path))
            // Directories get pathtype 9, and everything else gets 1.
            data.pathtype = if (it.isDirectory) 9 else 1
            data.size = it.length()
            // Converts milliseconds to whole seconds by truncating, so 5999 ms becomes 5.
            data.modificationTime = it.lastModified() / 1000
            val item = data.build()
            fileItem.add(item)
        }
    }

    override fun getByteBuffer(reqBean: ReqFileList?): ByteBuffer {
        val reply = FiletransSession.Reply.newBuilder()
        reply.status = reqBean?.mStatus
        val list = reply.filelistRepBuilder
        list.addAllItem1(reqBean?.fileItem)
        list.type = reqBean?.mType?.toInt() ?: 0
        if (list.type == 3) { //type为3时回复真实路径
            val path = reqBean?.mTruePath
            list.path = ByteString.copyFromUtf8(path)
        } else {
            // Any other type, including the 0 from a null reqBean, echoes mReplyPath instead.
            list.path = ByteString.copyFromUtf8(reqBean?.mReplyPath)
        }
        // The count equals the number of items added above, or 0 for a null reqBean.
        list.itemCount4 = reqBean?.fileItem?.size ?: 0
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
            it.flip()
        }
        return allocateBuff
    }

    override fun getUseNet(): Int {
        return 2
    }

}
