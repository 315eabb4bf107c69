/*
 * Shows a file transfer notice in a popup near the top of the screen. If a notice is still on
 * screen, it is dismissed and the new window is built after a 200 ms delay. Any later call cancels
 * a delayed build that has not yet run, so a quick second notice replaces the first.
 */
package com.valdeto.desktop.ui_custom_module.service

import android.content.Context
import android.view.Gravity
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.ui_common_module.fileNotify.FileNotifyPopupWindow
import com.valdeto.desktop.ui_kit.IControlledUIService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @describe: 服务实现类
 */
@Route(path = "/ui_custom_module/service/controlledui")
class ControlledUIServiceImpl : IControlledUIService {
    private var notifyWindow: FileNotifyPopupWindow? = null
    /**
     * Delayed build started when a visible notice is replaced; cancelled at the start of every
     * showFileNotify call.
     */
    private var pendingBuildJob: Job? = null

    /**
     * The flag 268435456 and the overlay settings are passed on to the popup library as given. The
     * window is shown as soon as it is built.
     */
    private fun buildNotifyWindow(context: Context, tips: String, isDownFile: Boolean) {
        // The popup sits 20dp below the top edge, closes on an outside touch and has no blurred
        // background.
        notifyWindow = FileNotifyPopupWindow(
            context,
            tips, isDownFile
        ).run {
            popupGravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            isOutSideDismiss = true
            setOffsetY(ScreenUtil.dp2px(context,20f))
            setBlurBackgroundEnable(false)
            setOverlayNavigationBarMode(268435456)
            setOverlayNavigationBar(true)
            this.showPopupWindow()
            this
        }
    }

    override fun showFileNotify(context: Context, content: String, isDownFile: Boolean) {
        //当开启被控弹出 window 时候 若上次开启的未销毁，则需要先销毁上次的
        pendingBuildJob?.cancel()
        pendingBuildJob = null
        if (null == notifyWindow) {
            buildNotifyWindow(context,content,isDownFile)
        } else {
            // A window that exists but is no longer showing is replaced at once, without the
            // delay.
            val isShow = notifyWindow?.isShowing
            if (true == isShow) {
                notifyWindow?.dismiss()
                notifyWindow = null
                // The coroutine runs in GlobalScope and is not tied to any lifecycle;
                // pendingBuildJob is its only handle for cancelling it.
                pendingBuildJob = GlobalScope.launch(Dispatchers.Main) {
                    delay(200)
                    buildNotifyWindow(context,content,isDownFile)
                }
            } else {
                buildNotifyWindow(context,content,isDownFile)
            }
        }
    }
}
