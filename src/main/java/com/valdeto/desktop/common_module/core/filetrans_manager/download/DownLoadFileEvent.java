/*
 * Receives one file from the remote side and writes it to localpath_ chunk by chunk. The caller
 * polls CheckSend to learn whether to request data, wait, or stop. Chunks arrive through RecvData,
 * which accepts them only in order, creates the file lazily through Init and closes it when
 * filepos_ reaches filezie_. Errors in RecvData set state_, and the next CheckSend then pauses the
 * event. fretime_ records the last activity and drives a five-second timeout.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.download;

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FilePathInfo;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnum;
import com.valdeto.desktop.common_module.utils.LogX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 描述：接收文件或文件夹
 */
public class DownLoadFileEvent extends  DownLoadFileSingle{

    private final String TAG = "File Transport DownLoadFileEvent" ;
    private OutputStream outputfile_ ;
    private File file_ ;
    private long filezie_ = 0 ;  // 文件大小
    private long filepos_ = 0 ;  // 文件写入位置
    private long filetime_ = 0 ; // 文件修改时间
    /**
     * When true, an error seen by CheckSend ends the event instead of pausing it.
     */
    private boolean ishost_ = false ;
    private boolean isFileExist = false; // 文件是否存在
    /**
     * This event's own id, copied from the shared counter by the full constructor; the
     * single-argument constructor leaves it at 0.
     */
    private AtomicLong subidentiferID_ = new AtomicLong();

    public DownLoadFileEvent(FiletransEnum.FILESINGLETYPE filetype_){
        super(filetype_);
    }

    @Override
    public boolean Init() {
        // file_ is assigned before the existence check below, so only the first call can report an
        // existing file; every later call returns true here.
        if (file_ != null){
            return true ;
        }
        // With an empty path nothing is created and true is returned, leaving file_ and
        // outputfile_ null.
        if (remotepath_.isEmpty()  || localpath_.isEmpty()){
            return true ;
        }
        file_ = new File(localpath_) ;
        LogX.i(TAG, "before getParentFile " + localpath_) ;
        File tmpfile = file_.getParentFile() ;
        LogX.i(TAG, "after getParentFile " ) ;
        try {
            LogX.i(TAG, "before createNewFile " + localpath_) ;
            if (tmpfile != null) {
                if (!tmpfile.exists()) {
                    tmpfile.mkdirs();
                }else{
                    LogX.i(TAG, "file folder " + tmpfile.getAbsolutePath() + " is exist") ;
                }
            }
            // An existing file is not overwritten: the call returns false, which RecvData turns
            // into FILE_OPER_WRITE_ERR.
            if(file_.exists()){
                LogX.i(TAG, "file path " + localpath_ + " is exist") ;
                isFileExist = true;
                return false ;
            }
            if(file_.createNewFile()) {
                outputfile_ = new FileOutputStream(file_);
                // A zero-length file receives no data, so its stream is closed at once and the
                // empty file is the finished result.
                if (filezie_ == 0) {
                    outputfile_.close();
                }
                LogX.i(TAG, "createNewFile success") ;
            }else{
                LogX.i(TAG, "createNewFile failed") ;
            }
        } catch (IOException e) {
            LogX.i(TAG, "create file failed errmsg " + e.getMessage()) ;
            return false ;
        }
        return true ;
    }

    @Override
    public FiletransEnum.FILEEVENT_STATE CheckSend(FilePathInfo pathInfo) {

        if (isPause()){
            return FiletransEnum.FILEEVENT_STATE.FILEEVENT_PAUSE;
        }
        if (getSameFileOper() != FiletransEnum.OPER_SAMEFILE.OPER_SAMEFILE_SKIP && filepos_ != filezie_) {
            // A nonzero state_ (2 for a write error, 3 for an empty chunk, both set by RecvData)
            // pauses the event and copies its position and paths into pathInfo; on the host side
            // the event ends instead.
            if (state_ != 0){
                setPause(true);
                pathInfo.state_ = state_;
                pathInfo.filePos = filepos_;
                pathInfo.localPath = localpath_;
                pathInfo.remotePath = remotepath_;
                return ishost_==true?FiletransEnum.FILEEVENT_STATE.FILEEVENT_END:FiletransEnum.FILEEVENT_STATE.FILEEVENT_PAUSE;
            }
            // fretime_ of 0 means nothing has been received yet, so the first poll stamps the time
            // and returns FILEEVENT_TIMEOUT with the current position.
            if (fretime_ == 0) {
                fretime_ = System.currentTimeMillis() ;
                pathInfo.remotePath = remotepath_ ;
                pathInfo.filePos = filepos_ ;
                pathInfo.localPath = localpath_ ;
                return FiletransEnum.FILEEVENT_STATE.FILEEVENT_TIMEOUT;
            }
            long curtime = System.currentTimeMillis() ;
            // With fretime_ at 10000, a poll at 15001 exceeds 5000 and returns TIMEOUT with the
            // current filepos_, restarting the clock; a poll at 15000 returns READY.
            if (curtime - fretime_ > 5000) {
                fretime_ = curtime ;
                pathInfo.remotePath = remotepath_ ;
                pathInfo.filePos = filepos_ ;
                pathInfo.localPath = localpath_ ;
                return FiletransEnum.FILEEVENT_STATE.FILEEVENT_TIMEOUT;
            }
            return FiletransEnum.FILEEVENT_STATE.FILEEVENT_READY;
        }
        // A zero-size file gets no chunks, so it is created here through Init before the event
        // ends.
        if(filezie_ == 0){
            Init();
        }
        LogX.i(TAG, "RETURN FILEEVENT_END") ;
        return FiletransEnum.FILEEVENT_STATE.FILEEVENT_END;
    }

    @Override
    public void deleteFileTask(String targetPath) {

    }

    @Override
    public boolean getFileExist(){
        return isFileExist;
    }
    @Override
    public boolean GetData(String filepath, long pos, byte[] data, long size) {
        // Rejects a range past filezie_ or a call before the file exists; otherwise it only
        // records pos as filepos_ and refreshes fretime_, then returns false.
        boolean ret = false ;
        if ((pos + size) > filezie_){
            return false ;
        }
        if(file_ == null){
            return false ;
        }
        fretime_ = System.currentTimeMillis() ;
        filepos_ = pos ;
        if (ret)
            return true ;
        return false;
    }

    @Override
    public FiletransEnum.FILE_OPER_RESULT RecvData(String filepath, long pos, byte[] data, long size) {
        // Chunks must arrive in order for this path: with filepos_ 60, a chunk at pos 60 is
        // written, while one at pos 30 or for another path is abandoned untouched.
        if (pos != filepos_ || !filepath.equals(this.remotepath_)){
            LogX.i(TAG, "FILE_OPER_WRITE_ABANDON  " + filepath + " " + this.remotepath_) ;
            return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_WRITE_ABANDON ;
        }
        if(!Init()){
            return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_WRITE_ERR ;
        }
        if (filezie_ == 0){
            return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_WRITE_END ;
        }
        if (size == 0 && filezie_ > 0){
            state_ = 3 ;
            return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_ERR ;
        }
        // A chunk that would run past filezie_ is refused whole with state_ 2, for example 50
        // bytes at pos 60 of a 100-byte file.
        if (data == null || filepos_ + size > filezie_ || file_ == null){
            state_ = 2 ;
            return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_WRITE_ERR ;
        }
         try {
             outputfile_.write(data, 0, (int)size);
             filepos_ += size ;
             fretime_ = System.currentTimeMillis() ;
             // With filezie_ 100, chunks of 60 and 40 bytes give WRITE_OK and then WRITE_END; the
             // stream is closed only on the final chunk.
             if(filepos_ == filezie_){
                 recv_len_ += size ;
                 outputfile_.close() ;
                 return  FiletransEnum.FILE_OPER_RESULT.FILE_OPER_WRITE_END ;
             }
             recv_len_ += size ;
             return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_WRITE_OK ;
        } catch (IOException e) {
            LogX.i(TAG,"write file failed errmsg " + e.getMessage());
        }
        state_ = 2 ;
        return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_WRITE_ERR ;
    }

    @Override
    public boolean addFile(FiletransEnum.FILESINGLETYPE filetype_, String localpath, String remotepath, long size, long pos, long time_, boolean ishost_)  {
        return false ;
    }

    @Override
    public long getFileTime() {
        return filetime_;
    }

    @Override
    public long getFilePos() {
        return filepos_ ;
    }

    /**
     * All three size getters report the size given at construction, not the bytes written;
     * progress is read from getFilePos.
     */
    @Override
    public long getFileSize() {
        return filezie_ ;
    }

    @Override
    public long getCurFileSize() {
        return filezie_ ;
    }

    @Override
    public long getRemoteFileSize() {
        return filezie_;
    }

    @Override
    public long getFileCount() {
        return 0 ;
    }

    @Override
    public void setSameFileOper(String filepath, FiletransEnum.OPER_SAMEFILE opersamefile, boolean isdir){

    }

    @Override
    public AtomicLong getidentiferID() {
        return subidentiferID_;
    }

    @Override
    public boolean isFolderReady(FilePathInfo pathInfo) {
        return false;
    }

    public DownLoadFileEvent(String localpath, String remotepath, String displayname, long size, long time, boolean ishost){
        super(FiletransEnum.FILESINGLETYPE.FILEEVENT);
        // super() has already incremented the shared identiferID_, so this copies the value just
        // taken; the first DownLoadFileSingle built in the process gets id 1.
        this.subidentiferID_.set(identiferID_.get());

        filezie_ = size ;
        filepos_ = 0 ;
        this.fretime_ = 0 ;
        this.localpath_ = localpath ;
        this.remotepath_ = remotepath ;
        this.displayname_ = displayname ;
        this.filetime_ = time ;
        this.outputfile_ = null ;
        this.file_ = null ; // 尚未创建
        this.ishost_ = ishost ;
        state_ = 0 ;
        this.isPause_ = false;
    }

}
