package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.PathInfo

/**
 * The contents of the existing list are replaced, but the list object is kept. The result is the
 * addAll return value, so it is false when the conversion yields no beans.
 */
suspend fun refreshRemotePathBeans(activity: FileTransportListActivity, pathInfoList: List<PathInfo>): Boolean {
    FileTransportListActivity.getRemotePathBeans(activity).clear()
    return FileTransportListActivity.getRemotePathBeans(activity)
        .addAll(FileTransportListActivity.callConvertPathInfos(activity, pathInfoList))
}
