/*
 * Acts as a single global access point that forwards connection, login, messaging, break and
 * server-control calls to whichever implementations were last registered through the setters.
 * Until an implementation is registered, every call that forwards to it does nothing, and the
 * three status properties report false.
 */
package com.valdeto.desktop.common_module.bridge

import com.valdeto.desktop.common_module.core.protobean.ReqLogin
import java.nio.ByteBuffer

object CenterBridge {
    private var connector: ICenterConnector? = null
    private var breakManager: ICenterBreakManager? = null
    private var serverManager: ICenterServerManger? = null

    val isConnected: Boolean
        get() = connector?.isConnected() == true
    val isReady: Boolean
        get() = connector?.isReady() == true
    val isConnecting: Boolean
        get() = connector?.isConnecting() == true

    fun setConnector(connector: ICenterConnector) {
        this.connector = connector
    }

    fun doBreak() {
        breakManager?.doBreak()
    }

    fun setBreakManager(breakManager: ICenterBreakManager) {
        this.breakManager = breakManager
    }

    fun setServerManager(serverManger: ICenterServerManger) {
        this.serverManager = serverManger
    }

    fun sendMessage(buf: ByteBuffer?, isEnableEncrypt: Boolean) {
        connector?.sendMessage(buf, isEnableEncrypt)
    }
    fun login(login: ReqLogin?) {
        connector?.login(login)
    }
    fun startServer() {
        serverManager?.startServer()
    }
    fun stopServer() {
        serverManager?.stopServer()
    }

    fun restartServer() {
        serverManager?.restartServer()
    }
}
