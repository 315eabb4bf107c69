/*
 * Lets the user pick a document with the system picker, turns the returned Uri into a file path
 * through NewFileUtils, and saves that path with FileUserPerf.setFileFilter. When the view is
 * created, it records the app's external files directory as the store path, initialises the
 * UpDownload singleton and binds four buttons. Only the file-upload button starts the picker, and
 * its result comes back through onActivityResult, keyed by filePickRequestCode. When the activity
 * is destroyed, it deinitialises the shared FileTransClientConnection before the base class
 * teardown runs.
 */
package com.valdeto.desktop.filetransport_module.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.UpDownload
import com.valdeto.desktop.common_module.core.filetrans_manager.utils.NewFileUtils
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.filetransport_module.databinding.ActivityFileTransportBinding

/**
 * Registered with ARouter under this path, so other modules can open the screen by its path string
 * without referencing the class.
 */
@Route(path = "/filetransport_module/activity/test")
class FileTransportActivity :
    BaseVMVBActivity<BaseViewModel, ActivityFileTransportBinding>() {

    /**
     * Tag for every LogX call in this activity except logStorePath, which logs under its own tag.
     */
    private val logTag: String = "File Transport FileTransportActivity"

    // 请求码，各不相同
    private val filePickRequestCode = 1
    private val secondRequestCode = 2
    private val thirdRequestCode = 3
    private val fourthRequestCode = 4


    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun createBinding(): ActivityFileTransportBinding {
        return ActivityFileTransportBinding.inflate(layoutInflater)
    }

    /**
     * 处理 [FileTransportActivity] 中调用 [Activity.startActivityForResult] 后的回调读取数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker, or a result for any other request code, falls through here and
        // records nothing.
        if (requestCode == filePickRequestCode && resultCode == Activity.RESULT_OK) {

            // Even with RESULT_OK the Intent can be null, and then no path is stored.
            if (null != data) {

                // 通过返回参数来获取到选中的文件的 uri
                val uri: Uri? = data.data
                LogX.i(logTag, "uri data ${data.data}")

                // 传入到 NewFileUtils 来获取到文件的路径
                var fileUtils: NewFileUtils = NewFileUtils(this)
                // getPathByUri may return null, for example when the Uri cannot be mapped to a
                // file path; that case is only logged below.
                val path = fileUtils.getPathByUri(uri)

                // 读取信息
                if (null != path) {
                    LogX.i(logTag, "file path $path")
                    // The resolved path is what gets saved, not the Uri, and it replaces any
                    // earlier file-filter value.
                    FileUserPerf.setFileFilter(path)

                } else {
                    LogX.i(logTag, "file path is null")
                }


            }
        }


    }

    override fun onDestroy() {
        // The connection is a shared singleton, so this deinit runs whenever this screen is
        // destroyed, before the base class's own onDestroy.
        FileTransClientConnection.getInstance().deinit()
        super.onDestroy()
    }

    /**
     * 当 Activity 创建后立刻回调
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {

        // If getExternalFilesDir returns null, toString gives the text "null", and that text is
        // stored as the store file path.
        var storeFilepath: String = this.getExternalFilesDir(null).toString();
        // The store path is saved before initUpDownload is called.
        FileUserPerf.setStoreFilePath(storeFilepath)

        // 初始化上传下载
        UpDownload.getInstance().initUpDownload()

        // 点击上传文件
        binding.fileTransportUpload.setOnClickListener { openFilePicker(it) }

        // 点击上传文件夹
        binding.fileTransportUploadfolder.setOnClickListener { onUploadFolderClick(it) }

        // 点击下载文件
        binding.fileTransportDownload.setOnClickListener { logStorePath(storeFilepath, it) }

        // 点击下载文件夹
        binding.fileTransportDownloadfolder.setOnClickListener { onDownloadFolderClick(it) }




    }

    // 1. 用户选择文件
    fun openFilePicker(view: View) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "*/*" // 或者指定MIME类型（如 "image/*"）
        startActivityForResult(intent, filePickRequestCode)
    }

    // 占位函数：上传文件夹
    private fun onUploadFolderClick(view: View) {
    }


    /**
     * Logs the path captured once in onViewCreated, not any later value held by FileUserPerf; the
     * view argument is not used.
     */
    fun logStorePath(storeFilepath: String, view: View) {
        LogX.i("dev20220305", "store file path $storeFilepath")
    }

    // 占位函数：下载文件夹
    private fun onDownloadFolderClick(view: View) {
    }

}
