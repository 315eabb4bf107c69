/*
 * Moves the remote activity's connection progress bar to a new percent and shows that link step
 * once the bar reports its end. For steps other than 6, the animation length grows with how far
 * the percent rises. Step 6 sets progress with a callback, then marks the connection ready,
 * applies modes and cancels the bar animation. In both branches the stored linkPercent only grows.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.base_view.MySeekBar
import com.valdeto.desktop.common_module.utils.LogX
import kotlinx.coroutines.delay

internal class RemoteActivityRefreshPercent(
    private val step: Int,
    private val percent: Int,
    private val activity: RemoteActivity
) {
    suspend operator fun invoke() {
        LogX.info("reqForward66 当前的进度=$step,進度=$percent")
        // For example, percent 80 with linkPercent 50 gives 30, so the bar animates over 600 ms; a
        // lower percent is clamped to 0, giving a zero-length animation.
        val diffValue = (percent - activity.linkPercent).coerceAtLeast(0)
        //进度动画结束后再设置连接步骤
        if (6 != step) {
            //进度bar动画
            activity.binding.connect.progressBar.changeProgress(
                percent,
                diffValue * 20L,
                object : MySeekBar.PercentAnimEnd {
                    override fun onEnd() {
                        // The step text changes only when the bar reports the end.
                        activity.showLinkStep(step)
                    }
                })
            //更新当前设备宽度
            activity.linkPercent = percent.coerceAtLeast(activity.linkPercent)
        } else {
            activity.binding.connect.progressBar
                .setProgressWithCallback(percent, object : MySeekBar.PercentAnimEnd {
                    override fun onEnd() {
                        activity.showLinkStep(step)
                    }
                })
            // Step 6 waits 50 ms before applying modes and stopping the bar animation.
            delay(50L)
            activity.isConnectionReady = true
            activity.applyModes()
            activity.binding.connect.progressBar.cancelAnimation()
            //更新当前设备宽度
            activity.linkPercent = percent.coerceAtLeast(activity.linkPercent)
        }
    }
}
