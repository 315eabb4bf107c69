/*
 * Counts elapsed connection time, one second for each handled message, and reports it as text
 * through OnCallback. Each handled message posts the next one a second later, so the count goes on
 * only while that chain continues. It stops once 24 hours are reached or once the context has been
 * released.
 */
package com.valdeto.desktop.controlled_module.utils

import android.content.Context
import android.os.Handler
import android.os.Message
import com.valdeto.desktop.common_module.utils.LogX
import java.lang.ref.WeakReference

class TimingHandler(context: Context, callback: OnCallback?) : Handler() {
    private var hours = 0
    private var minutes = 0
    private var seconds = 0
    private var contextRef: WeakReference<Context> = WeakReference(context)
    private var callback: OnCallback? = callback

    fun formatTime(): String {
        val sb = StringBuilder()
        sb.append(if (hours < 10) "0$hours" else "" + hours)
        sb.append(":")
        sb.append(if (minutes < 10) "0$minutes" else "" + minutes)
        sb.append(":")
        sb.append(if (seconds < 10) "0$seconds" else "" + seconds)
        val value = sb.toString()
        // Example: 0 h 5 min 7 s builds 00:05:07, and dropping the first three characters leaves
        // 05:07.
        if (hours > 0)
            return value
        else {
            // 不足一小时时只显示 mm:ss
            return value.substring(3)
        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (contextRef.get() == null) {
            return
        }
        seconds++
        if (seconds >= 60) {
            minutes++
            seconds = 0
        }
        if (minutes >= 60) {
            hours++
            minutes = 0
        }


        // At 24 hours no further tick is posted and the callback is not called for that tick.
        if (hours >= 24) {
            LogX.d( "TimingHandler", "Connected for more than one day !!")
            removeMessages(0x100)
        } else {
            sendEmptyMessageDelayed(0x100, 1000)
            if (callback != null)
                callback!!.onTimeChanged(formatTime())
        }
    }

    interface OnCallback {
        fun onTimeChanged(timeStr: String)
    }

    companion object
}
