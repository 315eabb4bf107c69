/*
 * When run, calls the service's media projection request with the fixed argument 3.
 */
package com.valdeto.desktop.controlled_module.service

internal class ProjectionRequestTask(private val service: MediaScreenService) {
    suspend fun run() {
        MediaScreenService.callRequestMediaProjection(service, 3)
    }
}
