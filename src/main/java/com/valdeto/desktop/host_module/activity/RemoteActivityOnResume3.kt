package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import kotlinx.coroutines.delay

internal class RemoteActivityOnResume3 {
    suspend operator fun invoke() {
        // Waits 10 ms before sending status 3008; cancelling during the wait skips the request.
        delay(10L)
        RemoteSignalConfig.getInstance()
            .onReq(SignalReqEvent.Builder().apply { reqStatus = 3008 }.build())
    }
}
