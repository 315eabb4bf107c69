/*
 * Uploads one local file, or a supplied InputStream, as a series of chunk reads driven by a caller
 * that first polls and then pulls data. checkUploadWithLocalPath limits requests to one per five
 * seconds and fills a FilePathInfo with the paths and position. GetData then reads the chunk at
 * the position the caller passes back, opening the source lazily through Init and closing it when
 * that position equals the total size. The open source is kept in uploadFile between calls, and
 * reaching the end marks the file as a skipped same file, so later polls report the end.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.upload;

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FilePathInfo;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnum;
import com.valdeto.desktop.common_module.utils.LogX;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

public class UploadFileEvent  extends UploadFileSingle {
    private  final  String TAG="File Transport UploadFileEvent";

    private InputStream uploadFile=null;
    /**
     * Snapshot of the shared static counter, taken just after the base constructor increments it:
     * with the counter at 4, construction raises it to 5 and this holds 5.
     */
    private AtomicLong  subidentiferID_=new AtomicLong();;

    public UploadFileEvent(FiletransEnum.FILESINGLETYPE filetype) {
        super(filetype);
        subidentiferID_.set(identiferID_.get());
    }
    public UploadFileEvent(FiletransEnum.FILESINGLETYPE filetype ,String localPath,String remotePath,String displayName,long vfileSize ) {
        super(filetype);

        subidentiferID_.set(identiferID_.get());
       
        localpath_=localPath;
        remotepath_=remotePath;
        displayname_=displayName;
        filezie_=vfileSize;
        filepos_=0;


    }
    /**
     * With a non-null stream, Init reads from it instead of opening localPath, and fileSize stays
     * the total that GetData uses to detect the end.
     */
    public UploadFileEvent(FiletransEnum.FILESINGLETYPE filetype,String localPath, String remotePath, String displayName, long fileSize, InputStream inputStream) {
        super(filetype);
        subidentiferID_.set(identiferID_.get());
        localpath_=localPath;
        remotepath_=remotePath;
        displayname_=displayName;
        filezie_=fileSize;
        filepos_=0;
        inputStream_= inputStream;
    }

    @Override
    public boolean Init() {
        if(localpath_.isEmpty()) {
        }
        if(uploadFile!=null) {
            return true;
        }
        try {
            if(inputStream_!=null) {
                uploadFile=inputStream_;
            } else {
                uploadFile=new FileInputStream(localpath_);
            }
            // For a file, available() replaces the size given to the constructor; a stream keeps
            // the given size, as available() is only what can be read without blocking.
            if(inputStream_==null) {
                filezie_=uploadFile.available();
            }
            LogX.i(TAG,"read file size "+filezie_);
        } catch (Exception e) {
            LogX.i(TAG,"open file happen  Exception "+e);
            if(uploadFile!=null) {
                LogX.i(TAG,"read file happen  Exception"+filezie_);

            }
            return false;
        }
        return true;
    }
    public FiletransEnum.FILEEVENT_STATE CheckUpload(String localpath,String remotepath,long vfileSize) {
        return null;
    }
    /**
     * Returns PAUSE, or END for a finished same file, or READY while still inside the five-second
     * window; TIMEOUT means filePathInfo now holds both paths and filepos_, ready for a new
     * request.
     */
    public  FiletransEnum.FILEEVENT_STATE checkUploadWithLocalPath( FilePathInfo filePathInfo){
        if (ispause_) {
            return FiletransEnum.FILEEVENT_STATE.FILEEVENT_PAUSE;
        }
        if(oper_samefile_== FiletransEnum.OPER_SAMEFILE.OPER_SAMEFILE_SKIP) {
            if(isSameFile_) {
                return FiletransEnum.FILEEVENT_STATE.FILEEVENT_END;
            }
        }
        long  tms=System.currentTimeMillis();
        // Example: fretime_ is 10000 and the time is now 13000; 3000 <= 5000 gives READY, while at
        // 16000 the request is due. A fretime_ of 0 means no request yet, so the first poll is
        // always due.
        if(fretime_!=0&&tms-fretime_<=5*1000) {
            return FiletransEnum.FILEEVENT_STATE.FILEEVENT_READY;
        }
        fretime_=tms;
        filePathInfo.localPath=this.localpath_;
        filePathInfo.remotePath=this.remotepath_;
        LogX.i(TAG,"remote path set"+ filePathInfo.remotePath);
        filePathInfo.filePos=this.filepos_;
        return FiletransEnum.FILEEVENT_STATE.FILEEVENT_TIMEOUT;
    }
    public FiletransEnum.FILE_OPER_RESULT GetData(FilePathInfo filePathInfo, byte[] data) {

        // A chunk request answered for another path is rejected before any state changes.
        if(filePathInfo.remotePath.equals(this.remotepath_)==false) {
            LogX.i(TAG,"remotepath not equal remotepath_ return ");
            return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_PATHERR;
        }
        // Refreshing the timestamp on each pull keeps checkUploadWithLocalPath answering READY for
        // five more seconds.
        fretime_=System.currentTimeMillis();
        // The caller reports completion by asking for the position equal to the total size.
        // Setting SKIP and isSameFile_ makes later polls return END, and the stream is closed and
        // cleared.
        if(filePathInfo.filePos==filezie_) {
            filepos_=filePathInfo.filePos;
            oper_samefile_= FiletransEnum.OPER_SAMEFILE.OPER_SAMEFILE_SKIP;
            isSameFile_=true;
            if(uploadFile!=null) {
                try {
                    uploadFile.close();
                } catch (Exception e) {}
            }
            uploadFile=null;
            LogX.i(TAG,"FILE_OPER_READ_END pos "+filePathInfo.filePos+" file size "+filezie_);
            return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_END;
        }
        try {
            // Opens the source on the first pull; later pulls reuse it.
            Init();
            if(uploadFile==null) {
                return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_ERR;
            }
            // A file is positioned at filePos; a caller-supplied stream is read sequentially
            // from its current position.
            if(uploadFile instanceof FileInputStream) {
                ((FileInputStream)uploadFile).getChannel().position(filePathInfo.filePos);
            }
            // bufferSize is the requested chunk length on entry and the bytes actually read on
            // return: with a size of 100, filePos 64 and bufferSize 64, only 36 are read and
            // bufferSize becomes 36.
            int length = uploadFile.read(data,0,(int)filePathInfo.bufferSize);
            filePathInfo.bufferSize=length;
            // filepos_ records the start of the chunk just read, not its end.
            filepos_=filePathInfo.filePos;
            filePathInfo.filesize=filezie_;
            // A zero-length read is an error. End of stream counts as END only when recv_len_
            // equals the total size; otherwise the data came up short.
            if(length==0||(length==-1&&recv_len_!=filePathInfo.filesize)) {
                return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_ERR;
            } else if(length==-1) {
                return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_END;
            } else {
                recv_len_+=length;
                return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_OK;
            }
        } catch (Exception e) {
            return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_ERR;
        }
    }
    public String getLocalFilePath() {
        return localpath_;
    }
    public String getRemoteFilePath( ) {
        return remotepath_;
    }
    public AtomicLong getidentiferID() {
        return subidentiferID_;
    }


    public void detectFolderFile(String locaplath, String remotepath) {
        return ;
    }

    public boolean setFolderReady(String remotepath) {
        return false;
    }

    public boolean isFolderReady( FilePathInfo filePathInfo) {
        return false;
    };

    public long getFileSize( ) {
        return filezie_;
    }

    public int getFileCount( ) {
        return 0;
    }

    public long getFilePos( ) {
        return filepos_;
    }

    public boolean setSameFileOper(String path, FiletransEnum.OPER_SAMEFILE acceptOrDenyHandleAll, boolean allAccept) {
        return false;
    };

    /**
     * Marks the file as the same as the remote one only on an exact remote path match; together
     * with SKIP this ends the upload.
     */
    public void setSameFile(String remotepath) {
        if(remotepath_.equals(remotepath)) {
            isSameFile_=true;
        }
    };

    public FiletransEnum.OPER_SAMEFILE getSameFileOper( ) {
        return oper_samefile_;
    };

    public boolean isPause() { return super.isPause();};

    public void deleteFileTask(String path) {};

    public long getCurFileSize() {
        return filezie_;
    };
}
