/*
 * Holds the state of one transfer item, file or folder, in public fields that subclasses and
 * callers read and write directly, with read-only properties mirroring several of them. Every
 * construction increments the shared identiferID_ counter in the init block. That block runs
 * before any subclass initializer, so a subclass can snapshot the already incremented value.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.upload

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FilePathInfo
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnumType

import java.util.concurrent.atomic.AtomicLong

abstract class ScreenUploadFileSingle(filetype_: FiletransEnumType.FILESINGLETYPE?) {
    companion object {
        /**
         * Shared by all instances and never decremented here, so after three constructions it
         * holds 3.
         */
        val identiferID_ = AtomicLong(0)
    }


    /**
     * Starts as OPER_SAMEFILE_UNKNOWN from the init block, and ScreenUploadFileEvent switches it
     * to SKIP when a read reaches the end of the file.
     */
    var oper_samefile_: FiletransEnumType.OPER_SAMEFILE// 本地文件和远程文件是同一个文件，给出的操作码详案
    var oper_allfile_samefile_: FiletransEnumType.OPER_SAMEFILE// 本地文件夹和远程文件夹是同一个文件夹，给出都用同一个操作码
    var isSameFile_ // 本地文件和远程文件是不是同一个文件
            = false
    var ispause_ // 是否暂停传输文件一直卡在那个位置，此时可以让用户执行相关操作
            = false
    var filetype_: FiletransEnumType.FILESINGLETYPE? // 文件类型文件或者文件夹
    var localpath_: String? = null// 本地文件路径+文件名称

    var remotepath_: String? = null// 远程接收文件存放路径+"/"+文件名称
    var displayname_: String? = null// 文件的显示名称不包含路径
    var filezie_: Long = 0// 本地文件大小

    var filepos_: Long = 0// 文件当前位置
    /**
     * Zero means nothing has been stamped yet, and ScreenUploadFileEvent compares it with the
     * current time in milliseconds.
     */
    var fretime_: Long = 0// 时间缓存
    var recv_len_: Long = 0// 设置文件或者文件夹内已传输的大小
    var transfer_time_: Long = 0// 传输次数

    abstract fun setFolderReady(remotepath: String?): Boolean
    abstract fun Init(): Boolean

    abstract fun RecvData(remotepath: String?, pos: Long, buffer: ByteArray?, size: Long): FiletransEnumType.FILE_OPER_RESULT
    abstract fun checkUploadWithLocalPath(filePathInfo: FilePathInfo?): FiletransEnumType.FILEEVENT_STATE?
    abstract fun CheckUpload(localpath: String?, remotepath: String?, pos: Long): FiletransEnumType.FILEEVENT_STATE?
    abstract fun InitWrite(): Boolean
    abstract fun deleteFileTask(remotepath: String?)
    abstract fun detectFolderFile(localPath: String?, remotepath: String?)
    abstract fun isFolderReady(remotePath: FilePathInfo?): Boolean

    /**
     * Overwrites the running total, which ScreenUploadFileEvent otherwise only adds to.
     */
    fun setRecvLen(len: Long) {
        recv_len_ = len
    }

    abstract fun setSameFile(remotepath: String?)
    abstract fun setSameFileOper(localpath: String?, oper: FiletransEnumType.OPER_SAMEFILE?, isAll: Boolean): Boolean
    abstract fun GetData(filePathInfo: FilePathInfo?, buffer: ByteArray?): FiletransEnumType.FILE_OPER_RESULT?
    abstract fun getFileSize(): Long
    abstract fun getidentiferID(): AtomicLong?
    abstract fun getLocalFilePath(): String?
    abstract fun getFilePos(): Long
    abstract fun getCurFileSize(): Long
    abstract fun getRemoteFilePath(): String?

    val displayName: String?
        get() = displayname_

    val fileType: FiletransEnumType.FILESINGLETYPE?
        get() = filetype_

    val localPath: String?
        get() = localpath_

    val recvLen: Long
        get() = recv_len_

    val remotePath: String?
        get() = remotepath_

    abstract fun getSameFileOper(): FiletransEnumType.OPER_SAMEFILE?

    val transferTime: Long
        get() = transfer_time_

    val isPause: Boolean
        get() = ispause_

    abstract fun getFileCount(): Int

    /// <summary>
    /// 设置是否暂停传输
    /// </summary>
    fun setPause(ispause: Boolean) {
        // While true, ScreenUploadFileEvent.checkUploadWithLocalPath reports PAUSE before any
        // other check.
        ispause_ = ispause
    }

    fun addTransferTime() {
        transfer_time_++
    }

    init {
        identiferID_.incrementAndGet()
        // The constructor parameter shares the property's name, so this. is needed to assign the
        // property rather than the parameter.
        this.filetype_ = filetype_
        oper_samefile_ = FiletransEnumType.OPER_SAMEFILE.OPER_SAMEFILE_UNKNOWN
        oper_allfile_samefile_ = FiletransEnumType.OPER_SAMEFILE.OPER_SAMEFILE_UNKNOWN
    }
}
