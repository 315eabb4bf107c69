package com.valdeto.desktop.device_module

import android.content.Intent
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
}
