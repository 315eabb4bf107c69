/*
 * Applies a received mouse cursor to the remote screen. It may first hide the virtual mouse, then
 * feeds the cursor image to the texture view and the mouse controller, redraws, and sets the
 * virtual mouse button bitmap.
 */
package com.valdeto.desktop.host_module.activity

import android.os.Build
import com.valdeto.desktop.common_module.mousecursor.MouseCursor
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig

fun updateMouseCursor(activity: RemoteActivity,mouseCursor: MouseCursor){
    // 接受到鼠标数据时，关闭虚拟鼠标
    if(Build.VERSION.SDK_INT >= 24 && RemoteDeviceConfig.instance.isMouseConnected() && RemotePageConfig.instance.isOppoDevice()){
        activity.mouseController?.let {
            if(it.hideMode == 0){
                activity.showVirtualMouse(false)
            }
        }
    }

    // 鼠标数据
    LogX.debugWithTag("cursor_shape","receive mouse cursor")
    activity.binding.remote.textureView.setRenderMouseData(mouseCursor.width,mouseCursor.height,mouseCursor.mouseData)
    activity.mouseController?.updateCursor(activity,mouseCursor)
    // The render request follows both updates, so the redraw uses the new cursor data.
    activity.binding.remote.textureView.requestRender()

    // 鼠标数据
    activity.virtualMouseView?.setMainButtonBitmap(mouseCursor.argbData)
}
