package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.ui_kit.IWhiteboardService

internal class RemoteActivityOnStop11(private val service: IWhiteboardService) {
    operator fun invoke() {
        // Turns whiteboard editing off; the resume step sets it back to true.
        service.setDrawEnabled(false)
    }
}
