package com.valdeto.desktop.common_module.utils.secureConnect

import android.app.Activity
import android.os.CountDownTimer
import android.widget.Button
import com.valdeto.desktop.common_module.R

/**
 * A countdown for the received-request dialog, which it reaches through SecureConnectDialogUtil.
 * Both activity and callback must be set before the timer starts. It runs 15 s, ticking each
 * second, as the cast-screen request's countdown does.
 */
class ReceivedRequestCountDownTimer protected constructor() :
    CountDownTimer(15 * 1000L, 1000L) {
    lateinit var activity: Activity
    var callback: (() -> Unit)? = null

    /**
     * Call whenever interval passed
     */
    override fun onTick(millisUntilFinished: Long) {
        val tvReject =
            SecureConnectDialogUtil.receivedRequestDialog?.findViewById<Button>(R.id.btnReject)
        tvReject?.text = activity.getString(
            R.string.common_no_secret_connect_request_reject,
            (millisUntilFinished / 1000).toString()
        )
    }

    /**
     * Call when count down finished
     */
    override fun onFinish() {
        // The callback runs before the dialog is dismissed and its shared reference is cleared.
        callback?.invoke()
        cancel()
        SecureConnectDialogUtil.receivedRequestDialog?.dismiss()
        SecureConnectDialogUtil.receivedRequestDialog = null
    }

}
