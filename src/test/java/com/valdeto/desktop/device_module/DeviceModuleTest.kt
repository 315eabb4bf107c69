package com.valdeto.desktop.device_module

import com.valdeto.deskin.endCenterLink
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
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.device_module.activity.GroupManagerActivity
import com.valdeto.desktop.device_module.activity.NewDeviceDetailActivity
import com.valdeto.desktop.device_module.bean.GroupBean
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.device_module.res.DeviceOnOffLineHandler
import com.valdeto.desktop.device_module.service.DeviceServiceImpl
import com.valdeto.deskin.startWithCenter
import android.widget.TextView
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.device_module.activity.AddDeviceActivity
import com.valdeto.desktop.device_module.activity.MoveGroupActivity
import com.valdeto.desktop.device_module.activity.NewEditDeviceActivity
import com.valdeto.desktop.device_module.activity.EditDeviceNewActivity
import com.valdeto.desktop.device_module.activity.NewDeviceInfoActivity
import com.valdeto.desktop.net_service_module.center.core.CenterBreakManager
import com.valdeto.desktop.net_service_module.center.core.TdCenterServer
import org.junit.After
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.valdeto.deskin.activity.MainActivity
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.device_module.activity.DeviceDetailMdActivity
import com.valdeto.desktop.device_module.activity.EditDeviceActivity
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IProductService
import com.valdeto.desktop.device_module.fragment.IntroduceFragment
import com.valdeto.desktop.device_module.fragment.NewDeviceListFragment
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import com.valdeto.desktop.common_module.utils.ClickUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The device list's screens and service, reached through the app's routes and the local device database. */
@RunWith(RobolectricTestRunner::class)
class DeviceModuleTest {

    // the device database and the last-tap time stay from test to test here (one process on a phone)
    @After
    fun forgetTheStoredDevices() {
        ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L)
        UserPref.setUiLoggedIn(false)
        ResponseManager.getInstance().handleCenterResp((-10).toByte(), Center.GetProductInfoRes.getDefaultInstance().toByteArray())
        MySQLiteOpenHelper.deleteAllGroups()
        MySQLiteOpenHelper.queryAllControlledDevices().forEach { MySQLiteOpenHelper.deleteControlledDevice(it.id) }
    }

    private fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(cond())
    }

    /**
     * The app signed in to the stand-in center over its own connection, with an account holding
     * the default group "我的设备" (id 1, kept locally too) and device 123456789 in it.
     */
    private fun signedIn(job: (ApiServer, apiserver.ApiState.Account) -> Unit) {
        val server = ApiServer(true).start()
        try {
            val account = server.state.addAccount("ann@example.com", "secret1")
            server.state.addGroup(account, "我的设备")
            account.devices["123456789"] = apiserver.ApiState.Device().apply { id = "123456789"; pass = "pw1234"; mark = "Office PC"; groupId = 1 }
            startWithCenter(server) // the privacy agreement signs out, which clears the local device list
            MySQLiteOpenHelper.saveGroup(GroupBean("1", "我的设备", "1"))
            MySQLiteOpenHelper.saveDevice(device("123456789", "Office PC").apply { groupId = "1"; password = "pw1234" })
            var answered = false
            ProtoHelper.getInstance().sendAsync(AccountLoginReq("ann@example.com", "secret1", true), object : ICenterResp() {
                override fun onResp(res: CenterRes?) { answered = true }
                override fun getType(): Byte = 16
            })
            until { answered }
            UserPref.setSubscribed(true)
            job(server, account)
        } finally {
            endCenterLink(server)
        }
    }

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

    @Test
    fun addDeviceRouteSendsTheTypedDeviceIntoTheDefaultGroup() = signedIn { _, account ->
        val add = AppStart.open("/device_module/activity/addDevice", null) as AddDeviceActivity
        add.binding.tvId.setText("987 654 321")
        add.binding.tvPwd.setText("secret9")
        add.binding.tvAlias.setText("Home PC")
        add.binding.tvConfirm.performClick()
        until { add.isFinishing }
        val sent = account.devices["987654321"]!!
        // the alias goes out as the device's mark, which the app keeps as its remark
        assertEquals(listOf("secret9", "Home PC", "1"), listOf(sent.pass, sent.mark, sent.groupId.toString()))
        assertEquals("Home PC", MySQLiteOpenHelper.findControlledDevice("987654321").remark)
    }

    @Test
    fun addDeviceNewRouteScansForTheDeviceCode() {
        val add = AppStart.open("/device_module/activity/addDeviceNew", null)
        add.findViewById<View>(R.id.tvScanCode).performClick()
        AppStart.idle()
        val scan = shadowOf(app).nextStartedActivity
        assertEquals("com.valdeto.desktop.myprofile_module.activity.NewQRCodeScannerActivity", scan.component!!.className)
        assertTrue(scan.getBooleanExtra("NeedCheckQRD", false))
    }

    @Test
    fun editDeviceNewRouteSavesTheAliasAndPassword() = signedIn { _, account ->
        val edit = AppStart.open("/device_module/activity/editDeviceNew", Bundle().apply { putString("DeviceId", "123456789") }) as NewEditDeviceActivity
        edit.binding.aliasInput.setText("Studio PC")
        edit.binding.contentPasswordInput.setText("newpass1")
        edit.binding.saveDeviceText.performClick()
        until { edit.isFinishing }
        assertEquals("Studio PC" to "newpass1", account.devices["123456789"]!!.let { it.mark to it.pass })
        assertEquals("Studio PC", MySQLiteOpenHelper.findControlledDevice("123456789").remark)
    }

    @Test
    fun editDeviceRouteConfirmsTheEditFromTheTitleBar() = signedIn { _, account ->
        val edit = AppStart.open("/device_module/activity/editDevice", Bundle().apply { putString("DeviceId", "123456789") }) as EditDeviceNewActivity
        edit.binding.nameEdit.setText("Den PC")
        edit.binding.titlebar.confirm.performClick()
        until { edit.isFinishing }
        assertEquals("Den PC", account.devices["123456789"]!!.mark)
    }

    @Test
    fun editDeviceRouteRefusesAShortPassword() {
        MySQLiteOpenHelper.saveGroup(GroupBean("1", "我的设备", "1"))
        MySQLiteOpenHelper.saveDevice(device("123456789", "Office PC").apply { groupId = "1" })
        val edit = AppStart.open("/device_module/activity/editDevice", Bundle().apply { putString("DeviceId", "123456789") }) as EditDeviceNewActivity
        edit.binding.pwdEdit.setText("123")
        edit.binding.titlebar.confirm.performClick()
        AppStart.idle()
        assertFalse(edit.isFinishing)
    }

    @Test
    fun moveGroupReturnsThePickedGroup() {
        MySQLiteOpenHelper.saveGroup(GroupBean("7", "Home", "0"))
        MySQLiteOpenHelper.saveGroup(GroupBean("8", "Work", "0"))
        val move = AppStart.open("/device_module/activity/moveGroup", Bundle().apply { putString("GroupId", "7") }) as MoveGroupActivity
        row(move.binding.groupList, "Work").performClick()
        assertTrue(move.isFinishing)
        assertEquals("8", (shadowOf(move).resultIntent.getSerializableExtra("Result") as GroupBean).groupId)
    }

    private fun row(list: RecyclerView, name: String): View {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.group_name).text == name }
    }

    @Test
    fun groupManageAddsRenamesAndDeletesAGroupOnTheAccount() = signedIn { _, account ->
        val manage = AppStart.open("/device_moudle/activity/groupManage", null) as GroupManagerActivity
        manage.binding.addGroupView.performClick()
        manage.nameInput.setText("Lab")
        manage.addGroupDialog.findViewById<View>(R.id.tv_confirm)!!.performClick()
        until { account.groups.values.any { it.name == "Lab" } && manage.groups.any { it.name == "Lab" } }
        val id = manage.groups.first { it.name == "Lab" }.groupId.toInt()

        row(manage.binding.groupList, "Lab").findViewById<View>(R.id.con_edit).performClick()
        manage.nameInput.setText("Lab 2")
        manage.addGroupDialog.findViewById<View>(R.id.tv_confirm)!!.performClick()
        until { account.groups[id]?.name == "Lab 2" && manage.groups.any { it.name == "Lab 2" } }

        row(manage.binding.groupList, "Lab 2").findViewById<View>(R.id.con_del).performClick()
        manage.deleteGroupDialog.findViewById<View>(R.id.tv_confirm)!!.performClick()
        until { !account.groups.containsKey(id) && manage.groups.none { it.groupId == id.toString() } }
    }

    @Test
    fun deviceInfoEnterOpensTheUpgradeDialogThatItsCloseDismisses() {
        MySQLiteOpenHelper.saveDevice(device("123456789", "Office PC"))
        val info = AppStart.open("/device_module/activity/deviceInfo", Bundle().apply { putString("DeviceId", "123456789") }) as NewDeviceInfoActivity
        info.binding.popEnterLayout.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.iv_upgrade_close).performClick()
        assertFalse(dialog.isShowing)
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

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun mainScreen(): MainActivity {
        UserPref.setAgreeProtocol(true)
        UserPref.saveFirstLaunch460(true)
        return AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, false).get() as MainActivity
    }

    @Test
    fun signedOutTheDeviceTabShowsTheIntroWhoseLoginOpensTheSignIn() {
        val main = mainScreen()
        main.findViewById<View>(R.id.device_list).performClick()
        AppStart.idle()
        val intro = main.supportFragmentManager.fragments.single { it is IntroduceFragment }
        assertTrue(intro.isVisible)
        intro.requireView().findViewById<View>(R.id.tvLogin).performClick()
        AppStart.idle()
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.endsWith("LoginActivity"))
    }

    @Test
    fun signedInTheDeviceTabListsTheStoredGroupsAndTheirDevices() {
        MySQLiteOpenHelper.saveGroup(GroupBean("1", "我的设备", "1"))
        MySQLiteOpenHelper.saveGroup(GroupBean("7", "Home", "0"))
        MySQLiteOpenHelper.saveDevice(device("123456789", "Office PC").apply { groupId = "1" })
        UserPref.setUiLoggedIn(true)
        val main = mainScreen()
        val list = main.supportFragmentManager.fragments.single { it is NewDeviceListFragment } as NewDeviceListFragment
        assertTrue(list.isVisible)
        val tabs = list.binding.deviceListLayout.groupTagList
        // the default group first (under its shown name), then the others, then the recent connections
        assertEquals(3, tabs.adapter!!.itemCount)
        assertEquals(listOf(app.getString(R.string.DList_tag_Device), "Home"), (0..1).map { texts(tabs.getChildAt(it)).first { t -> t.isNotEmpty() } })
        assertTrue("Office PC" in texts(list.binding.deviceListLayout.viewPager))
    }

    /** The older list (route deviceList): a device's row opens deviceDetail, whose remote control asks the center for the link. */
    @Test
    fun oldListRowOpensTheDetailWhoseRemoteControlAsksTheCenterForTheLink() = signedIn { server, _ ->
        server.state.farDevices["123456789"] = "pw1234"
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ARouter.getInstance().build("/device_module/fragment/deviceList").navigation() as Fragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val groups = fragment.requireView().findViewById<RecyclerView>(R.id.group_recyclerview)
        val mine = { row(groups, app.getString(R.string.DList_tag_Device)) }
        mine().performClick() // unfolds the group
        val devices = mine().findViewById<RecyclerView>(R.id.device_recyclerview)
        devices.measure(0, 0)
        devices.layout(0, 0, 1000, 1000)
        assertEquals("Office PC", devices.getChildAt(0).findViewById<TextView>(R.id.id).text.toString())
        devices.getChildAt(0).performClick()
        AppStart.idle()
        val detail = AppStart.follow(shadowOf(app).nextStartedActivity, false).get() as DeviceDetailMdActivity
        assertEquals("Office PC", detail.binding.tvRemark.text.toString())
        try {
            detail.binding.tvRemoteControl.performClick()
            until { server.state.links.containsValue("123456789") }
            assertEquals("123456789", ControlConnector.getInstance().controlledId)
        } finally {
            ControlConnector.getInstance().disconnectBySelf()
        }
    }

    /** The older list: a long press on a group opens the manage sheet, whose manage item opens the group manager. */
    @Test
    fun oldListGroupLongPressSheetOpensTheGroupManager() {
        MySQLiteOpenHelper.saveGroup(GroupBean("7", "Home", "0"))
        UserPref.setUiLoggedIn(true)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ARouter.getInstance().build("/device_module/fragment/deviceList").navigation() as Fragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        row(fragment.requireView().findViewById(R.id.group_recyclerview), "Home").performLongClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        sheet.findViewById<View>(R.id.group_manager).performClick()
        AppStart.idle()
        assertFalse(sheet.isShowing)
        assertTrue(AppStart.follow(shadowOf(app).nextStartedActivity, false).get() is GroupManagerActivity)
    }

    /** The account's plan as the center pushes it (0xF6): a bought VIP with these functions. */
    private fun plan(vararg functions: Center.FunctionID) {
        RouteServiceManager.findProviderByPath(IProductService::class.java, "/product_module/service/product")!!.refreshProducts()
        val product = Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL)
            .setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2)
        functions.forEach { product.addFunctions(Center.FunctionList.newBuilder().setFuncId(it).setFuncStatus(2).setFuncTotalCount(1)) }
        ResponseManager.getInstance().handleCenterResp((-10).toByte(), Center.GetProductInfoRes.newBuilder().addProducts(product).build().toByteArray())
        shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The detail screen (route deviceDetail) as a signed-in user sees it (signed out, it closes on resume). */
    private fun detail(id: String = "123456789"): DeviceDetailMdActivity {
        UserPref.setUiLoggedIn(true)
        return AppStart.open("/device_module/activity/deviceDetail", Bundle().apply { putString("DeviceId", id) }) as DeviceDetailMdActivity
    }

    private fun tap(view: View) {
        ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Detail screen (route deviceDetail): reboot and shut down after their confirm sheets, lock at once; each an action request to the center. */
    @Test
    fun detailRebootShutdownAndLockSendTheirActionsForTheDevice() = signedIn { server, _ ->
        plan(Center.FunctionID.FUNC_REBOOT, Center.FunctionID.FUNC_POWER_OFF, Center.FunctionID.FUNC_LOCK_SCREEEN)
        val detail = detail()
        tap(detail.binding.conReboot)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm))
        tap(detail.binding.conShutdown)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm))
        tap(detail.binding.conLock)
        until { server.state.actions.size == 3 }
        assertEquals(listOf(Center.ActionReqMsg.Action.ACTION_REBOOT, Center.ActionReqMsg.Action.ACTION_SHUTDOWN, Center.ActionReqMsg.Action.ACTION_LOCK),
            server.state.actions.map { it.action })
        assertTrue(server.state.actions.all { it.destid == "123456789" })
    }

    /** Detail screen of an offline device: its wake block asks the center, which hands back the wake packet for the device's mac. */
    @Test
    fun detailWakeAsksTheCenterForTheWakePacket() = signedIn { server, _ ->
        val id = server.state.deviceId("0a:0b:0c:0d:0e:0f")
        MySQLiteOpenHelper.saveDevice(device(id, "Den PC"))
        MineVm().register()
        tap(detail(id).binding.conOffline)
        val mac = byteArrayOf(0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f)
        val packet = ByteArray(6) { -1 } + List(16) { mac }.reduce { a, b -> a + b }
        until { (MineVm.getSharedUpdateLiveData().value?.result as? ByteArray)?.contentEquals(packet) == true }
    }

    /** Detail screen: watch mode asks the center for a link to the device (and marks the session as watched). */
    @Test
    fun detailWatchAsksTheCenterForTheLink() = signedIn { server, _ ->
        server.state.farDevices["123456789"] = "pw1234"
        plan(Center.FunctionID.FUNC_WATCH_MODE)
        val detail = detail()
        try {
            tap(detail.binding.clWatch)
            until { server.state.links.containsValue("123456789") }
            assertTrue(UserPref.isBound())
        } finally {
            ControlConnector.getInstance().disconnectBySelf()
        }
    }

    /** Detail screen: file transfer asks the center for the device's file link. */
    @Test
    fun detailFileTransferAsksTheCenterForTheFileLink() = signedIn { server, _ ->
        server.state.farDevices["123456789"] = "pw1234"
        plan(Center.FunctionID.FUNC_MOBILE_FILE_TRANS)
        val detail = detail()
        try {
            tap(detail.binding.conFileTrans)
            until { server.state.links.containsValue("123456789") }
        } finally {
            FileTransControlConnector.getInstance().resetAllConnect()
        }
    }

    /** Detail screen: the title bar's edit opens the edit route for the device. */
    @Test
    fun detailEditOpensTheEditScreenOfTheDevice() {
        MySQLiteOpenHelper.saveDevice(device("123456789", "Office PC"))
        tap(detail().binding.blockTitleBarBinding.edit)
        AppStart.idle()
        val edit = shadowOf(app).nextStartedActivity
        assertEquals(EditDeviceNewActivity::class.java.name, edit.component!!.className)
        assertEquals("123456789", edit.getStringExtra("DeviceId"))
    }

    /** The older edit screen (no route opens it): its group row opens the group picker, its delete the confirm sheet. */
    @Test
    fun olderEditScreenPicksAGroupAndAsksBeforeDeleting() {
        MySQLiteOpenHelper.saveDevice(device("123456789", "Office PC"))
        val edit = Robolectric.buildActivity(EditDeviceActivity::class.java, Intent().putExtra("DeviceId", "123456789")).setup().get()
        tap(edit.blockGroup)
        AppStart.idle()
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.endsWith("MoveGroupActivity"))
        val delete = ArrayList<View>().also { edit.window.decorView.findViewsWithText(it, app.getString(R.string.DGroup__Button_Delete), View.FIND_VIEWS_WITH_TEXT) }
        tap(delete.single())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
