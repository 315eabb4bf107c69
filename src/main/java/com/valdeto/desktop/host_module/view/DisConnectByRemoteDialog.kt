/*
 * Shows a notice that the remote side ended the connection, with a confirm button that counts down
 * five seconds. When the count ends, it posts "bus_remote_dismiss" on the event bus, closes the
 * dialog and finishes the activity. Pressing the button earlier cancels the count and finishes the
 * activity without the bus post. The dialog is built once and reused by later show calls.
 */
package com.valdeto.desktop.host_module.view

import android.app.Activity
import android.app.Dialog
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.module_eventbus.BusProvider

class DisConnectByRemoteDialog(private val activity: Activity) {

    private val title = activity.getString(R.string.str_disconnect_by_remote)
    private val confirmText = activity.getString(R.string.Keyboard_Button_Confirm)
    private var dialog: Dialog? = null

    fun show() {
        // A dialog that is already visible is dismissed before being shown again.
        dialog?.dismiss()
        if (dialog == null) {
            dialog = DialogUtil.createCancelableNoticeDialog(
                activity,
                null,
                title,
                confirmText,
                false,
                "connect_disconnect_confirm_count_down"
            ) {
                onCancelClick(it)
            }
        }
        ScreenUtil.adjustDialog(dialog)
        dialog?.show()
        countDownTimer.start()
    }

    private val countDownTimer = object : CountDownTimer(5000, 1000) {

        private val text = StringBuilder()

        override fun onTick(millisUntilFinished: Long) {
            // Remaining time is rounded up to whole seconds, so 4,010 ms gives (4010 + 999) / 1000
            // = 5 and the label starts at the full count.
            val seconds = (millisUntilFinished + 999) / 1000
            // A tick with no time left would show "(0)", so it is skipped.
            if (seconds == 0L) return
            text.clear()
            text.append(confirmText).append("(")
            text.append(seconds)
            text.append(")")
            val view = dialog?.findViewById<TextView>(R.id.positive_btn)
            view?.text = text
        }

        override fun onFinish() {
            // Nothing is posted or finished once the activity is already closing.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            BusProvider.getInstance().post("bus_remote_dismiss", null)
            dialog?.dismiss()
            activity.finish()
        }
    }

    private fun onCancelClick(view: View) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        countDownTimer.cancel()
        activity.finish()
    }

}
