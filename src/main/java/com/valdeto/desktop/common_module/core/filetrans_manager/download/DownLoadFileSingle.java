/*
 * Abstract base for one receive task, holding the state its subclasses share: paths, byte and
 * retry counters, the last-activity time fretime_, pause and start flags, the error code state_,
 * and same-name handling choices. Subclasses implement the data path (Init, CheckSend, RecvData)
 * and the size queries. A static counter is bumped by every constructor, giving subclasses a
 * running id to copy.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.download;

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FilePathInfo;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnum;
import com.valdeto.desktop.common_module.utils.LogX;

import java.util.concurrent.atomic.AtomicLong;

public abstract class DownLoadFileSingle {

    private final String TAG = "File Transport DownLoadFileSingle";
    public String localpath_;
    public String remotepath_;
    public String displayname_;
    public FiletransEnum.FILESINGLETYPE filetype_;
    /**
     * Bytes received so far; DownLoadFileEvent adds each written chunk, and setRecvLen lets a
     * caller reset or restore the count.
     */
    public long recv_len_;
    /**
     * Counts calls to addTransferTime; nothing in this class resets it.
     */
    public long transfer_time_;
    /**
     * Time in milliseconds of the last request or chunk; 0 means none yet, which
     * DownLoadFileEvent's CheckSend answers with an immediate timeout.
     */
    public long fretime_;
    // 重名处理方式
    public FiletransEnum.OPER_SAMEFILE oper_samefile_ = FiletransEnum.OPER_SAMEFILE.OPER_SAMEFILE_UNKNOWN;
    // 全部处理结果
    public FiletransEnum.OPER_SAMEFILE oper_allfile_samefile_ = FiletransEnum.OPER_SAMEFILE.OPER_SAMEFILE_UNKNOWN;
    public FiletransEnum.OPER_READERR oper_readerr_ = FiletransEnum.OPER_READERR.OPER_READERR_UNKNOWN;
    public FiletransEnum.OPER_WRITEERR oper_writeerr_ = FiletransEnum.OPER_WRITEERR.OPER_WRITEERR_UNKNOWN;
    /**
     * 0 while healthy; DownLoadFileEvent sets 2 on a write failure and 3 on an empty chunk, and
     * any nonzero value makes its CheckSend pause.
     */
    public int state_;
    public boolean isPause_ = false;
    public boolean isStart_ = false;
    /**
     * Static, so one counter is shared by every instance of every subclass in the process.
     */
    public static AtomicLong identiferID_ = new AtomicLong(0);


    public DownLoadFileSingle(FiletransEnum.FILESINGLETYPE filetype_) {
        this.filetype_ = filetype_;
        // Incremented on each construction so each object takes a new value, but the value is not
        // stored in this class.
        identiferID_.incrementAndGet();
        LogX.i(TAG, " generate id " + identiferID_);
    }

    public long getRecvLen() {
        return recv_len_;
    }


    public void setRecvLen(long recv_len_) {
        this.recv_len_ = recv_len_;
    }

    public void addTransferTime() {
        this.transfer_time_ += 1;
    }

    public long getTransferTime() {
        return this.transfer_time_;
    }

    public String getLocalFilePath() {
        return this.localpath_;
    }

    public String getRemoteFilePath() {
        return this.remotepath_;
    }

    public abstract boolean addFile(FiletransEnum.FILESINGLETYPE filetype_, String originalPath, String targetPath, long filezie_, long currentTimeMillis, long trasfertime_, boolean transType) ;

    public abstract FiletransEnum.FILEEVENT_STATE CheckSend(FilePathInfo pathInfo);

    public abstract boolean GetData(String filepath, long pos, byte[] data, long size);

    public abstract boolean getFileExist();
    public abstract FiletransEnum.FILE_OPER_RESULT RecvData(String filepath, long pos, byte[] data, long size);

    public abstract boolean Init();

    public abstract boolean isFolderReady(FilePathInfo pathInfo);

    public abstract long getFileTime();

    public abstract long getFilePos();

    public abstract long getFileSize();

    public abstract long getCurFileSize();

    public abstract long getRemoteFileSize();

    /**
     * DownLoadFileEvent's CheckSend treats OPER_SAMEFILE_SKIP as finished; the default UNKNOWN
     * does not skip.
     */
    public FiletransEnum.OPER_SAMEFILE getSameFileOper() {
        return oper_samefile_;
    }

    public abstract void setSameFileOper(String filepath, FiletransEnum.OPER_SAMEFILE opersamefile, boolean isdir);

    public abstract void deleteFileTask(String targetPath);

    public abstract AtomicLong getidentiferID();

    public abstract long getFileCount();

    public FiletransEnum.FILESINGLETYPE getFileType() {
        return this.filetype_;
    }
    public String getRemotePath() {
        return this.remotepath_;
    }
    public String getDisplayName() {
        return this.displayname_ ;
    }
    public boolean isPause() {
        return isPause_;
    }

    public void setPause(boolean pause) {
        isPause_ = pause;
    }
    public String getLocalPath() {
        return this.localpath_ ;
    }
    public void setStart(boolean start) {
        isStart_ = start;
    }

    public boolean isStart() {
        return isStart_;
    }

    /**
     * Setting 0 can make DownLoadFileEvent's next CheckSend return TIMEOUT at once if the event is
     * unpaused, unfinished and error-free.
     */
    public void setFretime(long fretime_) {
        this.fretime_ = fretime_;
    }
}
