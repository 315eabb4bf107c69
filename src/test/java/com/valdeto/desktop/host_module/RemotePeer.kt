package com.valdeto.desktop.host_module

import belvitec.android.todesk.proto.Session
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.TdControl
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.DataInputStream
import java.net.ServerSocket
import java.net.Socket

/**
 * The far device at the end of the control link: a loopback socket the app's own ControlConnector
 * connects to; each frame it gets is opened with the session key, as the far side does.
 */
class RemotePeer : AutoCloseable {
    private val server = ServerSocket(0).apply { soTimeout = 10_000 }
    private val socket: Socket
    private val connector = ControlConnector.getInstance()

    init {
        connector.controlledId = "123456789"
        connector.controlledIp = "127.0.0.1"
        connector.controlledPort = server.localPort
        connector.connectClientThread()
        socket = server.accept().apply { soTimeout = 10_000 }
        val end = System.currentTimeMillis() + 10_000
        while (!ReflectionHelpers.getField<TdControl>(connector, "mTdControl").connectStatus && System.currentTimeMillis() < end) {
            Thread.sleep(10)
        }
    }

    /** Sends what the app queued, then reads frames until one is a session message that [pick] takes (ten seconds at most). */
    fun <T : Any> await(pick: (Session.ClientToHost) -> T?): T {
        val input = DataInputStream(socket.getInputStream())
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
            if (input.available() == 0) {
                Thread.sleep(10)
                continue
            }
            val body = ByteArray(input.readInt()).also { input.readFully(it) }
            val plain = MySodiumUtil.decrypt(body.copyOfRange(1, body.size), connector.key)
            runCatching { pick(Session.ClientToHost.parseFrom(plain)) }.getOrNull()?.let { return it }
        }
        throw AssertionError("the far device got no such message")
    }

    override fun close() {
        connector.resetAllConnect()
        socket.close()
        server.close()
    }
}
