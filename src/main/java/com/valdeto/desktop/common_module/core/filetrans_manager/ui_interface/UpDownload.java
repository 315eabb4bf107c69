/*
 * Gives the UI one entry point for file transfer: lifecycle, callback registration, starting,
 * cancelling, pausing and resuming transfers, directory listing, and remote create, rename and
 * remove. Each call is delegated to the FileTransClientConnection, RequestFileList or
 * FileTransOperateManager singleton. The class keeps no state of its own. A transfer is started by
 * queuing every entry as a file or folder and then calling a single begin method. RequestFileList
 * reports parsed directory listings through RequestFileListResCallBack.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface;

import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection;
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransOperateManager;
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.RenameremoveCreateCallback;
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.UpDownFileStatusCallBack;
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.UpDownloadFailCallback;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfoForUI;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.PathInfo;
import com.valdeto.desktop.common_module.utils.LogX;

import java.util.List;

public class UpDownload {
    private final String TAG = "File Transport UpDownload";

    public static UpDownload getInstance() {
        return InstanceHolder.instance;
    }

    public static final class InstanceHolder {
        public static final UpDownload instance = new UpDownload();

        private InstanceHolder() {
        }
    }

    /**
     * The constructor is public, so other instances can be made, but every instance forwards to
     * the same singletons.
     */
    public UpDownload() {
    }

    public void initUpDownload() {
        FileTransClientConnection.getInstance().init();
    }

    public void deinitUpDownload() {
        FileTransClientConnection.getInstance().deinit();
    }

    public void setUpFileStatusCallBack(UpDownFileStatusCallBack upFileStatusCallBack) {
        FileTransClientConnection.getInstance().setUploadFileStatusCallBack(upFileStatusCallBack);
    }

    public void setDownFileStatusCallBack(UpDownFileStatusCallBack downFileStatusCallBack) {
        FileTransClientConnection.getInstance().setDownFileStatusCallBack(downFileStatusCallBack);
    }

    public void setuploadTaskNumChangeCallBack(UpDownFileStatusCallBack uploadTaskNumChangeCallBack) {
        FileTransClientConnection.getInstance().setuploadTaskNumChangeCallBack(uploadTaskNumChangeCallBack);
    }

    public void setDownloadTaskNumChangeCallBack(UpDownFileStatusCallBack downloadTaskNumChangeCallBack) {
        FileTransClientConnection.getInstance().setDownloadTaskNumChangeCallBack(downloadTaskNumChangeCallBack);
    }

    /**
     * An empty list returns without calling beginUploadTask, and a null list throws
     * NullPointerException. All entries are queued before the task starts. Folders are queued with
     * only paths and a display name, while files also pass their size and input stream.
     */
    public void startUpload(List<FileInfoForUI> localPathsForUpload) {
        if (localPathsForUpload.isEmpty()) {
            return;
        }

        for (FileInfoForUI path : localPathsForUpload) {
            LogX.infoWithTag(TAG, "startupload localPath_ " + path.localPath_ + " remotePath_ " + path.remotePath_ + " displayName_ " + path.displayName_ + " isFolder " + path.isFolder_ + " file size " + path.fileSize_);
            if (path.isFolder_) {
                FileTransClientConnection.getInstance().addUploadFolder(path.localPath_, path.remotePath_, path.displayName_);
            } else {
                FileTransClientConnection.getInstance().addUploadFile(path.localPath_, path.remotePath_, path.displayName_, path.fileSize_, path.fileInputStream_);
            }
        }
        FileTransClientConnection.getInstance().beginUploadTask();

    }

    public void cancelDownload(final String remoteDir) {
        FileTransClientConnection.getInstance().cancelDownload(remoteDir);
    }

    /**
     * Unlike the single-path overload, this one forwards the whole list in one call to the
     * connection.
     */
    public void cancelDownload(final List<String> remoteDirs) {
        FileTransClientConnection.getInstance().cancelDownload(remoteDirs);
    }

    public void cancelUpload(final String remoteDir) {
        FileTransClientConnection.getInstance().cancelUpload(remoteDir);
    }

    public void cancelUpload(final List<String> remoteDirs) {
        FileTransClientConnection.getInstance().cancelUpload(remoteDirs);
    }

    /**
     * All arguments go to the connection unchanged; taskId names the download to resume.
     */
    public void resumeDownloadFile(long taskId, boolean isFilePause, String dstFileName, String remoteFilePath, String temSavePath) {
        FileTransClientConnection.getInstance().resumeDownloadFile(taskId, isFilePause, dstFileName, remoteFilePath, temSavePath);
    }

    public void pauseDownloadFile(long taskId) {
        FileTransClientConnection.getInstance().pauseDownloadFile(taskId);
    }

    public boolean isDownloading() {
        return FileTransClientConnection.getInstance().isDownloading();
    }

    public boolean isUploading() {
        return FileTransClientConnection.getInstance().isUploading();
    }

    /**
     * Works like startUpload: an empty list returns early, and each entry is queued before one
     * beginDownloadTask call. Files pass fileSize_ but no stream, since the data comes from the
     * remote side.
     */
    public void startDownload(List<FileInfoForUI> remotePathsForDown) {
        if (remotePathsForDown.isEmpty()) {
            return;
        }

        for (FileInfoForUI path : remotePathsForDown) {
            LogX.infoWithTag(TAG, "startDownload localPath_ " + path.localPath_ + " remotePath_ " + path.remotePath_ + " displayName_ " + path.displayName_ + " isFolder " + path.isFolder_);
            if (path.isFolder_) {
                FileTransClientConnection.getInstance().addDownloadFolder(path.localPath_, path.remotePath_, path.displayName_);
            } else {
                FileTransClientConnection.getInstance().addDownloadFile(path.localPath_, path.remotePath_, path.displayName_, path.fileSize_);
            }
        }
        FileTransClientConnection.getInstance().beginDownloadTask();
    }

    /**
     * Callbacks are stored in RequestFileList's set, so registering the same callback twice still
     * gives one notification per reply.
     */
    public void addRequestFileListResCallBack(RequestFileListResCallBack callback) {
        RequestFileList.getInstance().addRequestFileListResCallBack(callback);
    }

    public void removeFileListCallback(RequestFileListResCallBack callback) {
        RequestFileList.getInstance().remove(callback);
    }

    /**
     * This removes every registered listing callback, including those added by other screens.
     */
    public void clearFileListCallback() {
        RequestFileList.getInstance().clear();
    }

    public void sendFileListRequestWithPath(String path, int type) {
        RequestFileList.getInstance().sendFileListRequestWithPath(path, type);
    }
    /**
     * Rename, remove and create results go to FileTransOperateManager, not to the connection that
     * the other callbacks use.
     */
    public void setRenameRemoveCreateCallback(RenameremoveCreateCallback callback){
        FileTransOperateManager.getInstance().setRenameCreateRemoveCallBack(callback);
    }
    public void setUploadFailCallback(UpDownloadFailCallback callback){
        FileTransClientConnection.getInstance().setUploadFailCallback(callback);
    }
    public void setDownloadFailCallback(UpDownloadFailCallback callback){
        FileTransClientConnection.getInstance().setDownloadFailCallback(callback);
    }
    /**
     * An empty path is replaced by a single space before forwarding, and a null path throws
     * NullPointerException on isEmpty.
     */
    public void mockCreateDirectory(String remotePath) {
        if(remotePath.isEmpty()){
            remotePath = " ";
        }
        FileTransClientConnection.getInstance().mockCreateDirectory(remotePath);
    }

    public void mockRemove(String remoteDir) {
        FileTransClientConnection.getInstance().mockRemove( remoteDir);
    }

    public void mockRename(String oldDir, String newDir) {
        FileTransClientConnection.getInstance().mockRename(oldDir, newDir);
    }
    /**
     * remoteDirectory is RequestFileList's reused list, which is cleared and refilled on the next
     * type-1 reply, and curPath has had any trailing separator removed.
     */
    public interface RequestFileListResCallBack {
        void requestFileListResCallBack(List<PathInfo> remoteDirectory, String curPath);
    }

}
