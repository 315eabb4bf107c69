package com.valdeto.desktop.common_module.core.protobean

import android.app.Application
import apiserver.ApiServer
import apiserver.ApiState
import center.Center
import com.valdeto.desktop.common_module.net.request.CenterReq
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.net.response.ResponseManager
import com.valdeto.desktop.module_mmkv.MmkvManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.DataInputStream
import java.net.Socket

/**
 * A connect request for a device ID (ReqConnect, type 9) against the stand-in center on loopback;
 * the answers go through ResponseManager as the center connection hands them on, to handlers
 * registered the way CenterConnectingState registers them (13: ConnectResult, 9: its refusal).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectToDeviceTest {
    private lateinit var server: ApiServer
    private lateinit var socket: Socket
    private val answers = mutableMapOf<Byte, CenterRes>()

    private fun handler(type: Byte) = object : ICenterResp() {
        override fun onResp(res: CenterRes) { answers[type] = res }
        override fun getType(): Byte = type
    }

    @Before
    fun setUp() {
        MmkvManager.init(RuntimeEnvironment.getApplication())
        server = ApiServer(false).start()
        socket = Socket("127.0.0.1", server.centerPort()).apply { soTimeout = 10000 }
        ResponseManager.getInstance().registerCenterResp(handler(13))
        ResponseManager.getInstance().registerCenterResp(handler(9))
    }

    @After
    fun tearDown() {
        socket.close()
        server.stop()
    }

    private fun <T : CenterReq<T>> send(req: T) {
        val buffer = req.getByteBuffer(req)
        socket.getOutputStream().write(ByteArray(buffer.remaining()).also { buffer.get(it) })
        val input = DataInputStream(socket.getInputStream())
        val frame = ByteArray(input.readInt()).also { input.readFully(it) }
        ResponseManager.getInstance().handleCenterResp(frame[0], frame.copyOfRange(1, frame.size))
    }

    @Test
    fun anOnlineDeviceGetsTheLinkAnOfflineOneTheRefusal() {
        server.state.farDevices["123456789"] = "pw"
        send(ReqConnect(0, "123456789", "", 0, false, false))
        val link = Center.ConnectResult.parseFrom(answers.remove(13.toByte())!!.data)
        assertEquals(1, link.type)
        assertEquals("127.0.0.1", link.server)
        assertEquals(server.signal.address(), link.experiment.licodeConfig.ecAddress)
        assertEquals(link.connectid, link.experiment.licodeConfig.room)

        send(ReqConnect(0, "987654321", "", 0, false, false))
        assertNull(answers[13.toByte()])
        val refused = answers.getValue(9.toByte()).resultMsg
        assertEquals(9, refused.idmsg)
        assertEquals(ApiState.DEVICE_OFFLINE, refused.code)

        // The heartbeat is answered in kind.
        val ping = ReqBreak().let { it.getByteBuffer(it) }
        socket.getOutputStream().write(ByteArray(ping.remaining()).also { ping.get(it) })
        val input = DataInputStream(socket.getInputStream())
        assertEquals(0xee.toByte(), ByteArray(input.readInt()).also { input.readFully(it) }[0])
    }
}
