package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.base_view.MySeekBar
import com.valdeto.desktop.common_module.utils.LogX
import kotlinx.coroutines.delay

internal class RemoteActivityRefreshPercent1(
    private val mode: Int,
    private val percent: Int,
    private val activity: RemoteActivity
) {
    suspend operator fun invoke() {
        val curPrecent = mode
        val tarPrecent = percent
        LogX.info("reqForward66 当前的进度=$curPrecent,進度=$tarPrecent")
        // The gap above the stored width is never negative, and the stored width only grows. For
        // example, width 40 and target 55 give 15, so the animation runs 300 ms.
        val diffValue = (tarPrecent - activity.deviceWidth).coerceAtLeast(0)
        //进度动画结束后再设置pointerMode
        if (6 != curPrecent) {
            //进度bar动画
            activity.viewBinding.toolSettings.progressBar.animateProgress(
                tarPrecent,
                diffValue * 20L,
                object : MySeekBar.PercentAnimEnd {
                    override fun onEnd() {
                        // pointerMode changes only when the bar reports the end.
                        activity.pointerMode = curPrecent
                    }
                })
            //更新当前设备宽度
            activity.deviceWidth = tarPrecent.coerceAtLeast(activity.deviceWidth)
        } else {
            activity.viewBinding.toolSettings.progressBar
                .setProgressWithCallback(tarPrecent, object : MySeekBar.PercentAnimEnd {
                    override fun onEnd() {
                        activity.pointerMode = curPrecent
                    }
                })
            // Mode 6 waits 50 ms before applying modes and stopping the bar animation.
            delay(50L)
            activity.myAudioMuted = true
            activity.applyModes(activity.zoomMode, activity.mouseMode)
            activity.viewBinding.toolSettings.progressBar.cancelAnimation()
            //更新当前设备宽度
            activity.deviceWidth = tarPrecent.coerceAtLeast(activity.deviceWidth)
        }
    }
}
