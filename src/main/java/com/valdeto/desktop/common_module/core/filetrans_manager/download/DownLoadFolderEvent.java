/*
 * Tracks a folder download as a tree of child tasks. Listing entries from the remote side arrive
 * through addFile, which creates a nested folder or file task under this folder's local and remote
 * paths, or passes the entry down to the child that accepts it. The folder is ready once it holds
 * as many children as the listing count. Until then, isFolderReady reports this folder's path
 * again after five seconds. Afterwards CheckSend and RecvData work only on the first child and
 * drop it when it ends, so children are transferred strictly in listing order.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.download;

import com.valdeto.desktop.common_module.config.FileUserPerf;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FilePathInfo;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnum;
import com.valdeto.desktop.common_module.utils.LogX;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

//文件夹下载
public class DownLoadFolderEvent extends DownLoadFileSingle {
    /**
     * Log tag used by every LogX call in this class.
     */
    private final  String TAG = "File Transport DownLoadFolderEvent";
    // 下载文件列表
    public List<DownLoadFileSingle> downLoadFileSingleList;  // 下载文件列表
    // 文件大小
    private long filezie_ = 0;  // 文件大小 字节
    // 文件下载的位置
    private long filepos_ = 0;  // 当前下载的文件位置 字节
    /**
     * Time in milliseconds of the last listing entry or readiness check; isFolderReady compares
     * against it to decide when five seconds have passed without a complete listing.
     */
    private long fretime_ = 0;
    /**
     * Entry count from the latest listing for this folder; stays -1 until addFile first sees this
     * folder's own path.
     */
    private long filecount_ = -1;
    private boolean isInit_ = false;
    /**
     * Set once the child list size equals the listing count; until then isFolderReady reports this
     * folder as the one still waiting.
     */
    private boolean isReady = false;
    private long recv_ = 0;
    /**
     * Identifier returned by getidentiferID, copied from the inherited identifier's value at
     * construction, so later changes to that one are not seen here.
     */
    private AtomicLong subidentiferID_ = new AtomicLong();

    /**
     * Only sets the task type; paths, sizes and the child list are left unset.
     */
    public DownLoadFolderEvent(FiletransEnum.FILESINGLETYPE type) {
        super(type);
    }

    public DownLoadFolderEvent(String localpath_, String abRemotePath, String displayName_) {
        super(FiletransEnum.FILESINGLETYPE.FOLDEREVENT);
        subidentiferID_.set(identiferID_.get());
        filezie_ = 0;
        filepos_ = 0;
        fretime_ = 0;
        this.localpath_ = localpath_; // 设定本地路径
        this.remotepath_ = abRemotePath; // 设定源文件路径
        this.displayname_ = displayName_;
        // Children are kept in listing order, and the front element is the one being transferred.
        downLoadFileSingleList = new ArrayList<DownLoadFileSingle>();
    }

    @Override
    public boolean getFileExist() {
        return false;
    }

    /**
     * Sum of the sizes of file entries added beneath this folder, including entries passed on to
     * nested folders.
     */
    @Override
    public long getFileSize() {
        return filezie_;
    }

    @Override
    public long getRemoteFileSize() {
        return 0;
    }

    @Override
    public long getFilePos() {
        return 0;
    }

    @Override
    public long getFileTime() {
        return 0;
    }

    @Override
    public long getFileCount() {
        return 0;
    }

    @Override
    public long getCurFileSize() {
        return 0;
    }

    @Override
    public AtomicLong getidentiferID() {
        return subidentiferID_;
    }

    @Override
    public void setSameFileOper(String outfilepath, FiletransEnum.OPER_SAMEFILE oper, boolean all) {

    }

    @Override
    public boolean Init() {
        FileUserPerf.getStoreFilePath();
        return false;
    }

    @Override
    public FiletransEnum.FILE_OPER_RESULT RecvData(String abRemotePath, long filepos, byte[] data, long len) {
        // Returned when there is no child left to take the data.
        FiletransEnum.FILE_OPER_RESULT ret = FiletransEnum.FILE_OPER_RESULT.FILE_OPER_WRITE_ABANDON;
        if (downLoadFileSingleList.isEmpty()) return ret;
        DownLoadFileSingle task = downLoadFileSingleList.get(0);
        ret = task.RecvData(abRemotePath, filepos, data, len);
        if (ret == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_WRITE_END || ret == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_WRITE_OK) {
            // Counts the length of the byte array, and only when the child reports OK or END, so
            // rejected or abandoned chunks leave the received total unchanged.
            recv_len_ += data.length;
        }
        return ret;
    }

    @Override
    public boolean GetData(String abRemotePath, long filepos, byte[] data, long len) {

        return false;
    }

    //增加下载文件任务
    @Override
    public boolean addFile(FiletransEnum.FILESINGLETYPE type, String abRemotePath, String displayName, long fileSize, long filecount, long filetime, boolean exist) {
        // Only folder tasks accept listing entries here; anything else returns false so the caller
        // can try another task.
        if (this.getFileType() != FiletransEnum.FILESINGLETYPE.FOLDEREVENT) return false;
        // An entry whose parent path equals this folder's remote path belongs directly to this
        // folder; any other path is offered to the children.
        if (abRemotePath.equals(remotepath_)) {
            Init();
            fretime_ = System.currentTimeMillis();
            // A count of zero means an empty folder: nothing is added, but the size check below
            // still marks it ready because 0 equals 0.
            if (filecount > 0) {
                // Names with separators or dot components are refused, so the joined paths stay
                // one level below localpath_ and remotepath_.
                if (!isSingleName(displayName)) {
                    LogX.i(TAG, "addfile invalid displayName " + displayName);
                    return false;
                }
                if (type == FiletransEnum.FILESINGLETYPE.FOLDEREVENT) {
                    String folder_localpath = localpath_ + File.separator + displayName;
                    String folder_remotepath = remotepath_ + File.separator + displayName;
                    DownLoadFileSingle viewEvent = new DownLoadFolderEvent(folder_localpath, folder_remotepath, displayName);
                    LogX.i(TAG, "addfile folder localPath " + folder_localpath + " abRemotePath " + folder_remotepath);
                    downLoadFileSingleList.add(viewEvent);
                    // Passes an "all files" same-file choice down to the new child; UNKNOWN means
                    // no choice has been made yet.
                    if (oper_allfile_samefile_ != FiletransEnum.OPER_SAMEFILE.OPER_SAMEFILE_UNKNOWN) { //未设定
                        viewEvent.setSameFileOper(folder_localpath, oper_allfile_samefile_, true);
                    }
                } else {
                    String folder_localpath = localpath_ + File.separator + displayName;
                    String folder_remotepath = remotepath_ + File.separator + displayName;
                    LogX.i(TAG, "addfile file localPath " + folder_localpath + " abRemotePath " + folder_remotepath);
                    DownLoadFileSingle viewEvent = new DownLoadFileEvent(folder_localpath, folder_remotepath, displayName, fileSize, filetime, exist);
                    downLoadFileSingleList.add(viewEvent);
                    if (oper_allfile_samefile_ != FiletransEnum.OPER_SAMEFILE.OPER_SAMEFILE_UNKNOWN) { //未设定
                        viewEvent.setSameFileOper(folder_localpath, oper_allfile_samefile_, true);
                    }
                    // Only file entries add to the size, since folders carry no size of their own.
                    filezie_ += fileSize;
                }
            }
            LogX.i(TAG, "downLoadFileSingleList size " + downLoadFileSingleList.size() + " filecount " + filecount);
            // Example: a listing with count 3 sends three entries, and after the third add the
            // list size is 3 and the folder becomes ready.
            if (downLoadFileSingleList.size() == filecount) {
                isReady = true;
            }
            filecount_ = filecount;
            return true;
        } else {
            Iterator<DownLoadFileSingle> it = downLoadFileSingleList.iterator();
            while (it.hasNext()) {
                DownLoadFileSingle event = it.next();
                // The first child whose addFile accepts the entry takes it, and the size is added
                // here too, so each ancestor's total includes entries nested below it.
                if (event.addFile(type, abRemotePath, displayName, fileSize, filecount, filetime, exist)) {
                    filezie_ += fileSize;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rejects null, empty, "." and "..", and any name holding '/' or the platform separator, so
     * the name is a single path component.
     */
    private static boolean isSingleName(String name) {
        if (name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        return name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    //移除文件任务
    @Override
    public void deleteFileTask(String remotepath) {
        if (downLoadFileSingleList.isEmpty()) return;
        // Walks children in order: a matching file task is removed and the walk ends, folder tasks
        // are searched recursively and the walk goes on, and the first non-matching file task ends
        // the walk.
        Iterator<DownLoadFileSingle> it = downLoadFileSingleList.iterator();
        while (it.hasNext()) {
            DownLoadFileSingle task = it.next();
            LogX.i(TAG, "deleteFileTask downLoadFileSingleList size " + downLoadFileSingleList.size() + " type " + task.getFileType() + " path " + task.getRemotePath());
            if (task.getFileType() == FiletransEnum.FILESINGLETYPE.FILEEVENT && task.getRemotePath().equals(remotepath)) {
                LogX.i(TAG, "deleteFileTask remotepath " + remotepath + " getRemotePath " + task.getRemotePath());
                it.remove();
                break;
            } else if (task.getFileType() == FiletransEnum.FILESINGLETYPE.FOLDEREVENT) {
                task.deleteFileTask(remotepath);
            } else {
                break;
            }
        }
    }

    //检测是否发送命令查询子文件信息命令
    @Override
    public FiletransEnum.FILEEVENT_STATE CheckSend(FilePathInfo info) {
        // An empty folder has nothing to send and counts as finished.
        if (downLoadFileSingleList.isEmpty()) {
            return FiletransEnum.FILEEVENT_STATE.FILEEVENT_END;
        }
        DownLoadFileSingle task = downLoadFileSingleList.get(0);
        FiletransEnum.FILEEVENT_STATE ret = task.CheckSend(info);
        // When the front child ends it is dropped; READY tells the caller to keep calling for the
        // next child, and END is returned only once the list is empty.
        if (ret == FiletransEnum.FILEEVENT_STATE.FILEEVENT_END) {
            downLoadFileSingleList.remove(0);
            if (downLoadFileSingleList.isEmpty()) {
                return FiletransEnum.FILEEVENT_STATE.FILEEVENT_END;
            } else {
                return FiletransEnum.FILEEVENT_STATE.FILEEVENT_READY;
            }
        }
        return ret;
    }

    //文件夹子结构是否就绪
    @Override
    public boolean isFolderReady(FilePathInfo info) {
        long curtick = System.currentTimeMillis();
        // Example: with fretime_ at 1000 and now at 7000 the gap is 6000 ms, so the timer restarts
        // and true is returned with this folder's path in info; at 9000 the gap is 2000 and false
        // is returned.
        if (!isReady && curtick - fretime_ > 5 * 1000) {
            fretime_ = curtick;
            info.remotePath = remotepath_;
            return true;
        } else if (!isReady) {
            info.remotePath = remotepath_;
            return false;
        }
        // A ready folder passes the question to its children in order; the first child that leaves
        // a non-empty info.remotePath decides the result, and false is returned if none does.
        fretime_ = curtick;
        Iterator<DownLoadFileSingle> it = downLoadFileSingleList.iterator();
        while (it.hasNext()) {
            DownLoadFileSingle task = it.next();
            boolean ret = task.isFolderReady(info);
            if (info.remotePath == null || info.remotePath.isEmpty()) continue;
            return ret;
        }
        return false;
    }
}
