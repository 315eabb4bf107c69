/*
 * Shows a dialog asking the other user to confirm, with a 20 second countdown in its text, an icon
 * and label chosen by type, and a cancel button. Construction inflates the layout, writes the
 * first text and starts the timer, so the countdown runs from creation, not from show(). The
 * ICancelListener is called on the cancel button, on Back key up and when the timer finishes. An
 * outside touch does not close the dialog, and it never dismisses itself, so the listener's owner
 * must close it; dismiss() also stops the timer.
 */
package com.valdeto.desktop.common_module.base_view

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.utils.MyStringUtil

/**
 * 请对方用户确认的提示窗
 */
class WaitConfirmDlg(activity: Activity, private val type: Int = TYPE_REMOTE_CONTROL) :
    Dialog(activity, R.style.MyDialog), DialogInterface.OnKeyListener {

    /**
     * Kept to resolve the countdown string resource.
     */
    private val ownerActivity = activity

    private lateinit var title: TextView
    private lateinit var content: TextView
    private lateinit var cancelBtn: Button
    private lateinit var icon : ImageView
    private lateinit var typeInfo : TextView

    private var cancelListener: ICancelListener? = null

    private var countDownTimer: CountDownTimer? = null

    private var counting: Boolean = false

    private val COUNTDOWN_MILLIS = 20 * 1000L //毫秒

    /**
     * This and COUNTDOWN_MILLIS must stay above the init block: property initializers and init
     * blocks run in source order, so initView would otherwise read 0 for both.
     */
    private var iconType : Int = type

    init {
        initView()
        // The content view is tagged with the class name, "_&_" and the type, so code holding the
        // window can tell this dialog and its type apart.
        window?.decorView?.findViewById<View>(android.R.id.content)?.tag = WaitConfirmDlg::class.java.name + "_&_" + type
    }

    companion object{
        const val TYPE_REMOTE_CONTROL = 0
        const val TYPE_FILE_TRANSPORT = 1

        const val TITLE_TAG = "title"

        fun getTransportType(): Int = TYPE_FILE_TRANSPORT

        fun getDefaultType(): Int = TYPE_REMOTE_CONTROL
    }

    interface ICancelListener {
        fun onCancel()
    }

    private fun onCancelClick(v: View) {
        // The button is only dimmed as feedback; closing is left to the listener.
        cancelBtn.alpha = 0.75F
        cancelListener?.onCancel()
    }

    override fun dismiss(){
        // Stopping the timer here keeps onFinish from calling the listener after the dialog is
        // closed.
        super.dismiss()
        cancelCountDown()
    }

    private fun initView() {
        val root = LayoutInflater.from(context).inflate(
            R.layout.layout_waitconfirm_dlg,
            null
        )
        setContentView(root)

        title = root.findViewById(R.id.title_tv)
        content = root.findViewById(R.id.content_tv)
        cancelBtn = root.findViewById(R.id.cancel_btn)
        icon = root.findViewById(R.id.iv_small_icon)
        typeInfo = root.findViewById(R.id.tvType)
        // Any type other than TYPE_REMOTE_CONTROL gets the file transport icon and label.
        if (iconType == TYPE_REMOTE_CONTROL) {
            icon.setImageResource(R.drawable.ic_wait_confirm_small)
            typeInfo.setText(R.string.Menu_Button_RemoteControl)

        }else{
            icon.setImageResource(R.drawable.ic_device_file_transport)
            typeInfo.setText(R.string.transport_title)
        }

        cancelBtn.setOnClickListener { onCancelClick(it) }
        // The text shows 20 before the first tick arrives.
        updateContent(COUNTDOWN_MILLIS)
        startCountDown(COUNTDOWN_MILLIS)
        super.setCanceledOnTouchOutside(false)
        super.setOnKeyListener(this)
    }


    fun setCancelListener(listener: ICancelListener) {
        cancelListener = listener
    }

    fun setTitle(titleStr: String) {
        title.text = MyStringUtil.formatSpaced(titleStr)
    }


    fun startCountDown(countDown: Long) {
        // The old timer is cancelled first, so each dialog runs only one countdown and a restart
        // replaces it.
        cancelCountDown()
        countDownTimer = object : CountDownTimer(countDown, 1000) {
            // Ticks come about once a second; since the text truncates, a remainder of 19999 ms
            // shows as 19.
            override fun onTick(millisUntilFinished: Long) {
                setCounting(true)
                updateCountDown(millisUntilFinished)
            }

            override fun onFinish() {
                setCounting(false)
                // On expiry the listener runs first, then the text is set to 0.
                cancelListener?.onCancel()
                updateCountDown(0)
            }
        }
        countDownTimer?.start()
    }

    fun cancelCountDown() {
        // The counting flag is cleared only if a timer was ever created.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            setCounting(false)
        }

    }

    private fun setCounting(value: Boolean) {
        counting = value
    }

    private fun updateCountDown(countDown: Long) {
        updateContent(countDown)
    }

    /**
     * Milliseconds become whole seconds by integer division, so 20000 gives "20" and 999 gives
     * "0".
     */
    private fun updateContent(countDown: Long) {
        content.text =
            ownerActivity.getString(
                R.string.remote_controll_need_confirm,
                (countDown / 1000).toString()
            )
    }


    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed on both key down and key up, and onCancel runs once, on key up;
        // the dialog does not close itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event?.action == KeyEvent.ACTION_UP) cancelListener?.onCancel()
            return true
        }

        // Keys other than Back are left to the dialog's normal handling.
        return false
    }
}
