/*
 * Models one receive entry, a single file or a folder, that the transfer code drives through
 * abstract hooks for sizes, reading, receiving data into buffers, same-file choices and task
 * removal. The base keeps the paths, the received length, the pause and start flags, a tick
 * counter and the chosen error and same-file actions. Subclasses supply all I/O; the base only
 * stores state set through its setters. Each construction may advance the identifier counter in
 * the companion object, which every instance shares, so the order in which entries are built
 * decides which entries get the same ID.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.download

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnumType

import java.io.IOException
import java.util.concurrent.atomic.AtomicLong

/**
 *   作用 : 接收文件类
 */
abstract class ScreenDownLoadFileSingle(
    isDownloadFolder: Boolean,
    isDownloadNewFolder: Boolean,
    val filetype_: FiletransEnumType.FILESINGLETYPE
) {
    var localpath_: String? = null
    var remotepath_: String? = null

    var displayname_: String? = null
    var recv_len_: Long = 0
    var isPause_: Boolean = false
    var isStart_: Boolean = false

    // 文件传输状态数据
    var fretime_: Long = 0
    /**
     * Grows by one per addTransferTime call and is never reset here, so its unit is however often
     * the caller ticks it.
     */
    var transfer_time_: Long = 0    // 单个文件计时

    private val TAG = "File Transport DownLoadFileSingle"

    /**
     * Both same-file choices start as UNKNOWN; getSameFileOper returns only the per-file one
     * below, not this all-files one.
     */
    var oper_allfile_samefile_: FiletransEnumType.OPER_SAMEFILE =
        FiletransEnumType.OPER_SAMEFILE.OPER_SAMEFILE_UNKNOWN
    var oper_samefile_: FiletransEnumType.OPER_SAMEFILE =
        FiletransEnumType.OPER_SAMEFILE.OPER_SAMEFILE_UNKNOWN
    var oper_readerr_: FiletransEnumType.OPER_READERR =
        FiletransEnumType.OPER_READERR.OPER_READERR_UNKNOWN
    var oper_writeerr_: FiletransEnumType.OPER_WRITEERR =
        FiletransEnumType.OPER_WRITEERR.OPER_WRITEERR_UNKNOWN

    abstract fun getFileSize(): Long
    abstract fun getCurFileSize(): Long
    abstract fun getRemoteFileSize(): Long
    abstract fun getFilePos(): Long
    abstract fun getFileCount(): Long
    abstract fun getFileTime(): Long
    abstract fun getFileExist(): Boolean

    abstract fun GetReadSize(): Int
    @Throws(IOException::class)
    abstract fun InitRead(): Boolean
    abstract fun RecvData(
        remotepath: String?,
        pos: Long,
        buffer: ByteArray?,
        size: Long
    ): FiletransEnumType.FILE_OPER_RESULT?

    @Throws(IOException::class)
    abstract fun GetData(
        remotepath: String?,
        pos: Long,
        buffer: ByteArray?,
        size: Long
    ): Boolean

    abstract fun getidentiferID(): AtomicLong?
    abstract fun Init(): Boolean
    abstract fun setSameFileOper(
        localpath: String?, oper: FiletransEnumType.OPER_SAMEFILE?, isAll: Boolean
    )

    abstract fun deleteFileTask(remotepath: String?)
    abstract fun addFile(
        type: FiletransEnumType.FILESINGLETYPE?,
        remotepath: String?,
        displayname: String?,
        size: Long,
        filecount: Long,
        filetime: Long,
        isoverwrite: Boolean
    ): Boolean

    fun addTransferTime() {
        transfer_time_++
    }

    fun getDisplayName(): String? {
        return displayname_
    }

    fun getFileType(): FiletransEnumType.FILESINGLETYPE? {
        return filetype_
    }

    /**
     * getLocalFilePath and getLocalPath return the same field, as do the two remote getters below.
     */
    fun getLocalFilePath(): String? {
        return localpath_
    }

    fun getLocalPath(): String? {
        return localpath_
    }

    fun getRemoteFilePath(): String? {
        return remotepath_
    }

    fun getRemotePath(): String? {
        return remotepath_
    }

    fun getRecvLen(): Long {
        return recv_len_
    }

    fun getTransferTime(): Long {
        return transfer_time_
    }

    fun getSameFileOper(): FiletransEnumType.OPER_SAMEFILE? {
        return oper_samefile_
    }

    /**
     * Read-only view of isPause_; setPause is the only method here that changes it.
     */
    val isPause: Boolean
        get() = isPause_

    fun isStart(): Boolean {
        return isStart_
    }

    fun setFretime(fretime: Long) {
        fretime_ = fretime
    }

    fun setPause(pause: Boolean) {
        isPause_ = pause
    }

    fun setRecvLen(recv_len: Long) {
        recv_len_ = recv_len
    }

    fun setStart(start: Boolean) {
        isStart_ = start
    }

    var state_: Int = 0

    /**
     * Example: if a folder download's first entry is built with both flags true, the flag is set,
     * the counter goes from 0 to 1 and the flag is cleared. Later entries of that folder, built
     * with isDownloadNewFolder false, leave it at 1. A non-folder entry always bumps it, here to
     * 2.
     */
    init {
        // 新的目录下载开始时重置标记；目录下载时仅第一个文件累加ID
        if (isDownloadNewFolder) isDownloadFolderFirstFile = true

        if (isDownloadFolder) {
            if (isDownloadFolderFirstFile) {
                identiferID_.incrementAndGet()
                isDownloadFolderFirstFile = false
            }
        } else {
            identiferID_.incrementAndGet()
        }
    }

    companion object {
        val identiferID_: AtomicLong = AtomicLong(0)

        var isDownloadFolderFirstFile = true
    }
}
