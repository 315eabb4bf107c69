/*
 * Drives uploads one queued task at a time: tasks wait in a copy-on-write list whose head is the
 * active transfer, and each step sends a protobuf upload request through
 * FileTransClientConnection. checkUpload starts the head task, either asking the remote side to
 * create a folder or reading and sending the first chunk, and a one-second background timer calls
 * it again until the list is empty. Each remote reply goes to doUploadReply, which reads and sends
 * the next chunk at the reported file position, hands over to checkUpload when reading ends, or
 * reports errors through the fail callback. Reply gaps over a window of about three seconds tune
 * the chunk size, and updateTaskProgess turns received lengths into a bytes-per-second figure and
 * keeps the shared GlobalStat transfer records in step. The synchronized methods share one lock,
 * so timer ticks, replies and list cancellations do not interleave.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager;

import android.util.Pair;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.UpDownFileStatusCallBack;
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.UpDownloadFailCallback;
import com.valdeto.desktop.common_module.core.filetrans_manager.databean.UpDownloadFileBean;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FilePathInfo;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnum;
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.UpDownLoadFileStatus;
import com.valdeto.desktop.common_module.core.filetrans_manager.upload.UploadFileSingle;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.util.FileListUtil;
import com.valdeto.desktop.common_module.utils.LogX;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import belvitec.android.todesk.proto.FiletransSession;

/**
 * getInstance returns one shared instance, but the public constructor also allows separate
 * instances, each with its own queue, timer and timing state.
 */
public class FileTransferUploadManager {
    /**
     * Period used for the background check timer, 1000 ms.
     */
    private static final long TIME_VALUE = 1000L * 1;
    private static final long lastTimeInterval = 1000L;
    private final String TAG = "File Transport FileTransferUploadManager";
    /**
     * Pending upload tasks; index 0 is the task being transferred. Entries leave only through
     * dequeueUploadEvent, the list cancel or deinit, and the copy-on-write list lets isUploading
     * and queueUploadEvent work without the lock.
     */
    private final List<UploadFileSingle> uploadFileList;
    /**
     * Remote paths removed by the list cancel; a later read path error on one of these is only
     * logged instead of reported.
     */
    private final List<String> cancelUploadFileList;
    /**
     * Set by cancelUpload(String); doUploadReply acts on it once a reply for that path arrives
     * while the same path heads the queue, then clears it.
     */
    private String cancelUploadRemotePath = null;
    private UpDownFileStatusCallBack uploadFileStatusCallBack_ = null;
    private UpDownloadFailCallback uploadFailCallback_ = null;
    private UpDownFileStatusCallBack uploadTaskNumChangeCallBack_ = null;
    /**
     * Wall time of the previous success reply, 0 until the first one; the gaps between replies
     * feed the chunk-size tuning.
     */
    private long doUpreplyCurrentTime = 0;
    /**
     * Chunk size for continuation reads, starting at 10240 bytes and changed only by
     * adjustReadBufferSize; it carries over from one file to the next.
     */
    private int readBufferSize = 10240;

    /**
     * Average reply gap, recomputed only when the oldest queued gap falls out of the three-second
     * window, so it stays 0 until that first happens.
     */
    private long avg3sTimeDiff = 0;
    private long sumTimeDiff = 0;
    /**
     * Hit counters for the four gap bands of adjustReadBufferSize; a band resets only its own
     * counter when it fires.
     */
    private int currentTimeDiff5 = 0;
    private int currentTimeDiff3 = 0;
    private int currentTimeDiff2 = 0;
    private int currentTimeDiff1 = 0;
    /**
     * Pairs of (reply time, gap since the previous reply) in arrival order; sumTimeDiff holds the
     * sum of the gaps kept here.
     */
    private Queue<Pair<Long, Long>> replyTimeQueue = new LinkedList<>();

    /**
     * Speed sampling state for updateTaskProgess: time and received length at the previous call,
     * and a count of calls that saw no new bytes.
     */
    private long currentTime = 0;
    private long recvZeroCount = 0;
    private long recvSizeLen = 0;
    private long lastUploadSpeed = 0; //最后一次上传速度


    /**
     * Handle of the periodic checkUpload job; null while no timer runs, which startUploadTaskTimer
     * relies on to avoid starting a second job.
     */
    private Disposable checkUploadTaskTimer = null;

    public FileTransferUploadManager() {
        uploadFileList = new CopyOnWriteArrayList<>();
        cancelUploadFileList = new CopyOnWriteArrayList<>();
    }

    public static final class InstanceHolder {
        public static final FileTransferUploadManager instance = new FileTransferUploadManager();

        private InstanceHolder() {}
    }

    public static FileTransferUploadManager getInstance() {
        return FileTransferUploadManager.InstanceHolder.instance;
    }

    /**
     * Tunes readBufferSize from the latest reply gap compared with avg3sTimeDiff. A band must be
     * hit several times (five, three, three or two) before its size applies, and slower replies
     * select larger chunks, from 30 KiB up to 100 KiB.
     */
    private  void adjustReadBufferSize(long currentReplyTime, long timeDiff) {
        int bufferSize;
        // Empty on the first success reply, since no gap exists yet, and right after the history
        // is cleared at the end or failure of a transfer.
        if (replyTimeQueue.isEmpty()) {
            return;
        }

        // At most one expired entry is dropped per call. Example: gaps 100, 120, 110 at 0, 1000,
        // 2000 ms, then 130 at 3500 ms give a sum of 460 over four entries; 3500 minus 0 exceeds
        // 3000, so the average becomes 115, the sum drops to 360 and the oldest entry is removed.
        Pair<Long, Long> replyTimePairElement = replyTimeQueue.peek();
        if (replyTimePairElement != null &&
            currentReplyTime - replyTimePairElement.first > 3000L) {
            avg3sTimeDiff = sumTimeDiff / replyTimeQueue.size();
            // 只有在准备移除元素时才更新 sumTimeDiff 计算平均值
            sumTimeDiff -= replyTimePairElement.second;
            replyTimeQueue.poll();
        }

        // While avg3sTimeDiff is still 0, any positive gap lands here, so every fifth reply sets
        // 100 KiB. With an average of 200 ms, a 450 ms gap counts here, 350 for the 50 KiB band,
        // 250 for 40 KiB and 150 for 30 KiB.
        if (timeDiff > 2 * avg3sTimeDiff) {
            if (++currentTimeDiff5 >= 5){
                currentTimeDiff5 = 0;
                bufferSize = 100 * 1024;
                readBufferSize = bufferSize;
            }
        } else if (timeDiff > 1.5 * avg3sTimeDiff) {
            if (++currentTimeDiff3 >= 3) {
                currentTimeDiff3 = 0;
                bufferSize = 50 * 1024;
                readBufferSize = bufferSize;
            }
        } else if (timeDiff > avg3sTimeDiff) {
            if (++currentTimeDiff2 >= 3) {
                currentTimeDiff2 = 0;
                bufferSize = 40 * 1024;
                readBufferSize = bufferSize;
            }
        } else {
            if (++currentTimeDiff1 >= 2) {
                currentTimeDiff1 = 0;
                bufferSize = 30 * 1024;
                readBufferSize = bufferSize;
            }
        }

    }

    /**
     * Clears speed sampling so the next progress update reports speed 0 and starts a fresh
     * measurement; checkUpload calls it before sending a file's first chunk.
     */
    private void reset(){
        currentTime = 0;
        recvZeroCount = 0;
        recvSizeLen = 0;
        lastUploadSpeed = 0;
    }

    /**
     * Reports a failed task to the fail callback with its paths and display name. A file-event
     * task is removed from the queue; any other task instead has the given remote name passed to
     * deleteFileTask, unless the name is empty, as callers pass for folder-creation and
     * remote-side errors.
     */
    private void uploadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR error_code, UploadFileSingle uploadFileSingle, String remoteName) {
        if (uploadFileSingle.getFileType() == FiletransEnum.FILESINGLETYPE.FILEEVENT) {
            dequeueUploadEvent();
        } else if (!remoteName.isEmpty()) {
            uploadFileSingle.deleteFileTask(remoteName);
        }

        UpDownLoadFileStatus upLoadFileStatus = new UpDownLoadFileStatus();
        upLoadFileStatus.localPath_ = uploadFileSingle.getLocalPath();
        upLoadFileStatus.remotePath_ = uploadFileSingle.getRemotePath();
        upLoadFileStatus.fileName_ = uploadFileSingle.getDisplayName();
        LogX.i(TAG, "exist file info localPath_ "+uploadFileSingle.getLocalPath()+
        " remotePath_ "+uploadFileSingle.getRemotePath()+
        " fileName_ "+uploadFileSingle.getDisplayName());
        // Read once into a local so the null check and the call use the same callback even if a
        // setter runs in between.
        UpDownloadFailCallback callback = uploadFailCallback_;
        if (callback != null) {
            callback.uploadFailCallback(error_code, upLoadFileStatus);
        }
    }

    /**
     * checkUpload runs first so work starts at once; the timer is then started only if tasks
     * remain.
     */
    public void beginUploadTask() {
        checkUpload();
        startUploadTaskTimer();
    }

    /**
     * Only records the path; doUploadReply drops the task when the next reply for that path
     * arrives, so no further chunk is sent for it.
     */
    public void cancelUpload(String remoteName) {
        cancelUploadRemotePath = remoteName;
    }

    /**
     * Advances the head task by one step. When isFolderReady leaves a non-empty remotePath in the
     * path info, a state-2 request without data is sent for that path if it also returned true,
     * and the method returns in both cases. Otherwise the task's state decides: a finished task is
     * dequeued and the next one checked, and a timed-out task gets its first chunk read and sent.
     */
    public synchronized void checkUpload() {
        if (uploadFileList.isEmpty()) {
            stopUploadTaskTimer();
            return;
        }

        UploadFileSingle uploadFileSingle = uploadFileList.get(0); //0为第一个
        FilePathInfo file_path_info_ = new FilePathInfo();

        boolean is_folder_ready = uploadFileSingle.isFolderReady(file_path_info_);

        if (file_path_info_.remotePath != null && !file_path_info_.remotePath.isEmpty()) {
            if (is_folder_ready) {
                LogX.i(TAG, "request upload folder, remotePath " + file_path_info_.remotePath + " getremotePath " + uploadFileSingle.getRemoteFilePath());
                sendUpoadFileReq(2,
                        file_path_info_.remotePath,
                        null,
                        0,
                        0,
                        0);
            }
            return;
        }
        if(uploadFileList.isEmpty()) {
            return;
        }
        UpDownLoadFileStatus upDownLoadFileStatus = new UpDownLoadFileStatus();
        FilePathInfo file_path_info = new FilePathInfo();

        UploadFileSingle task = uploadFileList.get(0);
        upDownLoadFileStatus.localPath_ = task.getLocalFilePath();
        upDownLoadFileStatus.remotePath_ = task.getRemoteFilePath();
        upDownLoadFileStatus.fileSize_ = task.getFileSize();


        FiletransEnum.FILEEVENT_STATE state = task.checkUploadWithLocalPath(file_path_info);
        // Progress is reported on every check with event state 4; this is what samples the upload
        // speed once per timer tick.
        updateTaskProgess(task, state, 4);

        // The recursive call re-enters this object's lock and repeats until a task is not finished
        // or the queue is empty.
        if (state == FiletransEnum.FILEEVENT_STATE.FILEEVENT_END) {
            LogX.i(TAG, "FILEEVENT_END");
            dequeueUploadEvent();
            checkUpload();
        } else if (state == FiletransEnum.FILEEVENT_STATE.FILEEVENT_TIMEOUT) {
            // The first chunk is at most 10240 bytes; a 3000-byte file gives a 3000-byte buffer.
            int size = 10240; //默认1024 * 10缓存大小
            if(uploadFileSingle.getFileSize() < size){
                size = (int)uploadFileSingle.getFileSize();
            }
            file_path_info.bufferSize = size;
            byte[] data = new byte[size];
            FiletransEnum.FILE_OPER_RESULT result = task.GetData(file_path_info, data);
            if (result == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_OK) {
                task.getSameFileOper();
                FiletransEnum.OPER_SAMEFILE samefile_op =  FiletransEnum.OPER_SAMEFILE.OPER_SAMEFILE_OVERWRITE;
                reset();
                // State 1 marks the opening chunk; its length, position and total size are taken
                // from file_path_info after the read.
                sendUpoadFileReq(1, file_path_info.remotePath, data, (int)file_path_info.bufferSize, file_path_info.filePos, file_path_info.filesize);
            } else if (result == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_END) {
                // Nothing left to read, so the task leaves the queue and the next one is checked.
                dequeueUploadEvent();
                checkUpload();
            } else if (result == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_PATHERR) {
                uploadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR.OPER_UPDOWNLOADERR_READ_PATHERR, task, file_path_info.remotePath);
            } else if (result == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_ERR) {
                uploadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR.OPER_UPDOWNLOADERR_READ_ERR, task, file_path_info.remotePath);
            } else if (result == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_ABANDON) {
                uploadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR.OPER_UPDOWNLOADERR_READ_ABANDON, task, file_path_info.remotePath);
            }
        }
    }

    /**
     * Stops the timer and drops all queued and cancelled entries; cancelUploadRemotePath,
     * readBufferSize and the timing history are left as they are.
     */
    public void deinit() {
        stopUploadTaskTimer();

        uploadFileList.clear();
        cancelUploadFileList.clear();
    }

    /**
     * Removes and returns the head task, or null when the queue is empty, and reports the new
     * count to both count listeners.
     */
    public synchronized UploadFileSingle dequeueUploadEvent() {
        UploadFileSingle task = null;
        if (uploadFileList.size() > 0) {
            task = uploadFileList.get(0);
            uploadFileList.remove(0);
            if (uploadFileStatusCallBack_ != null) {
                uploadFileStatusCallBack_.uploadTaskNumChange(uploadFileList.size());
            }
            if (uploadTaskNumChangeCallBack_ != null) {
                uploadTaskNumChangeCallBack_.uploadTaskNumChange(uploadFileList.size());
            }
        }
        return task;
    }

    /**
     * Handles the remote side's reply for the head task. Each success reply triggers the read and
     * send of exactly one next chunk, so the transfer advances at the pace of the replies.
     */
    public synchronized void doUploadReply(FiletransSession.Status status, FiletransSession.UploadReply uploadReply) {
        FiletransEnum.FILE_OPER_RESULT result;
        String path = uploadReply.getPath().toStringUtf8();
        // A pending single cancel takes effect only when both the reply path and the head task's
        // remote path match it; the head is then dropped without reading further, and no failure
        // is reported.
        if (cancelUploadRemotePath != null &&
                cancelUploadRemotePath.equals(path) &&
                !uploadFileList.isEmpty()) {
            if (cancelUploadRemotePath.equals(uploadFileList.get(0).getRemotePath())) {
                LogX.i(TAG, " cancelUploadRemotePath " + cancelUploadRemotePath);
                dequeueUploadEvent();
                cancelUploadRemotePath = null;
                return;
            }
        }

        // Both outcomes mark the folder as handled so checkUpload can take the task's next step; a
        // failure is then also reported with an empty remote name, so deleteFileTask is not
        // called.
        if ((status == FiletransSession.Status.STATUS_UPLOAD_CREATREDIR_OK) ||
                (status == FiletransSession.Status.STATUS_UPLOAD_CREATREDIR_FAIL)) { //创建文件夹成功或者失败
            if (uploadFileList.isEmpty()) {
                return;
            }

            UploadFileSingle task_ = uploadFileList.get(0);
            String folderPath = uploadReply.getPath().toStringUtf8();
            LogX.i(TAG, "folderPath " + folderPath + " is created");
            task_.setFolderReady(folderPath);
            checkUpload();
            if(status == FiletransSession.Status.STATUS_UPLOAD_CREATREDIR_FAIL){
                uploadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR.OPER_UPDOWNLOADERR_CREATREDIR_FAIL, task_, "");
            }
        } else if (status == FiletransSession.Status.STATUS_UPLOAD_SUCCESS) {
            if (!uploadFileList.isEmpty()) {

                long currentReplyTime;
                long timeDiff = 0; // 初始化时间差
                // The first success reply only stores its time; later ones record the gap since
                // the previous reply. Example: replies at 5000 and 5240 ms add a 240 ms gap to the
                // queue and to sumTimeDiff.
                if (doUpreplyCurrentTime != 0) {
                    currentReplyTime = System.currentTimeMillis();
                    timeDiff = currentReplyTime - doUpreplyCurrentTime;
                    sumTimeDiff += timeDiff; // 累加当前时间差到总和中
                    Pair<Long, Long> replyTimePairElement = new Pair<>(currentReplyTime, timeDiff);
                    replyTimeQueue.offer(replyTimePairElement); // 将元素添加到队列尾部
                }
                // 更新 doUpreplyCurrentTime 为当前时间
                doUpreplyCurrentTime = System.currentTimeMillis();

                // 在时间差更新后调用 adjustReadBufferSize 方法
                adjustReadBufferSize(doUpreplyCurrentTime, timeDiff);

                // The next chunk is read at the position the reply reports, using the size just
                // tuned.
                byte[] data = new byte[readBufferSize];
                FilePathInfo file_path_info = new FilePathInfo();

                file_path_info.filePos = uploadReply.getFilepos();
                file_path_info.remotePath = uploadReply.getPath().toStringUtf8();
                file_path_info.bufferSize = readBufferSize;
                result = uploadFileList.get(0).GetData(file_path_info, data);
                if (result == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_OK) {
                    // A short read near the end of the file is trimmed, because sendUpoadFileReq
                    // copies the whole array; 4000 bytes read into a 40960-byte buffer are sent as
                    // a 4000-byte copy. State 0 marks a continuation chunk.
                    if (file_path_info.bufferSize < readBufferSize) {
                        byte[] partialData = Arrays.copyOfRange(data, 0, (int)file_path_info.bufferSize);
                        sendUpoadFileReq(0, uploadReply.getPath().toStringUtf8(), partialData, (int)file_path_info.bufferSize, uploadReply.getFilepos(),file_path_info.filesize);
                    } else {
                        sendUpoadFileReq(0, uploadReply.getPath().toStringUtf8(), data,(int)file_path_info.bufferSize, uploadReply.getFilepos(),file_path_info.filesize);
                    }
                } else if (result == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_END) {
                    LogX.i(TAG, "dequeueUploadEvent remotepath  uploadFileList size " + uploadFileList.size());
                    // The reply-time history is cleared whenever the current transfer ends or
                    // fails, so the next file does not inherit its gaps. sumTimeDiff is reset
                    // with it; avg3sTimeDiff is left as it is.
                    replyTimeQueue.clear();
                    // doUpreplyCurrentTime is kept, so the first gap measured for the next file
                    // runs from this file's last reply. checkUpload then takes the next step for
                    // the queue.
                    sumTimeDiff = 0;
                    checkUpload();
                } else if (result == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_PATHERR) {
                    // A path in cancelUploadFileList was removed by the list cancel, so its read
                    // error is only logged.
                    if (!cancelUploadFileList.isEmpty() && cancelUploadFileList.contains(file_path_info.remotePath)) {
                        LogX.i(TAG, "upload task is canceled remotePath " + file_path_info.remotePath);
                    } else {
                        uploadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR.OPER_UPDOWNLOADERR_READ_PATHERR, uploadFileList.get(0), file_path_info.remotePath);
                    }
                    replyTimeQueue.clear();
                    sumTimeDiff = 0;
                } else if (result == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_ERR) {
                    uploadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR.OPER_UPDOWNLOADERR_READ_ERR, uploadFileList.get(0), file_path_info.remotePath);
                    replyTimeQueue.clear();
                    sumTimeDiff = 0;
                } else if (result == FiletransEnum.FILE_OPER_RESULT.FILE_OPER_READ_ABANDON) {
                    uploadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR.OPER_UPDOWNLOADERR_READ_ABANDON, uploadFileList.get(0), file_path_info.remotePath);
                    replyTimeQueue.clear();
                    sumTimeDiff = 0;
                }
            }
        } else if (status == FiletransSession.Status.STATUS_UPLOAD_FILEEXIST) {
            LogX.i(TAG, "STATUS_UPLOAD_FILEEXIST");
            if (!uploadFileList.isEmpty()) {
                // Reported with an empty remote name, so deleteFileTask is not called for the file
                // that already exists remotely.
                uploadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR.OPER_UPDOWNLOADERR_UPLOAD_FILEEXIST, uploadFileList.get(0), "");
            }
        } else if (status == FiletransSession.Status.STATUS_UPLOAD_WRITEERR) {
            if (!uploadFileList.isEmpty()) {
                uploadFailedCallback(FiletransEnum.UPDOWNLOAD_ERR.OPER_UPDOWNLOADERR_UPLOAD_WRITEERR, uploadFileList.get(0), "");
            }
            replyTimeQueue.clear();
            sumTimeDiff = 0;
        }
    }

    public boolean isUploading() {
        return !uploadFileList.isEmpty();
    }

    /**
     * Null tasks are ignored. Listeners get the new count, and the progress update with event
     * state 0 creates the task's transfer record.
     */
    public void queueUploadEvent(UploadFileSingle uploadFileSingle) {
        if (uploadFileSingle == null) {
            return;
        }
        uploadFileList.add(uploadFileSingle);
        if (uploadFileStatusCallBack_ != null) {
            uploadFileStatusCallBack_.uploadTaskNumChange(uploadFileList.size());
        }
        if (uploadTaskNumChangeCallBack_ != null) {
            uploadTaskNumChangeCallBack_.uploadTaskNumChange(uploadFileList.size());
        }

        updateTaskProgess(uploadFileSingle, FiletransEnum.FILEEVENT_STATE.FILEEVENT_READY, 0);
    }

    /**
     * Builds and queues one upload request. The oper value is sent as the request state; in this
     * class 2 asks for a folder, 1 carries a first chunk and 0 a later one. Data is attached only
     * when len is positive, and the whole array is copied, so the array length, not len, sets the
     * payload size.
     */
    public void sendUpoadFileReq(int oper, String path, byte[] data, int len,long filePos ,long filesize) {
        FiletransSession.Request.Builder req = FiletransSession.Request.newBuilder();
        FiletransSession.UploadRequest.Builder download_req = FiletransSession.UploadRequest.newBuilder();

        download_req.setState(oper);
        download_req.setPath(ByteString.copyFromUtf8(path));
        download_req.setFilepos(filePos);
        if (len > 0) {
            download_req.setData(ByteString.copyFrom(data));
        }
        download_req.setFilesize(filesize);

        req.setUploadReq(download_req);

        byte[] msg = req.build().toByteArray();
        FileTransClientConnection.getInstance().putSendDataToQueue(msg, ForwardType.Type_Forward65, 2, true);
    }

    public void setUploadFailCallback(UpDownloadFailCallback failCallback) {
        uploadFailCallback_ = failCallback;
    }

    public void setUploadFileStatusCallBack(UpDownFileStatusCallBack callback) {
        uploadFileStatusCallBack_ = callback;
    }

    public void setuploadTaskNumChangeCallBack(UpDownFileStatusCallBack callback) {
        uploadTaskNumChangeCallBack_ = callback;
    }

    /**
     * Starts a background job that calls checkUpload with TIME_VALUE for both timing arguments;
     * nothing happens if a job already exists or the queue is empty. checkUpload stops the job
     * once the queue empties.
     */
    public void startUploadTaskTimer() {
        if (checkUploadTaskTimer != null) {
            return;
        }

        //如果文件队列为空,则暂停定时器
        if (!isUploading()) {
            stopUploadTaskTimer();
            return;
        }

        checkUploadTaskTimer = AppExecutor.INSTANCE.runScheduleBg(
                TIME_VALUE,
                TIME_VALUE,
                (t)-> true,
                () -> {
                    checkUpload();
                    return null;
                },
                () -> null
        );
    }


    /**
     * Disposing and clearing the handle lets a later startUploadTaskTimer create a new job.
     */
    public void stopUploadTaskTimer() {
        if (checkUploadTaskTimer != null) {
            checkUploadTaskTimer.dispose();
            checkUploadTaskTimer = null;
        }
    }



    /**
     * Builds a status snapshot for the task and sends it to the status callback. Speed is bytes
     * per whole second since the previous call: 40960 new bytes over 2000 ms give 20480; an
     * interval under a second or without new bytes keeps the last speed. Event state 0 adds an
     * upload record to GlobalStat and saves the list; FILEEVENT_END marks the matching record
     * finished.
     */
    public void updateTaskProgess(UploadFileSingle task, FiletransEnum.FILEEVENT_STATE state, int eventState) {
        if (task == null) {
            return;
        }

        UpDownLoadFileStatus upLoadFileStatus = new UpDownLoadFileStatus();

        upLoadFileStatus.localPath_ = task.getLocalPath();
        upLoadFileStatus.remotePath_ = task.getRemotePath();
        upLoadFileStatus.fileSize_ = task.getFileSize();
        upLoadFileStatus.fileName_ = task.getDisplayName();
        upLoadFileStatus.isFile = (task.getFileType() == FiletransEnum.FILESINGLETYPE.FILEEVENT);
        upLoadFileStatus.speed = this.lastUploadSpeed;
        upLoadFileStatus.identifyID = task.getidentiferID().get();


        // currentTime is 0 before the first call and after reset, so the first report for a file
        // shows speed 0.
        if (currentTime == 0) {
            upLoadFileStatus.speed = 0;
        } else {
            long elapsedMs = System.currentTimeMillis() - currentTime;
            long timeDiff =  elapsedMs / 1000;  // 转换为秒数
            long lenDiff = task.getRecvLen() - recvSizeLen;
            if (timeDiff != 0 && lenDiff != 0) {
                recvZeroCount = 0;
                upLoadFileStatus.speed = (lenDiff / timeDiff);
                lastUploadSpeed = upLoadFileStatus.speed;
            }else if(lenDiff == 0){
                recvZeroCount++;
            }

            // Every third call without new bytes since the count was last cleared forces the speed
            // to 0; with the one-second timer that is roughly three seconds without progress.
            if(recvZeroCount != 0 && (recvZeroCount % 3) == 0) {
                LogX.i(TAG, "3s not send data set speed 0");
                upLoadFileStatus.speed = 0;
                recvZeroCount = 0;
                lastUploadSpeed = upLoadFileStatus.speed;
            }
        }

        // Refreshed on every call, so each speed covers only the interval since the previous
        // update.
        currentTime = System.currentTimeMillis();
        upLoadFileStatus.recvLen_ = task.getRecvLen();
        recvSizeLen = upLoadFileStatus.recvLen_;
        // In this class only queueUploadEvent passes 0, so one record is created per queued task.
        if(eventState == 0){
            LogX.i("MyFileTransportListTag", "开始上传, upLoadFileStatus = " + upLoadFileStatus);
            UpDownloadFileBean upDownloadFileBean =  new UpDownloadFileBean(
                    upLoadFileStatus.identifyID,
                    upLoadFileStatus.fileName_,
                    upLoadFileStatus.localPath_,
                    upLoadFileStatus.remotePath_,
                    upLoadFileStatus.isFile,
                    100,
                    upLoadFileStatus.fileSize_,
                    System.currentTimeMillis(),
                    0L,
                    1001,
                    0L,
                    0,
                    "",
                    0
            );
            GlobalStat.instance.getDownloadFiles().add(upDownloadFileBean);
            FileListUtil.INSTANCE.saveFileList();
            FileListUtil.INSTANCE.refresh();
        }

        if (state == FiletransEnum.FILEEVENT_STATE.FILEEVENT_READY) {
            upLoadFileStatus.fileeventState_ = eventState;
        } else if (state == FiletransEnum.FILEEVENT_STATE.FILEEVENT_END) {
            upLoadFileStatus.isFinished = true;
            recvZeroCount = 0;
            upLoadFileStatus.fileeventState_ = 2;
            // Only the first record matching the local path, upload type and task id is updated.
            for (UpDownloadFileBean upDownloadFileBean : GlobalStat.instance.getDownloadFiles()) {
                if (upDownloadFileBean.getFileLocalPath().equals(upLoadFileStatus.localPath_) &&
                        upDownloadFileBean.getFileType() == UpDownloadFileBean.TYPE_FILE_UPLOAD &&
                        upDownloadFileBean.getTaskId() == upLoadFileStatus.identifyID) {
                    upDownloadFileBean.setFileState(UpDownloadFileBean.STATE_FILE_FINISH);
                    upDownloadFileBean.setFinishTime(System.currentTimeMillis());
                    upDownloadFileBean.setFileSize(task.getFileSize());
                    break;
                }
            }
        }
        UpDownFileStatusCallBack callback = uploadFileStatusCallBack_;
        if (callback != null) {
            LogX.i("uploadFileStatusCallBack_", "uploadFileStatusCallBack_ " + upLoadFileStatus.toString());
            callback.uploadFileStatusCallBack(upLoadFileStatus);
        }
    }

    /**
     * Removes the first queued task whose remote path equals each given path and remembers that
     * path in cancelUploadFileList; paths with no match are ignored, and listeners get one count
     * update at the end.
     */
    public synchronized void cancelUpload(List<String> paths) {
        for (String path : paths) {
            int index = -1;
            for (int i = 0; i < uploadFileList.size(); i++) {
                if (uploadFileList.get(i).getRemotePath().equals(path)) {
                    cancelUploadFileList.add(path);
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                uploadFileList.remove(index);
            }
        }

        if (uploadFileStatusCallBack_ != null) {
            uploadFileStatusCallBack_.uploadTaskNumChange(uploadFileList.size());
        }
        if (uploadTaskNumChangeCallBack_ != null) {
            uploadTaskNumChangeCallBack_.uploadTaskNumChange(uploadFileList.size());
        }
    }
}
