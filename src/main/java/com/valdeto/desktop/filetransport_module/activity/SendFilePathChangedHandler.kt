package com.valdeto.desktop.filetransport_module.activity

import androidx.appcompat.widget.AppCompatTextView
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.FileInfoForUI
import com.valdeto.desktop.filetransport_module.bean.PathBean
import kotlin.jvm.internal.Ref

internal class SendFilePathChangedHandler(
    private val activity: FileTransportListActivity,
    private val list: ArrayList<FileInfoForUI>,
    private val textView: Ref.ObjectRef<AppCompatTextView?>
) : Function2<String, ArrayList<PathBean>, Unit> {
    /**
     * Stores the new path and updates the label only; no transfer starts here. The label is
     * skipped when the ref holds no view.
     */
    override fun invoke(path: String, allFiles: ArrayList<PathBean>) {
        FileTransportListActivity.setPathBeans(activity, allFiles)
        FileTransportListActivity.updateRemotePaths(activity, list, path)
        textView.element?.text = path
    }

}
