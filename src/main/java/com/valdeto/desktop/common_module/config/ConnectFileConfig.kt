/*
 * Serves remote file-transfer requests against local storage through one shared instance. onReq
 * takes a FileReqEvent and picks a handler by its numeric reqStatus. Listing, directory creation,
 * rename and removal become local file operations whose results go back through
 * ScreenUpDownInterface; download and upload are handed to their managers. When the client type is
 * 3, isInRoot limits those four operations to the myDownload folder, and other client types accept
 * any path. Each onInit pushes a context and callback and each onDestroy pops one, so the latest
 * unpopped pair is current.
 */
package com.valdeto.desktop.common_module.config

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.blankj.utilcode.util.FileUtils
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.common.remote.BaseContextConfig
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent
import com.valdeto.desktop.common_module.core.filetrans_manager.download.ScreenDownLoadFileManager
import com.valdeto.desktop.common_module.core.filetrans_manager.screen.ScreenUpDownInterface
import com.valdeto.desktop.common_module.core.filetrans_manager.upload.ScreenUpLoadFileManager
import com.valdeto.desktop.common_module.core.filetrans_manager.utils.FileTransferConstant
import com.valdeto.desktop.common_module.core.protobean.ReqFileCreateDir
import com.valdeto.desktop.common_module.core.protobean.ReqFileList
import com.valdeto.desktop.common_module.core.protobean.ReqFileRemove
import com.valdeto.desktop.common_module.core.protobean.ReqFileRename
import com.valdeto.desktop.common_module.event.FileReqEvent
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.FileUtil
import com.valdeto.desktop.common_module.utils.LogX
import java.io.File
import java.lang.ref.WeakReference
import java.util.Stack
import belvitec.android.todesk.proto.FiletransSession

/**
 * The private constructor means every caller goes through instance and shares the same fields and
 * stacks.
 */
class ConnectFileConfig private constructor() : BaseContextConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>() {

    private val tag: String = ConnectFileConfig::class.java.name

    private var context: Context? = null
    private var callback: BaseConfigCallback? = null

    /**
     * Set on every 6001 request: it is true only when the list request's type is 3, and
     * downloadPath then holds that request's slash-normalised path, otherwise null.
     */
    private var downloadMode = false
    private var downloadPath: String? = null

    /**
     * Parallel stacks of what onInit received, oldest at the bottom; entries can be null because
     * onInit pushes its arguments unchecked.
     */
    private val contextStack = Stack<Context?>()
    private val callbackStack = Stack<BaseConfigCallback?>()

    companion object {
        // SYNCHRONIZED lazy builds the singleton once, even if several threads read instance at
        // the same time.
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ConnectFileConfig()
        }

        val instance: ConnectFileConfig
            get() = lazyInstance.value
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!contextStack.isEmpty()) {
            contextStack.pop()
        }
        // The current context falls back to the entry below the popped one: after init(A),
        // init(B), destroy it goes from B back to A. A second destroy leaves null, and a destroy
        // on an empty stack also leaves null.
        context = if (contextStack.size == 0) null else contextStack.peek()

        if (!callbackStack.isEmpty()) {
            callbackStack.pop()
        }

        callback = if (callbackStack.size == 0) null else callbackStack.peek()
    }

    /**
     * The new arguments become current, and the same objects are pushed so that a later onDestroy
     * can fall back to the previous pair.
     */
    override fun onInit(context: Context?, callback: BaseConfigCallback?) {
        val weakReferenceContext = WeakReference(context)
        val weakReferenceCallback = WeakReference(callback)

        this.context = weakReferenceContext.get()
        contextStack.push(context)

        this.callback = weakReferenceCallback.get()
        callbackStack.push(callback)
    }

    override fun onReq(event: BaseReqEvent) {
        // Any other BaseReqEvent subtype makes this cast throw ClassCastException.
        val fileReqEvent = event as FileReqEvent

        // Codes outside 6001 to 6006 reach the empty else branch and are ignored.
        when (fileReqEvent.reqStatus) {
            6001 -> {
                // A null fileListRequest compares null with 3, so download mode is off and
                // downloadPath is null; fileList then returns at once.
                downloadMode = fileReqEvent.fileListRequest?.type == 3
                downloadPath = if (downloadMode) {
                    fileReqEvent.fileListRequest?.path?.toStringUtf8()?.replace("\\", "/")
                } else null

                // The download folder is initialised only in download mode, before the listing is
                // built.
                downloadPath?.apply { ScreenDownLoadFileManager.initDownloadFolder(this) }
                fileList(fileReqEvent.fileListRequest)
            }
            6002 -> {
                download(fileReqEvent.downloadRequest)
            }
            6003 -> {
                upload(fileReqEvent.uploadRequest)
            }
            6004 -> {
                createDirectory(fileReqEvent.createDirectoryRequest)
            }

            6005 -> {
                rename(fileReqEvent.renameRequest)
            }
            6006 -> {
                remove(fileReqEvent.removeRequest)
            }
            else -> {
            }
        }
    }


    /**
     * 文件列表
     */
    private fun fileList(request: FiletransSession.FileListRequest?) {
        if (request == null) {
            return
        }

        // Backslashes become slashes, e.g. a\b is turned into a/b. replayPath is echoed in every
        // ReqFileList reply, and it is the empty string for a root request.
        val replayPath = request.path.toStringUtf8().replace("\\", "/")
        LogX.i(tag, "initFileList,  replayPath = $replayPath")

        var filePath = replayPath
        // An empty path means the root: client type 3 starts in myDownload, and every other type
        // starts in external storage.
        if (TextUtils.isEmpty(request.path.toStringUtf8())) {
            //根目录
            filePath = if (EnumClientType.Client_ToDeskIn.type == 3) {
                //该客户端类型默认跳入myDownload目录
                FileTransferConstant.getMY_DOWNLOAD_LOCAL_PATH()
            } else {
                Environment.getExternalStorageDirectory().path
            }
        }

        val file = File(filePath)
        //判断myDownload目录是否创建
        if (EnumClientType.Client_ToDeskIn.type == 3) {
            // Both folders are created only when the listed path equals the myDownload path
            // exactly, so listing the root sets them up.
            if (FileTransferConstant.getMY_DOWNLOAD_LOCAL_PATH() == file.path) {
                //不存在的时候，创建myDownload目录
                if (!file.exists()) {
                    file.mkdirs()
                    LogX.i(tag, "initFileList,  创建myDownload目录")
                }
                //判断RecvFile目录是否存在
                val shareFileDir = File(FileTransferConstant.getSHARE_LOCAL_PATH())
                if (!shareFileDir.exists()) {
                    shareFileDir.mkdirs()
                    LogX.i(tag, "initFileList,  创建RecvFile目录")
                }
            }
        }
        // Listing needs the path to exist and to pass isInRoot. A plain file gets the invalid-path
        // status, and its second field is empty.
        if (file.exists() && isInRoot(file.path)) {
            LogX.i(tag, "文件列表处理开始  是否是文件夹=${FileUtils.isDir(file)},path=${file.path}")
            if (FileUtils.isDir(file)) {
                // A successful listing goes through putSendDataToQueue, while failures use
                // doCallBack; the second argument keeps the requester's raw path.
                ScreenUpDownInterface.getInstance().putSendDataToQueue(
                    ReqFileList(
                        file.path, request.path.toStringUtf8(), request.type,
                        FiletransSession.Status.STATUS_FILELIST_SUCCESS, replayPath
                    ),
                    null
                )
            } else {
                ScreenUpDownInterface.getInstance().doCallBack(
                    ReqFileList(
                        file.path, "", request.type,
                        FiletransSession.Status.STATUS_FILELIST_INVALIDPATH, replayPath
                    ),
                    null
                )
            }
        } else {
            LogX.i(tag, "文件列表处理开始 路径不对 path=${request.path.toStringUtf8()},filepath=${file.path}")
            ScreenUpDownInterface.getInstance().doCallBack(
                ReqFileList(
                    file.path, "", request.type,
                    FiletransSession.Status.STATUS_FILELIST_INVALIDPATH, replayPath
                ),
                null
            )
        }
    }

    /**
     * 下载
     */
    private fun download(request: FiletransSession.DownloadRequest?) {
        if (request == null) {
            return
        }
        // The request goes to ScreenDownLoadFileManager unchanged, and no reply is sent from here.
        ScreenDownLoadFileManager.doDownloadRequest(request)
    }

    /**
     * 上传
     */
    private fun upload(request: FiletransSession.UploadRequest?) {
        if (request == null) {
            return
        }
        // The request goes to ScreenUpLoadFileManager unchanged, and no reply is sent from here.
        ScreenUpLoadFileManager.doUploadRequest(request)
    }

    /**
     * 创建目录
     */
    private fun createDirectory(request: FiletransSession.CreateDirectoryRequest?) {
        if (request == null) {
            return
        }
        val path = request.path.toStringUtf8().replace("\\", "/")
        // && short-circuits, so createNewFile never runs for a path outside the root, and the
        // status becomes CREATEDIR_FAIL.
        val createDirSuccess = isInRoot(path) && FileUtil.createNewFile(path)
        val status = if (createDirSuccess) FiletransSession.Status.STATUS_CREATEDIR_SUCCESS else FiletransSession.Status.STATUS_CREATEDIR_FAIL
        // The reply echoes the raw request path, not the normalised one.
        ScreenUpDownInterface.getInstance().doCallBack(ReqFileCreateDir(request.path.toStringUtf8(), status), null)
    }

    /**
     * 重命名
     */
    private fun rename(request: FiletransSession.RenameRequest?) {
        if (request == null) {
            return
        }
        val oldPathName = request.oldName.toStringUtf8()
        val newPathName = request.newName.toStringUtf8()
        val newPath = newPathName.replace("\\", "/").substringAfterLast("/")

        // isInRoot checks only the old path; outside the root the rename is not attempted and the
        // status is RENAME_FAIL.
        val isSuccess = isInRoot(oldPathName) && FileUtils.rename(oldPathName, newPath)
        val status = if (isSuccess) FiletransSession.Status.STATUS_RENAME_SUCCESS else FiletransSession.Status.STATUS_RENAME_FAIL

        // The reply carries the full new name as sent, not the trimmed segment.
        ScreenUpDownInterface.getInstance().doCallBack(
            ReqFileRename(
                request.newName.toStringUtf8(), status
            ),
            null
        )
    }

    /**
     * 删除
     */
    private fun remove(request: FiletransSession.RemoveRequest?) {
        if (request == null) {
            return
        }

        // isInRoot sees the normalised path, while the reply echoes the raw request path.
        val path = request.path.toStringUtf8().replace("\\", "/")
        // outside the root there is no file to delete, so both deletes fail
        val file = if (isInRoot(path)) File(path) else null
        val isSuccess = FileUtils.delete(file)
        FileUtils.delete(file)
        val status = if (isSuccess) FiletransSession.Status.STATUS_DELFILE_SUCCESS else FiletransSession.Status.STATUS_DELFILE_FAIL
        ScreenUpDownInterface.getInstance().doCallBack(ReqFileRemove(request.path.toStringUtf8(), status), null)
    }

    /**
     * Whether the path lies in the folder that the file list shows: myDownload in this build, anywhere in the others.
     */
    private fun isInRoot(path: String): Boolean {
        // Every client type other than 3 returns true here, so no path is refused.
        if (EnumClientType.Client_ToDeskIn.type != 3) {
            return true
        }
        // Both sides are canonicalised, which resolves .. segments and symlinks before comparing.
        // If the root is /r, the path /r/../x becomes /x and fails.
        val root = File(FileTransferConstant.getMY_DOWNLOAD_LOCAL_PATH()).canonicalPath
        val canonicalPath = File(path).canonicalPath
        // The separator check stops a sibling such as /r2 from matching the root /r by prefix, and
        // the root itself also counts as inside.
        return canonicalPath == root || canonicalPath.startsWith(root + File.separator)
    }
}
