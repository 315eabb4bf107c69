package com.valdeto.desktop.common_module.net

import com.valdeto.desktop.common_module.net.tdclient.ConnectState
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClient
import com.valdeto.desktop.common_module.net.tdclient.TdTcpClientListener
import com.valdeto.desktop.common_module.net.tdserver.TdServerListener
import com.valdeto.desktop.common_module.net.tdserver.TdTcpServer
import io.netty.channel.Channel
import io.netty.channel.ChannelFutureListener
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The direct (UPnP) link: the app's own TCP server and client on loopback. The server takes a
 * 4-byte handshake, then cuts length-prefixed packets out of the stream, however they arrive; the
 * client (framed) gets the server's packets without their length prefix.
 */
@RunWith(RobolectricTestRunner::class)
class TdTcpLinkTest {

    @Test
    fun handshakeThenPacketsBothWays() {
        val port = ServerSocket(0).use { it.localPort }
        val atServer = LinkedBlockingQueue<ByteArray>()
        val atClient = LinkedBlockingQueue<ByteArray>()
        val states = LinkedBlockingQueue<Int>()
        val server = TdTcpServer.getInstance()
        server.setListener(object : TdServerListener<ByteArray> {
            override fun onMessageResponseServer(msg: ByteArray, shortId: String) { atServer.add(msg) }
            override fun onChannelConnect(channel: Channel) { server.setChannel(channel) }
            override fun onChannelDisConnect(channel: Channel) {}
            override fun onStartServer(port: Int) {}
            override fun onStopServer() {}
        })
        server.startAsync(port)
        val client = TdTcpClient.Builder().host("127.0.0.1").port(port).index(7).lengthFieldEnabled(true).build()
        client.listener = object : TdTcpClientListener<ByteArray> {
            override fun onMessageResponseClient(msg: ByteArray, index: Int) { atClient.add(msg) }
            override fun onClientStatusConnectChanged(state: Int, index: Int) { states.add(state) }
        }
        try {
            var tries = 0
            while (!client.isConnected && tries++ < 50) {
                client.connectInBackground()
                Thread.sleep(100)
            }
            assertEquals(ConnectState.CONNECT_STATE_SUCCESS, states.poll(5, TimeUnit.SECONDS))

            assertTrue(client.sendMessage(byteArrayOf(1, 2, 3, 4)) {})
            assertArrayEquals(byteArrayOf(1, 2, 3, 4), atServer.poll(5, TimeUnit.SECONDS))
            // Two packets in one write, the second split over two writes.
            client.sendMessage(byteArrayOf(0, 0, 0, 3, 10, 11, 12, 0, 0, 0, 2, 13)) {}
            client.sendMessage(byteArrayOf(14)) {}
            assertArrayEquals(byteArrayOf(10, 11, 12), atServer.poll(5, TimeUnit.SECONDS))
            assertArrayEquals(byteArrayOf(13, 14), atServer.poll(5, TimeUnit.SECONDS))

            assertTrue(server.sendData(byteArrayOf(0, 0, 0, 2, 42, 43), ChannelFutureListener {}))
            assertArrayEquals(byteArrayOf(42, 43), atClient.poll(5, TimeUnit.SECONDS))
        } finally {
            client.shutdown()
            server.shutdown()
        }
    }
}
