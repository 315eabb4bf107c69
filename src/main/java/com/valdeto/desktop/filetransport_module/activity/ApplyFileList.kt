package com.valdeto.desktop.filetransport_module.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.PathInfo
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.filetransport_module.adapter.FileListAdapter
import com.valdeto.todesk.module_utils.BaseAppUtil

/**
 * 根据对端返回的文件列表刷新UI。
 */
internal fun FileTransportManagerActivity.applyFileList(pathInfoList: List<PathInfo>) {
    allPathBeans = convertPathInfos(pathInfoList)

    for (pathInfo in allPathBeans) {
        // Only the first entry is used to derive the root path, and only once per request with
        // osType "4", because the flag is cleared right away.
        if (fileListRequested && "4" == osType) {
            fileListRequested = false
            // runSafely keeps a path without "/" from failing the refresh; lastIndexOf would
            // return -1 and substring would throw, leaving lastPath unchanged.
            runSafely {
                val fullPath = pathInfo.remotePath
                // Drops the last segment, so "/home/user/a.txt" gives "/home/user"; a path whose
                // only slash is at index 0 gives "".
                val parentPath = fullPath.substring(0, fullPath.lastIndexOf("/"))
                lastPath = parentPath
            }
            LogX.i(TAG, "rootPath = $lastPath")
        }
    }

    displayList.clear()
    displayList.addAll(allPathBeans)
    // A new adapter is built on every refresh, so the item callback must be attached again each
    // time.
    fileListAdapter = FileListAdapter(allPathBeans, false)
    fileListAdapter?.callBack = itemListener
    binding.recyclerView.layoutManager = LinearLayoutManager(BaseAppUtil.getAppContext())
    binding.recyclerView.adapter = fileListAdapter
    resetListState()

    binding.clSort.visibility = if (isRootDirectory()) View.GONE else View.VISIBLE
    binding.tvNum.visibility = View.GONE
    // Clicking this view when it is visible leaves the state for the previous listing before the
    // new list is shown.
    if (binding.cancelSearch.visibility == View.VISIBLE) {
        binding.cancelSearch.performClick()
    }
    // Items can be checked only at the root directory, matching the parent-navigation view hidden
    // there.
    fileListAdapter?.checkEnabled = isRootDirectory()
}
