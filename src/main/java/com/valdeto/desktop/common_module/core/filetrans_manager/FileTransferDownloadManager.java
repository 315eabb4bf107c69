/*
 * Runs a queue of download tasks (DownLoadFileSingle) as a request/reply loop with the remote
 * side. checkDownLoad takes the first task that isn't paused and stores its id in
 * currentIdentiferID. For folder tasks it first requests folder listings, which doFileListReply
 * feeds into the tasks. It then asks the task, through CheckSend, whether to send a download
 * request. Each DownloadReply is written into that current task, and the next chunk is requested
 * at the offset just past the received data. A one-second background timer re-runs checkDownLoad,
 * and updateTaskProgess works out the speed and reports progress to callbacks, the global download
 * list and a persisted unread counter. Callers add tasks with queueDownloadFileEvent and then call
 * beginDownloadTask.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.UpDownFileStatusCallBack;
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.UpDownloadFailCallback;
import com.valdeto.desktop.common_module.core.filetrans_manager.databean.UpDownloadFileBean;
import com.valdeto.desktop.common_module.core.filetrans_manager.download.DownLoadFileEvent;
import com.valdeto.desktop.common_module.core.filetrans_manager.download.DownLoadFileSingle;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FilePathInfo;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnum;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.PathInfo;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.UpDownLoadFileStatus;
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.RequestFileList;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.util.FileListUtil;
import com.valdeto.desktop.common_module.utils.FileUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.module_eventbus.BusProvider;


import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import belvitec.android.todesk.proto.FiletransSession;

public class FileTransferDownloadManager {
   private final String TAG = "File Transport FileTransferDownloadManager";
   /**
    * Order in this list is queue order: the first entry that isn't paused is the active task.
    * CopyOnWriteArrayList iterators read a snapshot, so the for-each loops don't throw when tasks
    * are added or removed meanwhile.
    */
   private final List<DownLoadFileSingle> downLoadFileList = new CopyOnWriteArrayList<>();
   // 当前传输，DownLoadFileSingle identifierID
   private long currentIdentiferID;

   // 每1000毫秒，执行1次定时器
   private final static long TIME_VALUE = 1000;

   /**
    * Null means no timer is running; startDownloadTaskTimer checks this field, so only one timer
    * is scheduled at a time.
    */
   private Disposable checkDownloadTaskTimer = null;
   /**
    * A single pending cancel, used only by doDownloadReply when the next reply's path matches it.
    */
   private String cancelRemotePath = null;

   // 文件传输统计
   // current send task, statistics
   private long currentTime = 0;
   /**
    * Counts samples in a row that showed no new bytes; every third one forces the speed to 0.
    */
   private long recvZeroCount = 0;
   /**
    * Bytes received by the task at the previous sample; the speed is based on the growth since
    * then.
    */
   private long recvSizeLen = 0;
   private long lastDownloadSpeed = 0;
   /**
    * Turns the elapsed milliseconds into whole seconds for the speed calculation.
    */
   private static final long lastTimeInterval = 1000;

   private UpDownFileStatusCallBack downFileStatusCallBack_ = null; // 下载进度回调
   private UpDownloadFailCallback downloadFailCallback_ = null;
   private UpDownFileStatusCallBack downloadTaskNumChangeCallBack_ = null; // 下载任务增减，回调 更新下载列表
   public FileTransferDownloadManager() {
   }

   /**
    * For a file task, the whole task with id currentIdentiferID is removed, not the id of the task
    * passed in. For a folder task, only the failing entry (remotePath_) is dropped and the task
    * stays queued. remotePath_ must not be null, because isEmpty is called on it.
    */
   private void downloadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR errtype, DownLoadFileSingle _downLoadFileSingle, String remotePath_) {
      if (_downLoadFileSingle.getFileType() == FiletransEnum.FILESINGLETYPE.FILEEVENT) {
         long identifyID = currentIdentiferID;
         deleteDownloadFileEvent(identifyID);
      } else {
         if (!remotePath_.isEmpty()) {
            _downLoadFileSingle.deleteFileTask(remotePath_);
         }
      }
      // 创建文件夹，写文件 失败的时候 callback
      UpDownLoadFileStatus upDownLoadFileStatus = new UpDownLoadFileStatus();
      // The failure report carries the task's own paths and display name, so for a folder task it
      // names the folder, not the file that failed.
      upDownLoadFileStatus.localPath_ = _downLoadFileSingle.getLocalPath();
      upDownLoadFileStatus.remotePath_ = _downLoadFileSingle.getRemotePath();
      upDownLoadFileStatus.fileName_ = _downLoadFileSingle.getDisplayName();
      if (downloadFailCallback_ != null) {
         downloadFailCallback_.downloadFailCallback(errtype, upDownLoadFileStatus);
      }
   }

   static public FileTransferDownloadManager getInstance() {
      return InstanceHolder.instance;
   }

   public static final class InstanceHolder {
      // 在编译、加载、链接类的初始化阶段完成静态初始化，能够保证instaance的唯一，且保证线程安全
      public static final FileTransferDownloadManager instance = new FileTransferDownloadManager();

      private InstanceHolder() {
      }
   }

   //定时器任务
   public void startDownloadTaskTimer() {
      // A timer is already running, so none is added.
      if (checkDownloadTaskTimer != null) {
         return;
      }
      // With an empty queue the timer isn't started; checkDownLoad also stops it once the queue
      // empties.
      if (hasDownloadTask() == false) {
         stopDownloadTaskTimer();
         return;
      }
      // Schedules runCheckDownLoad on a background thread through AppExecutor, with TIME_VALUE as
      // both timing arguments. The Disposable is kept so that stopDownloadTaskTimer can cancel it.
      checkDownloadTaskTimer = AppExecutor.INSTANCE.runScheduleBg(TIME_VALUE,TIME_VALUE,
              aLong->true, this::runCheckDownLoad, () -> null);
   }

   /**
    * Wraps checkDownLoad in a method that returns Object, to fit the function type the scheduler
    * takes.
    */
   public Object runCheckDownLoad(){
      checkDownLoad();
      return null;
   }

   //取消定时器
   public void stopDownloadTaskTimer() {
      if(checkDownloadTaskTimer != null) {
         checkDownloadTaskTimer.dispose();
         checkDownloadTaskTimer = null;
      }
   }

   public boolean hasDownloadTask() {
      return !downLoadFileList.isEmpty();
   }

   /**
    * Returns the first task in queue order that isn't paused, or null when all are paused.
    */
   public DownLoadFileSingle getFirstActiveDownloadFile() {
      DownLoadFileSingle downloadFileSingle = null;
      for (DownLoadFileSingle value : downLoadFileList) {
         if (!value.isPause()) {
            downloadFileSingle = value;
            break;
         }
      }
      return downloadFileSingle;
   }

   private void reset() {
      currentTime = 0;
      recvZeroCount = 0;
      recvSizeLen = 0;
      lastDownloadSpeed = 0;
   }

   /**
    * Always builds a DownLoadFileEvent; isfolder is passed through, and the type is the same for
    * files and folders.
    */
   public DownLoadFileSingle CreateSingle(String localpath, String remotepath,
                                          String displayname, long filesize, long time, boolean isfolder)  {
      return new DownLoadFileEvent(localpath, remotepath, displayname, filesize, time, isfolder);
   }

   /**
    * Checks once right away, so the first request doesn't wait a full timer period, then keeps
    * checking on the timer.
    */
   public void beginDownloadTask() {
      checkDownLoad();
      startDownloadTaskTimer();
   }

   /**
    * Only records the path; the task is removed when the next download reply for that path
    * arrives.
    */
   public void cancelDownload(String remotepath) {
      cancelRemotePath = remotepath;
   }

   public boolean isDownloading() {
      if (downLoadFileList.isEmpty()) {
         return false;
      } else {
         // hasDownloadTask is true whenever the list isn't empty, so this returns true for any
         // non-empty queue, even one where every task is paused.
         if (getFirstActiveDownloadFile() != null || hasDownloadTask()) {
            return true;
         } else {
            return false;
         }
      }
   }

   public void checkDownLoad() {
      // Stops the timer when the queue is empty, so tasks added later need another
      // beginDownloadTask.
      if (downLoadFileList.isEmpty()) {
         stopDownloadTaskTimer();
         return;
      }
      DownLoadFileSingle downLoadFileSingle = getFirstActiveDownloadFile();
      if (downLoadFileSingle == null) {
         // All tasks are paused. Replies that arrive meanwhile are looked up by id 0 in
         // doDownloadReply.
         currentIdentiferID = 0;
         return;
      }
      LogX.infoWithTag(TAG, " checkDownLoad downLoadFileSingle " + downLoadFileSingle.getLocalPath() + " remotePath " + downLoadFileSingle.getRemotePath());
      // This id ties the task chosen here to later replies in doDownloadReply and to removals in
      // downloadFailedCallback.
      currentIdentiferID = downLoadFileSingle.getidentiferID().get();
      FilePathInfo folderinfo_ = new FilePathInfo();
      // isFolderReady fills folderinfo_ with a remote folder path while the task's folder
      // structure is still being built. The return value decides whether a listing is requested
      // now; in both cases no file data is requested on this pass.
      boolean needRequestFolder = downLoadFileSingle.isFolderReady(folderinfo_);
      if (folderinfo_.remotePath != null && !folderinfo_.remotePath.isEmpty()) {
         if (needRequestFolder) {
            LogX.infoWithTag(TAG, "request download folder, remotePath " + folderinfo_.remotePath);
            RequestFileList.getInstance().sendFileListRequestWithPath(folderinfo_.remotePath, 3);
         }
         return;
      }
      // 检查是否需要send 下载文件        // 发送下载文件消息
      FilePathInfo pathInfo = new FilePathInfo();
      // CheckSend fills pathInfo with the next file's remote and local paths and the byte offset
      // to start from.
      FiletransEnum.FILEEVENT_STATE state = downLoadFileSingle.CheckSend(pathInfo);

      // Reports progress on every pass with eventState 4; only eventState 0 adds a history entry
      // in updateTaskProgess.
      updateTaskProgess(downLoadFileSingle, state, 4);
      LogX.infoWithTag(TAG, "checkDownLoad size " + downLoadFileList.size() + " state " + state + " path " + downLoadFileSingle.getLocalPath());
      if (state == FiletransEnum.FILEEVENT_STATE.FILEEVENT_END) {
         long identifyID = currentIdentiferID;
         deleteDownloadFileEvent(identifyID);
      }
      // 本地文件操作失败，回调下载失败
      if (pathInfo.state_ == 2 || pathInfo.state_ == 3) {
         downloadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR.OPER_UPDOWNLOADERR_WRITE_ERR, downLoadFileSingle, pathInfo.remotePath);
      }
      // FILEEVENT_TIMEOUT is the state that sends or resends a request: the speed statistics are
      // reset and the download starts at pathInfo.filePos.
      if (state == FiletransEnum.FILEEVENT_STATE.FILEEVENT_TIMEOUT) {
         // 发送下载请求
         LogX.infoWithTag(TAG, "begin download , first send sendDownloadFileReq remotePath " + pathInfo.remotePath + " localPath " + pathInfo.localPath + " filePos " + pathInfo.filePos);
         reset();
         sendDownloadFileReq(pathInfo.remotePath, pathInfo.filePos);
      }
   }

   /**
    * Stops the timer, deletes each queued task's local file and empties the queue; no callbacks
    * fire.
    */
   public void deinit() {
      stopDownloadTaskTimer();
      for (DownLoadFileSingle downLoadFileSingle : downLoadFileList) {
         FileUtil.deletePath(downLoadFileSingle.getLocalFilePath());
      }
      downLoadFileList.clear();
   }

   /**
    * Synchronized with doDownloadReply and the list form of cancelDownload. A linear search finds
    * the first task with the id; an unknown id changes nothing and fires no callbacks.
    */
   public synchronized void deleteDownloadFileEvent(long identifyID) {
      if (downLoadFileList.isEmpty()) {
         return;
      }
      int i = 0;
      for (i = 0; i < downLoadFileList.size(); i++) {
         if (downLoadFileList.get(i).getidentiferID().get() == identifyID) {
            break;
         }
      }
      if (i >= downLoadFileList.size()) {
         i = -1;
      }
      if (i != -1) {
         String path = downLoadFileList.get(i).getLocalPath();
         downLoadFileList.remove(i);
         if (downFileStatusCallBack_ != null) {
            // Both listeners get the new queue size after the removal.
            downFileStatusCallBack_.downloadTaskNumChange(downLoadFileList.size());
         }
         if (downloadTaskNumChangeCallBack_ != null) {
            downloadTaskNumChangeCallBack_.downloadTaskNumChange(downLoadFileList.size());
         }
         LogX.infoWithTag(TAG, " delete DownLoadFileSingle " + path + " list size " + downLoadFileList.size());
      }
   }

   /**
    * Null is ignored. The task goes to the end of the queue, and the timer is not started here.
    */
   public void queueDownloadFileEvent(DownLoadFileSingle downLoadFileSingle) {
      if (downLoadFileSingle == null) {
         return;
      }
      downLoadFileList.add(downLoadFileSingle);
      LogX.infoWithTag(TAG, "create id " + downLoadFileSingle.getidentiferID() + " info " + downLoadFileSingle.getLocalPath());
      // 更新Ui层 download 列表
      if (downFileStatusCallBack_ != null) {
         downFileStatusCallBack_.downloadTaskNumChange(downLoadFileList.size());
      }
      if (downloadTaskNumChangeCallBack_ != null) {
         downloadTaskNumChangeCallBack_.downloadTaskNumChange(downLoadFileList.size());
      }
      // eventState 0 makes updateTaskProgess add a history entry for the new task and save the
      // list.
      updateTaskProgess(downLoadFileSingle, FiletransEnum.FILEEVENT_STATE.FILEEVENT_READY, 0);
   }

   /**
    * Returns the first task with the id, or null.
    */
   public DownLoadFileSingle getDownLoadFileSingle(long identifyID) {
      Iterator it = downLoadFileList.iterator();
      while (it.hasNext()) {
         DownLoadFileSingle downLoadFileSingle = (DownLoadFileSingle) it.next();
         if (downLoadFileSingle.getidentiferID().get() == identifyID) {
            return downLoadFileSingle;
         }
      }
      return null;
   }

   public synchronized void doDownloadReply(FiletransSession.Status status, FiletransSession.DownloadReply download_reply) {
      String remotePath = download_reply.getPath().toStringUtf8();
      if (downLoadFileList.isEmpty()) {
         return;
      }
      // A reply is always applied to the task chosen by the last checkDownLoad, not looked up by
      // its path.
      DownLoadFileSingle downLoadFileSingle = getDownLoadFileSingle(currentIdentiferID);
      if (downLoadFileSingle == null) {
         return;
      }
      // Cancels only when the reply path, the pending cancel path and the current task's remote
      // path are all equal. No further request is sent, so this transfer's reply chain ends here.
      if (cancelRemotePath != null && cancelRemotePath.equals(remotePath) && cancelRemotePath.equals(downLoadFileSingle.getRemotePath())) {
         LogX.infoWithTag(TAG, "cancelDownload cancelRemotePath " + cancelRemotePath);
         deleteDownloadFileEvent(currentIdentiferID);
         cancelRemotePath = null;
         return;
      }

      if (status == FiletransSession.Status.STATUS_DOWNLOAD_READERR) {
         // A remote read error still goes through RecvData, with null data and length 0, before
         // the failure is reported with the write-error type.
         downLoadFileSingle.RecvData(remotePath, download_reply.getFilepos(), null, 0);
         FiletransEnum.FILE_OPER_RESULT fileResult = FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_ERR;
         downloadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR.OPER_UPDOWNLOADERR_WRITE_ERR, downLoadFileSingle, download_reply.getPath().toStringUtf8());
      } else {
         FiletransEnum.FILE_OPER_RESULT fileResult = downLoadFileSingle.RecvData(remotePath, download_reply.getFilepos(), download_reply.getData().toByteArray(), download_reply.getData().size());
         if (fileResult == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_WRITE_OK) {
            // Requests the next chunk right after this one. For example, filePos 0 with 65536
            // bytes of data gives a request at 65536. This sends the next request whether or not
            // the task has been paused.
            sendDownloadFileReq(download_reply.getPath().toStringUtf8(), download_reply.getFilepos() + download_reply.getData().size());
         } else if (fileResult == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_WRITE_ERR) {
            // check exist
            if (downLoadFileSingle.getFileExist()) {
               // target file already exists
               downloadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR.OPER_UPDOWNLOADERR_DOWNLOAD_FILE_EXIST, downLoadFileSingle, download_reply.getPath().toStringUtf8());
               LogX.infoWithTag(TAG, " delete exist path " + downLoadFileSingle.getLocalPath() + " downLoadFileList size " + downLoadFileList.size());
            } else {
               downloadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR.OPER_UPDOWNLOADERR_WRITE_ERR, downLoadFileSingle, download_reply.getPath().toStringUtf8());
            }
            // After the failure, checkDownLoad moves on to whatever task or entry is now first.
            checkDownLoad();
         } else if (fileResult == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_WRITE_END) {
            // The file finished writing; checkDownLoad picks the task's next file or reports the
            // task as ended. Any other result sends nothing, and the next timer pass decides.
            checkDownLoad();
         }
      }
   }

   /**
    * Asks the remote side for the data of remotePath starting at byte offset filePos.
    */
   public void sendDownloadFileReq(String remotePath, long filePos) {
      FiletransSession.Request.Builder downloadrequest = FiletransSession.Request.newBuilder();
      FiletransSession.DownloadRequest.Builder downloadReq = FiletransSession.DownloadRequest.newBuilder();
      downloadReq.setPath(ByteString.copyFromUtf8(remotePath));
      downloadReq.setFilepos(filePos);
      downloadrequest.setDownloadReq(downloadReq);

      FiletransSession.Request filetransdownloadRequest = downloadrequest.build();
      FileTransClientConnection.getInstance().putSendDataToQueue(filetransdownloadRequest.toByteArray(), ForwardType.Type_Forward65, 2, true);
   }

   public void doFileListReply(FiletransSession.Status status, FiletransSession.FileList fileList) {
      String remotePath = fileList.getPath().toStringUtf8();
      // Removes one trailing separator of either kind, so "/a/b/" becomes "/a/b" and "C:\dir\"
      // becomes "C:\dir", which keeps the folder paths handed to addFile without a trailing
      // separator.
      if (remotePath != null && remotePath.length() >= 1 && (remotePath.charAt(remotePath.length() - 1) == '\\' || remotePath.charAt(remotePath.length() - 1) == '/')) {
         remotePath = remotePath.substring(0, remotePath.length() - 1);
      }
      if (fileList.getItem1Count() > 0) {
         for (int i = 0; i < fileList.getItem1Count(); i++) {
            PathInfo pathInfo = new PathInfo();
            FiletransSession.Item item = fileList.getItem1(i);
            pathInfo.displayName_ = item.getDisplayname().toStringUtf8();

            // Every listed item is offered to every queued task; addFile receives the trimmed
            // folder path.
            for (DownLoadFileSingle downLoadFileSingle : downLoadFileList) {
               // 路径类型 9 为文件夹
               FiletransEnum.FILESINGLETYPE eventtype = (item.getPathtype() == 9 ? FiletransEnum.FILESINGLETYPE.FOLDEREVENT : FiletransEnum.FILESINGLETYPE.FILEEVENT);
               downLoadFileSingle.addFile(eventtype, remotePath,
                       pathInfo.displayName_, item.getSize(), fileList.getItemCount4(), item.getModificationTime(), false);
            }
         }
      } else {
         // An empty listing gives each task one folder entry with an empty name and zero size,
         // count and time.
         for (DownLoadFileSingle downLoadFileSingle : downLoadFileList) {
            downLoadFileSingle.addFile(FiletransEnum.FILESINGLETYPE.FOLDEREVENT, remotePath,
                    "", 0, 0, 0, false);
         }
      }
      LogX.infoWithTag(TAG, "download folder downLoadFileList size " + downLoadFileList.size());
      // Runs a check right away so that a folder that is now complete can begin downloading.
      checkDownLoad();
   }

   /**
    * Only identifierId is used to find the task. The task is unpaused and its Fretime is reset to
    * 0; the timer is not restarted here.
    */
   public void resumeDownloadFile(long identifierId, boolean isFile, String localPath, String remotePath, String displayName) {
      Iterator it = downLoadFileList.iterator();
      while (it.hasNext()) {
         DownLoadFileSingle downLoadFileSingle = (DownLoadFileSingle) it.next();
         if (downLoadFileSingle.getidentiferID().get() == identifierId) {
            downLoadFileSingle.setPause(false);
            downLoadFileSingle.setFretime(0);
         }
      }
   }

   /**
    * The pause flag is read by getFirstActiveDownloadFile; doDownloadReply finds tasks by
    * currentIdentiferID without reading it.
    */
   public void pauseDownloadFile(long identifierId) {
      Iterator it = downLoadFileList.iterator();
      while (it.hasNext()) {
         DownLoadFileSingle downLoadFileSingle = (DownLoadFileSingle) it.next();
         if (downLoadFileSingle.getidentiferID().get() == identifierId) {
            LogX.infoWithTag(TAG, "pauseDownloadFile identifyID " + identifierId + " info " + downLoadFileSingle.getLocalPath() + " downLoadFileList size " + downLoadFileList.size());
            downLoadFileSingle.setPause(true);
         }
      }
   }

   public void setDownFileStatusCallBack(UpDownFileStatusCallBack downFileStatusCallBack) {
      downFileStatusCallBack_ = downFileStatusCallBack;
   }

   public void setDownloadTaskNumChangeCallBack(UpDownFileStatusCallBack downloadTaskNumChange) {
      downloadTaskNumChangeCallBack_ = downloadTaskNumChange;
   }

   public void setDownloadFailCallback(UpDownloadFailCallback down_fail_callback) {
      downloadFailCallback_ = down_fail_callback;
   }

   /**
    * Computes the speed from the bytes received since the previous call. For example, if the
    * previous sample was 3 s ago and recvLen grew from 1,000,000 to 1,600,000, usedTime is 3 and
    * the speed is 200,000 bytes per second.
    */
   public void updateTaskProgess(DownLoadFileSingle downLoadFileSingle, FiletransEnum.FILEEVENT_STATE state, int eventState) {
      if (downLoadFileSingle == null) {
         return;
      }
      UpDownLoadFileStatus upDownLoadFileStatus = new UpDownLoadFileStatus();
      upDownLoadFileStatus.localPath_ = downLoadFileSingle.getLocalPath();
      upDownLoadFileStatus.remotePath_ = downLoadFileSingle.getRemotePath();
      upDownLoadFileStatus.fileSize_ = downLoadFileSingle.getFileSize();
      upDownLoadFileStatus.fileName_ = downLoadFileSingle.getDisplayName();
      upDownLoadFileStatus.identifyID = downLoadFileSingle.getidentiferID().get();
      upDownLoadFileStatus.isFile = downLoadFileSingle.getFileType() == FiletransEnum.FILESINGLETYPE.FILEEVENT ? true : false;
      upDownLoadFileStatus.speed = lastDownloadSpeed;

      if (currentTime == 0) {
         upDownLoadFileStatus.speed = 0;
      } else {
         long usedTime = (System.currentTimeMillis() - currentTime) / lastTimeInterval;
         long recvlen = 0;
         if (downLoadFileSingle != null) {
            recvlen = downLoadFileSingle.getRecvLen() - recvSizeLen;
         }
         // A gap of under one second (usedTime 0) keeps the previous speed. A sample with no new
         // bytes adds to recvZeroCount instead.
         if ((usedTime == 0 || recvlen == 0)) {
            if (recvlen == 0) {
               recvZeroCount += 1;
            }
         } else {
            recvZeroCount = 0;
            lastDownloadSpeed = recvlen / usedTime;
            upDownLoadFileStatus.speed = lastDownloadSpeed;
         }
         // The third no-progress sample in a row forces the speed to 0 and restarts the count.
         if (recvZeroCount != 0 && (recvZeroCount % 3 == 0)) {
            upDownLoadFileStatus.speed = 0;
            lastDownloadSpeed = 0;
            recvZeroCount = 0;
         }
      }
      // The current time and byte count become the base for the next sample, for whichever task is
      // passed next.
      currentTime = System.currentTimeMillis();
      if (downLoadFileSingle != null) {
         recvSizeLen = downLoadFileSingle.getRecvLen();
         upDownLoadFileStatus.recvLen_ = downLoadFileSingle.getRecvLen();
      }
      // eventState 0 comes only from queueDownloadFileEvent. It adds a history entry to
      // GlobalStat's download list, keyed by the task id, then saves and refreshes that list.
      if (eventState == 0) {
         LogX.infoWithTag("MyFileTransportListTag", "开始下载, upDownLoadFileStatus = " + upDownLoadFileStatus);
         UpDownloadFileBean taskBean = new UpDownloadFileBean(upDownLoadFileStatus.identifyID, downLoadFileSingle.getDisplayName(),
                 downLoadFileSingle.getLocalPath(), downLoadFileSingle.getRemotePath(),
                 upDownLoadFileStatus.isFile, 200, downLoadFileSingle.getFileSize(),
                 System.currentTimeMillis(), 0, 1001, 0, 0, "", 0);
         GlobalStat.INSTANCE.getDownloadFiles().add(taskBean);
         FileListUtil.INSTANCE.saveFileList();
         FileListUtil.INSTANCE.refresh();
      }
      if (state == FiletransEnum.FILEEVENT_STATE.FILEEVENT_READY) {
         // 设置文件传输的状态
         upDownLoadFileStatus.fileeventState_ = eventState;
      } else if (state == FiletransEnum.FILEEVENT_STATE.FILEEVENT_END) {
         // On end, the statistics are cleared so that the next task's speed doesn't build on this
         // task's byte count.
         upDownLoadFileStatus.isFinished = true;
         recvZeroCount = 0;
         recvSizeLen = 0;
         upDownLoadFileStatus.fileeventState_ = 2;
         LogX.info("checkDownLoad size " + upDownLoadFileStatus.localPath_);
         for (UpDownloadFileBean task : GlobalStat.INSTANCE.getDownloadFiles()) {
            // Finds the history entry by local path, download type and task id, and marks only the
            // first match finished.
            if (task.getFileLocalPath().equals(upDownLoadFileStatus.localPath_) &&
                    task.getFileType() == UpDownloadFileBean.TYPE_FILE_DOWNLOAD &&
                    task.getTaskId() == upDownLoadFileStatus.identifyID) {
               LogX.info("checkDownLoad size set STATE_FILE_FINISH" + upDownLoadFileStatus.localPath_);
               task.setFileState(UpDownloadFileBean.STATE_FILE_FINISH);
               task.setFinishTime(System.currentTimeMillis());
               task.setFileSize(upDownLoadFileStatus.fileSize_);
               break;
            }
         }
         // Increments the persisted unread count in the "file_transport_mmkv" store and posts an
         // event bus message so that listeners can refresh it.
         int unreadSize = MmkvManager.getProcessor("file_transport_mmkv")
                 .getInt("file_unread_size", 0);
         MmkvManager.getProcessor("file_transport_mmkv").putInt("file_unread_size", ++unreadSize);
         BusProvider.getInstance().post("bus_update_file_unread_size", null);
      }
      // The status listener gets every update, including the eventState 4 passes from
      // checkDownLoad.
      if (downFileStatusCallBack_ != null) {
         downFileStatusCallBack_.downFileStatusCallBack(upDownLoadFileStatus);
      }
   }


   /**
    * Removes tasks at once, rather than waiting for a reply as the single-path form does; the loop
    * variable hides the cancelRemotePath field, which stays unchanged. Each path removes the first
    * task with that remote path, so a repeated path removes a second matching task if there is
    * one. Unmatched paths are ignored.
    */
   public synchronized void cancelDownload(List<String> cancelRemotePathList) {
      for (String cancelRemotePath : cancelRemotePathList) {
         int i = 0;
         for (i = 0; i < downLoadFileList.size(); i++) {
            if (downLoadFileList.get(i).getRemotePath().equals(cancelRemotePath)) {
               break;
            }
         }
         if (i >= downLoadFileList.size()) {
            i = -1;
         }
         if (i != -1) {
            downLoadFileList.remove(i);
         }
      }
      // Both listeners are notified once after the whole list, even when nothing was removed. A
      // reply still on its way for a removed current task finds no task and is dropped.
      if (downFileStatusCallBack_ != null) {
         downFileStatusCallBack_.downloadTaskNumChange(downLoadFileList.size());
      }
      if (downloadTaskNumChangeCallBack_ != null) {
         downloadTaskNumChangeCallBack_.downloadTaskNumChange(downLoadFileList.size());
      }
   }
}
