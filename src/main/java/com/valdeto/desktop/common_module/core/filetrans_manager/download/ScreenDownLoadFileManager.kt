/*
 * Serves a remote client's file download requests by reading chunks of a local file, or of the
 * files under a folder, and queueing protobuf replies that carry the data. doDownloadRequest
 * handles each request: it picks single-file or folder mode from the root set by
 * initDownloadFolder and keeps one ScreenDownLoadFileEvent reader open per file. It sizes each
 * chunk with adjustReadBufferSize and reports progress through updateDownLoadTaskProgess, which
 * fills downloadFileTaskMap and the status callback. A one-second timer started by
 * startCheckDownloadStatusTimer fails entries that stop updating, and stopCheckDownloadStatusTimer
 * clears all state for the next session. The request handler, the progress updater and the timer
 * scan lock the same object monitor, so these three never run at once.
 */
package com.valdeto.desktop.common_module.core.filetrans_manager.download

import android.util.Pair

import com.blankj.utilcode.util.FileUtils
import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.ForwardType
import com.valdeto.desktop.common_module.core.filetrans_manager.callback.ScreenUpDownFileStatusCallBack
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.ScreenUpDownLoadFileStatus
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.UpDownloadFolderProgressionInfo
import com.valdeto.desktop.common_module.core.filetrans_manager.screen.ScreenUpDownInterface
import com.valdeto.desktop.common_module.core.protobean.FileTransRecordReportReq
import com.valdeto.desktop.common_module.utils.LogX

import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.Queue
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
 * @Description  处理从桌面端下载文件
 */
object ScreenDownLoadFileManager {
    private val TAG = "DownLoadFileManager"
    // 传输描述符
    var identifyID_:Long = 0
    /**
     * Set when a new reader is created, and passed to every progress update and record report for
     * that transfer.
     */
    var upDownStartTime_: Long = 0
    /**
     * Set when a file or folder transfer finishes; doDownloadRequest zeroes it after each reply,
     * so only the update that reports completion carries a nonzero value.
     */
    var upDownCompleteTime_: Long = 0
    /**
     * Size reported by the current reader, so in folder mode it is the size of the file being
     * read, not of the folder.
     */
    var totalFileSize_: Long = 0
    var displayName:String = "unknown file name"//显示文件名
    /**
     * In folder mode this holds the folder root instead, so progress entries are keyed by the
     * folder and not by each file in it.
     */
    private var DownloadPath_ =""// 当前正在下载的文件路径
    /**
     * Set to -1 after a reset or when a new reader is created, 0 after a successful chunk read, 1
     * after a read threw, and 2 once the file or whole folder has been sent. Values 1 and 2
     * trigger a record report, and 2 marks the progress entry finished.
     */
    private var fileDownloadStatus = AtomicInteger(-1)
    //已发送文件长度
    private var preAlreadSendLen_:Long = 0
    /**
     * Time of the last progress callback; the speed is computed and the callback fired only when
     * at least a second has passed since it.
     */
    private var preUpdateTaskTime:Long = 0
    //文件传输平均速度
    private var preSpeed_:Long = 0
    //是否是单文件，false为文件夹
    private var isFile_ = true
    // 下载文件任务map
    var downloadFileTaskMap: ConcurrentHashMap<String, ScreenUpDownLoadFileStatus> = ConcurrentHashMap()
    /**
     * Reader for the file currently being served. Setting it to null forces a new reader on the
     * next request, which happens on completion, on error, on a path change and on a restart from
     * position 0.
     */
    private var readevent_: ScreenDownLoadFileEvent? = null

    //存储因为保存文件失败本地路径 <path,id>
    var saveDownloadFileFailedPathIDMap: ConcurrentHashMap<String, Long> = ConcurrentHashMap()
    // 回调给client端文件状态
    private var downFileStatusCallBack_: ScreenUpDownFileStatusCallBack? = null
    /**
     * Total bytes the current reader has returned, reset to 0 whenever a new reader is created.
     */
    private var alreadsendLen_:Long = 0 // 已发送文件长度
    /**
     * Set by initDownloadFolder; any request path containing it is served in folder mode.
     */
    private var downloadFolderRootPath: String? = null // 下载文件夹根路径
    /**
     * True until the first initDownloadFolder after a reset, which then takes its path as the root
     * unconditionally.
     */
    private var firstDownloadFolderFlag = true
    /**
     * Holds the folder's total size and bytes sent; the sent count grows with each chunk read and
     * decides when the whole folder is done.
     */
    private var downloadFolderInfo: UpDownloadFolderProgressionInfo? = null
    private var job: Job? = null
    private var timer: Timer? = null

    private var isDownloadFolder = false // 是否是下载文件夹
    /**
     * Set when initDownloadFolder switches to an unrelated folder, passed to the next reader that
     * is created, then cleared.
     */
    private var isDownloadNewFolder = false // 是否是下载新的文件夹

    /**
     * Starts at 10 KB; adjustReadBufferSize changes it to 30, 40, 50 or 100 KB.
     */
    private var readBufferSize = 10 * 1024L // 读取文件缓冲区大小

    /**
     * Average gap between requests over roughly the last 3 seconds, recomputed only when the
     * oldest queued gap expires.
     */
    private var avg3sTimeDiff:Long = 0
    private var sumTimeDiff:Long = 0
    /**
     * Counts how many gaps fell in each band relative to the average; each counter resets only
     * when its own band changes the buffer size.
     */
    private var currentTimeDiff5 = 0
    private var currentTimeDiff3 = 0
    private var currentTimeDiff2 = 0
    private var currentTimeDiff1 = 0
    /**
     * Pairs of (time the request arrived, gap since the previous request), oldest first;
     * sumTimeDiff is the sum of the gaps held here.
     */
    private val replyTimeQueue: Queue<Pair<Long, Long>> =  LinkedList()


    /**
     * Arrival time of the previous download request, or 0 when none has been seen since the last
     * reset, in which case no gap is recorded.
     */
    private var doUpreplyCurrentTime = 0L

    /**
     * Set by initDownloadFolder when the same folder path was already requested this session; the
     * next folder request then resets the folder's sent count to 0.
     */
    private var repeatFolderDownloadFlag = false // 连续下载同一个文件夹标志

    /**
     * Every folder path passed to initDownloadFolder this session, duplicates included.
     */
    private var folderPathList = ArrayList<String>()//保存下载的文件夹地址

    /**
     *根据文件传输耗时时间以及传输时间间隔 动态调整文件读取大小
     * @param currentTime
     * @param currentTimeDiff
     * @Return
     */
    private fun adjustReadBufferSize(currentTime: Long, currentTimeDiff: Long) {
        // Nothing happens until at least one gap is queued. At most one expired entry is dropped
        // per call: if the oldest is more than 3 seconds older than currentTime, the average is
        // taken over the queue including it, and only then is its gap removed from the sum. Until
        // a first average exists it is 0, so every positive gap counts as more than twice the
        // average.
        if (!replyTimeQueue.isEmpty()) {
            val firstElement = replyTimeQueue.peek()
            if (firstElement != null && (currentTime-firstElement.first) > 3 * 1000L) {
                avg3sTimeDiff = sumTimeDiff / replyTimeQueue.size
                sumTimeDiff -= firstElement.second
                replyTimeQueue.poll() // 弹出队列头部元素
            }
            // Bands are checked from slowest to fastest. With an average of 100 ms, a 250 ms gap
            // counts toward the 100 KB band (five needed), 160 ms toward 50 KB (three), 120 ms
            // toward 40 KB (three) and 80 ms toward 30 KB (two).
            if (currentTimeDiff > 2 * avg3sTimeDiff) {
                currentTimeDiff5++
                if (currentTimeDiff5 >= 5) {
                    readBufferSize = 100 * 1024L
                    currentTimeDiff5 = 0
                }
            } else if (currentTimeDiff > 1.5 * avg3sTimeDiff) {
                currentTimeDiff3++
                if (currentTimeDiff3 >= 3) {
                    readBufferSize = 50 * 1024L
                    currentTimeDiff3 = 0
                }
            } else if (currentTimeDiff > avg3sTimeDiff) {
                currentTimeDiff2++
                if (currentTimeDiff2 >= 3) {
                    readBufferSize = 40 * 1024L
                    currentTimeDiff2 = 0
                }
            } else {
                currentTimeDiff1++
                if (currentTimeDiff1 >= 2) {
                    readBufferSize = 30 * 1024L
                    currentTimeDiff1 = 0
                }
            }
        }
    }


    /**
     *更新下载文件状态
     * @param upDowmtype
     * @param displayName
     * @param localPath
     * @param remotePath
     * @param fileeventState
     * @param fileSize
     * @param recvLen
     * @param sendLen
     * @param fileOperResult
     * @param isFinished
     * @param upDownCompleteTime
     * @param upDownStartTime
     * @Return
     */
    @Synchronized
    fun updateDownLoadTaskProgess(upDowmtype: Int,
                                  displayName:String,
                                  localPath: String,
                                  remotePath: String,
                                  fileeventState: Int,
                                  fileSize: Long,
                                  recvLen: Long,
                                  sendLen: Long,
                                  fileOperResult: Int,
                                  isFinished: Boolean,
                                  isFile: Boolean,
                                  upDownCompleteTime: Long,
                                  upDownStartTime: Long
    ) {
        // Builds a fresh status snapshot on each call and stores it in downloadFileTaskMap under
        // localPath, replacing the previous one. The timer reads upDownUpdateProgressTime_ from
        // these entries to detect stalled transfers.
        val downLoadFileProgressInfo = ScreenUpDownLoadFileStatus()

        downLoadFileProgressInfo.upDowmtype_ = upDowmtype
        downLoadFileProgressInfo.identifyID_ = identifyID_
        downLoadFileProgressInfo.clientName_ = UserPref.getDisplayName()
        downLoadFileProgressInfo.hostName_ = UserPref.getHostName()
        downLoadFileProgressInfo.displayName_ = displayName
        downLoadFileProgressInfo.localPath_ = localPath
        downLoadFileProgressInfo.remotePath_ = remotePath
        downLoadFileProgressInfo.fileeventState_ = fileeventState

        // The choice follows the object's isFile_ mode; in folder mode the size and sent bytes
        // come from the folder totals, so progress covers the whole folder.
        if (isFile_) {
            downLoadFileProgressInfo.fileSize_ = fileSize // 单文件
            downLoadFileProgressInfo.sendLen_ = sendLen
        } else {
            downLoadFileProgressInfo.fileSize_ = downloadFolderInfo?.totalFileSize ?: 0L //文件夹
            downLoadFileProgressInfo.sendLen_ = downloadFolderInfo?.alreadyUpDownSize ?: 0L
        }

        downLoadFileProgressInfo.recvLen_ = recvLen
        downLoadFileProgressInfo.fileOperResult_ = fileOperResult
        downLoadFileProgressInfo.isFinished_ = isFinished
        downLoadFileProgressInfo.isFile_ = isFile_
        downLoadFileProgressInfo.upDownStartTime_ = upDownStartTime
        downLoadFileProgressInfo.upDownCompleteTime_ = upDownCompleteTime
        downLoadFileProgressInfo.upDownUpdateProgressTime_ = System.currentTimeMillis()


        // Speed uses whole seconds of elapsed time: 2500 ms elapsed with 300000 more bytes sent
        // gives 2 s and 150000 B/s. Between callbacks the last speed is reused and no callback is
        // made.
        if (System.currentTimeMillis() - preUpdateTaskTime >= 1000) {
            val dif_time = (System.currentTimeMillis() - preUpdateTaskTime) / 1000
            val diff_len = downLoadFileProgressInfo.sendLen_ - preAlreadSendLen_
            //减少频繁请求
            if (dif_time != 0L) {
                //计算下载文件速度，单位为B/S
                downLoadFileProgressInfo.speed_ = diff_len / dif_time
                preSpeed_ = downLoadFileProgressInfo.speed_
            }
            preAlreadSendLen_ = downLoadFileProgressInfo.sendLen_
            preUpdateTaskTime = System.currentTimeMillis()
            LogX.i(TAG, "updateDownLoadTaskProgess content ${downLoadFileProgressInfo}")
            downFileStatusCallBack_?.downFileStatusCallBack(downLoadFileProgressInfo)

        } else {
            downLoadFileProgressInfo.speed_ = preSpeed_
        }

        // A finished snapshot goes to the callback even inside the one-second window, so
        // completion is not throttled away; it may then be delivered twice.
        if (downLoadFileProgressInfo.isFinished_) {
            // 保存文件完成
            LogX.i(TAG, "updateDownLoadTaskProgess content ${downLoadFileProgressInfo}")
            downFileStatusCallBack_?.downFileStatusCallBack(downLoadFileProgressInfo)
        }

        downloadFileTaskMap[localPath] = downLoadFileProgressInfo
    }

    /**
     * 处理client发来的下载请求，读取请求位置的数据并回复
     * @param downFile
     * @Return
     */
    @Synchronized
    fun doDownloadRequest(downFile: FiletransSession.DownloadRequest) {
        // Status starts as a read error and becomes success only after a chunk is read, so every
        // early exit or failed read replies with the error status. The reply echoes the requested
        // path bytes.
        var p_status = FiletransSession.Status.STATUS_DOWNLOAD_READERR
        var p_reply_fp: FiletransSession.Reply.Builder = FiletransSession.Reply.newBuilder()
        val p_dowload_rep = p_reply_fp.getDownloadRepBuilder()

        p_dowload_rep.setPath(downFile.path) // 返回文件路径

        var downloadPath = downFile.path.toStringUtf8()
        // Converts backslash separators to forward slashes so the path can be matched against the
        // folder root and passed to the file utilities.
        downloadPath = downloadPath.replace("\\", "/")

        //是否为文件夹
        if (downloadFolderRootPath != null) {
            if (downloadPath.contains(downloadFolderRootPath!!)) {
                LogX.i(TAG, "downloadPath $downloadPath contains downloadFolderRootPath $downloadFolderRootPath")
                isDownloadFolder = true
            } else {
                isFile_ = true
                downloadFolderInfo = null
                isDownloadFolder = false
                isDownloadNewFolder = false
            }
        }

        // When the path does not exist, no reply is queued and no progress is reported.
        if (FileUtils.isFileExists(downloadPath)) {
            // A request for a different file than the one the open reader serves starts a new
            // reader.
            if (readevent_ != null && downloadPath != readevent_?.getLocalPath()) {
                readevent_ = null
            }

            if (isDownloadFolder) {
                if (repeatFolderDownloadFlag && downloadFolderInfo != null) {
                    downloadFolderInfo?.alreadyUpDownSize = 0
                    repeatFolderDownloadFlag = false
                }
            } else {
                // The same single file requested again from position 0 is treated as a new
                // transfer with a new reader.
                if (DownloadPath_ == downloadPath && downFile.filepos == 0L) {
                    readevent_ = null
                }
            }

            // The shown name is the last path segment, taken from the folder root in folder mode;
            // "/sdcard/docs/a.txt" gives "a.txt", while a path ending in "/" keeps the previous
            // name.
            var filename = if (!isFile_) {
                downloadFolderRootPath ?: downloadPath
            } else {
                downloadPath
            }

            val startIndex = filename.lastIndexOf("/")
            if (startIndex != -1 && startIndex + 1 < filename.length) {
                displayName = filename.substring(startIndex + 1, filename.length)
            }

            DownloadPath_ = downloadPath
            if (!isFile_) {
                DownloadPath_ = downloadFolderRootPath ?: downloadPath
            }

            //创建下载读取文件对象
            if (readevent_ == null) {
                // Creating a reader starts a new transfer: the status goes back to -1 and the
                // start time is taken now.
                LogX.i(TAG, "create DownLoadFileEvent task downloadPath $downloadPath isDownloadFolder $isDownloadFolder isDownloadNewFolder $isDownloadNewFolder")
                readevent_ = ScreenDownLoadFileEvent(downloadPath, "", "",0, 0,false,isDownloadFolder,isDownloadNewFolder)
                fileDownloadStatus.set(-1)
                upDownStartTime_ = System.currentTimeMillis()
                if (isDownloadNewFolder) {
                    isDownloadNewFolder = false
                }

                // On init failure, progress is reported with result 1, a read-error reply is
                // queued, the record is reported as failed and the reader is dropped, so the next
                // request tries again.
                if (!readevent_!!.InitAsynchronousRead()) {
                    updateDownLoadTaskProgess(
                        2,
                        displayName,
                        DownloadPath_,
                        DownloadPath_,
                        -1,
                        totalFileSize_,
                        -1L,
                        alreadsendLen_,
                        1,
                        fileDownloadStatus.get() == 2,
                        isFile_,
                        upDownCompleteTime_,
                        upDownStartTime_
                    )
                    p_reply_fp.status = p_status
                    val send_data = p_reply_fp.build()
                    ScreenUpDownInterface.getInstance()
                        .putSendDataToQueue(send_data.toByteArray(), ForwardType.Type_Forward65, 2, true)

                    readevent_ = null
                    LogX.i(TAG, "send fileTrans log 2 $displayName $totalFileSize_ InitAsynchronousRead failed")
                    ScreenUpDownInterface.getInstance()
                        .doCallBack(FileTransRecordReportReq(2, displayName,totalFileSize_,1,upDownCompleteTime_,upDownStartTime_),null)
                    return
                }


                totalFileSize_ = readevent_!!.getFileSize()
                identifyID_ = readevent_!!.getidentiferID()!!.get()

                // A transfer that earlier timed out keeps its old id: if the path equals or
                // contains a path recorded by the timer, that id replaces the reader's. With
                // several matches, the last one in map iteration order wins.
                if (!saveDownloadFileFailedPathIDMap.isNullOrEmpty()) {
                    for ((k, v) in saveDownloadFileFailedPathIDMap) {
                        if (downloadPath == k || downloadPath.contains(k)) {
                            identifyID_ = v
                        }
                    }
                }

                // The speed baseline is reset here only for single files; in folder mode it runs
                // across all files and is reset in initDownloadFolder.
                alreadsendLen_ = 0
                if (isFile_) {
                    preSpeed_ = 0
                    preAlreadSendLen_ = 0
                }
            }

            var timeDiff:Long = 0

            // The gap since the previous request is queued for the buffer-size averaging; the
            // first request after a reset records nothing and passes a gap of 0.
            if (doUpreplyCurrentTime != 0L) {
                val replyCurrentTime = System.currentTimeMillis()
                timeDiff = replyCurrentTime-doUpreplyCurrentTime
                sumTimeDiff += timeDiff
                val currentTimePair = Pair(replyCurrentTime, timeDiff)
                replyTimeQueue.offer(currentTimePair)
            }

            doUpreplyCurrentTime = System.currentTimeMillis()
            adjustReadBufferSize(doUpreplyCurrentTime,timeDiff)

            // Clamps the chunk to the bytes left: a 25000-byte file at position 20480 with a
            // 10240-byte buffer reads 4520 bytes. A position at or past the end reads nothing, and
            // only the reply and progress follow.
            val readSize = if (downFile.filepos + readBufferSize > readevent_!!.getFileSize()) {
                readevent_!!.getFileSize() - downFile.filepos.toLong()
            } else {
                readBufferSize
            }
            if (downFile.filepos < readevent_!!.getFileSize()) {
                try {
                    var byteBuffer = ByteBuffer.allocate(readSize.toInt())
                    if (readevent_!!.AsynchronousGetData(downloadPath, downFile.filepos.toLong(), byteBuffer, readSize)) {
                        val lastReadSize = readevent_!!.GetReadSize()

                        // The whole backing array is sent; it was allocated with exactly readSize
                        // bytes.
                        p_dowload_rep.setData(ByteString.copyFrom(byteBuffer.array()))
                        p_dowload_rep.setFilepos(downFile.filepos)

                        p_status = FiletransSession.Status.STATUS_DOWNLOAD_SUCCESS
                        alreadsendLen_ = readevent_!!.GetTotalReadSize()

                        // The folder's sent count grows by the bytes of this chunk as reported by
                        // the reader.
                        if (downloadFolderInfo != null) {
                            downloadFolderInfo?.alreadyUpDownSize = downloadFolderInfo!!.alreadyUpDownSize+lastReadSize
                        }

                        fileDownloadStatus.set(0)
                    }
                } catch (e: Exception) {
                    // A read that throws marks the transfer failed and drops the reader and the
                    // gap history; the reply still goes out with the read-error status.
                    fileDownloadStatus.set(1)
                    readevent_ = null
                    replyTimeQueue.clear()
                }

                if (readevent_ != null) {
                    // The reader's position reaching the file size means this file is fully sent,
                    // and the reader is dropped so the next file in a folder gets its own. A
                    // folder counts as finished only when its sent count equals its total, which
                    // is then reset to 0.
                    if (readevent_!!.getFilePos() == readevent_!!.getFileSize()) {
                        if (downloadFolderInfo != null) {
                            if (downloadFolderInfo!!.alreadyUpDownSize == downloadFolderInfo!!.totalFileSize) {
                                fileDownloadStatus.set(2)
                                upDownCompleteTime_ = System.currentTimeMillis()
                                preSpeed_ = 0
                                preAlreadSendLen_ = 0
                                downloadFolderInfo?.alreadyUpDownSize = 0
                                LogX.i(TAG, " DownLoadFileEvent folder task completed downloadPath $downloadFolderRootPath")
                            }
                        } else {
                            fileDownloadStatus.set(2)
                            preSpeed_ = 0
                            preAlreadSendLen_ = 0
                            upDownCompleteTime_ = System.currentTimeMillis()
                            LogX.i(TAG, " DownLoadFileEvent file task completed downloadPath $downloadPath")

                        }
                        replyTimeQueue.clear()
                        readevent_ = null

                    }

                }
            }

            // Failure or completion is also reported as a transfer record.
            if (fileDownloadStatus.get() == 1 || fileDownloadStatus.get() == 2) {
                LogX.i(TAG, "send fileTrans log 2 $displayName $totalFileSize_ ${fileDownloadStatus.get()}")
                ScreenUpDownInterface.getInstance()
                    .doCallBack(FileTransRecordReportReq(2, displayName,totalFileSize_,fileDownloadStatus.get(),upDownCompleteTime_,upDownStartTime_),null)
            }

            // Uses the status as the result code, and marks the entry finished only when the
            // status is 2.
            updateDownLoadTaskProgess(
                2,
                displayName,
                DownloadPath_,
                DownloadPath_,
                -1,
                totalFileSize_,
                -1L,
                alreadsendLen_,
                fileDownloadStatus.get(),
                fileDownloadStatus.get() == 2,
                isFile_,
                upDownCompleteTime_,
                upDownStartTime_
            )

            // Cleared after the update so the completion time is reported once.
            upDownCompleteTime_ = 0L
            p_reply_fp.status = p_status
            val send_data = p_reply_fp.build()
            // The reply goes out through the same queue and forward type as the init-failure
            // reply.
            ScreenUpDownInterface.getInstance()
                .putSendDataToQueue(send_data.toByteArray(), ForwardType.Type_Forward65, 2, true)
        }
    }

    /**
     * Called before a folder's files are requested. The first call after a reset sets the root;
     * later calls keep it when the new path contains it. With root "/a", a call for "/a/b" keeps
     * "/a", while "/c" becomes the new root and is flagged as a new folder.
     */
    fun initDownloadFolder(downloadFolderPath: String) {
        // 初始化client的下载文件夹根目录
        if (firstDownloadFolderFlag) {
            LogX.i(TAG, "begin first download new folder $downloadFolderRootPath")
            downloadFolderRootPath = downloadFolderPath
            downloadFolderInfo = UpDownloadFolderProgressionInfo(downloadFolderPath)
            firstDownloadFolderFlag = false
        }

        if (downloadFolderRootPath?.let { downloadFolderPath.contains(it) } == false) {
            LogX.i(TAG, "download new folder $downloadFolderRootPath")
            downloadFolderRootPath = downloadFolderPath
            downloadFolderInfo = UpDownloadFolderProgressionInfo(downloadFolderPath)
            isDownloadNewFolder = true
        }

        //保存下载文件路径，当二次重复下载时的标志位
        repeatFolderDownloadFlag = folderPathList.contains(downloadFolderPath)

        // The repeat flag is computed before this path is added, so it is true only from the
        // second call with the same path on.
        folderPathList.add(downloadFolderPath)
        // Switches to folder mode and restarts the speed baseline for the folder.
        isFile_ = false
        preSpeed_ = 0
        preAlreadSendLen_ = 0
    }


    fun resetIdentifyid() {
        DownLoadFileSingle.identiferID_.set(0)
    }

    fun setDownFileStatusCallBack(downFileStatusCallBack: ScreenUpDownFileStatusCallBack?) {
        // The callback receives each throttled progress snapshot and every finished one.
        downFileStatusCallBack_ = downFileStatusCallBack
    }

    /**
     *创建定时器，监测文件传输状态
     * @Return
     */
    fun startCheckDownloadStatusTimer() {
        // launch only schedules the timer and returns. The checks run on the Timer's thread every
        // 1000 ms after a 1 ms delay, under the same lock as the request handler, so the map isn't
        // changed mid-request.
        job = Job()
        timer = Timer()

        CoroutineScope(job as CompletableJob).launch {
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    synchronized(this@ScreenDownLoadFileManager) {
                    // 当前传文件超过30秒没有更新进度则认为下载超时失败
                    var removePath = ""
                    // An unfinished entry with no update for over 30 seconds is failed. Its path
                    // and id go into saveDownloadFileFailedPathIDMap so a retry keeps the id, a
                    // final update with result 1 is made, a failed record is reported and the
                    // entry is removed. The update puts the entry back, which is why the removal
                    // comes right after it. Removing while iterating a ConcurrentHashMap does not
                    // throw.
                    for ((k, v) in downloadFileTaskMap) {
                        if (!v.isFinished_) {
                            if ((System.currentTimeMillis() - v.upDownUpdateProgressTime_) > 30 * 1000) {
                                saveDownloadFileFailedPathIDMap[v.localPath_!!] = v.identifyID_
                                LogX.i(TAG,"download file ${v.localPath_}  failed timeout ")
                                updateDownLoadTaskProgess(
                                    v.upDowmtype_,
                                    v.displayName_!!,
                                    v.localPath_!!,
                                    v.localPath_!!,
                                    v.fileeventState_,
                                    v.fileSize_,
                                    -1L,//recvLen
                                    v.sendLen_,
                                    1,
                                    v.isFinished_,
                                    v.isFile_,
                                    v.upDownCompleteTime_,
                                    v.upDownStartTime_
                                )
                                ScreenUpDownInterface.getInstance()
                                    .doCallBack(FileTransRecordReportReq(2, v.displayName_!!,v.fileSize_,1,v.upDownCompleteTime_,v.upDownStartTime_),null)

                                removePath = k
                                downloadFileTaskMap.remove(k)
                            }
                        }
                    }
                    if (removePath.isNotEmpty()) {
                        downloadFileTaskMap.remove(removePath)
                    }
                    }
                }
            }, 1, 1000)
        }
    }

    /**
     *停止检测定时器
     * @Return
     */
    fun stopCheckDownloadStatusTimer() {
        // Cancels the job and timer and resets the transfer state, so the next initDownloadFolder
        // is treated as the first of a session.
        job?.cancel()
        job = null
        timer?.cancel()
        timer = null

        if (downloadFileTaskMap.isNotEmpty()) {
            downloadFileTaskMap.clear()
        }

        if (saveDownloadFileFailedPathIDMap.isNotEmpty()) {
            saveDownloadFileFailedPathIDMap.clear()
        }

        if (folderPathList.isNotEmpty()) {
            folderPathList.clear()
        }

        if (replyTimeQueue.isNotEmpty()) {
            replyTimeQueue.clear()
        }

        readevent_ = null

        alreadsendLen_ = 0
        preAlreadSendLen_ = 0
        preUpdateTaskTime = 0
        preSpeed_ = 0
        isFile_ = true
        upDownStartTime_= 0
        upDownCompleteTime_ = 0
        totalFileSize_ = 0
        displayName = "unknown file name"
        downloadFolderRootPath = null
        firstDownloadFolderFlag = true
        downloadFolderInfo = null
        fileDownloadStatus.set(-1)
        DownloadPath_ = ""

        avg3sTimeDiff = 0
        sumTimeDiff = 0
        currentTimeDiff5 = 0
        currentTimeDiff3 = 0
        currentTimeDiff2 = 0
        currentTimeDiff1 = 0
        doUpreplyCurrentTime = 0

        repeatFolderDownloadFlag = false
    }
}
