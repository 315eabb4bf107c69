/*
 * Shows a one-line file notice banner that closes itself after dismissDelay milliseconds.
 * BasePopupWindow inflates the layout set in init, and onViewCreated then binds it and calls
 * setupContent, which builds the tap detector and starts the timer. Each touch goes to onTouch,
 * which offers it to the GestureDetector first. A single tap opens either the upload screen or the
 * local device screen, chosen by isDownload, and closes the banner. Any other gesture is measured
 * from its down to its up point. A swipe up, left or right closes the banner, and a swipe down
 * only logs.
 */
package com.valdeto.desktop.ui_common_module.fileNotify

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.ui_common_module.R
import com.valdeto.desktop.ui_common_module.databinding.LayoutFileNotifyBinding

class FileNotifyPopupWindow(
    private val context: Context,
    private val showContent: String,
    val isDownload: Boolean
) : BasePopupWindow(context), View.OnTouchListener {
    private val tag = "FileNotifyPopupWindow"

    /**
     * In milliseconds; CountDownTimer calls onFinish after about 4000 ms, and its 1000 ms ticks do
     * nothing.
     */
    private val dismissDelay: Long = 4000//超时自动消失时间时间

    /**
     * The down position is saved on ACTION_DOWN and compared with the up position on ACTION_UP.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var touchUpX = 0f
    private var touchUpY = 0f

    private lateinit var binding: LayoutFileNotifyBinding

    private var gestureDetector: GestureDetector? = null

    private var countDownTimer: CountDownTimer? = null

    init {
        setContentView(R.layout.layout_file_notify)
        setBackgroundColor(0)
        setBackPressEnable(false)

    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // binding must be set before setupContent, because setupContent writes binding.tvContent.
        binding = LayoutFileNotifyBinding.bind(contentView)
        contentView.setOnTouchListener(this)
        setupContent()
    }

    fun setupContent() {
        // Passing a null handler and true for ignoreMultitouch means only single-pointer gestures
        // count as taps.
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                LogX.i(tag, "横幅点击,  isDownload = $isDownload")
                // isDownload true routes to the upload screen with empty os and fromPath. false
                // routes to the local device screen with the user's id as DeviceId.
                if (isDownload){
                    val data = Bundle()
                    data.putString("os", "")
                    data.putString("fromPath", "")
                    ToDeskRouter.navigate("/filetransport_module/activity/upload", data)
                }else{
                    val data = Bundle()
                    data.putString("DeviceId", UserPref.getId())
                    ToDeskRouter.navigate("/record_module/activity/localDevice", data)
                }

                dismiss()
                // The timer is cancelled so onFinish cannot call dismiss() a second time after the
                // tap closed the banner.
                countDownTimer?.cancel()
                countDownTimer = null

                return true
            }
        }, null, true)

        countDownTimer = object : CountDownTimer(dismissDelay, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                dismiss()
            }
        }
        binding.tvContent.text = showContent
        countDownTimer?.start()
    }

    /**
     * Cancelling here keeps the timer from calling dismiss() on a destroyed popup.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // 如果单击事件被消费掉了，就直接返回
        if (gestureDetector?.onTouchEvent(event) == true) {
            LogX.i(tag, "单击事件消费掉了...")
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
                touchDownY = event.y
            }

            MotionEvent.ACTION_UP -> {
                touchUpX = event.x
                touchUpY = event.y
                // The threshold is 50 px, and the vertical checks run first. For example, down at
                // y=300 and up at y=220 gives 80 > 50, an upward swipe, so the banner closes. A
                // move 80 px down and 80 px left matches the downward branch first, so the banner
                // stays open.
                if ((touchDownY - touchUpY) > 50) {
                    LogX.i(tag, "-->>向上滑")
                    dismiss()
                } else if ((touchUpY - touchDownY) > 50) {
                    LogX.i(tag, "-->>向下滑")
                } else if ((touchDownX - touchUpX) > 50) {
                    LogX.i(tag, "-->>向左滑")
                    dismiss()
                } else if ((touchUpX - touchDownX) > 50) {
                    LogX.i(tag, "-->>向右滑")
                    dismiss()
                }
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps this view getting the rest
        // of the gesture up to ACTION_UP.
        return true
    }
}
