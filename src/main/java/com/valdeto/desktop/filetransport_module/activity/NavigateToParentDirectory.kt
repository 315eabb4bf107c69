package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.common_module.core.filetrans_manager.ui_interface.UpDownload
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.filetransport_module.R

/**
 * 导航到父路径。
 */
internal fun FileTransportManagerActivity.navigateToParentDirectory() {
    // At the root there is no parent, so only a toast is shown and no request is sent.
    if (isRootDirectory()) {
        ToastUtil.showCenterToastDefault(getString(R.string.transport_file_top_dir))
    } else {
        currentPath = resolveParentPath()
        binding.tvTittle.text = resolveParentName()
        // currentPath is set before the request so that the reply is applied against the parent
        // path.
        UpDownload.getInstance().sendFileListRequestWithPath(currentPath, 1)
    }
}
