package com.valdeto.desktop.filetransport_module.activity

import android.view.View
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.filetransport_module.R

/**
 * Resets the selection UI after uploads are queued: a clickable toast offers to open the transfer
 * list, all selection flags are cleared, and the bottom actions are hidden.
 */
private fun FileTransportUploadActivity.initViewAfterUpload() {
    runInMain {
        ToastUtil.showClickableToast(this@initViewAfterUpload,
            getString(R.string.transport_already_upload),
            getString(R.string.transport_view),
            {

                ToDeskRouter.navigate("/filetransport_module/activity/list")
            })
        fileAdapter?.data?.forEach {
            it.isSelected = false
            it.isChecked = false
        }
        fileAdapter?.notifyDataSetChanged()
        mBinding.tvSelectAll.visibility =
            if ((fileAdapter?.data?.size ?: 0) > 0) View.VISIBLE else View.GONE
        mBinding.tvUnselectAll.visibility = View.GONE
        mBinding.rbToolbar.visibility = View.GONE
    }
}
