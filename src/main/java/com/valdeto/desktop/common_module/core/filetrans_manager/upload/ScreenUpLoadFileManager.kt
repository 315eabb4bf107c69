/*
 * Receives chunked upload requests from the remote side, writes them to local disk through one
 * ScreenUploadFileEvent at a time, and answers every handled request with a FiletransSession.Reply
 * queued through ScreenUpDownInterface. A directory request (state 2) only creates the directory,
 * and a first chunk for a path that already exists is answered with FILEEXIST and not written.
 * Each written chunk refreshes a per-path progress snapshot in uploadFileTaskMap and may notify
 * the registered callback. The timer from startCheckDownloadStatusTimer scans that map every
 * second, marks uploads idle for over 30 seconds as failed and remembers their ID so a later
 * upload of the same path reuses it. stopCheckDownloadStatusTimer stops the timer and clears all
 * shared state.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.upload

import com.blankj.utilcode.util.FileUtils
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.ForwardType
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.ScreenUpDownFileStatusCallBack
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FiletransEnumType
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.ScreenUpDownLoadFileStatus
import com.valdeto.desktop.common_module.core.filetrans_manager.screen.ScreenUpDownInterface
import com.valdeto.desktop.common_module.core.protobean.FileTransRecordReportReq
import com.valdeto.desktop.common_module.utils.LogX
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import belvitec.android.todesk.proto.FiletransSession

/**
 * All state lives in this singleton and is read both by the thread calling doUploadRequest and by
 * the Timer thread.
 */
object ScreenUpLoadFileManager {
    private const val TAG = "UpLoadFileManager"
    // 上传文件状态回调
    private var uploadFileStatusCallBack_: ScreenUpDownFileStatusCallBack? = null

    // 正在上传中的文件
    private var writeevent_: ScreenUploadFileEvent? = null

    // 上传文件失败列表，文件路径/唯一ID, 下次重新选择上传路径时，保存唯一ID
    private var saveUploadFileFailedPathIDMap = ConcurrentHashMap<String, Long>()

    // 判断上传任务是否失败，是否超过30秒没有收到上传任务更新
    private var timer: Timer? = null

    // 上传文件的唯一ID，用于上传监控时对比
    private var identifyID_: Long = 0L

    // 已上传文件大小, 用于计算上传速度
    private var alreadRecvLen_: Long = 0L
    /**
     * Snapshot of received bytes, time and speed taken at the last throttled callback;
     * updateUpLoadTaskProgess derives the next speed from it.
     */
    private var preAlreadRecvLen_ : Long = 0L
    private var preUpdateTaskTime: Long = 0L
    private var preSpeed_: Long = 0L

    // 文件上传开始和完成的时间
    private var upDownStartTime_: Long = 0L
    private var upDownCompleteTime_: Long = 0L

    /**
     * Only wraps the coroutine that schedules the timer; cancelling it does not stop the timer
     * itself.
     */
    private var job: Job? = null

    /**
     * Keeps the previous file's name when a new path has nothing after its last slash.
     */
    private var displayName = "unknown file name"
    private var totalFileSize_ = 0L
    //-1 初始，0 上传中，1 上传失败，2 上传完成
    private var fileUploadStatus = AtomicInteger(-1)

    /**
     * Latest snapshot per local path; each write replaces the entry, and the timer reads
     * upDownUpdateProgressTime_ from it to detect stalls.
     */
    private var uploadFileTaskMap = ConcurrentHashMap<String, ScreenUpDownLoadFileStatus>()

    //是否为文件
    private var isFile_ = false

    /**
     * Handles one request: directory creation, the existing-file check, event creation on the
     * first chunk, the chunk write, the reports and the reply, in that order. A null request
     * leaves uploadPath null, so no event is created and no chunk is written.
     */
    fun doUploadRequest(uploadFile: FiletransSession.UploadRequest?) {
        var uploadPath: String? = null

        // 解析文件上传协议
        if (uploadFile != null) {
            // Backslashes become forward slashes, e.g. "C:\a\b.txt" gives "C:/a/b.txt", so the
            // path matches the event's localPath and the file-name split on "/".
            uploadPath = uploadFile.path.toStringUtf8().replace("\\", "/")
        }

        //目录
        if (uploadFile != null && uploadFile.state == 2) {
            // Also counts as success when the directory already exists; the reply echoes the raw
            // path bytes from the request, not the normalized path.
            val isSuccess = FileUtils.createOrExistsDir(uploadPath)
            val reply = FiletransSession.Reply.newBuilder()
            reply.uploadRepBuilder.path = uploadFile.path
            if (isSuccess) {
                reply.status = FiletransSession.Status.STATUS_UPLOAD_CREATREDIR_OK
            } else {
                reply.status = FiletransSession.Status.STATUS_UPLOAD_CREATREDIR_FAIL
            }
            ScreenUpDownInterface.getInstance().putSendDataToQueue( reply.build().toByteArray(), ForwardType.Type_Forward65, 2, true)
            return
        }

        //上传路径变化时丢弃之前的写文件事件
        if(writeevent_ != null ){
            // A request for a different path drops the current event, so the steps below create a
            // fresh one.
            if(writeevent_!!.localPath != uploadPath){
                writeevent_ = null
            }

        }

        // 判断需要上传的文件在此电脑是否已经存在
        if (uploadFile != null && uploadFile.state == 0 && uploadFile.filepos == 0L && FileUtils.isFileExists(uploadPath)) {
            // Only reached on the first chunk (state 0, filepos 0); the reply carries the local
            // size and modification time instead of writing anything.
            val filesize = FileUtils.getLength(uploadPath)
            val time = FileUtils.getFileLastModified(uploadPath)
            val reply = FiletransSession.Reply.newBuilder()
            reply.uploadRepBuilder.filepos = 0
            reply.uploadRepBuilder.filetime = time
            reply.uploadRepBuilder.filesize = filesize
            reply.uploadRepBuilder.path = uploadFile.path
            reply.status = FiletransSession.Status.STATUS_UPLOAD_FILEEXIST
            LogX.i(TAG, " upload fileexist uploadPath $uploadPath")
            ScreenUpDownInterface.getInstance().putSendDataToQueue(reply.build().toByteArray(), ForwardType.Type_Forward65, 2,  true)
            writeevent_ = null
            return
        }

        //没有正在写的文件时，创建新的上传文件事件
        if (writeevent_ == null && uploadFile != null) {
            // The normalized path is used as both local and remote path, with the size declared by
            // the sender; a null path leaves writeevent_ null.
            writeevent_ = uploadPath?.let {
                ScreenUploadFileEvent(
                    FiletransEnumType.FILESINGLETYPE.FILEEVENT,
                        it,
                    it,
                    "",
                        uploadFile.filesize
                )
            }

            // The start time is set only when an event is created, so later chunks of the same
            // file keep it.
            upDownStartTime_ = System.currentTimeMillis()
            // 获取identifyID_的值
            identifyID_ = writeevent_?.getidentiferID()?.toLong() ?: 0L

            // 判断是否上传过此文件
            if(saveUploadFileFailedPathIDMap.isNotEmpty()){
               // A path that previously failed through the timer takes its saved ID instead of the
               // fresh one; the log line prints the fresh ID before it is replaced.
               for((key,value) in saveUploadFileFailedPathIDMap){
                   if(uploadPath != null && uploadPath == key){
                       LogX.i(TAG, "file path $uploadPath exist ,reuse identifyID_ $identifyID_")
                       identifyID_ = value
                   }
                }
            }

            //上传文件名
            if(uploadPath!=null){
                // E.g. "/sdcard/a/b.txt" gives "b.txt"; a path ending in "/" fails the length
                // check and keeps the old name.
                val lastIndex = uploadPath.lastIndexOf("/")
                if (lastIndex != -1 && lastIndex + 1 < uploadPath.length) {
                    displayName = uploadPath.substring(lastIndex + 1, uploadPath.length)
                }
            }

            // 初始化
            alreadRecvLen_ = 0
            // The counters restart for each new file so speed is not computed against the previous
            // file's bytes.
            totalFileSize_ = uploadFile.filesize
            preSpeed_ = 0
            preAlreadRecvLen_ = 0
            //创建文件

            if (writeevent_?.InitWrite() != true) {
                // A failed or missing event gets WRITEERR and is cleared, so the next request for
                // this path tries to create the file again.
                val reply = FiletransSession.Reply.newBuilder()
                reply.uploadRepBuilder.path = uploadFile.path
                reply.status = FiletransSession.Status.STATUS_UPLOAD_WRITEERR
                ScreenUpDownInterface.getInstance().putSendDataToQueue(
                    reply.build().toByteArray(),
                    ForwardType.Type_Forward65,
                    2,
                    true
                )
                // 必须进行为空的操作
                writeevent_ = null
                LogX.i(TAG, "create file $uploadPath failed")
                return
            } else {
                LogX.i(TAG, "create upload file $uploadPath success")
            }
        }

        if (writeevent_ != null) {
            // 写文件
            var iret = FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_ERR
            if (uploadFile != null) {
                try {
                    iret = writeevent_!!.RecvData(
                        uploadPath,
                        uploadFile.filepos,
                        uploadFile.data.toByteArray(),
                        uploadFile.data.size().toLong()
                    )
                } catch (e: Exception) {
                    writeevent_ = null
                    fileUploadStatus.set(1)
                }

            }
            // Once the event is cleared by completion or error, the last known count is kept.
            alreadRecvLen_ = writeevent_?.recvLen ?: alreadRecvLen_
            val reply = FiletransSession.Reply.newBuilder()
            if (uploadFile != null) {
                reply.uploadRepBuilder.path = uploadFile.path
                // Falls back to the request's own position when the event has been cleared.
                reply.uploadRepBuilder.filepos = writeevent_?.getFilePos() ?: uploadFile.filepos
                // Maps the write result to the status code: OK gives 0, END gives 2 with the
                // completion time, ERR gives 1. Any other result leaves the reply status unset and
                // the status unchanged.
                when (iret) {
                    FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_OK -> {
                        reply.status = FiletransSession.Status.STATUS_UPLOAD_SUCCESS
                        fileUploadStatus.set(0)
                    }
                    FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_END -> {
                        reply.status = FiletransSession.Status.STATUS_UPLOAD_SUCCESS
                        fileUploadStatus.set(2)
                        upDownCompleteTime_ = System.currentTimeMillis()
                        LogX.i(TAG, "upload file $uploadPath complete")
                        writeevent_ = null
                    }
                    FiletransEnumType.FILE_OPER_RESULT.FILE_OPER_WRITE_ERR -> {
                        writeevent_ = null
                        reply.status = FiletransSession.Status.STATUS_UPLOAD_WRITEERR
                        fileUploadStatus.set(1)
                    }
                    else -> {
                    }
                }

            }

            // A transfer record is reported only when the upload has failed (1) or completed (2).
            if(fileUploadStatus.get() == 1||fileUploadStatus.get()==2){
                LogX.i(
                    TAG,
                    "send fileTrans log 1 $displayName $totalFileSize_ ${fileUploadStatus.get()}")
                ScreenUpDownInterface.getInstance().doCallBack(
                    FileTransRecordReportReq(
                         1, displayName, totalFileSize_, fileUploadStatus.get(),upDownCompleteTime_,upDownStartTime_
                    ),null)
            }
            // Every chunk refreshes the snapshot and its timestamp, which keeps the 30-second
            // stall check from firing while data keeps arriving.
            if (uploadPath != null) {
                updateUpLoadTaskProgess(
                        upDowmtype = 1,
                        displayName = displayName,
                        localPath = uploadPath,
                        remotePath = uploadPath,
                        fileeventState = -1,
                        fileSize = totalFileSize_,
                        recvLen = alreadRecvLen_,
                        sendLen = -1,
                        fileOperResult = fileUploadStatus.get(),
                        upDownCompleteTime = upDownCompleteTime_,
                        upDownStartTime = upDownStartTime_,
                        isFinished = fileUploadStatus.get() == 2,
                        isFile = true
                    )
            }
            // Cleared after reporting so the next file's report does not carry this file's
            // completion time.
            upDownCompleteTime_ = 0
            // Every request that gets this far is answered, including on error.
            ScreenUpDownInterface.getInstance().putSendDataToQueue(
                    reply.build().toByteArray(),
                    ForwardType.Type_Forward65,
                    2,
                    true
                    )


        }
    }

    /**
     * Synchronized because both the request path and the timer thread call it. Builds a fresh
     * snapshot and stores it by localPath. The callback fires when at least 1000 ms have passed
     * since the last one and again whenever the snapshot is finished, so a finishing chunk can
     * notify twice.
     */
    @Synchronized
    private fun updateUpLoadTaskProgess(
        upDowmtype: Int, displayName: String, localPath: String, remotePath: String,
        fileeventState: Int, fileSize: Long, recvLen: Long, sendLen: Long, fileOperResult: Int, isFinished: Boolean, isFile: Boolean, upDownCompleteTime: Long, upDownStartTime: Long
    ) {
        val fileStatus = ScreenUpDownLoadFileStatus()
        fileStatus.upDowmtype_ = upDowmtype
        fileStatus.identifyID_ = identifyID_
        fileStatus.clientName_ = UserPref.getDisplayName()
        fileStatus.hostName_ = UserPref.getHostName()
        fileStatus.displayName_ = displayName
        fileStatus.localPath_ = localPath
        fileStatus.remotePath_ = remotePath
        fileStatus.fileeventState_ = fileeventState
        fileStatus.fileSize_ = fileSize
        fileStatus.recvLen_ = recvLen
        fileStatus.sendLen_ = sendLen
        fileStatus.fileOperResult_ = fileOperResult
        fileStatus.isFinished_ = isFinished
        fileStatus.isFile_ = isFile
        fileStatus.upDownStartTime_ = upDownStartTime
        fileStatus.upDownCompleteTime_ = upDownCompleteTime
        fileStatus.upDownUpdateProgressTime_ =System.currentTimeMillis()
        // The first call always passes because preUpdateTaskTime starts at 0. Speed is bytes since
        // the last callback over whole elapsed seconds, e.g. 3,000,000 bytes over 1,500 ms gives
        // 3,000,000 / 1 = 3,000,000; it uses the alreadRecvLen_ field, not the recvLen argument.
        if(System.currentTimeMillis() - preUpdateTaskTime >= 1000){
            //计算上传速度
            val sizeChange = alreadRecvLen_ - preAlreadRecvLen_
            val second = (System.currentTimeMillis() - preUpdateTaskTime) / 1000
            if(second!= 0L){
                fileStatus.speed_ = sizeChange / second
                preSpeed_ = fileStatus.speed_
            }
            //更新上次上传的文件大小
            preAlreadRecvLen_ =alreadRecvLen_
            preUpdateTaskTime = System.currentTimeMillis()
            LogX.i(TAG,"updateUpLoadTaskProgess content $fileStatus")
            uploadFileStatusCallBack_?.uploadFileStatusCallBack(fileStatus)
        }else{
            // Between callbacks the snapshot reuses the last computed speed.
            fileStatus.speed_ = preSpeed_
        }
        if(fileStatus.isFinished_){
            LogX.i(TAG,"updateUpLoadTaskProgess is completed content $fileStatus")
            uploadFileStatusCallBack_?.uploadFileStatusCallBack(fileStatus)
        }
        uploadFileTaskMap[localPath] = fileStatus
    }


    /**
     * Sets the shared UploadFileSingle.identiferID_ counter back to 0.
     */
    fun resetIdentifyid(){
        UploadFileSingle.identiferID_.set(0L)
    }

    fun setUploadFileStatusCallBack(uploadFileStatusCallBack: ScreenUpDownFileStatusCallBack?) {
        this.uploadFileStatusCallBack_ = uploadFileStatusCallBack
    }

    /**
     * Scans once per second, first after 1 ms; the coroutine only schedules the TimerTask, which
     * then runs on the Timer's own thread.
     */
    fun startCheckDownloadStatusTimer() {
        job = Job()
        timer = Timer()
        CoroutineScope(job as CompletableJob).launch {
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    var deleteKey = ""
                    // Removing entries while iterating is allowed on ConcurrentHashMap, whose
                    // iterator does not throw on concurrent change.
                    for((key ,value) in uploadFileTaskMap){
                        if(!value.isFinished_){
                            if(System.currentTimeMillis() - value.upDownUpdateProgressTime_ > 30 * 1000){
                                // Saving the ID by path lets doUploadRequest reuse it when the
                                // same path is uploaded again.
                                saveUploadFileFailedPathIDMap[value.localPath_!!] = value.identifyID_
                                LogX.i(TAG,"upload file ${value.localPath_}  failed")
                                // Republishes the snapshot with result 1 to notify the callback;
                                // this re-inserts the entry with a fresh timestamp, so it is
                                // removed right after.
                                updateUpLoadTaskProgess(
                                    upDowmtype = value.upDowmtype_,
                                    displayName = value.displayName_!!,
                                    localPath = value.localPath_!!,
                                    remotePath = value.localPath_!!,
                                    fileeventState = value.fileeventState_,
                                    fileSize = value.fileSize_,
                                    recvLen = value.recvLen_,
                                    sendLen = -1,
                                    fileOperResult = 1,
                                    upDownCompleteTime = value.upDownCompleteTime_,
                                    upDownStartTime = value.upDownStartTime_,
                                    isFinished = value.isFinished_,
                                    isFile = value.isFile_
                                )
                                ScreenUpDownInterface.getInstance().doCallBack(
                                    FileTransRecordReportReq(
                                         1, value.displayName_!!, value.fileSize_, 1,value.upDownCompleteTime_,value.upDownStartTime_
                                    ),null)
                                deleteKey = key
                                uploadFileTaskMap.remove(key)
                            }
                        }
                    }
                    if(deleteKey.isNotEmpty()){
                        uploadFileTaskMap.remove(deleteKey)
                    }
                }
            }, 1L, 1000L)
        }
    }

    /**
     * Besides stopping the timer, resets the upload state and forgets the failed-path IDs, so an
     * upload after this does not reuse an earlier ID; identifyID_ and the callback are kept.
     */
    fun stopCheckDownloadStatusTimer() {
        if (job != null) {
            job!!.cancel()
            job = null
        }
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if(uploadFileTaskMap.isNotEmpty()){
            uploadFileTaskMap.clear()
        }
        if(saveUploadFileFailedPathIDMap.isNotEmpty()){
            saveUploadFileFailedPathIDMap.clear()
        }
        writeevent_ = null
        alreadRecvLen_ = 0L
        preAlreadRecvLen_ = 0L
        preUpdateTaskTime = 0L
        preSpeed_ = 0L
        upDownStartTime_ = 0L
        upDownCompleteTime_ = 0L
        totalFileSize_ = 0L
        displayName = "unknown file name"
        fileUploadStatus.set(-1)

    }
}
