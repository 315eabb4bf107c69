/*
 * Sends a device request with status 8193, waits one second, then sends a dialog request with
 * status 4012.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.event.DeviceReqEvent
import kotlinx.coroutines.delay

/**
 * 显示外接设备连接状态，1 秒后弹出结果弹窗
 */
internal suspend fun showExternalDeviceStatus() {
    try {
        RemoteDeviceConfig.getInstance().onReq(
            DeviceReqEvent.Builder()
                .setStatus(8193)
                .build()
        )

    } catch (e: Exception) {
        // An exception from the device request is only logged, so the delay and the dialog request
        // still follow.
        LogX.error("initExternalDevice, externalDeviceStatusShow error = $e")
    }
    // If the calling coroutine is cancelled during this wait, the dialog request is never sent.
    delay(1000)
    RemoteDialogConfig.getInstance().onReq(
        DialogReqEvent.Builder().apply {
            reqStatus = 4012
        }.build()
    )
}
