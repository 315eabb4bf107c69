/*
 * Moves one file in either direction. As a sender, Init opens the local file on first use and
 * GetData hands out chunks from it. As a receiver, InitWrite recreates the file at localpath_ and
 * RecvData appends chunks to it. Both directions keep progress in the inherited filepos_,
 * filezie_, recv_len_ and fretime_ fields. checkUploadWithLocalPath polls that state, and a read
 * that reaches filezie_ marks the event as done so the next poll returns END.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.upload

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FilePathInfo
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnumType
import com.valdeto.desktop.common_module.utils.LogX

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicLong

class ScreenUploadFileEvent : ScreenUploadFileSingle {
    private val TAG = "File Transport UploadFileEvent"
    /**
     * Snapshot of the shared counter, which the base init block has already incremented, so the
     * first instance ever created keeps 1 even as later instances raise the shared value.
     */
    private val subidentiferID_ = AtomicLong(identiferID_.get())
    private var uploadFile: InputStream? = null
    private var writeFile_: File? = null
    private var writeOutputFile_: OutputStream? = null

    constructor() : super(FiletransEnumType.FILESINGLETYPE.FILEEVENT)

    override fun CheckUpload(
        localpath: String?,
        remotepath: String?,
        pos: Long
    ): FiletransEnumType.FILEEVENT_STATE? {
        return null
    }

    override fun deleteFileTask(remotepath: String?) {

    }

    override fun detectFolderFile(localPath: String?, remotepath: String?) {

    }

    override fun getFileCount(): Int {
        return 0
    }

    override fun isFolderReady(remotePath: FilePathInfo?): Boolean {
        return false
    }

    override fun setFolderReady(remotepath: String?): Boolean {
        return false
    }

    /**
     * 创建单个文件的传输事件；type 不被使用，类型始终为 FILEEVENT
     * @param type
     * @param localfile
     * @param remotefile
     * @param displayname
     * @param size
     */
    constructor(type: FiletransEnumType.FILESINGLETYPE, localfile: String, remotefile: String, displayname: String, size: Long) : this() {
        subidentiferID_.set(identiferID_.get())
        localpath_ = localfile
        remotepath_ = remotefile
        displayname_ = displayname
        // For a sender, Init later replaces this declared size with the on-disk length; for a
        // receiver, it is the exact byte count RecvData must reach.
        filezie_ = size
        filepos_ = 0
        writeFile_ = null
        writeOutputFile_ = null
    }


    /**
     * Returns false only for an empty path. A failed open is swallowed and still returns true with
     * uploadFile left null, so callers must check uploadFile, as GetData does.
     */
    override fun Init(): Boolean {
        if (localpath_ != null && localpath_!!.isEmpty()) {
            return false
        }
        if (uploadFile != null) {
            return true
        }
        try {
            uploadFile = FileInputStream(localpath_)
            // The file's length gives the full size, e.g. 1048576 for a 1 MiB file.
            filezie_ = File(localpath_!!).length()
            LogX.i(TAG, "read file size $filezie_")
        } catch (ex: Exception) {
            if (uploadFile != null) {
                LogX.i(TAG, "read file happen  Exception$filezie_")
            }
        }
        return true
    }

    /**
     * Requires a non-null localpath_ and returns true only when createNewFile succeeds and the
     * stream is open. Once writeFile_ is set, later calls return true without touching the disk.
     */
    override fun InitWrite(): Boolean {
        if (writeFile_ != null) {
            return true
        }
        if (localpath_!!.isNotEmpty()) {
            writeFile_ = File(localpath_!!)
            LogX.i(TAG, "before getParentFile $localpath_")
            // 获取文件所在的文件夹
            val fileParent = writeFile_!!.parentFile
            LogX.i(TAG, "after getParentFile ")
            try {
                LogX.i(TAG, "before createNewFile fileParent $localpath_")
                // 创建文件夹
                if (fileParent != null) {
                    if (!fileParent.exists()) {
                        fileParent.mkdirs()
                    } else {
                        LogX.i(
                            TAG, "file folder " + fileParent.absolutePath + " is exist"
                        )
                    }
                }
                //创建文件
                if (writeFile_!!.exists()) {
                    LogX.i(TAG, "file path $localpath_ is exist ")
                    // Deleting first lets createNewFile succeed on an existing path, so writing
                    // starts from byte zero instead of createNewFile returning false.
                    writeFile_!!.delete()
                    writeFile_ = File(localpath_!!)
                }
                LogX.i(TAG, "before createNewFile $localpath_")
                return if (writeFile_!!.createNewFile()) {
                    writeOutputFile_ = FileOutputStream(writeFile_)
                    LogX.i(TAG, "createNewFile success")
                    true
                } else {
                    LogX.i(TAG, "createNewFile failed")
                    false
                }
            } catch (e: IOException) {
                LogX.i(TAG, "create file failed errmsg " + e.message)
            }
        }
        return false
    }

    /**
     * Accepts chunks only in strict order: pos must equal filepos_ and the path must match, or the
     * chunk is abandoned with no state change. With filezie_ 1000 and filepos_ 600, a 400-byte
     * chunk is written and ends the file. A 500-byte chunk would pass 1000, so it falls through,
     * closes the stream and yields WRITE_ERR, as does a null writeFile_.
     */
    override fun RecvData(
        remotepath: String?,
        pos: Long,
        buffer: ByteArray?,
        size: Long
    ): FiletransEnumType.FILE_OPER_RESULT {
        if (pos != filepos_ || remotepath != remotepath_) {
            LogX.i(TAG, "FILE_OPER_WRITE_ABANDON  $remotepath $remotepath_")
            return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_ABANDON
        }
        // An empty file is complete on its first in-order call, with nothing written.
        if (filezie_ == 0L) {
            runCatching { writeOutputFile_?.close() }
            return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_END
        }
        // A zero-length chunk can never advance a non-empty file, so it is rejected.
        if (size == 0L && filezie_ > 0) {
            return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_READ_ERR
        }
        if (buffer != null && filepos_ + size <= filezie_ && writeFile_ != null) {
            try {
                writeOutputFile_?.write(buffer, 0, size.toInt())
                filepos_ += size
                fretime_ = System.currentTimeMillis()
                // On success the stream is closed only when the last byte lands exactly on the declared size.
                return if (filepos_ == filezie_) {
                    recv_len_ += size
                    writeOutputFile_?.close()
                    FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_END
                } else {
                    recv_len_ += size
                    FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_OK
                }
            } catch (e: IOException) {
                LogX.i(TAG, "write file failed errmsg " + e.message)
            }
        }
        runCatching { writeOutputFile_?.close() }
        return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_ERR
    }

    /**
     * Checks run in priority order: pause, then a finished skipped file, then a five-second window
     * from fretime_. With fretime_ 10000, a call at 14000 returns READY. A call at 15001 restamps
     * fretime_ and returns TIMEOUT with the path and filepos_ filled in. A fresh event with
     * fretime_ 0 reaches TIMEOUT unless it is paused or skipped.
     */
    override fun checkUploadWithLocalPath(filePathInfo: FilePathInfo?): FiletransEnumType.FILEEVENT_STATE? {
        if (ispause_) {
            // 已经文件传输已经暂停，则退出
            return FiletransEnumType.FILEEVENT_STATE.FILEEVENT_PAUSE
        }
        if (oper_samefile_ == FiletransEnumType.OPER_SAMEFILE.OPER_SAMEFILE_SKIP && isSameFile_) {
            return FiletransEnumType.FILEEVENT_STATE.FILEEVENT_END
        }
        val curr_time: Long = System.currentTimeMillis()
        if (fretime_ != 0L && ((curr_time - fretime_ <= 5000))) {
            return FiletransEnumType.FILEEVENT_STATE.FILEEVENT_READY
        }
        fretime_ = curr_time
        filePathInfo!!.localPath = localpath_
        filePathInfo.remotePath = remotepath_
        LogX.i(TAG, "remote path set" + filePathInfo.remotePath)
        filePathInfo.filePos = filepos_
        return FiletransEnumType.FILEEVENT_STATE.FILEEVENT_TIMEOUT
    }

    /**
     * Reads up to filePathInfo.bufferSize bytes from filePathInfo.filePos and writes the count
     * actually read back into bufferSize. filepos_ records the requested start, not the end, so
     * the caller advances the position.
     */
    override fun GetData(filePathInfo: FilePathInfo?, buffer: ByteArray?): FiletransEnumType.FILE_OPER_RESULT {
        if (!filePathInfo!!.remotePath.equals(remotepath_)) {
            LogX.i(TAG, "remotepath not equal remotepath_ return ")
            return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_READ_PATHERR
        }
        // Refreshing fretime_ here keeps checkUploadWithLocalPath returning READY while reads keep
        // arriving.
        fretime_ = System.currentTimeMillis()
        // A request at exactly filezie_ means everything has been sent. The event is marked as a
        // skipped same file so the next poll returns END, and the input stream is released.
        if (filePathInfo.filePos == filezie_) {
            filepos_ = filePathInfo.filePos
            oper_samefile_ = FiletransEnumType.OPER_SAMEFILE.OPER_SAMEFILE_SKIP
            isSameFile_ = true
            if (uploadFile != null) {
                try {
                    uploadFile!!.close()
                } catch (em: Exception) {
                }
            }
            uploadFile = null
            LogX.i(TAG, "FILE_OPERA_READ_END pos " + filePathInfo.filePos + " file size " + filezie_)
            return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_READ_END
        }
        try {
            // Reopens the stream if an earlier READ_END cleared uploadFile.
            Init()
            if (uploadFile == null) {
                return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_READ_ERR
            }
            // Moves the stream to filePos before reading, so a re-requested position is read again.
            (uploadFile as? FileInputStream)?.channel?.position(filePathInfo.filePos)
            val read = uploadFile!!.read(buffer, 0, filePathInfo.bufferSize.toInt())
            // With filezie_ 1000, filePos 800 and bufferSize 512, 200 bytes are read and
            // bufferSize becomes 200.
            filePathInfo.bufferSize = read.toLong()
            filepos_ = filePathInfo.filePos
            filePathInfo.filesize = filezie_
            if (filePathInfo.bufferSize == 0L || (read == -1 && recv_len_ != filezie_)) {
                return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_READ_ERR
            }
            // Grows on every successful read, including repeated reads of the same position.
            recv_len_ += filePathInfo.bufferSize
        } catch (ex: Exception) {
            return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_READ_ERR
        }
        return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_READ_OK
    }

    override fun setSameFile(remotepath: String?) {
        // Only an exact remotepath_ match sets the flag, which yields END once oper_samefile_ is
        // SKIP.
        if (remotepath_ == remotepath) {
            isSameFile_ = true
        }
    }

    override fun setSameFileOper(
        localpath: String?, oper: FiletransEnumType.OPER_SAMEFILE?, isAll: Boolean
    ): Boolean {
        return false
    }

    override fun getFileSize(): Long {
        return filezie_
    }

    override fun getidentiferID(): AtomicLong {
        return subidentiferID_
    }

    override fun getLocalFilePath(): String? {
        return localpath_
    }

    override fun getFilePos(): Long {
        return filepos_
    }

    override fun getCurFileSize(): Long {
        return filezie_
    }

    override fun getRemoteFilePath(): String? {
        return remotepath_
    }

    override fun getSameFileOper(): FiletransEnumType.OPER_SAMEFILE? {
        return oper_samefile_
    }
}
