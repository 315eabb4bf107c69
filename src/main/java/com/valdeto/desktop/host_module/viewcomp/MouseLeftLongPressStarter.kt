/*
 * A function object that, when invoked, sends a touch request with status 1013 on the main thread
 * through runInMain. It returns that Job, so a caller can hold the request or cancel it.
 */
package com.valdeto.desktop.host_module.viewcomp

import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.event.TouchReqEvent
import kotlinx.coroutines.Job

/**
 * 鼠标左键长按
 */
object MouseLeftLongPressStarter : () -> Job {
    override fun invoke(): Job {
        return runInMain {
            RemoteTouchConfig.instance.onReq(
                TouchReqEvent.Builder()
                    .setStatus(1013)
                    .build()
            )
        }
    }
}
