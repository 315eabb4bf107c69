package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.ui_kit.IWhiteboardService

internal class RemoteActivityOnResume21(private val service: IWhiteboardService) {
    operator fun invoke() {
        // Turns whiteboard editing back on; the stop step sets it to false.
        service.setDrawEnabled(true)
    }
}
