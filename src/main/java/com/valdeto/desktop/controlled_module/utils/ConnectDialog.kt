/*
 * Asks the user to approve or refuse an incoming projection connection described by a
 * Session.ClientToHost, and reports the choice through OnCallback. Construction inflates the
 * layout, hooks the close, reject and agree views to onClick and starts a five-second timer, so
 * counting begins as soon as the dialog is created. Agreeing passes the whole request to onAgree.
 * Closing, rejecting or letting the timer run out passes only authRequest.fdnum to onReject.
 * isPendingConfirm stays true from construction until one of those outcomes.
 */
package com.valdeto.desktop.controlled_module.utils

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.controlled_module.R
import com.valdeto.desktop.controlled_module.databinding.DialogProjectionConnectBinding
import belvitec.android.todesk.proto.Session

class ConnectDialog(
    context: Context,
    clientToHost: Session.ClientToHost,
    callback: OnCallback?
) : Dialog(context), View.OnClickListener {
    private var clientToHost: Session.ClientToHost = clientToHost
    private var callback: OnCallback? = callback
    private var mContext: Context = context
    private var countDownTimer: CountDownTimer? = null
    private lateinit var mBinding: DialogProjectionConnectBinding

    /**
     * 是否处于等待确认状态
     */
    var isPendingConfirm: Boolean = false

    init {
        mBinding = DialogProjectionConnectBinding.inflate(LayoutInflater.from(context))
        setContentView(mBinding.root)
        findViewById<View>(R.id.iv_close)?.setOnClickListener(this)
        findViewById<View>(R.id.btn_reject)?.setOnClickListener(this)
        findViewById<View>(R.id.btn_agree)?.setOnClickListener(this)
        startCountDown()
    }

    /**
     * Cancelling the timer here stops onFinish from also calling onReject after the request was
     * accepted. The checkbox is reset so it starts unchecked if this instance is shown again.
     */
    private fun agree() {
        callback?.onAgree(clientToHost)
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        mBinding.checkBox.isChecked = false
        isPendingConfirm = false
        dismiss()
    }

    private fun reject() {
        callback?.onReject(clientToHost.authRequest.fdnum)
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        mBinding.checkBox.isChecked = false
        isPendingConfirm = false
        dismiss()
    }

    private fun startCountDown() {
        isPendingConfirm = true

        //5s过后拒绝连接
        countDownTimer = object : CountDownTimer(5 * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (mBinding.button != null) {
                    mBinding.button.text = String.format(
                        mContext.getString(R.string.proj_button_reject),
                        millisUntilFinished / 1000
                    )
                }
            }

            override fun onFinish() {
                isPendingConfirm = false
                if (callback != null) {
                    callback?.onReject(clientToHost.authRequest.fdnum)
                }

                // After agree or reject the dialog is already dismissed and the timer cancelled,
                // so this guard matters only for a request nobody answered.
                if (this@ConnectDialog.isShowing) {
                    this@ConnectDialog.dismiss()
                }
            }
        }.start()
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.iv_close)
            reject()
        else if (id == R.id.btn_reject)
            reject()
        else if (id == R.id.btn_agree) {
            // Agreeing goes ahead only when the click is not a quick repeat and the checkbox is
            // ticked. Otherwise a toast asks for confirmation and the timer keeps running.
            if (ClickUtil.isDoubleClick()) {
                return
            }
            if (mBinding.checkBox.isChecked) {
                agree()
            } else {
                ToastUtil.show(R.string.proj_checkbox_comfirm_ask)
            }
        }
    }

    interface OnCallback {
        fun onAgree(clientToHost: Session.ClientToHost?)
        fun onReject(srcId: Int)
    }

    companion object
}
