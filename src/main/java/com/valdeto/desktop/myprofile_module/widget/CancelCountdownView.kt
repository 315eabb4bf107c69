/*
 * A RelativeLayout that inflates a day/hour/minute layout and, as soon as it is constructed,
 * starts a seven-day countdown. Every second, each tick writes the remaining whole days, hours and
 * minutes into the three text views and reports them to the callback. Because the callback field
 * is read on every tick, setOnCallback may be called after counting has begun; earlier ticks
 * simply go unreported. cancelTimer stops the ticks and drops the timer.
 */
package com.valdeto.desktop.myprofile_module.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.valdeto.desktop.myprofile_module.R

class CancelCountdownView(context: Context, attributeSet: AttributeSet): RelativeLayout(context, attributeSet) {
    private var dayView: TextView? = null
    private var hourView: TextView? = null
    private var minuteView: TextView? = null

    private var days:Long = 0
    private var hours:Long = 0
    private var minutes:Long = 0

    private val tag = "CancelCountdownView"

    /**
     * Seven days in milliseconds: 7*24*60*60 is 604,800 as an Int, and multiplying by 1000L makes
     * the result the Long 604,800,000.
     */
    private val totalDuration = 7 * 24 * 60 * 60 * 1000L
    private val tickInterval = 1000L

    private var timer: CountDownTimer? = null

    private var callback:OnCountDownCallback? = null

    init {
        initView()
    }

    fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cancel_count_down, null)
        addView(view)

        dayView = view.findViewById(R.id.tv_day)
        hourView = view.findViewById(R.id.tv_hour)
        minuteView = view.findViewById(R.id.tv_minute)

        timer = object: CountDownTimer(totalDuration, tickInterval){
            override fun onTick(millisUntilFinished: Long) {
                // The remaining time is split by taking off the larger units first, and leftover
                // seconds are dropped. For example, 90,061,000 ms gives 1 day, then 3,661,000 ms
                // left gives 1 hour, then 61,000 ms left gives 1 minute.
                days = millisUntilFinished / (24 * 60 * 60 * 1000)
                hours = (millisUntilFinished - days * 24 * 60 * 60 * 1000) / (60 * 60 * 1000)
                minutes = (millisUntilFinished - days * 24 * 60 * 60 * 1000 - hours * 60 * 60 * 1000) / (60 * 1000)
                callback?.onTick(days, hours, minutes)
                dayView?.text = days.toString()
                hourView?.text = hours.toString()
                minuteView?.text = minutes.toString()
            }

            // Only the callback is notified at the end; the text views keep the values from the
            // last tick.
            override fun onFinish() {
                callback?.onFinish()
            }

        }
        timer?.start()
    }

    fun cancelTimer(){
        timer?.cancel()
        // Clearing the reference makes any later cancelTimer call a no-op.
        timer = null
    }

    fun setOnCallback(onCountDownCallback: OnCountDownCallback){
        this.callback = onCountDownCallback
    }
}
