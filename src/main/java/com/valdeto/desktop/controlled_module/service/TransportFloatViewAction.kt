/*
 * Closes the file transport float view. If a top activity exists in the foreground, it shows a
 * confirm dialog whose confirm action hides the float view, deinitializes up/down loading and sets
 * the fd number to -1. Otherwise it does those three steps at once. The dialog is held on the
 * service through getConfirmDialog and setConfirmDialog.
 */
package com.valdeto.desktop.controlled_module.service

import android.content.DialogInterface
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.base_activity.MonitorActivityLifecycle
import com.valdeto.desktop.common_module.config.ScreenFileUserPref
import com.valdeto.desktop.common_module.core.filetrans_manager.screen.ScreenUpDownInterface
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.controlled_module.R

/**
 * 关闭文件传输浮窗：前台时弹出结束确认框，否则直接结束传输
 */
internal class TransportFloatViewAction(private val service: MediaScreenService) : Function0<Unit> {
    override fun invoke() {
        val activity = BaseActivity.getTopActivity()
        val inForeground = MonitorActivityLifecycle.inForeground
        if (activity != null && inForeground) {
            val dialog = MediaScreenService.getConfirmDialog(service)
            // A dialog that is already showing is left as is, so repeated calls don't stack
            // dialogs. A null or hidden one is replaced.
            if (dialog?.isShowing != true) {
                MediaScreenService.setConfirmDialog(service, null)
                MediaScreenService.setConfirmDialog(service,
                    DialogUtil.createConfirmDialogWithResId(BaseActivity.getTopActivity(),
                        MediaScreenService.getDialogContentOf(service), R.string.dialog_confirm_btn_end, "connect_end_share_screen", {
                            MediaScreenService.callHideFileTransportFloatView(service)
                            ScreenUpDownInterface.getInstance().deInitUpDownload(true)
                            ScreenFileUserPref.setFdNum(-1)
                        })
                )
                // Clearing the field on dismiss lets the next call build a fresh dialog.
                MediaScreenService.getConfirmDialog(service)?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        MediaScreenService.setConfirmDialog(service, null)
                    }
                })
                MediaScreenService.getConfirmDialog(service)?.show()
            }
        } else {
            // Without a foreground top activity, the transport ends without asking for
            // confirmation.
            MediaScreenService.callHideFileTransportFloatView(service)
            ScreenUpDownInterface.getInstance().deInitUpDownload(true)
            ScreenFileUserPref.setFdNum(-1)
        }
    }
}
