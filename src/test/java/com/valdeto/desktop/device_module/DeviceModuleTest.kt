package com.valdeto.desktop.device_module

import android.content.Intent
import android.os.Looper
import android.view.View
import apiserver.ApiServer
import apiserver.ApiState
import com.valdeto.desktop.common_module.net.request.CenterReq
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.ResponseManager
import com.valdeto.desktop.device_module.vm.DeviceVm
import com.valdeto.desktop.login_module.req.AccountLoginReq
import com.valdeto.desktop.myprofile_module.vm.MineVm
import org.robolectric.shadows.ShadowDialog
import java.io.DataInputStream
import java.net.Socket
import java.nio.ByteBuffer
import java.time.Duration
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import center.Center
import com.alibaba.android.arouter.launcher.ARouter
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.device_module.activity.GroupManagerActivity
import com.valdeto.desktop.device_module.activity.NewDeviceDetailActivity
import com.valdeto.desktop.device_module.bean.GroupBean
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.device_module.res.DeviceOnOffLineHandler
import com.valdeto.desktop.device_module.service.DeviceServiceImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The device list's screens and service, reached through the app's routes and the local device database. */
@RunWith(RobolectricTestRunner::class)
class DeviceModuleTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun device(id: String, remark: String) = ControlledDeviceBean().apply { this.id = id; this.remark = remark; groupId = "7" }

    private fun open(path: String, bundle: Bundle? = null): android.app.Activity {
        ToDeskRouter.navigate(path, bundle)
        AppStart.idle()
        val intent: Intent = shadowOf(app).nextStartedActivity
        return AppStart.follow(intent, false).get()
    }

    @Test
    fun detailRouteShowsTheStoredDeviceByItsRemark() {
        MySQLiteOpenHelper.saveDevice(device("123456789", "Office PC"))
        val detail = open("/device_module/activity/deviceDetailNew", Bundle().apply { putString("DeviceId", "123456789") })
        assertTrue(detail is NewDeviceDetailActivity)
        assertEquals("Office PC", (detail as NewDeviceDetailActivity).binding.topTitleBar.title.text.toString())
    }

    @Test
    fun detailOfADeviceNotInTheListCloses() {
        val detail = open("/device_module/activity/deviceDetailNew", Bundle().apply { putString("DeviceId", "999") })
        assertTrue(detail.isFinishing)
    }

    @Test
    fun groupManageRouteListsTheStoredGroups() {
        MySQLiteOpenHelper.saveGroup(GroupBean("7", "Home", "0"))
        MySQLiteOpenHelper.saveGroup(GroupBean("8", "Work", "0"))
        val manage = open("/device_moudle/activity/groupManage") as GroupManagerActivity
        assertEquals(listOf("Home", "Work"), manage.groups.map { it.name }.sorted())
        assertEquals(2, manage.binding.groupList.adapter!!.itemCount)
    }

    @Test
    fun serviceIsTheRoutedProviderAndFindsSavedDevices() {
        val service = ARouter.getInstance().navigation(IDeviceService::class.java)
        assertTrue(service is DeviceServiceImpl)
        service.saveControlledDevice(device("55", "NAS"))
        assertEquals("NAS", service.findControlledDevice("55")!!.remark)
    }

    @Test
    fun onlinePushMarksTheDeviceOnlineAndOfflineAgain() {
        MySQLiteOpenHelper.saveDevice(device("42", "Laptop"))
        val handler = DeviceOnOffLineHandler()
        handler.onResp(CenterRes(24, Center.Tdonline.newBuilder().setId("42").setStatus(1).build().toByteArray(), null))
        assertEquals("1", MySQLiteOpenHelper.findControlledDevice("42").isOnline)
        handler.onResp(CenterRes(24, Center.Tdonline.newBuilder().setId("42").setStatus(0).build().toByteArray(), null))
        assertEquals("0", MySQLiteOpenHelper.findControlledDevice("42").isOnline)
    }

    @Test
    fun malformedOnlinePushLeavesTheDeviceAsItWas() {
        MySQLiteOpenHelper.saveDevice(device("43", "Desk").apply { isOnline = "1" })
        DeviceOnOffLineHandler().onResp(CenterRes(24, byteArrayOf(0x0a, 0x7f), null))
        assertEquals("1", MySQLiteOpenHelper.findControlledDevice("43").isOnline)
    }

    private fun Socket.ask(buffer: ByteBuffer): ByteArray {
        getOutputStream().write(ByteArray(buffer.remaining()).also { buffer.get(it) })
        val input = DataInputStream(getInputStream())
        return ByteArray(input.readInt()).also { input.readFully(it) }
    }

    /** Sends the request the app left waiting (offline here) and hands the answer on as the center link does; returns the answer. */
    @Suppress("UNCHECKED_CAST")
    private fun sendPending(socket: Socket): ByteArray {
        shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
        val pending = ProtoHelper.getInstance().pendingRequests.last()
        ProtoHelper.getInstance().deliverAndSend(null, pending.resp as com.valdeto.desktop.common_module.net.response.IBaseResp<*>?)
        val req = pending.reqBean as CenterReq<Any>
        val frame = socket.ask(req.getByteBuffer(req))
        ResponseManager.getInstance().handleCenterResp(frame[0], frame.copyOfRange(1, frame.size))
        shadowOf(Looper.getMainLooper()).idle()
        return frame
    }

    @Test
    fun powerOnAsksTheCenterToWakeTheDeviceAndGetsItsWakePacket() {
        val server = ApiServer(false).start()
        try {
            val id = server.state.deviceId("a1:b2:c3:d4:e5:f6") // the machine signed in once from this mac
            MySQLiteOpenHelper.saveDevice(device(id, "Office PC"))
            MineVm().register()
            val detail = open("/device_module/activity/deviceDetailNew", Bundle().apply { putString("DeviceId", id) })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            (detail as NewDeviceDetailActivity).binding.btnPowerOn.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_btn).performClick()
            Socket("127.0.0.1", server.centerPort()).use { assertEquals(37.toByte(), sendPending(it)[0]) }
            val wake = MineVm.getSharedUpdateLiveData().value!!
            assertEquals(37.toByte(), wake.type)
            val mac = byteArrayOf(0xa1.toByte(), 0xb2.toByte(), 0xc3.toByte(), 0xd4.toByte(), 0xe5.toByte(), 0xf6.toByte())
            assertTrue(ByteArray(6) { -1 }.plus(List(16) { mac }.reduce { a, b -> a + b }).contentEquals(wake.result as ByteArray))
        } finally {
            server.stop()
        }
    }

    @Test
    fun unlockingADeviceStoresItsNewStateAndAnUnknownOneIsRefused() {
        val server = ApiServer(false).start()
        try {
            server.state.addAccount("ann@example.com", "pw").devices["123456789"] = ApiState.Device().apply { id = "123456789" }
            MySQLiteOpenHelper.saveDevice(device("123456789", "Office PC").apply { state = "0" })
            val vm = DeviceVm().apply { registerCallbacks() }
            Socket("127.0.0.1", server.centerPort()).use { socket ->
                socket.ask(AccountLoginReq("ann@example.com", "pw", true).let { it.getByteBuffer(it) })
                vm.removeRecentDevice("123456789")
                assertEquals(41.toByte(), sendPending(socket)[0])
                assertEquals("1", MySQLiteOpenHelper.findControlledDevice("123456789").state)
                assertEquals(1, server.state.account("ann@example.com").devices.getValue("123456789").state)

                vm.removeRecentDevice("987654321")
                val refused = sendPending(socket) // a ResultMsg, for the unlock handler's toast
                assertEquals(ApiState.NO_DEVICE, Center.ResultMsg.parseFrom(refused.copyOfRange(1, refused.size)).code)
            }
        } finally {
            server.stop()
        }
    }
}
