/*
 * Holds the upload state that the file and folder uploads share and the operations a transfer loop
 * calls on both. Most state is in public fields that subclasses and callers read and write
 * directly: paths, size, position, received bytes, the last request time, same-file handling and
 * the pause flag. A static counter is incremented on each construction, and subclasses copy its
 * value as their identifier.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.upload;

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FilePathInfo;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnum;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

public abstract class UploadFileSingle {

    public  String localpath_;//local path
   public  String remotepath_;//remote path
    public  String displayname_;//display path
    /**
     * Total size in bytes: the file's size, or for a folder the sum of its files' sizes.
     */
    public  long filezie_;
    public  long filepos_;//file position
    public  InputStream inputStream_;//read file data
    /**
     * Running count of bytes read, added to on each successful chunk.
     */
    public  long recv_len_=0;
    /**
     * Time in milliseconds of the last request or data pull; 0 means none yet, so the first
     * five-second check passes.
     */
    public  long fretime_ =0;
    private FiletransEnum.FILESINGLETYPE filetype_;
    /**
     * Shared by every instance of every subclass; each constructor call increments it.
     */
    public static AtomicLong identiferID_=new AtomicLong(0L);
    /**
     * Choice for a file that already exists remotely; UNKNOWN until one is set.
     */
    public  FiletransEnum.OPER_SAMEFILE oper_samefile_=FiletransEnum.OPER_SAMEFILE.OPER_SAMEFILE_UNKNOWN;
    public  boolean isSameFile_=false;
    /**
     * Choice applied to every file of a folder, passed to children as they are created.
     */
    public  FiletransEnum.OPER_SAMEFILE oper_allfile_samefile_=FiletransEnum.OPER_SAMEFILE.OPER_SAMEFILE_UNKNOWN;

    public boolean ispause_=false;
    /**
     * Counter that only addTransferTime raises; nothing here reads it.
     */
    public long transfer_time_=0;
    public UploadFileSingle(FiletransEnum.FILESINGLETYPE filetype) {
        identiferID_.incrementAndGet();
        filetype_ =filetype;
    }
    public void addTransferTime(){
        this.transfer_time_++;
    }
    public long getTransferTime(){
        return this.transfer_time_;
    }
    public abstract FiletransEnum.FILE_OPER_RESULT GetData(FilePathInfo filePathInfo, byte[] data);
    public abstract FiletransEnum.FILEEVENT_STATE CheckUpload(String localpath,String remotepath,long vfileSize);
    public abstract FiletransEnum.FILEEVENT_STATE checkUploadWithLocalPath(FilePathInfo filePathInfo);
    public abstract  void detectFolderFile( String locaplath,String remotepath) ;
    public abstract boolean  setFolderReady(String remotepath);
    public  abstract  boolean  isFolderReady( FilePathInfo filePathInfo);
    public abstract long getFileSize( );
    public abstract int getFileCount( );
    public abstract long getFilePos( );
    public abstract boolean setSameFileOper(String path, FiletransEnum.OPER_SAMEFILE oper, boolean applyAll);
    public abstract void setSameFile( String remotepath) ;
    public abstract FiletransEnum.OPER_SAMEFILE getSameFileOper( );
    public abstract  String getLocalFilePath( );
    public abstract  String getRemoteFilePath( );
    public abstract boolean Init();
    public String  getDisplayName() {
        return displayname_;
    }
    public String getLocalPath() {
        return localpath_;
    }
    public String getRemotePath() {
        return remotepath_;
    }
    public FiletransEnum.FILESINGLETYPE getFileType() { return filetype_;}
    public abstract  void deleteFileTask(String  path);

    public abstract long getCurFileSize();

    public boolean isPause(){ return ispause_;}
    public void setPause(boolean pause) { ispause_=pause;}
    public void setRecvLen(long len) { recv_len_=len;}
    public long getRecvLen(){return recv_len_;}
    public abstract AtomicLong getidentiferID();

}
