/*
 * Contract that CenterBridge delegates to for connection status, sending buffers with optional
 * encryption, and login.
 */
package com.valdeto.desktop.common_module.bridge

import com.valdeto.desktop.common_module.core.protobean.ReqLogin
import java.nio.ByteBuffer

interface ICenterConnector {
    fun isConnected(): Boolean
    fun isReady(): Boolean
    fun isConnecting(): Boolean
    fun sendMessage(buf: ByteBuffer?, isEnableEncrypt: Boolean)
    fun login(login: ReqLogin?)
}
