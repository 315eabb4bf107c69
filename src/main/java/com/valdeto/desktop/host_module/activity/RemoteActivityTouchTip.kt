/*
 * Suspends for delayMillis, then hides the touch tip view; cancellation during the wait leaves it
 * unchanged.
 */
package com.valdeto.desktop.host_module.activity

import android.view.View
import kotlinx.coroutines.delay

/**
 * 延时隐藏触摸提示文本
 * @param delayMillis 延时时间，单位毫秒
 */
internal suspend fun RemoteActivity.hideTouchTipAfterDelay(delayMillis: Int) {
    delay(delayMillis.toLong())
    binding.remote.tvTouchView.visibility = View.GONE
}
