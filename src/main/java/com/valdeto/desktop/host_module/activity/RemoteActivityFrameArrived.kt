/*
 * When run, forwards a frame size fixed at construction to the activity's updateFrame.
 */
package com.valdeto.desktop.host_module.activity

internal class RemoteActivityFrameArrived(
    private val activity: RemoteActivity,
    private val width: Int,
    private val height: Int
) : () -> Unit {
    override fun invoke() {
        activity.updateFrame(width, height)
    }
}
