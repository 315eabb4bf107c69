package com.valdeto.desktop.common_module.req

import android.app.Application
import apiserver.ApiServer
import apiserver.ApiState
import center.Center
import com.valdeto.desktop.common_module.net.request.CenterReq
import com.valdeto.desktop.device_module.req.ReqAddDevice
import com.valdeto.desktop.device_module.req.ReqAddGroup
import com.valdeto.desktop.device_module.req.ReqDeleteDevice
import com.valdeto.desktop.device_module.req.ReqDeleteGroup
import com.valdeto.desktop.device_module.req.ReqEditDevice
import com.valdeto.desktop.device_module.req.ReqEditGroup
import com.valdeto.desktop.login_module.req.AccountLoginReq
import com.valdeto.desktop.login_module.req.LogoutReq
import com.valdeto.desktop.login_module.req.PhoneCodeReq
import com.valdeto.desktop.login_module.req.RegisterReq
import com.valdeto.desktop.login_module.req.ResetPasswordReq
import com.valdeto.desktop.myprofile_module.worker.ReqUpdateNickName
import com.valdeto.desktop.myprofile_module.worker.ReqUpdateSignatureName
import com.valdeto.desktop.module_mmkv.MmkvManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.DataInputStream
import java.net.Socket

/**
 * The account and device requests, as the app's request classes frame them, against the
 * stand-in center on loopback; answers are read in the app's center framing (type byte, body).
 * (Robolectric: some requests read the signed-in account from the app's stores while framing.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CenterAccountApiTest {

    private lateinit var server: ApiServer
    private lateinit var socket: Socket
    private lateinit var input: DataInputStream

    @Before
    fun setUp() {
        MmkvManager.init(RuntimeEnvironment.getApplication())
        server = ApiServer(false).start()
        socket = Socket("127.0.0.1", server.centerPort())
        socket.soTimeout = 10000
        input = DataInputStream(socket.getInputStream())
    }

    @After
    fun tearDown() {
        socket.close()
        server.stop()
    }

    private fun <T : CenterReq<T>> send(req: T): Pair<Byte, ByteArray> {
        val buffer = req.getByteBuffer(req)!!
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        socket.getOutputStream().write(bytes)
        val answer = read()
        // a sign-in is followed by the account's plan (0xF6)
        if (req is AccountLoginReq && answer.first == 0x10.toByte()) assertEquals((-10).toByte(), read().first)
        return answer
    }

    private fun read(): Pair<Byte, ByteArray> {
        val frame = ByteArray(input.readInt())
        input.readFully(frame)
        return frame[0] to frame.copyOfRange(1, frame.size)
    }

    private fun result(answer: Pair<Byte, ByteArray>): Center.ResultMsg {
        assertEquals(12.toByte(), answer.first)
        return Center.ResultMsg.parseFrom(answer.second)
    }

    @Test
    fun signUpWithTheSentCodeThenSignInAndKeepGroupsAndDevices() {
        val sent = result(send(PhoneCodeReq("13800000000", 1)))
        assertEquals(3, sent.idmsg)
        assertEquals(ApiState.OK, sent.code)
        val code = server.state.lastCode("13800000000")

        assertEquals(ApiState.WRONG_CODE,
            result(send(RegisterReq("13800000000", "000000x", "pw1", "Ann", "", 0))).code)
        assertEquals(ApiState.OK, result(send(RegisterReq("13800000000", code, "pw1", "Ann", "", 0))).code)
        assertEquals(ApiState.ACCOUNT_EXISTS, result(send(RegisterReq("13800000000", code, "pw1", "Ann", "", 0))).code)

        // Device requests need a signed-in account.
        val refused = result(send(ReqAddGroup("home")))
        assertEquals(17, refused.idmsg)
        assertEquals(ApiState.NOT_SIGNED_IN, refused.code)

        val signedIn = send(AccountLoginReq("13800000000", "pw1", true))
        assertEquals(0x10.toByte(), signedIn.first)
        assertEquals("Ann", Center.UserLoginResult.parseFrom(signedIn.second).nickname)

        val group = send(ReqAddGroup("home"))
        assertEquals(17.toByte(), group.first)
        val groupId = Center.AddGroup.parseFrom(group.second).groupid
        val device = send(ReqAddDevice("123456789", "devpw", "", groupId.toString(), "office pc"))
        assertEquals(7.toByte(), device.first)
        assertEquals(ApiState.NO_GROUP,
            result(send(ReqAddDevice("987654321", "x", "", "99", "nowhere"))).code)

        val bound = send(AddConnectDeviceReq("phone-1"))
        assertEquals(112.toByte(), bound.first)
        assertEquals(1, Center.AddConnectDevice.parseFrom(bound.second).replacenum)
        val renamed = send(EditConnectDeviceReq("phone-1", "kitchen tablet"))
        assertEquals(113.toByte(), renamed.first)
        assertEquals("kitchen tablet", Center.EditControlledMachine.parseFrom(renamed.second).text)
        assertEquals(ApiState.NO_DEVICE, result(send(EditConnectDeviceReq("phone-9", "x"))).code)

        // A new sign-in brings back what the account holds.
        val again = Center.UserLoginResult.parseFrom(send(AccountLoginReq("13800000000", "pw1", true)).second)
        assertEquals(listOf("home"), again.groupsList.map { it.groupname })
        assertEquals("office pc", again.machinesList.single().text)
        assertEquals(groupId, again.machinesList.single().groupid)
    }

    @Test
    fun wrongPasswordUnknownAccountAndPasswordReset() {
        server.state.addAccount("bob@example.com", "old")
        assertEquals(ApiState.WRONG_PASSWORD, result(send(AccountLoginReq("bob@example.com", "bad", true))).code)
        val unknown = result(send(AccountLoginReq("nobody@example.com", "old", true)))
        assertEquals(5, unknown.idmsg)
        assertEquals(ApiState.NO_ACCOUNT, unknown.code)

        send(PhoneCodeReq("bob@example.com", 2))
        val code = server.state.lastCode("bob@example.com")
        assertNotNull(code)
        assertEquals(ApiState.OK, result(send(ResetPasswordReq("bob@example.com", code, "new", 2))).code)
        // The code is used up.
        assertEquals(ApiState.WRONG_CODE, result(send(ResetPasswordReq("bob@example.com", code, "newer", 2))).code)
        assertEquals(ApiState.WRONG_PASSWORD, result(send(AccountLoginReq("bob@example.com", "old", true))).code)
        assertEquals(0x10.toByte(), send(AccountLoginReq("bob@example.com", "new", true)).first)
    }

    @Test
    fun userInfoAndEditedGroupsAndDevicesAreKeptUntilSignOut() {
        val account = server.state.addAccount("dan@example.com", "pw")
        send(AccountLoginReq("dan@example.com", "pw", true))

        assertEquals("Danny", Center.ChangeNick.parseFrom(send(ReqUpdateNickName("Danny")).second).nick)
        assertEquals(52.toByte(), send(ReqUpdateSignatureName("hello")).first)
        val token = send(UserTokenReq(0, "", "", 3))
        assertEquals(0x38.toByte(), token.first)
        assertEquals(account.token, Center.usertoken.parseFrom(token.second).token)

        val work = Center.AddGroup.parseFrom(send(ReqAddGroup("work")).second).groupid
        val home = Center.AddGroup.parseFrom(send(ReqAddGroup("home")).second).groupid
        send(ReqAddDevice("111111111", "p", "", work.toString(), "pc"))
        send(ReqAddDevice("222222222", "p", "", work.toString(), "laptop"))
        assertEquals(19.toByte(), send(ReqEditGroup(home, "house")).first)
        assertEquals(22.toByte(), send(ReqEditDevice("111111111", "p2", "", home.toString(), "desk pc")).first)
        assertEquals(ApiState.NO_GROUP, result(send(ReqEditDevice("111111111", "p2", "", "99", "x"))).code)
        assertEquals(21.toByte(), send(ReqDeleteDevice("111111111", 0)).first)
        assertEquals(ApiState.NO_DEVICE, result(send(ReqDeleteDevice("111111111", 0))).code)
        // A deleted group's devices stay, out of any group.
        assertEquals(18.toByte(), send(ReqDeleteGroup(work)).first)
        assertEquals(ApiState.NO_GROUP, result(send(ReqDeleteGroup(work))).code)

        val again = Center.UserLoginResult.parseFrom(send(AccountLoginReq("dan@example.com", "pw", true)).second)
        assertEquals("Danny", again.nickname)
        assertEquals("hello", again.signature)
        assertEquals(listOf("house"), again.groupsList.map { it.groupname })
        assertEquals(listOf("laptop" to 0), again.machinesList.map { it.text to it.groupid })
        assertEquals(ApiState.OK, result(send(LogoutReq(1))).code)
        assertEquals(ApiState.NOT_SIGNED_IN, result(send(ReqAddGroup("x"))).code)
    }
}
