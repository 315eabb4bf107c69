/*
 * When run, closes the given whiteboard for the service. The class holds no other state.
 */
package com.valdeto.desktop.controlled_module.service

import com.valdeto.desktop.ui_kit.IWhiteboardService

internal class WhiteboardDisconnectTask(private val whiteboard: IWhiteboardService, private val service: MediaScreenService) {
    suspend fun run() {
        whiteboard.closeWhiteboard(service)
    }
}
