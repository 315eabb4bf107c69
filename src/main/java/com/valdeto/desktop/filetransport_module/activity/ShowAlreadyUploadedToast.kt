package com.valdeto.desktop.filetransport_module.activity

import android.view.View
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.filetransport_module.R

/**
 * 展示上传已完成通知。
 */
internal fun FileTransportManagerActivity.showAlreadyUploadedToast() {
    ToastUtil.showClickableToast(this, getString(R.string.transport_already_upload), getString(R.string.transport_view)) {
        openList(it)
    }
    // Called after the toast is set up so the selector resets whatever the toast is shown over.
    showUploadSelector(3)
}

private fun openList(view: View) {
    ToDeskRouter.navigate("/filetransport_module/activity/list")
}
