/*
 * Applies a scale message to the remote texture view. arg1 and arg2 become the screen start
 * coordinates, "scale_factor" becomes the scale, and a redraw is then requested.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.event.SignalResEvent
import com.valdeto.desktop.common_module.utils.LogX

internal class RemoteActivityConfigScale(
    private val event: SignalResEvent,
    private val activity: RemoteActivity
) {
    operator fun invoke() {
        val handlerMessage = event.handlerMsg ?: return
        // Missing data falls back to 1.0, but a bundle without the key gives getFloat's default of
        // 0.0.
        val factor = handlerMessage.data?.getFloat("scale_factor") ?: 1.0f
        activity.binding.remote.textureView.scaleFactor = factor
        LogX.i(
            "CheckedScreen",
            " setScreenStartCoorAndScaleFactor  ScaleFactor $factor x ${handlerMessage.arg1} y ${handlerMessage.arg2}"
        )
        activity.binding.remote.textureView
            .setScreenStartCoorAndScaleFactor(handlerMessage.arg1, handlerMessage.arg2, factor)
        activity.binding.remote.textureView.requestRender()
    }
}
