package com.valdeto.desktop.common_module.utils

import android.os.SystemClock

/**
 * Guards against repeated taps: a tap within the interval after the last accepted one is a repeat.
 */
object ClickUtil {
    private const val DOUBLE_CLICK_INTERVAL = 500L
    private const val FAST_CLICK_INTERVAL = 1000L

    private var lastClickTime = 0L
    private var lastFastClickTime = 0L

    /**
     * True when this tap comes 1 to 499 ms after the last accepted tap (ignore it); a call in the
     * same instant is that tap's own nested check.
     */
    @Synchronized
    fun isDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime in 1 until DOUBLE_CLICK_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }

    /** True when this tap comes within 1 s of the last accepted one (ignore it). */
    @Synchronized
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastFastClickTime != 0L && now - lastFastClickTime < FAST_CLICK_INTERVAL) {
            return true
        }
        lastFastClickTime = now
        return false
    }
}
