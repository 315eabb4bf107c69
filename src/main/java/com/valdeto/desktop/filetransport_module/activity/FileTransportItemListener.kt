package com.valdeto.desktop.filetransport_module.activity

import android.view.View
import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.UpDownload
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.adapter.FileListAdapter
import com.valdeto.desktop.filetransport_module.bean.PathBean
import com.valdeto.todesk.module_utils.BaseAppUtil

/**
 * 文件列表项点击与全选 UI 更新。
 */
internal class FileTransportItemListener(
    private val owner: FileTransportManagerActivity
) : FileListAdapter.OnCallBack {

    /**
     * Counts the selected items in the adapter data; with no adapter the count is 0.
     */
    override fun onSelectionChanged(pathBean: PathBean) {
        var size = 0
        val dataList = owner.fileListAdapter?.data
        if (dataList != null) {
            for (allPathBean in dataList) {
                if (allPathBean.isSelected) {
                    size++
                }
            }
        }
        val record = size
        // The action on s is allowed for at most one selected item and dimmed to 0.4 alpha for two
        // or more.
        if (record > 1) {
            owner.binding.s.alpha = 0.4F
            owner.binding.s.isEnabled = false
        } else {
            owner.binding.s.alpha = 1.0F
            owner.binding.s.isEnabled = true
        }
        // D is shown when every item is selected, A when some but not all are, and neither when
        // none are.
        if (record > 0 && record == owner.fileListAdapter?.data?.size) {
            owner.binding.D.visibility = View.VISIBLE
            owner.binding.A.visibility = View.GONE
        } else if (record == 0) {
            owner.binding.D.visibility = View.GONE
            owner.binding.A.visibility = View.GONE
        } else if (record < owner.fileListAdapter?.data?.size!!) {
            owner.binding.D.visibility = View.GONE
            owner.binding.A.visibility = View.VISIBLE
        }
        // The title reuses C to show the selected count through the transport_choosen format
        // string.
        owner.binding.C.text = java.lang.String.format(BaseAppUtil.getAppContext().getString(R.string.transport_choosen), record)
        owner.applyViewVisibility(record > 0)
    }

    override fun onItemClick(pathBean: PathBean) {
        var isAnySelected = false
        for (allPathBean in owner.allPathBeans) {
            if (allPathBean.isSelected) {
                isAnySelected = true
            }
        }
        owner.applyViewVisibility(isAnySelected)
        // Opening an item happens only when nothing is selected and its type is 9, 3, 7 or 8; any
        // other click just updates the selection views.
        if (!isAnySelected && (pathBean.type == 9 || pathBean.type == 3 || pathBean.type == 7 || pathBean.type == 8)) {
            owner.currentPath = pathBean.remotePath
            UpDownload.getInstance().sendFileListRequestWithPath(owner.currentPath, 1)
            owner.binding.C.text = owner.parentName
            // Clearing the search text and hiding the keyboard means the new folder listing opens
            // without a filter.
            owner.binding.w.setText("")
            owner.binding.b.visibility = View.GONE
            owner.binding.z.visibility = View.GONE
            owner.binding.f.visibility = if (owner.checkRootDirectory()) View.GONE else View.VISIBLE
            owner.binding.c.visibility = View.VISIBLE
            KeyboardUtil.hideKeyboardForView(owner.binding.w)
        }
    }
}
