/*
 * When run, binds the remote activity to the whiteboard service given at construction.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.ui_kit.IWhiteboardService

internal class RemoteActivityWhiteboardRelease(
    private val service: IWhiteboardService,
    private val activity: RemoteActivity
) : Function0<Unit> {
    override fun invoke() {
        service.bindActivity(activity)
    }
}
