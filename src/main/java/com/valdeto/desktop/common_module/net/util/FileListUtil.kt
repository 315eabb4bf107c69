/*
 * Keeps file transfer lists in step between the live list in GlobalStat.downloadFiles and saved
 * records. It merges finished live transfers into saved upload and download records, deletes or
 * renames saved entries, and posts bus events telling list screens whether any upload or download,
 * live or saved, remains. Each saved list is changed by loading it whole, editing it and saving it
 * back.
 */
package com.valdeto.desktop.common_module.net.util

import android.os.Bundle
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.filetrans_manager.databean.UpDownloadFileBean
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.module_eventbus.BusProvider

object FileListUtil {
    /**
     * Keeps the finished entries (state 1004) of the live transfer list (GlobalStat.downloadFiles) in
     * the saved records, which the lists show as finished: each one not yet recorded is added,
     * uploads (fileType 100) matched by remote path, downloads by local path.
     */
    fun saveFileList() {
        // Records are loaded once before the loop, so a bean added here counts in later duplicate
        // checks: two finished uploads with the same remote path give one record.
        val uploads = FileUserPerf.getUploadRecords()
        val downloads = FileUserPerf.getDownloadRecords()
        for (bean in GlobalStat.downloadFiles.filter { it.fileState == UpDownloadFileBean.STATE_FILE_FINISH }) {
            if (bean.fileType == UpDownloadFileBean.TYPE_FILE_UPLOAD) {
                if (uploads.none { it.fileRemotePath == bean.fileRemotePath }) uploads.add(bean)
            } else if (downloads.none { it.fileLocalPath == bean.fileLocalPath }) {
                downloads.add(bean)
            }
        }
        // Both lists are written back even when nothing was added.
        FileUserPerf.saveUploadRecords(uploads)
        FileUserPerf.saveDownloadRecords(downloads)
    }

    /**
     * Tells the list screens whether downloads and uploads are left (bus_down_load_bean_list,
     * bus_up_load_bean_list).
     */
    fun refresh() {
        notifyDownloadListEmpty()
        notifyUploadListEmpty()
    }

    /**
     * 检测 downloadFiles列表（不包括任务列表和上传列表）中是否还有下载任务
     */
    fun notifyDownloadListEmpty() {
        val iterator: Iterator<UpDownloadFileBean> = GlobalStat.downloadFiles.iterator()
        // Only whether index stays -1 matters; its value is otherwise unused.
        var index = -1
        var i = 0
        while (iterator.hasNext()) {
            val bean: UpDownloadFileBean = iterator.next()
            if (bean!!.fileType == UpDownloadFileBean.TYPE_FILE_DOWNLOAD) {
                index = i
                break
            }
            i++
        }
        // 表示没有下载任务
        var isEmpty = index < 0

        // 从缓存读取
        if (isEmpty) {
            // Falls back to saved records, so the flag is true only when there is neither a live
            // download nor a saved download record.
            isEmpty = isCacheDownloadFilesEmpty()
        }

        val bundle = Bundle().apply {
            putBoolean("key_down_load_bean_list", isEmpty)
        }
        // Subscribers read the flag under key_down_load_bean_list.
        BusProvider.getInstance().post("bus_down_load_bean_list", bundle)
    }

    /**
     * 判断文件传输记录是否为空
     * @return
     */
    private fun isCacheDownloadFilesEmpty(): Boolean {
        //从缓存列表判断
        val downloadRecords = FileUserPerf.getDownloadRecords()
        return if (downloadRecords.isEmpty()) {
            true
        } else {
            false
        }
    }

    /**
     * 检测 downloadFiles列表（不包括任务列表和下载列表）中是否还有上传任务
     */
    fun notifyUploadListEmpty() {
        val iterator: Iterator<UpDownloadFileBean> = GlobalStat.downloadFiles.iterator()
        var index = -1
        var i = 0
        while (iterator.hasNext()) {
            val bean: UpDownloadFileBean = iterator.next()
            if (bean!!.fileType == UpDownloadFileBean.TYPE_FILE_UPLOAD) {
                index = i
                break
            }
            i++
        }

        // 表示没有上传任务
        var isEmpty = index < 0

        // 从缓存读取
        if (isEmpty) {
            // Same rule as for downloads: true only with no live upload and no saved upload
            // record.
            isEmpty = FileUserPerf.getUploadRecords().isEmpty()
        }

        val bundle = Bundle().apply {
            putBoolean("key_up_load_bean_list", isEmpty)
        }
        BusProvider.getInstance().post("bus_up_load_bean_list", bundle)
    }


    /**
     * 从缓存中删除记录
     * @param fileType  100表示上传，200表示下载
     * @param path  路径
     */
    fun removeFileBean(fileType: Int, path: String) {
        // An empty path returns before either the live list or the saved records are touched.
        if (path.isEmpty()) {
            LogX.d("FileListUtil", "path is empty...")
            return
        }

        // The loop runs over a snapshot, so removing inside it does not throw. Every live bean
        // matching both type and path is removed; for type 100 the remote path is compared,
        // otherwise the local path.
        for (bean in GlobalStat.downloadFiles) {
            val beanPath = if (fileType == UpDownloadFileBean.TYPE_FILE_UPLOAD) bean.fileRemotePath else bean.fileLocalPath
            if (path == beanPath && bean.fileType == fileType) {
                GlobalStat.downloadFiles.remove(bean)
            }
        }

        // In saved records only the first match is removed, and type is not checked since uploads
        // and downloads are kept in separate lists.
        if (fileType == UpDownloadFileBean.TYPE_FILE_UPLOAD) { // 上传
            val uploadRecords = FileUserPerf.getUploadRecords();
            val it = uploadRecords.iterator()
            while (it.hasNext()) {
                val status = it.next()
                if (path == status.fileRemotePath) {
                    it.remove()
                    break
                }
            }
            // The list is saved even if no record matched.
            FileUserPerf.saveUploadRecords(uploadRecords)
        } else {
            val downloadRecords = FileUserPerf.getDownloadRecords();
            val it = downloadRecords.iterator()
            while (it.hasNext()) {
                val status = it.next()
                if (path == status.fileLocalPath) {
                    it.remove()
                    break
                }
            }
            FileUserPerf.saveDownloadRecords(downloadRecords)
        }
    }

    /**
     * 根据远程文件的操作记录（被控端记录），删除被控端下载记录
     * @param localPath  本地路径
     */
    fun removeDownloadRecord(localPath: String?, remotePath: String?) {
        // Whitespace-only paths count as missing.
        if (localPath.isNullOrBlank() || remotePath.isNullOrBlank()) {
            LogX.d("FileListUtil", "path is null or empty...")
            return
        }
        val downloadRecords = UserPref.getFileDownRecords();
        val it = downloadRecords.iterator()
        while (it.hasNext()) {
            val status = it.next()
            // A record must match both paths. Only the first match is removed, and saving and the
            // screen event happen only when one is removed.
            if (localPath == status.localPath_ && remotePath == status.remotePath_) {
                it.remove()
                LogX.i("FileListUtil", "被控下载文件记录删除成功,  remotePath = " + remotePath)
                UserPref.saveFileDownRecords(downloadRecords)
                BusProvider.getInstance().post("bus_file_update_screen_download_record", null)
                break
            }
        }
    }

    /**
     * 根据远程文件的操作记录（被控端记录），重命名下载记录中的本地文件
     *
     * @param localPath  本地路径
     * @param name 新的名字
     */
    fun renameDownloadRecord(name: String?, localPath: String?, remotePath: String?) {
        // Name and both paths are all required; whitespace-only counts as missing.
        if (localPath.isNullOrBlank() || remotePath.isNullOrBlank()|| name.isNullOrBlank()) {
            LogX.d("FileListUtil", "path is null or empty...")
            return
        }
        val downloadFileList = UserPref.getFileDownRecords();
        downloadFileList.forEach {
            if (localPath == it.localPath_ && remotePath == it.remotePath_) {
                it.localPath_?.let { recordPath ->
                    val split = recordPath.substring(0, recordPath.lastIndexOf("/"))
                    it.localPath_ = "$split/$name"
                    // There is no break, so every matching record is renamed, and the whole list
                    // is saved once per match.
                    UserPref.saveFileDownRecords(downloadFileList)
                }
            }
        }
    }
}
