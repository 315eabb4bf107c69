/*
 * Permission callback for FileTransportListActivity: onGranted opens the activity's upload source
 * dialog whatever value granted carries, and onDenied only logs under the activity's tag.
 */
package com.valdeto.desktop.filetransport_module.activity

import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.PermissionUtil

internal class UploadPermissionCallback(
    private val activity: FileTransportListActivity
) : PermissionUtil.IOnGetPermissions {
    override fun onGranted(granted: Boolean) {
        activity.showUploadSourceDialog()
    }

    override fun onDenied() {
        LogX.i(activity.tag, "request WRITE_EXTERNAL_STORAGE, user denied")
    }
}
