/*
 * Updates the owning FileTransportManagerActivity's views in response to FileListAdapter
 * callbacks. On a check change, it recounts the selected items in the adapter's data. That count
 * sets whether rename is enabled, the select-all and unselect-all controls, the title and the
 * action views. On an item click, it checks owner.allPathBeans for any selection. If nothing is
 * selected and the item type is 9, 3, 7 or 8, it opens that item: it sets currentPath, requests
 * the item's listing and resets the title, search and sort bars. All state lives in the activity;
 * this class holds only the owner reference.
 */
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
     * The passed pathBean is ignored, and the count comes from scanning the whole list. For
     * example, with 3 of 5 items selected, rename is disabled, select-all is shown and the title
     * is formatted with 3.
     */
    override fun onCheckChanged(pathBean: PathBean) {
        var size = 0
        // A null adapter leaves the count at 0, which hides both select controls.
        val dataList = owner.fileListAdapter?.data
        if (dataList != null) {
            for (allPathBean in dataList) {
                if (allPathBean.isSelected) {
                    size++
                }
            }
        }
        val record = size
        // Rename is allowed for at most one selected item and dimmed to 0.4 alpha for two
        // or more.
        if (record > 1) {
            owner.binding.rbRename.alpha = 0.4F
            owner.binding.rbRename.isEnabled = false
        } else {
            owner.binding.rbRename.alpha = 1.0F
            owner.binding.rbRename.isEnabled = true
        }
        // Unselect-all is shown when every item is selected, select-all when some but not all are, and neither when
        // none are.
        if (record > 0 && record == owner.fileListAdapter?.data?.size) {
            owner.binding.tvUnselectAll.visibility = View.VISIBLE
            owner.binding.tvSelectAll.visibility = View.GONE
        } else if (record == 0) {
            owner.binding.tvUnselectAll.visibility = View.GONE
            owner.binding.tvSelectAll.visibility = View.GONE
        } else if (record < owner.fileListAdapter?.data?.size!!) {
            owner.binding.tvUnselectAll.visibility = View.GONE
            owner.binding.tvSelectAll.visibility = View.VISIBLE
        }
        // The title shows the selected count through the transport_choosen format
        // string.
        owner.binding.tvTittle.text = java.lang.String.format(BaseAppUtil.getAppContext().getString(R.string.transport_choosen), record)
        // Passes true when at least one item is selected.
        owner.changeViewVisibility(record > 0)
    }

    /**
     * While anything is selected, a click only refreshes the action views and never navigates.
     */
    override fun onItemClick(pathBean: PathBean) {
        var isAnySelected = false
        for (allPathBean in owner.allPathBeans) {
            if (allPathBean.isSelected) {
                isAnySelected = true
            }
        }
        owner.changeViewVisibility(isAnySelected)
        if (!isAnySelected && (pathBean.type == 9 || pathBean.type == 3 || pathBean.type == 7 || pathBean.type == 8)) {
            // currentPath is assigned first because the list request on the next line reads it.
            owner.currentPath = pathBean.remotePath
            UpDownload.getInstance().sendFileListRequestWithPath(owner.currentPath, 1)
            owner.binding.tvTittle.text = owner.resolveParentName()
            // Entering a folder clears the search text and hides the search bar and the count.
            owner.binding.searchContent.setText("")
            owner.binding.blockSearchBar.visibility = View.GONE
            owner.binding.tvNum.visibility = View.GONE
            // The sort bar is hidden at the root directory and shown at any deeper level.
            owner.binding.clSort.visibility = if (owner.isRootDirectory()) View.GONE else View.VISIBLE
            owner.binding.blockTitlebar.visibility = View.VISIBLE
            KeyboardUtil.hideKeyboardForView(owner.binding.searchContent)
        }
    }
}
