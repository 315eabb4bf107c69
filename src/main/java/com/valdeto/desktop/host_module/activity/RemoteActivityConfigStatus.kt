/*
 * Passes the message's arg1 and arg2 to the texture view's scaled-coordinate update, and ignores
 * an event without a handler message.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.event.SignalResEvent

internal class RemoteActivityConfigStatus(
    private val event: SignalResEvent,
    private val activity: RemoteActivity
) {
    operator fun invoke() {
        val handlerMessage = event.handlerMsg ?: return
        activity.binding.remote.textureView.updateScaledCoor(handlerMessage.arg1, handlerMessage.arg2)
    }
}
