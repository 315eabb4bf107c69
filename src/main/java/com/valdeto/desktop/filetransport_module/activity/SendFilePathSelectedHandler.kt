package com.valdeto.desktop.filetransport_module.activity

import com.hjq.xtoast.XToast
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfoForUI
import com.valdeto.desktop.filetransport_module.bean.PathBean
import com.valdeto.desktop.filetransport_module.dialog.SelectUploadPathManager

internal class SendFilePathSelectedHandler(
    private val activity: FileTransportListActivity,
    private val list: ArrayList<FileInfoForUI>,
    private val toast: XToast<XToast<*>>,
    private val manager: SelectUploadPathManager
) : Function2<String, ArrayList<PathBean>, Unit> {
    /**
     * The path beans and remote paths are stored before the upload starts, so the upload uses the
     * chosen destination. The toast and dialog close only afterwards.
     */
    override fun invoke(path: String, allFiles: ArrayList<PathBean>) {
        FileTransportListActivity.setPathBeans(activity, allFiles)
        FileTransportListActivity.updateRemotePaths(activity, list, path)

        FileTransportListActivity.uploadSelectedFiles(activity)
        toast.b()
        manager.dismiss()
    }

}
