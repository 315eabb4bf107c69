/*
 * Stops remote control through the remote service, if one exists, then finishes the activity.
 */
package com.valdeto.desktop.host_module.config

import android.app.Activity

/**
 * 结束控制
 */
fun finishControl(activity: Activity?) {
    val remoteService = RemoteSignalConfig.instance.getRemoteService()
    remoteService?.stopRemoteControl()
    // 退出当前控制页面
    activity?.finish()
}
