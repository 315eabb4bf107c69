/*
 * Uploads the app's xlog files to a dump.php endpoint on the log server by two routes:
 * clickUploadLog, which zips and posts every xlog in the log directory, and uploadLog, which posts
 * only the files a server config selects by date and hour. In clickUploadLog each file is sent as
 * its own asynchronous request, and per-round counters are shared with the OkHttp callbacks under
 * a lock. After every file resolves, onUploadProgress checks whether the round ended with failures
 * and starts a new round, at most three times. The uploading flag and retryTime persist across
 * rounds, and applyXloggerMode reopens the log appender once a round ends. uploadLog is throttled
 * to one run per five minutes and keeps a per-file success count in the "StatCache" store, so a
 * file is uploaded only a limited number of times.
 */
package com.valdeto.desktop.common_module.upload

import android.util.Log
import com.bun.miitmdid.core.JLibrary
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.setting.getUploadLogConfig
import com.valdeto.desktop.common_module.setting.upload.LogConfigSetting
import com.valdeto.desktop.common_module.setting.upload.UploadFileItem
import com.valdeto.desktop.common_module.utils.AppUtil
import com.valdeto.desktop.common_module.utils.FileUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_http.OkHttpHelper
import com.valdeto.todesk.module_utils.BaseConfig
import com.valdeto.todesk.module_log.XLogger
import com.valdeto.todesk.module_utils.BaseAppUtil
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object LogUploadManager {
    // 重试了3次，抛弃上传
    private var retryTime = 0

    /**
     * True from the first xlog file of a round until the round ends, whether every file succeeds,
     * the retry budget runs out or the synchronous part throws. A user click while it is true is
     * refused. It is marked volatile because the IO executor and the OkHttp callback threads write
     * it while the caller's thread reads it.
     */
    @Volatile
    private var uploading = false

    /**
     * Starts one upload round of every xlog file. User clicks are limited to five completed rounds
     * per calendar day, tracked in the "click_upload_log" record as "<epochMillis>+<count>". Retry
     * calls pass false, which skips the in-progress check, the daily limit and the start toast.
     * The work itself runs on the IO executor, so this returns at once.
     */
    fun clickUploadLog(isClickFromUser: Boolean) {
        // Only user clicks are refused here. A retry round starts while the flag is still set from
        // the round that failed.
        if (uploading && isClickFromUser) {
            ToastUtil.showCenterToastResId(R.string.myprofile_upload_device_log_doing)
            Log.i("LogUploadManager", "uploading log ...")
            return
        }

        if (isClickFromUser) {
            //获取本地按钮上次点击上传日志时间
            val clickHistory =
                MmkvManager.getProcessor("ToDesk").getString("click_upload_log", "")
            LogX.i(tag,"isClickFromUser,   clickHistory = $clickHistory")

            //判断首次上传还是当天内再次上传
            if (clickHistory.isNullOrBlank()) {
                Log.i(tag, "start upload log ..")
            } else {
                // A malformed record, such as one with no "+" or a non-numeric part, throws here.
                // The error is logged at the catch, and the upload goes ahead with no limit
                // applied.
                try {
                    val lastTimeDate = clickHistory.split("+")[0].toLong()
                    val lastCount = clickHistory.split("+")[1].toInt()
                    //获取yyyy-MM-dd 格式的日期字符串
                    val formatterDay = SimpleDateFormat("yyyy-MM-dd")
                    val strLastDay = formatterDay.format(Date(lastTimeDate))
                    val strCurrentDay = formatterDay.format(Date())
                    //获取之前一次点击时间和当前时间的天数差值
                    val lastParse = formatterDay.parse(strLastDay).time
                    val currentParse = formatterDay.parse(strCurrentDay).time
                    var DValue = (currentParse - lastParse) / (24 * 60 * 60 * 1000)
                    LogX.d(tag,"isClickFromUser,   DValue = $DValue")
                    // A last round dated after today, for example after the clock was set back,
                    // ends the call silently: no toast and no upload.
                    if (DValue < 0) {
                        LogX.d(tag,"日期差值是负数，用户的日期不对...")
                        return
                    } else if (DValue < 1) {
                        // On the same day, a stored count of 5 (five completed rounds today) shows
                        // the limit toast and stops.
                        if (lastCount >= 5) {
                            ToastUtil.showCenterToastResId(R.string.myprofile_upload_device_log_limit)
                            LogX.d(tag,"按钮上传日志达到次数限制")
                            return
                        } else {
                            Log.i(tag, "start upload log ..")
                        }
                    } else {
                        Log.i(tag, "start upload log ..")
                    }
                } catch (e: Exception) {
                    LogX.d(tag,"clickStart, clickHistory split error, msg = $e")
                }
            }
            ToastUtil.showCenterToastResId(R.string.myprofile_upload_device_log_start)
        }

        //日志上传
        AppExecutor.runInIO {
            // The start time of the whole round. It goes into the summary events, while each file
            // also records its own start time.
            val startTime = System.currentTimeMillis()
            try {
                // Writes buffered log entries to disk before the directory is listed, so the
                // newest lines are part of the upload.
                LogX.flush()

                // This is the same directory that getUploadList reads.
                val logPath =
                    JLibrary.context.getExternalFilesDir(null)
                        .toString() + File.separator + "xlog"
                Log.i(tag, "-------->>  retryTime = $retryTime   logPath = $logPath")
                // listFiles returns null when the directory is missing or unreadable. The !! below
                // then throws, and the catch at the end turns that into the failure path.
                val logFiles = File(logPath).listFiles()
                // logSize counts only names ending in "xlog" and is the total every completion
                // check compares against. When it is zero, nothing is enqueued, so no completion
                // toast or event follows.
                var logSize = 0
                logFiles!!.forEach {
                    if (it.name.endsWith("xlog")) {
                        logSize++
                    }
                }
                Log.i(tag, "files.size = ${logFiles.size}   日志数量： logSize = $logSize")
                // The format's two %s slots are filled in order with the app version name and the
                // user id.
                val uploadUrl =
                    String.format(
                        uploadUrlFormat,
                        AppUtil.versionName,
                        UserPref.getId()
                    )
                Log.e(tag, "uploadUrl = $uploadUrl")

                // These counters are local to this round and are updated from several OkHttp
                // callback threads. Every increment and its onUploadProgress check happen under
                // counterLock, so the callback that brings success plus fail up to logSize sees
                // the final totals.
                var uploadFailIndex = 0
                var uploadSuccessIndex = 0
                val counterLock = Any()
                logFiles.forEach { file ->
                    if (!file.name.endsWith("xlog")) {
                        Log.e(tag, "it is not xlog, continue...")
                        return@forEach
                    }
                    // The flag is set per file rather than before the loop, so a directory with no
                    // xlog files leaves it unchanged.
                    uploading = true
                    val logs = file.path
                    val fileStartTime = System.currentTimeMillis()
                    // If the zip cannot be produced, the file counts as failed straight away and
                    // still takes part in the completion check.
                    val zipPath = ZipUtil.zipFile(logs)
                    val zipFile = File(zipPath)
                    Log.i(tag, "zipFile.name = ${zipFile.name}")
                    if (!zipFile.exists()) {
                        Log.e(tag, "The compressed file does not exist!!")
                        synchronized(counterLock) {
                            uploadFailIndex++
                            onUploadProgress(logSize, uploadSuccessIndex, uploadFailIndex, startTime)
                        }
                        return@forEach
                    }

                    // 1、创建MultipartBody对象
                    val requestBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM) // 设置请求体类型为multipart/form-data
                        .addFormDataPart(
                            "file", zipFile.name,
                            RequestBody.create(
                                "application/octet-stream".toMediaTypeOrNull(),
                                zipFile
                            )
                        ).build()

                    // Each request carries a fresh random UUID in the Authorization header.
                    val request = Request.Builder()
                        .header("Authorization", "Client-ID " + UUID.randomUUID())
                        .url(uploadUrl)
                        .post(requestBody)
                        .build()
                    
                    // enqueue returns at once, so every file of the round is in flight
                    // concurrently. The surrounding try/catch covers only this synchronous setup,
                    // not the callbacks.
                    OkHttpHelper.getClient().newCall(request).enqueue(object : Callback {
                        // On a network or IO failure the zip is deleted but the original xlog is
                        // kept, so the next round zips it again.
                        override fun onFailure(call: Call, e: IOException) {
                            synchronized(counterLock) {
                            Log.e(tag, "${zipFile.name} upload fail,   error = $e")
                            uploadFailIndex++
                            FileUtil.deleteFile(zipFile.path)
                            //本次上传失败
                            Log.e(
                                tag,
                                "onFailure, uploadSuccessIndex = $uploadSuccessIndex   uploadFailIndex = $uploadFailIndex"
                            )
                            // If this is the last outstanding file, this call can start a retry
                            // round or abandon the upload.
                            onUploadProgress(
                                logSize,
                                uploadSuccessIndex,
                                uploadFailIndex,
                                startTime
                            )

                            // In these events, result 1 marks a failure and 0 a success, per file
                            // or for "allFile".
                            TechReporterBase.reportEvent(
                                "upload_file", "log",
                                hashMapOf<String, Any>(
                                    "starttime" to fileStartTime,
                                    "endtime" to System.currentTimeMillis(),
                                    "files" to file.name,
                                    "result" to 1,
                                    "errMsg" to e.toString()
                                )
                            )

                            }
                        }

                        override fun onResponse(call: Call, response: Response) {
                            // The body is not read. The status code is still available after close
                            // because it comes from the response line.
                            response.close()
                            synchronized(counterLock) {
                            // The zip is removed whatever the outcome.
                            FileUtil.deleteFile(zipFile.path)
                            // Only exactly 200 counts as success here; any other code, including
                            // other 2xx codes, goes to the failure branch.
                            if (response.code == 200) {
                                uploadSuccessIndex++
                                Log.i(tag, "${zipFile.name} upload success")
                                //本次上传成功
                                Log.i(
                                    tag,
                                    "onResponse, uploadSuccessIndex = $uploadSuccessIndex   uploadFailIndex = $uploadFailIndex"
                                )
                                // The original xlog is deleted only after a successful upload, so
                                // a retry round lists just the files that failed. For example,
                                // with 4 files of which 3 succeed, the retry round has logSize 1.
                                FileUtil.deleteFile(file.path)

                                // Shows running progress, for example ": 2/4", appended through
                                // the string resource's format slot.
                                ToastUtil.showCenterText(
                                    String.format(
                                        BaseAppUtil.getAppContext()
                                            .getString(R.string.myprofile_upload_device_log_finish),
                                        ": $uploadSuccessIndex/$logSize"
                                    )
                                )
                                // When every file of this round has succeeded, the round ends: the
                                // retry budget resets, the appender reopens, the flag clears, and
                                // a summary event and the daily record are written.
                                if (uploadSuccessIndex == logSize) {
                                    retryTime = 0
                                    ToastUtil.showCenterText(
                                        String.format(
                                            BaseAppUtil.getAppContext()
                                                .getString(R.string.myprofile_upload_device_log_finish),
                                            ""
                                        )
                                    )
                                    applyXloggerMode()
                                    uploading = false

                                    TechReporterBase.reportEvent(
                                        "upload_file", "log",
                                        hashMapOf<String, Any>(
                                            "starttime" to startTime,
                                            "endtime" to System.currentTimeMillis(),
                                            "files" to "allFile",
                                            "result" to 0
                                        )
                                    )

                                    //保存最新的上传时间
                                    try {
                                        val clickHistory =
                                            MmkvManager.getProcessor("ToDesk")
                                                .getString("click_upload_log", "")
                                        // Record update rules: no record gives "now+1"; a record
                                        // from an earlier day is reset to "now+1"; a record from
                                        // today gets its count plus one, so "…+2" becomes "now+3".
                                        // Retry and automatic rounds that fully succeed also count
                                        // toward the daily limit.
                                        if (clickHistory.isNullOrBlank()) {
                                            MmkvManager.getProcessor("ToDesk").putString(
                                                "click_upload_log",
                                                System.currentTimeMillis()
                                                    .toString() + "+" + "1"
                                            )
                                        } else {
                                            val lastTimeDate = clickHistory.split("+")[0].toLong()
                                            val lastCount = clickHistory.split("+")[1].toInt()
                                            //获取yyyy-MM-dd 格式的日期字符串
                                            val formatterDay =
                                                SimpleDateFormat("yyyy-MM-dd")
                                            val strLastDay =
                                                formatterDay.format(Date(lastTimeDate))
                                            val strCurrentDay =
                                                formatterDay.format(Date())
                                            //获取之前一次点击时间和当前时间的天数差值
                                            val lastParse =
                                                formatterDay.parse(strLastDay).time
                                            val currentParse =
                                                formatterDay.parse(strCurrentDay).time
                                            var DValue =
                                                (currentParse - lastParse) / (24 * 60 * 60 * 1000)
                                            Log.e(
                                                LogUploadManager.tag,
                                                "uploadFinish,   DValue = $DValue"
                                            )
                                            if (DValue >= 1) {
                                                MmkvManager.getProcessor("ToDesk")
                                                    .putString(
                                                        "click_upload_log",
                                                        System.currentTimeMillis()
                                                            .toString() + "+" + "1"
                                                    )
                                            } else {
                                                MmkvManager.getProcessor("ToDesk")
                                                    .putString(
                                                        "click_upload_log",
                                                        System.currentTimeMillis()
                                                            .toString() + "+" + (lastCount + 1)
                                                    )
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // If the stored record cannot be parsed, it is left
                                        // unchanged.
                                        Log.e(
                                            LogUploadManager.tag,
                                            "uploadFinish, clickHistory split error, msg = $e"
                                        )
                                    }
                                }
                                // With no failures, onUploadProgress takes no action, so this call
                                // only keeps every path going through the same check.
                                onUploadProgress(
                                    logSize,
                                    uploadSuccessIndex,
                                    uploadFailIndex,
                                    startTime
                                )

                                TechReporterBase.reportEvent(
                                    "upload_file", "log",
                                    hashMapOf<String, Any>(
                                        "starttime" to fileStartTime,
                                        "endtime" to System.currentTimeMillis(),
                                        "files" to file.name,
                                        "result" to 0
                                    )
                                )
                            } else {
                                // Non-200 responses count as failures, but the original xlog is
                                // kept for the next round.
                                Log.e(tag, "${zipFile.name} upload fail,    response = $response")
                                uploadFailIndex++
                                onUploadProgress(
                                    logSize,
                                    uploadSuccessIndex,
                                    uploadFailIndex,
                                    startTime
                                )

                                TechReporterBase.reportEvent(
                                    "upload_file", "log",
                                    hashMapOf<String, Any>(
                                        "starttime" to fileStartTime,
                                        "endtime" to System.currentTimeMillis(),
                                        "files" to file.name,
                                        "result" to 1,
                                        "errMsg" to response.code
                                    )
                                )
                            }
                            }
                        }
                    })

                }
            } catch (e: Exception) {
                // Catches failures in the synchronous part, such as a missing directory or an
                // error while zipping or building a request. The round ends at once with no retry,
                // and callbacks already enqueued for earlier files still run afterwards.
                Log.e(tag, "There is a problem with the code, error = $e")
                applyXloggerMode()
                retryTime = 0
                ToastUtil.showCenterToastResId(R.string.myprofile_upload_device_log_fail)
                uploading = false

                TechReporterBase.reportEvent(
                    "upload_file", "log",
                    hashMapOf<String, Any>(
                        "starttime" to startTime,
                        "endtime" to System.currentTimeMillis(),
                        "files" to "allFile",
                        "result" to 1,
                        "errMsg" to e.toString()
                    )
                )
                
            }
        }
    }

    /**
     * Acts only when every file of the round has reported and at least one failed. retryTime
     * allows the first round plus up to three retry rounds. This runs inside the finished round's
     * counterLock, while the new round runs on the IO executor with its own counters.
     */
    private fun onUploadProgress(
        logSize: Int,
        uploadSuccessIndex: Int,
        uploadFailIndex: Int,
        startTime: Long
    ) {
        if (uploadFailIndex + uploadSuccessIndex == logSize && uploadFailIndex > 0) {
            // Reached on the fourth failed round. The state is reset so that the next click starts
            // with a full retry budget.
            if (retryTime == 3) {
                Log.e(tag, "Failed to upload a log. 3 times have been retried, and the upload was abandoned")
                retryTime = 0
                applyXloggerMode()
                ToastUtil.showCenterToastResId(R.string.myprofile_upload_device_log_fail)
                uploading = false

                TechReporterBase.reportEvent(
                    "upload_file", "log",
                    hashMapOf<String, Any>(
                        "starttime" to startTime,
                        "endtime" to System.currentTimeMillis(),
                        "files" to "allFile",
                        "result" to 1,
                        "errMsg" to "uploadSuccessIndex:$uploadSuccessIndex,uploadFailIndex:$uploadFailIndex"
                    )
                )
                
            } else {
                Log.e(tag, "There is log upload failure, please go through the upload process again")
                // The retry passes false, so it skips the daily limit and the start toast, and
                // uploading stays true.
                retryTime++
                clickUploadLog(false)
            }
        }
    }

    /**
     * Reopens the XLogger appender at the end of each round, choosing mode 1 when the app is in
     * the background and 2 otherwise.
     */
    private fun applyXloggerMode() {
        val mode = if (BaseAppUtil.isAppBackground()) 1 else 2
        XLogger.getInstance().openAppender(BaseAppUtil.getAppContext(), mode)
    }



    // The log server is the one of the server setting (BaseConfig), read at each upload.
    private val dumpUrl get() = "${BaseConfig.instance.entryUrl.trimEnd('/')}/dump.php"

    /**
     * Used with String.format, which fills the version name and then the user id.
     */
    private val uploadUrlFormat get() = "$dumpUrl?v=%s&logtype=log&suid=%s"

    interface OnClickUploadLogListener
    {
    }

    private val tag = "LogUploadManager"

        /**
         * With the default pattern, the date and the hour are separated by a single space, which
         * getUploadList splits on to get the two fields of UploadFileItem.
         */
        fun formatDate(date: Date, pattern: String = "yyyy_MM_dd HH"): String {
            return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        }

    /**
     * Deletes the file at the given path with ".zip" appended, if it exists. uploadLog calls it
     * with the original xlog path after each attempt.
     */
    private fun deleteZip(file: String) {
        val fileTemp = File("$file.zip")
        if (fileTemp.exists()) {
            fileTemp.delete()
        }
    }

    /**
     * Picks files from the xlog directory that match the config's dates and hours. Matching uses
     * each file's last-modified time, not its name.
     */
    fun getUploadList(config: LogConfigSetting): MutableSet<UploadFileItem> {
        val path = JLibrary.context.getExternalFilesDir(null)
            .toString() + File.separator + "xlog"

        // A config entry with a date and no hours selects that whole day. Hours turn into "date
        // hour" pairs. Both are compared as strings with formatDate output, so only the same date
        // and two-digit hour form can match.
        val selectDatehourList = mutableSetOf<String>()
        val selectDateList = mutableSetOf<String>()
        val datetimes = config.datetime
        datetimes?.forEach { i ->
            if (i.date?.isNotBlank() == true && i.hour.isNullOrEmpty()) {
                selectDateList.add(i.date!!)
            }
            if (i.date?.isNotBlank() == true && i.hour?.isNotEmpty() == true) {
                for (h in i.hour!!) {
                    selectDatehourList.add(i.date!! + " " + h)
                }
            }
        }
        val fileTree = File(path).listFiles()
        if (fileTree != null) {
            // Sorts files oldest first by last-modified time, and the break in the hour matching
            // below relies on this order. Null entries compare as equal.
            Arrays.sort(fileTree) { o1, o2 ->
                if (o1 != null && o2 != null) {
                    o1.lastModified().compareTo(o2.lastModified())
                } else {
                    0
                }
            }
        }
        var allLog = mutableListOf<UploadFileItem>()
        fileTree?.forEach {
            if (it.isFile) {
                // When logname is set, only files that start with its first entry and end in
                // ".xlog" are kept. Otherwise every file in the directory is a candidate, whatever
                // its extension.
                if (config.logname?.isNotEmpty() == true) {
                    if (!it.name.startsWith(config.logname!![0]) || !it.name.endsWith(".xlog")) {
                        return@forEach
                    }
                }
                // Date and hour come from the time of the last write, so a file written across
                // several hours is filed under its final hour.
                val modified = formatDate(Date(it.lastModified())).split(" ")
                allLog.add(UploadFileItem(it.name, it.path, modified[0], modified[1]))
            }
        }
        val resultList = mutableSetOf<UploadFileItem>()
        // For each selected date and hour, this takes every file modified in that hour, plus the
        // first file on the same date modified in a later hour, then stops. For example, selecting
        // hour 09 with files modified at 08, 09, 11 and 14 picks the 09 and 11 files. The hours
        // compare as strings, which matches numeric order only for two-digit values.
        selectDatehourList.forEach { selectDate ->
            val temp = selectDate.split(" ")
            for (item in allLog) {
                if (item.dateStr == temp[0] && item.hourStr == temp[1]) {
                    resultList.add(item)
                } else if (item.dateStr == temp[0] && item.hourStr > temp[1]) {
                    resultList.add(item)
                    break
                }
            }
        }
        // Whole-day selections add every file whose modification date matches.
        selectDateList.forEach { date ->
            allLog.forEach {
                if (it.dateStr == date.split(" ")[0]) {
                    resultList.add(it)
                }
            }
        }
        return resultList
    }

    @Synchronized
    fun uploadLog() {
        if (System.currentTimeMillis() - MmkvManager.getProcessor("StatCache")
                .getLong(
                    "lastUploadTime"
                ) < 300000
        ) {
            LogX.i(
                "uploadcheck",
                "retry upload log less than 5 min ,return"
            )
            return
        }
        MmkvManager.getProcessor("StatCache")
            .putLong(
                "lastUploadTime",
                System.currentTimeMillis()
            )

        LogX.i(
            "uploadcheck",
            "update lastmodify:${
                MmkvManager.getProcessor("StatCache")
                    .getLong(
                        "lastUploadTime"
                    )
            }"
        )

        // With no config available, nothing is uploaded, but the throttle stamp has already been
        // written.
        val configObj = getUploadLogConfig() ?: return

        // Any platform value other than "ANDROID" is ignored without logging.
        if (configObj.platform == "ANDROID") {
            //判断是否仍需上传，且允许的上传次数不为0
            if (!(configObj.stillneed == true && (configObj.count != null && configObj.count != 0))) {
                return
            } else {
                //开始获取文件并上传
                val filterListTemp: MutableSet<UploadFileItem>
                filterListTemp = getUploadList(configObj)
                filterListTemp.forEach {
                    val filename = it.fileName
                    val filePath = it.filePath
                    // The per-file success count is keyed by file name in StatCache and rises only
                    // on success. A file is uploaded at most min(count, 10) times over all calls.
                    val uploadedCount = MmkvManager.getProcessor("StatCache")
                        .getInt(filename)
                    if (uploadedCount < configObj.count!! && uploadedCount < 10) {
                        val startTime = System.currentTimeMillis()
                        try {
                            // zipName is the name sent to the server in the form part, independent
                            // of the name of the file at zipPath.
                            var zipName = "$filename.zip"
                            val zipPath = ZipUtil.zipFile(filePath)
                            val serveradd = configObj.serveradd
                            val url =
                                "${if (serveradd.isNullOrBlank()) BaseConfig.instance.entryUrl.trimEnd('/') else ("http://$serveradd")}/dump.php?v=${
                                    AppUtil.versionName
                                }&logtype=log&suid=${UserPref.getId()}"
                            // 1、创建MultipartBody对象
                            val requestBody = MultipartBody.Builder()
                                .setType(MultipartBody.FORM) // 设置请求体类型为multipart/form-data
                                .addFormDataPart(
                                    "file", zipName,
                                    RequestBody.create(
                                        "application/octet-stream".toMediaTypeOrNull(),
                                        File(zipPath)
                                    )
                                ).build()

                            val request = Request.Builder()
                                .header("Authorization", "Client-ID " + UUID.randomUUID())
                                .url(url)
                                .post(requestBody)
                                .build()
                            
                            // These callbacks keep no round counters and start no retries. A
                            // failed file is tried again only on a later uploadLog call, subject
                            // to the throttle and the count limit.
                            OkHttpHelper.getClient().newCall(request).enqueue(object : Callback {
                                override fun onFailure(call: Call, e: IOException) {
                                    LogX.i(
                                        "uploadcheck",
                                        "onFailure"
                                    )
                                    var endTime = System.currentTimeMillis()
                                    TechReporterBase.reportEvent(
                                        "upload_file", "log",
                                        hashMapOf<String, Any>(
                                            "starttime" to startTime,
                                            "endtime" to endTime,
                                            "files" to filename,
                                            "result" to 1
                                        )
                                    )
                                    
                                    LogX.i(
                                        "uploadcheck",
                                        "$filename upload fail!"
                                    )

                                    LogUploadManager.deleteZip(filePath)
                                }

                                override fun onResponse(call: Call, response: Response) {
                                    response.close()
                                    LogX.i(
                                        "uploadcheck",
                                        "onResponse:${response.code}"
                                    )
                                    // Any status outside 200–299 is routed through onFailure, so
                                    // failures share one path for reporting and zip cleanup.
                                    if (!response.isSuccessful) {
                                        onFailure(call, IOException("HTTP ${response.code}"))
                                        return
                                    }
                                    
                                    var endTime = System.currentTimeMillis()
                                    TechReporterBase.reportEvent(
                                        "upload_file", "log",
                                        hashMapOf<String, Any>(
                                            "starttime" to startTime,
                                            "endtime" to endTime,
                                            "files" to filename,
                                            "result" to 0
                                        )
                                    )
                                    
                                    LogX.i(
                                        "uploadcheck",
                                        "$filename upload success!"
                                    )

                                    // Reads the count again at completion instead of reusing the
                                    // value read before the request was sent.
                                    val uploadedCount = MmkvManager.getProcessor("StatCache")
                                        .getInt(filename)
                                    MmkvManager.getProcessor("StatCache")
                                        .putInt(filename, uploadedCount + 1)
                                    // Unlike the click path, the original xlog is kept, so it can
                                    // be selected and uploaded again until its count reaches the
                                    // limit.
                                    LogUploadManager.deleteZip(filePath)
                                }
                            })
                        } catch (e: Exception) {
                            // A synchronous error for one file, for example while zipping or
                            // building the request, is reported, and the loop moves on to the next
                            // file.
                            var endTime = System.currentTimeMillis()
                            TechReporterBase.reportEvent(
                                "upload_file", "log",
                                hashMapOf<String, Any>(
                                    "starttime" to startTime,
                                    "endtime" to endTime,
                                    "files" to filename,
                                    "result" to 1,
                                    "errMsg" to e.toString()
                                )
                            )
                            
                        }
                    }

                }
            }
        }
    }
}
