package com.valdeto.desktop.filetransport_module.activity

import com.hjq.xtoast.XToast
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfoForUI
import com.valdeto.desktop.filetransport_module.bean.PathBean
import com.valdeto.desktop.filetransport_module.dialog.SelectUploadPathManager

internal class SharePathSelectedHandler(
    private val activity: FileTransportListActivity,
    private val list: ArrayList<FileInfoForUI>,
    private val toast: XToast<XToast<*>>,
    private val manager: SelectUploadPathManager
) : Function2<String, ArrayList<PathBean>, Unit> {
    /**
     * The destination is stored before the upload flow starts, so the flow sees the chosen path.
     * The toast and dialog are closed last.
     */
    override fun invoke(path: String, allFiles: ArrayList<PathBean>) {
        FileTransportListActivity.setPathBeans(activity, allFiles)
        FileTransportListActivity.updateRemotePaths(activity, list, path)

        FileTransportListActivity.startUploadFlow(activity)
        toast.b()
        manager.dismiss()
    }

}
