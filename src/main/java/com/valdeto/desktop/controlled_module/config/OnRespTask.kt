/*
 * Handles a center response. Any of three result codes is forwarded to ConnectControlConfig as a
 * 2006 request carrying that code, and processing stops there. Otherwise any response data goes to
 * the config, and a 2029 request is sent.
 */
package com.valdeto.desktop.controlled_module.config

import com.valdeto.desktop.common_module.event.ControlReqEvent
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.utils.LogX

suspend fun onRespTask(
    res: CenterRes?,
    config: ConnectSignalConfig
) {
    res?.resultMsg?.code?.let { code ->
        LogX.error("connectRespHandler ====返回的code = $code")
        when (code) {
            // Any other code, or a null response or code, falls through to the normal path.
            10068, 10065, 10075 -> {
                ConnectControlConfig.instance.onReq(
                    ControlReqEvent.Builder().apply {
                        reqStatus = 2006
                        reqCode = code
                    }.build()
                )
                return
            }
        }
    }
    res?.data?.let { config.handleAddConnectDevice(it) }
    ConnectControlConfig.instance.onReq(
        ControlReqEvent.Builder().apply {
            reqStatus = 2029
        }.build()
    )
}
