/*
 * Handles one file in a transfer, either writing received chunks to a local path or reading a
 * local file back out in chunks. When receiving, RecvData calls Init on each chunk; Init creates
 * the file and its parent folders the first time. RecvData then appends chunks only at offset
 * filepos_ and closes the stream once filepos_ reaches filezie_. When sending, InitRead opens a
 * stream for GetData, or InitAsynchronousRead opens a locked channel for AsynchronousGetData; both
 * replace filezie_ with the local file's length. Every read or write stamps the inherited fretime_
 * with the current time.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.download

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnumType
import com.valdeto.desktop.common_module.utils.LogX

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.util.concurrent.atomic.AtomicLong

class ScreenDownLoadFileEvent : ScreenDownLoadFileSingle {
    /**
     * Expected byte count: set from exitfilesize in the constructor for receiving, and replaced by
     * the local file length in InitRead or InitAsynchronousRead.
     */
    private var filezie_: Long = 0
    /**
     * Offset of the next byte expected or read; RecvData rejects any chunk whose pos differs from
     * it.
     */
    private var filepos_: Long = 0
    private var filetime_: Long = 0
    private var outputfile_: OutputStream? = null
    private var file_: File? = null
    private var downLoadFileStream_: InputStream? = null
    private var ishost_ = false
    private val TAG = "File Transport DownLoadFileEvent"
    /**
     * Receives the value of the shared ScreenDownLoadFileSingle.identiferID_ counter at
     * construction, and getidentiferID returns this copy.
     */
    private val subidentiferID_ = AtomicLong()
    private var raf: RandomAccessFile? = null
    private var fl: FileLock? = null
    private var fc: FileChannel? = null
    /**
     * Byte count of the most recent read only; alreadyTotalReadSize adds up across reads.
     */
    private var alreadyReadSize = 0
    private var alreadyTotalReadSize: Long = 0
    /**
     * Set by Init when the local target already exists; Init then returns false and RecvData
     * reports a write error.
     */
    private var isFileExist = false
    /**
     * Releases the lock, then closes the channel and then the file, and nulls all three, so any
     * later AsynchronousGetData call fails its raf check.
     */
    private fun resetFileLock() {
        if (fl != null) {
            fl!!.release()
        }
        if (fc != null) {
            fc!!.close()
        }
        if (raf != null) {
            raf!!.close()
        }
        fl = null
        fc = null
        raf = null
    }

    /**
     * Reads from the channel at its current position into buffer; pos is not used to seek, so
     * calls must come in order with pos equal to the previous filepos_. The byte count is bounded
     * by buffer's remaining space, while size only feeds the bounds check. Example: filezie_ 100,
     * pos 60, read returns 40, so filepos_ becomes 100 and the lock is released.
     */
    fun AsynchronousGetData(remotepath: String?, pos: Long, buffer: ByteBuffer, size: Long): Boolean {
        if (size + pos > filezie_ || raf == null) {
            return false
        }
        fretime_ = System.currentTimeMillis()
        var readSize: Int? = null
        if (fc != null) {
            readSize = fc!!.read(buffer)
        }

        // A negative count means end of stream, so resources are released and the call fails.
        if (readSize != null && readSize < 0) {
            resetFileLock()
            return false
        }
        if (readSize != null) {
            alreadyReadSize = readSize
            filepos_ = pos + alreadyReadSize
            alreadyTotalReadSize += alreadyReadSize.toLong()
        }
        // Once the tracked position reaches the file length, everything is released and the next
        // call fails at the raf check.
        if (filepos_ == filezie_) {
            LogX.i(TAG, " : AsynchronousGetData read file end")
            resetFileLock()
        }
        // A read count of 0 returns false.
        return if (readSize != null && readSize == 0) {
            false
        } else true
    }

    /**
     * Reads up to size bytes into buffer from index 0 and sets filepos_ to pos + size. Example:
     * filezie_ 1000, pos 900, size 100 reads the last chunk, sets filepos_ to 1000 and closes the
     * stream. Returns false only when the bounds check fails, no stream is open, or read returns
     * 0.
     */
    override fun GetData(remotepath: String?, pos: Long, buffer: ByteArray?, size: Long): Boolean {
        if (pos + size > filezie_ || downLoadFileStream_ == null) {
            return false
        }
        fretime_ = System.currentTimeMillis()
        var readSize: Int? = null
        readSize = downLoadFileStream_?.read(buffer, 0, size.toInt())

        if (readSize != null) {
            alreadyReadSize = readSize
            alreadyTotalReadSize += alreadyReadSize.toLong()
        }

        filepos_ = pos + size
        if (pos + size == filezie_) {
            downLoadFileStream_?.close()
            downLoadFileStream_ = null
        }
        return if (readSize != null && readSize == 0) false else true
    }

    /**
     * Count from the most recent read call, not a running total.
     */
    override fun GetReadSize(): Int {
        return alreadyReadSize
    }

    fun GetTotalReadSize(): Long {
        return alreadyTotalReadSize
    }

    /**
     * Marks this entry as the FILEEVENT single-file type in the superclass; the full constructor
     * fills in the other fields.
     */
    constructor(isDownloadFolder: Boolean, isDownloadNewFolder: Boolean) : super(
        isDownloadFolder, isDownloadNewFolder, FiletransEnumType.FILESINGLETYPE.FILEEVENT
    )

    /**
     * Runs the two-flag constructor first, then copies in the paths, name, size and time; the size
     * is only the expected size until a read-side init replaces it.
     */
    constructor(
        localfile: String, remotefile: String,
        displayname: String, exitfilesize: Long, filetime: Long, ishost: Boolean, isDownloadFolder: Boolean,
        isDownloadNewFolder: Boolean
    ) : this(isDownloadFolder, isDownloadNewFolder) {
        subidentiferID_.set(
            ScreenDownLoadFileSingle.identiferID_.get()
        )
        filezie_ = exitfilesize
        filepos_ = 0
        fretime_ = 0
        localpath_ = localfile
        remotepath_ = remotefile
        displayname_ = displayname
        filetime_ = filetime
        outputfile_ = null
        file_ = null
        downLoadFileStream_ = null
        ishost_ = ishost
        // RecvData later sets state_ to 2 on write errors and to 3 on an empty chunk for a
        // non-empty file.
        state_ = 0
        isPause_ = false
    }

    /**
     * Does nothing for this single-file type.
     */
    override fun deleteFileTask(remotepath: String?) {}

    /**
     * Once file_ is set, later calls return true at once, so RecvData can call this for every
     * chunk. A missing remote or local path also returns true but leaves file_ and outputfile_
     * null. An existing file makes it return false with isFileExist set.
     */
    override fun Init(): Boolean {
        if (file_ != null) {
            return true
        }
        if (remotepath_.isNullOrEmpty()) {
            return true
        }
        if (localpath_.isNullOrEmpty()) {
            return true
        }

        file_ = localpath_?.let { File(it) }
        LogX.i(TAG, "before getParentFile " + localpath_)
        val dst = if (file_ != null) file_!!.parentFile else null

        LogX.i(TAG, "after getParentFile ")
        try {
            LogX.i(TAG, "before createNewFile " + localpath_)
            if (dst != null) {
                if (!dst.exists()) {
                    // If the folders cannot be created, createNewFile below throws an IOException,
                    // which the catch turns into a false result.
                    dst.mkdirs()
                } else {
                    LogX.i(TAG, "file folder " + dst.absolutePath + " is exist")
                }
            }


            // An existing file is neither overwritten nor appended to; receiving it fails instead.
            if (file_ != null && file_!!.exists()) {
                LogX.i(TAG, "file path " + localpath_ + " is exist")
                isFileExist = true
                return false
            }
            if (file_ != null && file_!!.createNewFile()) {
                // A FileOutputStream on a new file starts at offset 0, matching filepos_ starting
                // at 0 in RecvData.
                outputfile_ = FileOutputStream(file_)
                LogX.i(TAG, "createNewFile success")
            } else {
                LogX.i(TAG, "createNewFile failed")
            }
        } catch (e: IOException) {
            LogX.i(TAG, "create file failed errmsg " + e.message)
            return false
        }
        return true
    }

    /**
     * Releases any earlier lock, channel and file, opens the local file read-only, resets filezie_
     * to its length, then waits for a shared lock. A missing local path returns true without
     * opening anything, so AsynchronousGetData then fails its raf check.
     */
    fun InitAsynchronousRead(): Boolean {
        if (localpath_.isNullOrEmpty()) {
            return true
        }
        try {
            if (fl != null) {
                fl!!.release()
            }
            if (fc != null) {
                fc!!.close()
            }
            if (raf != null) {
                raf!!.close()
            }
            // Opens in "r" mode, so a missing file is not created. The size is taken when
            // the file is opened.
            raf = RandomAccessFile(localpath_, "r")
            filezie_ = raf!!.length()
            fc = raf!!.channel
            LogX.i(
                TAG, "download file InitAsynchronousRead filezie_ " + filezie_ +
                        " fc = " + fc
            )

            val startTime = System.currentTimeMillis()
            while (true) {
                try {
                    // Asks for a shared lock from offset 0 across the whole possible range;
                    // tryLock returns null instead of throwing when another process holds a
                    // conflicting lock, so only thrown exceptions reach the retry branch.
                    fl = if (fc != null) fc!!.tryLock(0L, Long.MAX_VALUE, true) else null
                    LogX.i(TAG, " : get the lock")

                    try {
                        // Every pass, including a successful one, waits one second, so this method
                        // blocks its caller for at least a second.
                        Thread.sleep(1000)
                    } catch (e1: InterruptedException) {
                        e1.printStackTrace()
                    }
                    break
                } catch (e: Exception) {
                    LogX.i(TAG, " : is block")
                    try {
                        Thread.sleep(1000)
                    } catch (e1: InterruptedException) {
                        e1.printStackTrace()
                    }
                    // Retries once a second and gives up after 30000 ms (about 30 attempts),
                    // releasing the file and returning false.
                    if (System.currentTimeMillis() - startTime > 30000) {
                        resetFileLock()
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Closes any earlier stream and opens a new one at byte 0 of the local file, whatever filepos_
     * was. A missing local path returns true with no stream open, so GetData then returns false.
     */
    override fun InitRead(): Boolean {
        if (downLoadFileStream_ != null) {
            downLoadFileStream_!!.close()
        }
        if (localpath_.isNullOrEmpty()) {
            return true
        }
        // The length of the local file is used as the file size.
        downLoadFileStream_ = if (localpath_ != null) FileInputStream(localpath_) else null
        filezie_ = if (downLoadFileStream_ != null) File(localpath_!!).length() else 0
        return true
    }

    /**
     * Checks run in this order: position and remote path, file creation through Init, empty file,
     * empty chunk, bounds, then the write. Example: with filezie_ 300, chunks of 100 at pos 0 and
     * 100 return WRITE_OK; the chunk at 200 brings filepos_ to 300, closes the stream and returns
     * WRITE_END.
     */
    override fun RecvData(
        remotepath: String?, pos: Long, buffer: ByteArray?, size: Long
    ): FiletransEnumType.FILE_OPER_RESULT {
        // A chunk that is out of order or for another file is dropped without changing filepos_ or
        // state_, so a later chunk at the expected offset is still accepted.
        if (pos != filepos_ || remotepath != remotepath_) {
            LogX.i(TAG, "FILE_OPER_WRITE_ABANDON  " + remotepath + " " + remotepath_)
            return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_ABANDON
        }
        if (!Init()) {
            return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_ERR
        }
        // A zero-length file finishes on its first chunk, after Init has created it empty.
        if (filezie_ == 0L) {
            outputfile_?.close()
            return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_END
        }
        // An empty chunk while bytes remain counts as a read error, with state_ set to 3.
        if (size == 0L && filezie_ > 0) {
            state_ = 3
            return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_READ_ERR
        }
        // Refuses a chunk that would run past the end: with filezie_ 300 and filepos_ 250, a
        // 100-byte chunk is rejected and state_ becomes 2.
        if (buffer == null || filepos_ + size > filezie_ || file_ == null) {
            state_ = 2
            return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_ERR
        }
        try {
            if (outputfile_ != null) {
                // Writes the first size bytes of buffer at the stream's end, which equals filepos_
                // because chunks are accepted only in order.
                outputfile_!!.write(buffer, 0, size.toInt())
            }
            filepos_ += size
            fretime_ = System.currentTimeMillis()
            // The final chunk adds to recv_len_ here, because this branch returns before the
            // shared update below.
            if (filepos_ == filezie_) {
                recv_len_ = recv_len_ + size
                outputfile_?.close()
                return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_END
            }
        } catch (e: IOException) {
            LogX.i(TAG, "write file failed errmsg " + e.message)
            // Closes the stream after a failed write; any error while closing is ignored, so the
            // write error is still returned.
            try {
                outputfile_?.close()
            } catch (e2: IOException) {
            }
            state_ = 2
            return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_ERR
        }
        recv_len_ = recv_len_ + size
        return FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_OK
    }

    override fun getidentiferID(): AtomicLong? {
        return subidentiferID_
    }

    override fun getFilePos(): Long {
        return filepos_
    }

    /**
     * getCurFileSize and getRemoteFileSize return the same value; after a read-side init, this is
     * the local file length.
     */
    override fun getFileSize(): Long {
        return filezie_
    }

    override fun getFileExist(): Boolean {
        return isFileExist
    }

    override fun getCurFileSize(): Long {
        return filezie_
    }

    override fun getRemoteFileSize(): Long {
        return filezie_
    }

    override fun setSameFileOper(localpath: String?, oper: FiletransEnumType.OPER_SAMEFILE?, isAll: Boolean) {
    }

    override fun getFileTime(): Long {
        return filetime_
    }

    /**
     * A single-file entry reports a file count of 0.
     */
    override fun getFileCount(): Long {
        return 0
    }

    /**
     * Adding files is not supported here: this returns false whatever the arguments.
     */
    override fun addFile(
        type: FiletransEnumType.FILESINGLETYPE?, remotepath: String?, displayname: String?,
        size: Long, filecount: Long, filetime: Long, isoverwrite: Boolean
    ): Boolean {
        return false
    }
}
