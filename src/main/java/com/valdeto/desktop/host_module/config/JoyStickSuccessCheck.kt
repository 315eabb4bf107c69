/*
 * Sends a joystick mapping request carrying the success code, schedules a check message whose what
 * is that same code after the config's delay, then shows a centered auto-connect toast.
 */
package com.valdeto.desktop.host_module.config

import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.model.joystick.MappingRequest
import com.valdeto.desktop.host_module.req.ReqJoystickMapping
import kotlin.jvm.internal.Ref

/**
 * 发送手柄映射请求，延时投递检查消息并提示自动连接
 */
suspend fun checkJoyStickSuccess(successCode: Ref.IntRef, config: RemoteDeviceConfig) {
    ProtoHelper.getInstance().sendMessage(
        ReqJoystickMapping(
            MappingRequest(
                successCode.element,
                1
            )
        ), null
    )
    // With no handler, nothing is scheduled, but the request and the toast still happen.
    RemoteDeviceConfig.getJoystickMappingHandler(config)
        ?.sendEmptyMessageDelayed(
            successCode.element,
            RemoteDeviceConfig.getJoystickCheckDelay(config)
        )
    // A null activity passes a null string to the toast.
    ToastUtil.showCenterToastDefault(
        RemoteDeviceConfig.getActivity(config)
            ?.getString(R.string.remote_buy_joystick_plugin_auto_connect)
    )
}
