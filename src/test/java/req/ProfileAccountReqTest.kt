package req

import apiserver.ApiServer
import apiserver.ApiState
import center.Center
import com.valdeto.desktop.common_module.net.request.CenterReq
import com.valdeto.desktop.login_module.req.AccountLoginReq
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.Socket

/**
 * The profile screens' account requests (signed-in devices, kick out, cancel-account codes and the
 * cancel itself), framed by the app's request classes, against the stand-in center on loopback.
 */
class ProfileAccountReqTest {

    private lateinit var server: ApiServer
    private val clients = mutableListOf<Client>()

    /** One app's center connection. */
    inner class Client {
        private val socket = Socket("127.0.0.1", server.centerPort()).apply { soTimeout = 10000 }
        private val input = DataInputStream(socket.getInputStream())

        init {
            clients.add(this)
        }

        private fun read(): Pair<Byte, ByteArray> {
            val frame = ByteArray(input.readInt())
            input.readFully(frame)
            return frame[0] to frame.copyOfRange(1, frame.size)
        }

        fun <T : CenterReq<T>> send(req: T): Pair<Byte, ByteArray> {
            val buffer = req.getByteBuffer(req)
            val bytes = ByteArray(buffer.remaining())
            buffer.get(bytes)
            socket.getOutputStream().write(bytes)
            val answer = read()
            // a sign-in is followed by the account's plan (0xF6)
            if (req is AccountLoginReq && answer.first == 0x10.toByte()) assertEquals((-10).toByte(), read().first)
            return answer
        }

        /** The device's own center sign-in, which gives it its id. */
        fun deviceLogin(mac: String): String {
            val body = Center.Login.newBuilder().setMac(mac).build().toByteArray()
            DataOutputStream(socket.getOutputStream()).apply {
                writeInt(body.size + 5)
                writeInt(0)
                writeByte(1)
                write(body)
                flush()
            }
            return Center.LoginResult.parseFrom(read().second).id
        }

        fun close() = socket.close()
    }

    @Before
    fun setUp() {
        server = ApiServer(false).start()
    }

    @After
    fun tearDown() {
        clients.forEach { it.close() }
        server.stop()
    }

    private fun result(answer: Pair<Byte, ByteArray>): Center.ResultMsg {
        assertEquals(12.toByte(), answer.first)
        return Center.ResultMsg.parseFrom(answer.second)
    }

    private fun devices(client: Client): List<String> {
        val answer = client.send(GetLoginedDeviceReq())
        assertEquals((-29).toByte(), answer.first)
        return Center.GetUserLoginDeviceList.parseFrom(answer.second).deviceListList.map { it.id }
    }

    @Test
    fun signedInDevicesAreListedAndAnotherOneIsKickedOut() {
        server.state.addAccount("ann@example.com", "pw")
        val phone = Client()
        val pc = Client()
        val phoneId = phone.deviceLogin("mac-phone")
        val pcId = pc.deviceLogin("mac-pc")
        assertEquals(0x10.toByte(), phone.send(AccountLoginReq("ann@example.com", "pw", true)).first)
        assertEquals(0x10.toByte(), pc.send(AccountLoginReq("ann@example.com", "pw", true)).first)

        assertEquals(setOf(phoneId, pcId), devices(phone).toSet())
        val kicked = result(phone.send(KickOutDeviceReq(pcId)))
        assertEquals(-28 and 0xFF, kicked.idmsg)
        assertEquals(ApiState.OK, kicked.code)
        assertEquals(listOf(phoneId), devices(phone))
        assertEquals(ApiState.NO_DEVICE, result(phone.send(KickOutDeviceReq(pcId))).code)
        // The kicked device is signed out.
        assertEquals(ApiState.NOT_SIGNED_IN, result(pc.send(GetLoginedDeviceReq())).code)
    }

    @Test
    fun accountIsCancelledOnceTheSentCodeIsChecked() {
        server.state.addAccount("13800000001", "pw")
        val phone = Client()
        phone.deviceLogin("mac-phone")
        assertEquals(0x10.toByte(), phone.send(AccountLoginReq("13800000001", "pw", true)).first)

        val sent = result(phone.send(SendVerifyCodeReq("13800000001", 1)))
        assertEquals(3, sent.idmsg)
        assertEquals(ApiState.OK, sent.code)
        val wrong = result(phone.send(VerifyCodeReq("13800000001", "x00000", 1)))
        assertEquals(99, wrong.idmsg)
        assertEquals(ApiState.WRONG_CODE, wrong.code)
        val code = server.state.lastCode("13800000001")
        assertEquals(ApiState.OK, result(phone.send(VerifyCodeReq("13800000001", code, 1))).code)

        val cancelled = phone.send(CancelAccountReq("13800000001", 2, "not needed"))
        assertEquals(0x41.toByte(), cancelled.first)
        assertEquals(1, Center.CancelAccount.parseFrom(cancelled.second).state)
        assertEquals(ApiState.NO_ACCOUNT, result(phone.send(AccountLoginReq("13800000001", "pw", true))).code)
    }
}
