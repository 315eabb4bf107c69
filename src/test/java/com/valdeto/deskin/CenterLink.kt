package com.valdeto.deskin

import apiserver.ApiServer
import com.valdeto.desktop.net_service_module.center.core.CenterBreakManager
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.desktop.net_service_module.center.core.TdCenterServer
import com.valdeto.todesk.module_utils.BaseConfig

/**
 * Ends the app's center link and stops the server, as the end of the process would: the heartbeat and retry
 * timers (the disconnect schedules one) would sign in again; with no center port their ticks stop themselves.
 */
fun endCenterLink(server: ApiServer) {
    CenterConnector.centerPort = -1
    CenterConnector.disconnectCenter()
    BaseConfig.serverAddress = null
    server.stop()
    val end = System.currentTimeMillis() + 2000
    while (System.currentTimeMillis() < end) {
        CenterBreakManager.getInstance().cancelWaitBreak()
        TdCenterServer.getInstance().stopRetry()
        Thread.sleep(50)
    }
}
