/*
 * Uploads a local folder as a queue of single-file uploads plus a list of subfolders to create
 * remotely. The constructor scans the folder through detectFolderFile and builds both lists, with
 * remote paths that keep the top folder's name. Polls and data pulls go to the head of the file
 * queue; when the head reports END, its size is added to recv_ and it is removed, so files upload
 * strictly in order. Folder creation runs separately: isFolderReady reports which remote folder
 * should be created next, and setFolderReady removes it once the remote side confirms it.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.upload;

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfo;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FilePathInfo;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnum;
import com.valdeto.desktop.common_module.core.filetrans_manager.utils.FileOperatorHelper;
import com.valdeto.desktop.common_module.utils.LogX;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class UploadFolderEvent extends UploadFileSingle {
    private final  String TAG="File Transport UploadFolderEvent";


    private long filecount_=-1;
    /**
     * Sum of the sizes of the files already finished and removed from the queue.
     */
    private long recv_=0;
    /**
     * File uploads in order; the head is the file in progress.
     */
    private List<UploadFileSingle> filesinglevec_;
    /**
     * Subfolders still waiting for remote creation; each is built with an empty local path, so its
     * own lists stay empty.
     */
    private List<UploadFileSingle> foldersinglevec_;
    /**
     * Set once the remote side confirms this folder itself exists; children are not handled before
     * that.
     */
    private boolean isReady_=false;
    private AtomicLong  subidentiferID_;


    public UploadFolderEvent() {
        super(FiletransEnum.FILESINGLETYPE.FOLDEREVENT);
        subidentiferID_=new AtomicLong();
    }

    /**
     * An empty local path skips scanning, as used for subfolder entries. During construction
     * oper_allfile_samefile_ is still UNKNOWN, so the same-file branches in detectFolderFile have
     * no effect here.
     */
    public UploadFolderEvent(String locaplath,String remotepath,String displayname ) {
        super(FiletransEnum.FILESINGLETYPE.FOLDEREVENT);
        subidentiferID_=new AtomicLong();
        subidentiferID_.set(identiferID_.get());
        
        localpath_=locaplath;
        remotepath_=remotepath;
        displayname_=displayname;
        filesinglevec_=new ArrayList<UploadFileSingle>();
        foldersinglevec_=new ArrayList<UploadFileSingle>();
        if(!locaplath.isEmpty()) {
            detectFolderFile(locaplath,remotepath);
        }
    }
    public   FiletransEnum.FILEEVENT_STATE CheckUpload(String localpath,String remotepath,long vfileSize) {
        if (isPause()) {
            return FiletransEnum.FILEEVENT_STATE.FILEEVENT_PAUSE;
        }
        if(filesinglevec_.isEmpty()) {
            return FiletransEnum.FILEEVENT_STATE.FILEEVENT_END;
        }
        FiletransEnum.FILEEVENT_STATE result= filesinglevec_.get(0).CheckUpload(localpath,remotepath,vfileSize);
        // A finished head is dropped. The next file is reported as READY rather than END, so the
        // caller keeps polling until the queue is empty.
        if(result== FiletransEnum.FILEEVENT_STATE.FILEEVENT_END) {
            UploadFileSingle uploadFileSingle =filesinglevec_.get(0);
            recv_+=uploadFileSingle.getFileSize();
            filesinglevec_.remove(0);
            if(filesinglevec_.isEmpty()) {
                return FiletransEnum.FILEEVENT_STATE.FILEEVENT_END;
            }
            result = FiletransEnum.FILEEVENT_STATE.FILEEVENT_READY;
        }
        return result;
    }

    @Override
    public boolean Init() {
        return false;
    }

    public FiletransEnum.FILE_OPER_RESULT GetData(FilePathInfo filePathInfo, byte[] data){
        if(filesinglevec_.isEmpty()) {
            return FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_PATHERR;
        }
        // bufferSize is the count of bytes the child actually read, so the folder's recv_len_
        // grows by real bytes, and only on OK.
        FiletransEnum.FILE_OPER_RESULT result= filesinglevec_.get(0).GetData(filePathInfo,data);
        if(result== FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_OK) {
            recv_len_+=filePathInfo.bufferSize;
        }
        return result;
    };

    public FiletransEnum.FILEEVENT_STATE checkUploadWithLocalPath( FilePathInfo filePathInfo){
        if (isPause()) {
            return FiletransEnum.FILEEVENT_STATE.FILEEVENT_PAUSE;
        }
        if(filesinglevec_.isEmpty()) {
            return FiletransEnum.FILEEVENT_STATE.FILEEVENT_END;
        }
        FiletransEnum.FILEEVENT_STATE result= filesinglevec_.get(0).checkUploadWithLocalPath(filePathInfo);
        // Example: files of 100 and 50 bytes; when the first ends, recv_ becomes 100 and the
        // 50-byte file becomes the head.
        if(result== FiletransEnum.FILEEVENT_STATE.FILEEVENT_END) {
            UploadFileSingle uploadFileSingle =filesinglevec_.get(0);
            recv_+=uploadFileSingle.getFileSize();
            filesinglevec_.remove(0);
            if(filesinglevec_.isEmpty()) {
                return FiletransEnum.FILEEVENT_STATE.FILEEVENT_END;
            }
            result = FiletransEnum.FILEEVENT_STATE.FILEEVENT_READY;
        }
        return result;
    }
    /**
     * Removes only the first queued file whose remote path matches; folders are not searched.
     */
    public  void deleteFileTask(String  path){
        if(filesinglevec_.isEmpty()) {
            return;
        }
        Iterator<UploadFileSingle> iterator = filesinglevec_.iterator();
        String retmotePath="";
        while (iterator.hasNext()) {
            UploadFileSingle uploadFileSingle =iterator.next();
            retmotePath=uploadFileSingle.getRemotePath();
            if(retmotePath.equals(path)) {
                iterator.remove();
                break;
            }
        }
    }
    public void detectFolderFile( String locaplath,String remotepath) {
        List<FileInfo> fileList = new ArrayList<FileInfo>();
        List<String> folderList = new ArrayList<String>();
        // The helper fills fileList with files and folderList with folder paths under the local
        // path.
        FileOperatorHelper.getInstance().acquireUploadFolderFiles(locaplath,fileList,folderList);
        LogX.i(TAG,"detectFolderFile "+locaplath);
        //D:\test   test
        String flodername=FileOperatorHelper.getInstance().getFolderOrFileName(locaplath);
        // Remote paths keep the top folder's name: if the name is docs and the local path is
        // /home/u/docs, the index is 8, and /home/u/docs/x/y.txt maps to remotepath plus separator
        // plus docs/x/y.txt.
        int folderNameIndex=locaplath.lastIndexOf(flodername);

        for(FileInfo fileInfo :  fileList) {
            String fileLocalPath= fileInfo.getFilePath();
            //D:\test\a + test
            //D:\test\a\2 + test
            String fpre=fileLocalPath.substring(folderNameIndex);
            String abremotePath=remotepath+ File.separator +fpre;
            // The folder's total size grows by each file found.
            filezie_+=fileInfo.getFileSize();
            LogX.i(TAG,"fileinfo fileName "+fileInfo.getFileName()+" path "+fileInfo.getFilePath()+ " SIZE "+fileInfo.getFileSize()+  " abremotePath "+abremotePath);
                UploadFileSingle uploadFileSingle=new UploadFileEvent(FiletransEnum.FILESINGLETYPE.FILEEVENT,fileInfo.getFilePath(),abremotePath,fileInfo.getFileName(),fileInfo.getFileSize());
            filesinglevec_.add(uploadFileSingle);
            if(oper_allfile_samefile_!= FiletransEnum.OPER_SAMEFILE.OPER_SAMEFILE_UNKNOWN) {
                uploadFileSingle.setSameFileOper(fileInfo.getFilePath(),oper_allfile_samefile_,true);

            }
        }

        for( String folderPath:folderList) {
            // Strips one trailing separator so the substring and the comparison with remotepath_
            // below line up with the file paths.
            if (folderPath.charAt(folderPath.length()-1) == '\\' || folderPath.charAt(folderPath.length()-1) == '/') {
                folderPath=folderPath.substring(0, folderPath.length() - 1);
            }
            String fpre=folderPath.substring(folderNameIndex);
            String abremotePath=remotepath+ File.separator +fpre;
            LogX.i(TAG,"folderPath "+folderPath+ " "+abremotePath+" remotepath_ "+remotepath_);
            // A folder mapping to this event's own remote path is skipped, so only nested folders
            // are queued.
            if(abremotePath.equals(remotepath_)) {
                continue;
            }
            UploadFileSingle uploadFileSingle=new UploadFolderEvent("",abremotePath,"" );
            foldersinglevec_.add(uploadFileSingle);
            if(oper_allfile_samefile_!= FiletransEnum.OPER_SAMEFILE.OPER_SAMEFILE_UNKNOWN) {
                uploadFileSingle.setSameFileOper(folderPath,oper_allfile_samefile_,true);

            }
        }
    }
    /**
     * The top folder must be confirmed first. After that, the first subfolder whose remote path
     * matches is removed; since subfolders have empty lists, each matches only its own path.
     */
    public boolean setFolderReady(String remotepath) {
        LogX.i(TAG,"setFolderReady "+remotepath+" "+remotepath_);
        if(remotepath.equals(remotepath_)) {
            isReady_=true;
            return true;
        }
        Iterator<UploadFileSingle> iterator = foldersinglevec_.iterator();
        while (iterator.hasNext()) {
            UploadFileSingle uploadFileSingle =iterator.next();
            boolean  result=uploadFileSingle.setFolderReady(remotepath);
            if(result) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }
    public  boolean isFolderReady( FilePathInfo filePathInfo) {
        long tms=System.currentTimeMillis();
        // Until this folder is confirmed, it asks again at most every five seconds: true means
        // send a create request for remotePath now, false means wait. The first call passes
        // because fretime_ starts at 0.
        if(isReady_==false&&tms-fretime_ >5*1000) {
            fretime_ =tms;
            filePathInfo.remotePath=this.remotepath_;
            return true;

        }
        if(isReady_==false) {
            filePathInfo.remotePath=this.remotepath_;
            LogX.i(TAG,"isFolderReady "+filePathInfo.remotePath);
            return false;
        }
        fretime_ =tms;
        boolean result=false;
        // Subfolders left in the list are unconfirmed, so the first one always writes its own path
        // and its answer is returned; an empty list gives false.
        Iterator<UploadFileSingle> iterator = foldersinglevec_.iterator();
        while (iterator.hasNext()) {
            UploadFileSingle uploadFileSingle =iterator.next();
            result=uploadFileSingle.isFolderReady(filePathInfo);
            if(filePathInfo.remotePath!=null&&!filePathInfo.remotePath.isEmpty()) {
                return result;
            }
        }
        return false;
    }
    public long getFileSize( ) {
        return filezie_;
    }
    public long getCurFileSize( ) {
        if(filesinglevec_.isEmpty()) {
            return filezie_;
        }
        return filesinglevec_.get(0).getFileSize();
    }
    public int getFileCount( ) {
        return 0;
    }
    /**
     * Folder progress is the finished sizes plus the head's position: with 100 bytes done and the
     * head at 20, this gives 120. An empty queue reports the full size.
     */
    public long getFilePos( ) {
        if(filesinglevec_.isEmpty()) {
            return filezie_;
        }
        return recv_+ filesinglevec_.get(0).getFilePos();
    }
    public String getLocalFilePath( ) {
        if(filesinglevec_.isEmpty()) {
            return getLocalPath();
        }
        return filesinglevec_.get(0).getLocalPath();
    }
    public String getRemoteFilePath( ) {
        if(filesinglevec_.isEmpty()) {
            return getRemotePath();
        }
        return filesinglevec_.get(0).getRemotePath();
    }
    public AtomicLong getidentiferID() {

        return subidentiferID_;
    }
    /**
     * With allAccept, the choice is stored for files created later and sent to every queued file;
     * if any accepts, the folder is unpaused, records the choice and returns true. Otherwise each
     * file is offered the choice individually, any acceptance unpauses the folder, and the result
     * is false.
     */
    public boolean setSameFileOper(String path, FiletransEnum.OPER_SAMEFILE acceptOrDenyHandleAll, boolean allAccept){
        boolean allset=false;

        if(allAccept) {
            oper_allfile_samefile_=acceptOrDenyHandleAll;

            Iterator<UploadFileSingle> iterator = filesinglevec_.iterator();
            while (iterator.hasNext()) {
                UploadFileSingle uploadFileSingle =iterator.next();
                if(uploadFileSingle.setSameFileOper(path,acceptOrDenyHandleAll,allAccept)) {
                    allset=true;
                    setPause(false);
                }
            }
            if(true==allset) {
                oper_samefile_=acceptOrDenyHandleAll;
                return true;
            }
        }

        Iterator<UploadFileSingle> iterator = filesinglevec_.iterator();
        while (iterator.hasNext()) {
            UploadFileSingle uploadFileSingle =iterator.next();
            if(uploadFileSingle.setSameFileOper(path,acceptOrDenyHandleAll,allAccept)) {
                setPause(false);
            };
        }
        return false;
    }
    public    void setSameFile( String remotepath) {

        // Only the file in progress is marked; queued files are left unchanged.
        if(filesinglevec_.isEmpty()) {
            return ;
        }
        filesinglevec_.get(0).setSameFile(remotepath);
    }
    /**
     * Reports the choice of the file in progress, falling back to the folder's own once the queue
     * is empty.
     */
    public   FiletransEnum.OPER_SAMEFILE getSameFileOper( ) {

        if(filesinglevec_.isEmpty()) {
            return oper_samefile_;
        }
       return  filesinglevec_.get(0).getSameFileOper();
    };
}
