package com.valdeto.desktop.device_module

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import apiserver.ApiServer
import apiserver.ApiState
import center.Center
import com.alibaba.android.arouter.launcher.ARouter
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.startSignedIn
import com.valdeto.deskin.texts
import com.valdeto.deskin.until
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.device_module.activity.AddDeviceActivity
import com.valdeto.desktop.device_module.activity.DeviceDetailMdActivity
import com.valdeto.desktop.device_module.activity.EditDeviceActivity
import com.valdeto.desktop.device_module.activity.EditDeviceNewActivity
import com.valdeto.desktop.device_module.activity.GroupManagerActivity
import com.valdeto.desktop.device_module.activity.MoveGroupActivity
import com.valdeto.desktop.device_module.activity.NewDeviceDetailActivity
import com.valdeto.desktop.device_module.activity.NewAddDeviceActivity
import com.valdeto.desktop.device_module.activity.NewDeviceInfoActivity
import com.valdeto.desktop.device_module.activity.NewEditDeviceActivity
import com.valdeto.desktop.device_module.bean.GroupBean
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.device_module.fragment.IntroduceFragment
import com.valdeto.desktop.device_module.fragment.NewDeviceListFragment
import com.valdeto.desktop.device_module.res.DeviceOnOffLineHandler
import com.valdeto.desktop.device_module.widget.DeviceListSearchPopupWindow
import com.valdeto.desktop.login_module.tapWhereItShows
import com.valdeto.desktop.login_module.toasted
import com.valdeto.desktop.myprofile_module.vm.MineVm
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.deskin.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.lang.ref.WeakReference

/** The device list's screens and service, signed in to the stand-in center through the app's own sign-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class DeviceModuleTest {
    private val app = RuntimeEnvironment.getApplication()

    // the device database and the last-tap time stay from test to test here (one process on a phone)
    @After
    fun forgetTheStoredDevices() {
        ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L)
        UserPref.setUiLoggedIn(false)
        MySQLiteOpenHelper.deleteAllGroups()
        MySQLiteOpenHelper.queryAllControlledDevices().forEach { MySQLiteOpenHelper.deleteControlledDevice(it.id) }
    }

    /**
     * The app started against the stand-in and signed in through its Mine tab as an account holding the default group
     * "我的设备" (id 1), a group "Home" and device 123456789 ("Office PC", unlocked) in the default group; the account's
     * plan at the stand-in holds [functions] (none: unpaid). [job] gets the stand-in, the account and the main screen.
     */
    private fun signedIn(vararg functions: Center.FunctionID, setUp: (ApiServer) -> Unit = {}, job: (ApiServer, ApiState.Account, MainActivity) -> Unit) {
        val server = ApiServer(true).start()
        try {
            val account = server.state.addAccount("ann@example.com", "secret1")
            server.state.addGroup(account, "我的设备").readonly = 1 // the account's default group
            server.state.addGroup(account, "Home")
            account.devices["123456789"] = ApiState.Device().apply { id = "123456789"; pass = "pw1234"; mark = "Office PC"; groupId = 1; state = 1 }
            if (functions.isNotEmpty()) {
                val product = Center.Product.newBuilder().setProdId(Center.ProductID.PROD_VIP_NORMAL)
                    .setProdSource(Center.ProductSource.PRD_SRC_BUY).setProdStatus(2)
                functions.forEach { product.addFunctions(Center.FunctionList.newBuilder().setFuncId(it).setFuncStatus(2).setFuncTotalCount(5)) }
                account.products.add(product.build())
            }
            setUp(server)
            val main = startSignedIn(server, "ann@example.com", "secret1").get() as MainActivity
            until("the sign-in's devices and plan are kept") {
                MySQLiteOpenHelper.findControlledDevice("123456789") != null && functions.all { ProductHelper.isSupportFunction(it) }
            }
            job(server, account, main)
        } finally {
            ControlConnector.getInstance().disconnectBySelf()
            endCenterLink(server)
        }
    }

    private fun device(id: String, remark: String) = ControlledDeviceBean().apply { this.id = id; this.remark = remark; groupId = "7" }

    private fun tap(view: View) {
        ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L)
        view.performClick()
        AppStart.idle()
    }

    /** The screen the app opens next (waited for), built as Android would. */
    private fun opened(): Activity {
        until("a screen opens") { shadowOf(app).peekNextStartedActivity() != null }
        return AppStart.follow(shadowOf(app).nextStartedActivity, false).get()
    }

    /** The shown view under [root] that is tapped for the row or item showing [text]. */
    private fun item(root: View, text: String): View {
        val found = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull { it.isShown }
            ?: throw AssertionError("no $text in ${texts(root)}")
        var view: View = found
        while (!view.isClickable) view = view.parent as View
        return view
    }

    /** [view], once it shows on the screen with a size. */
    private fun <V : View> seen(view: V): V {
        AppStart.idle()
        assertTrue("$view shows", view.isShown && view.width > 0 && view.height > 0)
        return view
    }

    /** Taps [view] where it shows on the screen. */
    private fun touch(view: View) = tap(seen(view))

    /** A finger swiping the group manager's row of [name] to the left, which slides its edit and delete in. */
    private fun swipe(list: RecyclerView, name: String): View {
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.group_name).text == name }
        val y = row.top + row.height / 2f
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to list.width - 20f, MotionEvent.ACTION_MOVE to list.width - 80f, MotionEvent.ACTION_MOVE to 20f,
            MotionEvent.ACTION_UP to 20f).forEach { (action, x) -> list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0)) }
        AppStart.idle()
        return row
    }

    private fun row(list: RecyclerView, name: String): View {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.group_name).text == name }
    }

    /** The device tab: the account's groups as tabs (the default one under its shown name) and its device's row. */
    @Test
    fun deviceTabListsTheAccountsGroupsAndItsRowOpensTheDetailWhoseEditSaves() = signedIn { _, account, main ->
        tap(main.findViewById(R.id.device_list))
        val tabs = main.findViewById<RecyclerView>(R.id.groupTag)
        assertEquals(listOf(app.getString(R.string.DList_tag_Device), "Home"), (0..1).map { texts(tabs.getChildAt(it)).first { t -> t.isNotEmpty() } })
        AppStart.screenshot(main, File("target/screens/hA-device-list.png"))
        tap(item(main.window.decorView, "Office PC"))
        val detail = opened() as NewDeviceDetailActivity
        assertEquals("Office PC", detail.binding.topTitleBar.title.text.toString())
        AppStart.screenshot(detail, File("target/screens/hA-device-detail.png"))
        tap(detail.binding.topTitleBar.icRight) // the device's info: its labelled ID, group and password, shown by the eye
        val info = opened() as NewDeviceInfoActivity
        val top = info.binding.topInfoBinding
        assertEquals(listOf(R.string.layout_device_id, R.string.layout_detail_group, R.string.layout_detail_password).map { app.getString(it) },
            listOf(top.tvTitleDeviceId, top.tvTitleGroup, top.tvTitlePassword).map { seen(it).text.toString() })
        touch(top.ivInput)
        assertEquals("pw1234", top.etContentPassword.transformationMethod.getTransformation(top.etContentPassword.text, top.etContentPassword).toString())
        AppStart.screenshot(info, File("target/screens/i53-device-info.png"))
        touch(info.binding.titleBarBinding.confirm)
        val edit = opened() as NewEditDeviceActivity
        assertEquals(listOf(R.string.layout_detail_name, R.string.layout_detail_password).map { app.getString(it) },
            listOf(edit.binding.nameInputLayout, edit.binding.passwordInputLayout).map { seen(it).hint.toString() })
        seen(edit.binding.aliasInput).setText("Studio PC")
        seen(edit.binding.contentPasswordInput).setText("newpass1")
        AppStart.screenshot(edit, File("target/screens/i53-edit-device.png"))
        touch(edit.binding.saveDeviceText)
        until("the edit is saved") { edit.isFinishing }
        assertEquals("Studio PC" to "newpass1", account.devices["123456789"]!!.let { it.mark to it.pass })
        assertEquals("Studio PC", MySQLiteOpenHelper.findControlledDevice("123456789").remark)
        until("the open list shows the new name") { shows(main, "Studio PC") }
    }

    /** Edit device (the device tab's row → detail → info → edit) → Delete: its title above the question and the buttons; Cancel keeps the device, Confirm deletes it at the center. */
    @Test
    fun editDeviceDeleteAsksUnderItsTitleAndOnlyConfirmDeletesTheDevice() = signedIn { _, account, main ->
        tap(main.findViewById(R.id.device_list))
        tap(item(main.window.decorView, "Office PC"))
        tap((opened() as NewDeviceDetailActivity).binding.topTitleBar.icRight)
        touch((opened() as NewDeviceInfoActivity).binding.titleBarBinding.confirm)
        val edit = opened() as NewEditDeviceActivity
        touch(edit.binding.titleBarBinding.confirm)
        val ask = ShadowDialog.getLatestDialog()
        val (title, content, cancel, confirm) = listOf(R.id.title_tv, R.id.content_tv, R.id.negative_btn, R.id.positive_btn).map { seen(ask.findViewById<TextView>(it)!!) }
        assertEquals(listOf(R.string.Device_Delete_confirm_title, R.string.Device_Delete_confirm, R.string.cancel, R.string.General_Button_Confirm).map { app.getString(it) },
            listOf(title, content, cancel, confirm).map { it.text.toString() })
        val (titleTop, contentTop, cancelTop, confirmTop) = listOf(title, content, cancel, confirm).map { IntArray(2).also(it::getLocationOnScreen)[1] }
        assertTrue(titleTop < contentTop && contentTop < cancelTop && cancelTop == confirmTop)
        AppStart.screenshot(edit, File("target/screens/i75-edit-device-delete.png"))
        touch(cancel)
        assertFalse(ask.isShowing || edit.isFinishing)
        assertTrue(account.devices.containsKey("123456789"))
        touch(edit.binding.titleBarBinding.confirm)
        touch(ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_btn)!!)
        until("deleted") { !account.devices.containsKey("123456789") && edit.isFinishing }
    }

    /** Whether the screen shows [text], once the list's pending reload (the app's 100 ms debounce) has run and a frame is laid out. */
    private fun shows(main: Activity, text: String): Boolean {
        AppStart.idle()
        val decor = main.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(decor.height, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, decor.width, decor.height)
        return ArrayList<View>().also { decor.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.any { it.isShown }
    }

    /** The open device tab shows a group added in the group manager, and the account's list that the center pushes, with its count. */
    @Test
    fun openDeviceTabShowsANewGroupAndTheCentersPushedList() = signedIn { server, account, main ->
        tap(main.findViewById(R.id.device_list))
        val manage = AppStart.open("/device_moudle/activity/groupManage", null) as GroupManagerActivity
        manage.binding.addGroupView.performClick()
        manage.nameInput.setText("Lab")
        manage.addGroupDialog.findViewById<View>(R.id.tv_confirm)!!.performClick()
        until("the open list shows the group") { shows(main, "Lab") }
        account.devices["222333444"] = ApiState.Device().apply { id = "222333444"; mark = "Den PC"; groupId = 1; state = 1 }
        server.center.pushList(account)
        until("the open list shows the pushed device") { shows(main, "Den PC") }
        assertEquals(2, UserPref.getMachinesCount())
    }

    /** The device tab's options popup, opened by its button beside the group tabs. */
    private fun optionsPopup(main: MainActivity): View {
        tap(main.findViewById(R.id.ivGroupView))
        val list = main.supportFragmentManager.fragments.single { it is NewDeviceListFragment }
        return ReflectionHelpers.getField<BasePopupWindow>(list, "moreOptionWindow").also { assertTrue(it.isShowing) }.contentView
    }

    /** The options popup's rows, tapped where their words show: add device and manage groups open their screens; the view row switches the list to rows, which the popup then offers back. */
    @Test
    fun optionsPopupRowsOpenAddDeviceAndTheGroupManagerAndSwitchTheView() = signedIn(Center.FunctionID.FUNC_ADD_DEVICE) { _, _, main ->
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel)) // the plan offer after the sign-in
        tap(main.findViewById(R.id.device_list))
        val popup = optionsPopup(main)
        AppStart.screenshot(main, File("target/screens/i48-device-list-options.png"))
        assertTrue(AppStart.wholeOnScreen(main, popup))
        assertEquals("Show as list", texts(popup)[1]) // over the cards, what a tap does
        tap(item(popup, app.getString(R.string.device_list_add_device)))
        assertTrue(opened() is NewAddDeviceActivity)
        tap(item(optionsPopup(main), app.getString(R.string.device_list_manage_groups)))
        assertTrue(opened() is GroupManagerActivity)
        tap(item(optionsPopup(main), app.getString(R.string.device_list_switch_group_type_card)))
        assertEquals("Show as cards", texts(optionsPopup(main))[1])
    }

    /** The device tab's header counts the account's devices that came with the sign-in, against the plan's device count. */
    @Test
    fun deviceTabHeaderCountsTheAccountsDevices() = signedIn(Center.FunctionID.FUNC_ADD_DEVICE, setUp = { server ->
        val account = server.state.account("ann@example.com")
        for (i in 2..4) account.devices["22233344$i"] = ApiState.Device().apply { id = "22233344$i"; mark = "PC $i"; groupId = 1; state = 1 }
    }) { _, _, main ->
        tap(main.findViewById(R.id.device_list))
        AppStart.screenshot(main, File("target/screens/i42-device-count.png"))
        assertEquals("Devices: 4/5", main.findViewById<TextView>(R.id.tvDeviceSize).text.toString())
    }

    /** The center's online pushes for the account's device (type 24) mark it online and offline again. */
    @Test
    fun onlinePushMarksTheDeviceOnlineAndOfflineAgain() = signedIn { server, account, main ->
        tap(main.findViewById(R.id.device_list)) // the list's service takes the center's pushes
        server.center.pushOnline("123456789", 1)
        until("online") { MySQLiteOpenHelper.findControlledDevice("123456789").isOnline == "1" }
        server.center.pushOnline("123456789", 0)
        until("offline") { MySQLiteOpenHelper.findControlledDevice("123456789").isOnline == "0" }
    }

    @Test
    fun malformedOnlinePushLeavesTheDeviceAsItWas() {
        MySQLiteOpenHelper.saveDevice(device("43", "Desk").apply { isOnline = "1" })
        DeviceOnOffLineHandler().onResp(CenterRes(24, byteArrayOf(0x0a, 0x7f), null))
        assertEquals("1", MySQLiteOpenHelper.findControlledDevice("43").isOnline)
    }

    /**
     * A locked device's row asks to unlock it (the plan's device count leaves unlocks); confirmed, the center unlocks it
     * and the row's device is kept unlocked. One deleted at the center meanwhile is refused with the center's message.
     */
    @Test
    fun lockedRowUnlocksTheDeviceAndOneGoneFromTheCenterIsRefused() = signedIn(Center.FunctionID.FUNC_ADD_DEVICE, setUp = { server ->
        val account = server.state.account("ann@example.com")
        account.devices["222333444"] = ApiState.Device().apply { id = "222333444"; mark = "Locked PC"; groupId = 1 }
        account.devices["555666777"] = ApiState.Device().apply { id = "555666777"; mark = "Gone PC"; groupId = 1 }
    }) { server, account, main ->
        tap(main.findViewById(R.id.device_list))
        tap(item(main.window.decorView, "Locked PC"))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn))
        until("unlocked") { MySQLiteOpenHelper.findControlledDevice("222333444").state == "1" }
        assertEquals(1, account.devices.getValue("222333444").state)

        account.devices.remove("555666777")
        tap(item(main.window.decorView, "Gone PC"))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn))
        until("refused") { ShadowToast.shownToastCount() > 0 }
        assertEquals("0", MySQLiteOpenHelper.findControlledDevice("555666777").state)
    }

    @Test
    fun detailOfADeviceNotInTheListCloses() {
        val detail = AppStart.open("/device_module/activity/deviceDetailNew", Bundle().apply { putString("DeviceId", "999") })
        assertTrue(detail.isFinishing)
    }

    /** The newer detail screen's power-on asks the center to wake the device, which hands back its wake packet. */
    @Test
    fun detailPowerOnAsksTheCenterForTheWakePacket() = signedIn(setUp = { server ->
        val id = server.state.deviceId("a1:b2:c3:d4:e5:f6") // the machine signed in once from this mac
        server.state.account("ann@example.com").devices[id] = ApiState.Device().apply { this.id = id; mark = "Den PC"; groupId = 1; state = 1 }
    }) { server, _, _ ->
        val id = server.state.deviceId("a1:b2:c3:d4:e5:f6")
        val detail = AppStart.open("/device_module/activity/deviceDetailNew", Bundle().apply { putString("DeviceId", id) }) as NewDeviceDetailActivity
        tap(detail.binding.btnPowerOn)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn))
        val mac = byteArrayOf(0xa1.toByte(), 0xb2.toByte(), 0xc3.toByte(), 0xd4.toByte(), 0xe5.toByte(), 0xf6.toByte())
        val packet = ByteArray(6) { -1 } + List(16) { mac }.reduce { a, b -> a + b }
        until("the wake packet") { (MineVm.getSharedUpdateLiveData().value?.result as? ByteArray)?.contentEquals(packet) == true }
        assertEquals(37.toByte(), MineVm.getSharedUpdateLiveData().value!!.type)
    }

    /** Taps the field under [hint] where it shows and types [text] into it as the keyboard does. */
    private fun fillIn(screen: Activity, hint: Int, text: String) {
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        val field = all(screen.window.decorView).filterIsInstance<TextInputLayout>().single { it.isShown && it.hint == app.getString(hint) }.editText!!
        field.tapWhereItShows()
        assertTrue(field.isFocused)
        field.onCreateInputConnection(EditorInfo())!!.commitText(text, 1)
    }

    /**
     * The older list's add popup opens Add device: Confirm with no ID typed asks for one; the ID, password and name
     * typed into the fields under their hints go, on Confirm, into the default group.
     */
    @Test
    fun addDeviceAsksForAnIdThenSendsTheTypedDeviceIntoTheDefaultGroup() = signedIn { _, account, _ ->
        tap(oldList().requireView().findViewById(R.id.add))
        tap(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.pop_add_device))
        val add = opened() as AddDeviceActivity
        val confirm = add.binding.tvConfirm
        assertEquals(app.getString(R.string.General_Button_Confirm), confirm.text.toString())
        confirm.tapWhereItShows()
        assertTrue(toasted(app.getString(R.string.DDetails_Text_EnterID)))
        assertFalse(add.isFinishing)
        fillIn(add, R.string.layout_hint_add_device_id, "987654321")
        assertEquals("987 654 321", add.binding.tvId.text.toString())
        fillIn(add, R.string.layout_hint_add_device_password, "secret9")
        fillIn(add, R.string.layout_hint_add_device_alias, "Home PC")
        AppStart.screenshot(add, File("target/screens/i51-add-device.png"))
        confirm.tapWhereItShows()
        until("added") { add.isFinishing }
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
    fun editDeviceRouteConfirmsTheEditFromTheTitleBar() = signedIn { _, account, _ ->
        val edit = AppStart.open("/device_module/activity/editDevice", Bundle().apply { putString("DeviceId", "123456789") }) as EditDeviceNewActivity
        edit.binding.nameEdit.text.clear() // the name it had
        fillIn(edit, R.string.layout_hint_edit_device_name, "Den PC")
        AppStart.screenshot(edit, File("target/screens/i51-edit-device.png"))
        edit.binding.titlebar.confirm.performClick()
        until("saved") { edit.isFinishing }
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

    /** Edit route: a save refused for want of a group leaves the device's stored password as it was, though the field was cleared. */
    @Test
    fun editDeviceRouteRefusingTheSaveKeepsTheStoredPassword() {
        MySQLiteOpenHelper.saveDevice(device("123456789", "Office PC").apply { password = "pw1234" }) // its group 7 is not stored here
        val edit = AppStart.open("/device_module/activity/editDevice", Bundle().apply { putString("DeviceId", "123456789") }) as EditDeviceNewActivity
        edit.binding.pwdEdit.text.clear()
        edit.binding.titlebar.confirm.performClick()
        AppStart.idle()
        assertFalse(edit.isFinishing)
        assertEquals("pw1234", MySQLiteOpenHelper.findControlledDevice("123456789").password)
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

    /** Manage groups, from the device tab's options: a group added, then renamed and deleted from its row's swiped-in buttons. */
    @Test
    fun groupManageAddsRenamesAndDeletesAGroupOnTheAccount() = signedIn(Center.FunctionID.FUNC_ADD_DEVICE) { _, account, main ->
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel)) // the plan offer after the sign-in
        tap(main.findViewById(R.id.device_list))
        tap(item(optionsPopup(main), app.getString(R.string.device_list_manage_groups)))
        val manage = opened() as GroupManagerActivity
        touch(manage.binding.addGroupView)
        assertEquals(app.getString(R.string.Group_Hint_GroupName), seen(manage.addGroupDialog.findViewById<TextInputLayout>(R.id.text_input_name)!!).hint)
        AppStart.screenshot(manage, File("target/screens/i60-group-add.png"))
        seen(manage.nameInput).setText("Lab")
        touch(manage.addGroupDialog.findViewById<View>(R.id.tv_confirm)!!)
        until("added") { account.groups.values.any { it.name == "Lab" } && manage.groups.any { it.name == "Lab" } }
        assertTrue(toasted(app.getString(R.string.Alert_Add_Success)))
        val id = manage.groups.first { it.name == "Lab" }.groupId.toInt()

        val list = manage.binding.groupList
        touch(swipe(list, "Lab").findViewById(R.id.con_edit))
        AppStart.screenshot(manage, File("target/screens/i53-group-rename.png"))
        seen(manage.nameInput).setText("Lab 2")
        touch(manage.addGroupDialog.findViewById<View>(R.id.tv_confirm)!!)
        until("renamed") { account.groups[id]?.name == "Lab 2" && manage.groups.any { it.name == "Lab 2" } }

        touch(swipe(list, "Lab 2").findViewById(R.id.con_del))
        AppStart.screenshot(manage, File("target/screens/i53-group-delete.png"))
        assertTrue(texts(manage.deleteGroupDialog.window!!.decorView).contains(app.getString(R.string.layout_delete_group_question)))
        touch(manage.deleteGroupDialog.findViewById<View>(R.id.tv_confirm)!!)
        until("deleted") { !account.groups.containsKey(id) && manage.groups.none { it.groupId == id.toString() } }
    }

    /** The list's search: nothing shows until a name is typed, the device of that name is found, Cancel closes the search. */
    @Test
    fun deviceListSearchFindsTheTypedNameAndCancelCloses() = signedIn { _, _, main ->
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel)) // the plan offer after the sign-in
        tap(main.findViewById(R.id.device_list))
        tap(item(main.window.decorView, app.getString(R.string.layout_search_devices)))
        val list = main.supportFragmentManager.fragments.single { it is NewDeviceListFragment }
        val search = ReflectionHelpers.getField<DeviceListSearchPopupWindow>(list, "searchPopupWindow")
        until("the search shows") { search.isShowing }
        assertFalse(search.binding.emptyView.root.isShown)
        seen(search.binding.searchEdit).setText("office")
        AppStart.idle()
        val found = seen(item(search.contentView, "Office PC"))
        assertFalse(search.binding.emptyView.root.isShown)
        // the found device's row: its picture, then its name beside it and its ID under the name
        val picture = found.findViewById<View>(R.id.sivDeviceRemote)
        val name = found.findViewById<View>(R.id.tvDeviceName)
        val id = found.findViewById<View>(R.id.tvDeviceId)
        assertTrue(name.left >= picture.right && name.top < picture.bottom && id.left >= picture.right && id.top >= name.bottom)
        AppStart.screenshot(main, File("target/screens/i53-search-found.png"))
        touch(search.binding.cancelView)
        assertFalse(search.isShowing)
    }

    /** The device's info (device tab → its row → the detail's info): "Upgrade your plan / Enter" opens the tips that say what a plan offers; their close dismisses them. */
    @Test
    fun deviceInfoEnterOpensTheUpgradeTipsThatSayWhatIsOfferedAndItsCloseDismisses() = signedIn { _, _, main ->
        tap(main.findViewById(R.id.device_list))
        tap(item(main.window.decorView, "Office PC"))
        val detail = opened() as NewDeviceDetailActivity
        tap(detail.binding.topTitleBar.icRight)
        val info = opened() as NewDeviceInfoActivity
        touch(info.binding.popEnterLayout) // the row holds its words
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains(app.getString(R.string.tips_dialog_upgrade_enter)))
        AppStart.screenshot(info, File("target/screens/i60-upgrade-tips.png"))
        touch(dialog.findViewById(R.id.iv_upgrade_close))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun signedOutTheDeviceTabShowsTheIntroWhoseLoginOpensTheSignIn() {
        UserPref.setAgreeProtocol(true)
        UserPref.saveFirstLaunch460(true)
        val main = AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, false).get() as MainActivity
        tap(main.findViewById(R.id.device_list))
        val intro = main.supportFragmentManager.fragments.single { it is IntroduceFragment }
        assertTrue(intro.isVisible)
        tap(intro.requireView().findViewById(R.id.tvLogin))
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.endsWith("LoginActivity"))
    }

    /** The older list (route deviceList), shown as its route hands it. */
    private fun oldList(): Fragment {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ARouter.getInstance().build("/device_module/fragment/deviceList").navigation() as Fragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** The older list: a device's row opens deviceDetail, whose remote control asks the center for the link. */
    @Test
    fun oldListRowOpensTheDetailWhoseRemoteControlAsksTheCenterForTheLink() = signedIn(setUp = { it.state.farDevices["123456789"] = "pw1234" }) { server, _, _ ->
        val groups = oldList().requireView().findViewById<RecyclerView>(R.id.group_recyclerview)
        val mine = { row(groups, app.getString(R.string.DList_tag_Device)) }
        mine().performClick() // unfolds the group
        val devices = mine().findViewById<RecyclerView>(R.id.device_recyclerview)
        devices.measure(0, 0)
        devices.layout(0, 0, 1000, 1000)
        assertEquals("Office PC", devices.getChildAt(0).findViewById<TextView>(R.id.id).text.toString())
        tap(devices.getChildAt(0))
        val detail = opened() as DeviceDetailMdActivity
        assertEquals("Office PC", detail.binding.tvRemark.text.toString())
        tap(detail.binding.tvRemoteControl)
        until("the link") { server.state.links.containsValue("123456789") }
        assertEquals("123456789", ControlConnector.getInstance().controlledId)
    }

    /** The older list: a long press on a group opens the manage sheet, whose manage item opens the group manager. */
    @Test
    fun oldListGroupLongPressSheetOpensTheGroupManager() = signedIn { _, _, _ ->
        row(oldList().requireView().findViewById(R.id.group_recyclerview), "Home").performLongClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        tap(sheet.findViewById(R.id.group_manager))
        assertFalse(sheet.isShowing)
        assertTrue(opened() is GroupManagerActivity)
    }

    /** The older list, once closed, is let go: the device service keeps no update listener of its view model. */
    @Test
    fun oldListClosedIsNotKeptByTheDeviceService() = signedIn { _, _, _ ->
        var list: Fragment? = oldList()
        val model = WeakReference(ReflectionHelpers.getField<Any>(list, "viewModel"))
        list!!.parentFragmentManager.beginTransaction().remove(list).commitNow()
        list = null
        until("the closed list's view model is let go") { System.gc(); model.get() == null }
    }

    /** The detail screen of route deviceDetail, which the older list opens. */
    private fun detail(id: String = "123456789") =
        AppStart.open("/device_module/activity/deviceDetail", Bundle().apply { putString("DeviceId", id) }) as DeviceDetailMdActivity

    /** Detail screen (route deviceDetail): reboot and shut down after their confirm sheets, lock at once; each an action request to the center. */
    @Test
    fun detailRebootShutdownAndLockSendTheirActionsForTheDevice() = signedIn(
        Center.FunctionID.FUNC_REBOOT, Center.FunctionID.FUNC_POWER_OFF, Center.FunctionID.FUNC_LOCK_SCREEEN) { server, _, _ ->
        val detail = detail()
        tap(detail.binding.conLock)
        tap(detail.binding.conReboot)
        tap(detail.restartDialog.findViewById(R.id.tv_confirm)!!)
        tap(detail.binding.conShutdown)
        tap(detail.shutdownDialog.findViewById(R.id.tv_confirm)!!)
        until("three actions: ${server.state.actions}") { server.state.actions.size == 3 }
        assertEquals(listOf(Center.ActionReqMsg.Action.ACTION_LOCK, Center.ActionReqMsg.Action.ACTION_REBOOT, Center.ActionReqMsg.Action.ACTION_SHUTDOWN),
            server.state.actions.map { it.action })
        assertTrue(server.state.actions.all { it.destid == "123456789" })
    }

    /**
     * Detail screen (route deviceDetail), a device kept without a password: a lock with the password typed into its sheet
     * keeps that password; after the edit screen saves another, a lock with the kept password leaves the edited one kept.
     */
    @Test
    fun detailLockWithTheKeptPasswordLeavesThePasswordTheEditSaved() = signedIn(Center.FunctionID.FUNC_LOCK_SCREEEN,
        setUp = { it.state.account("ann@example.com").devices["123456789"]!!.pass = "" }) { server, _, _ ->
        val detail = detail()
        tap(detail.binding.conLock)
        val sheet = detail.passwordDialog
        sheet.findViewById<EditText>(R.id.password).setText("typed123")
        tap(sheet.findViewById(R.id.block_connect))
        until("the typed password is kept") { MySQLiteOpenHelper.findControlledDevice("123456789").password == "typed123" }
        val firstAnswer = detail.viewModel.getDeviceUpdates().value?.result
        tap(detail.binding.blockTitleBarBinding.edit)
        val edit = opened() as EditDeviceNewActivity
        edit.binding.pwdEdit.setText("edited12")
        edit.binding.titlebar.confirm.performClick()
        until("the edit is saved") { edit.isFinishing && MySQLiteOpenHelper.findControlledDevice("123456789").password == "edited12" }
        tap(detail.binding.conLock) // the kept password: no sheet
        until("the second lock is answered") { server.state.actions.size == 2 && detail.viewModel.getDeviceUpdates().value?.result.let { it != null && it !== firstAnswer } }
        AppStart.screenshot(detail, File("target/screens/i93-detail-lock-kept-password.png"))
        assertEquals("edited12", MySQLiteOpenHelper.findControlledDevice("123456789").password)
    }

    /** Detail screen, a device kept without a password: the reboot's password sheet closed with back, then shutdown with a typed password shuts down. */
    @Test
    fun detailShutdownAfterTheRebootSheetWasClosedWithBackShutsDown() = signedIn(Center.FunctionID.FUNC_REBOOT, Center.FunctionID.FUNC_POWER_OFF,
        setUp = { it.state.account("ann@example.com").devices["123456789"]!!.pass = "" }) { server, _, _ ->
        val detail = detail()
        tap(detail.binding.conReboot)
        detail.passwordDialog.onBackPressed()
        AppStart.idle()
        tap(detail.binding.conShutdown)
        val sheet = detail.passwordDialog
        sheet.findViewById<EditText>(R.id.password).setText("typed123")
        tap(sheet.findViewById(R.id.block_connect))
        until("one action: ${server.state.actions}") { server.state.actions.size == 1 }
        assertEquals(Center.ActionReqMsg.Action.ACTION_SHUTDOWN, server.state.actions.single().action)
    }

    /** Detail screen of an offline device: its wake block asks the center, which hands back the wake packet for the device's mac. */
    @Test
    fun detailWakeAsksTheCenterForTheWakePacket() = signedIn(setUp = { server ->
        val id = server.state.deviceId("0a:0b:0c:0d:0e:0f")
        server.state.account("ann@example.com").devices[id] = ApiState.Device().apply { this.id = id; mark = "Den PC"; groupId = 1; state = 1 }
    }) { server, _, _ ->
        tap(detail(server.state.deviceId("0a:0b:0c:0d:0e:0f")).binding.conOffline)
        val mac = byteArrayOf(0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f)
        val packet = ByteArray(6) { -1 } + List(16) { mac }.reduce { a, b -> a + b }
        until("the wake packet") { (MineVm.getSharedUpdateLiveData().value?.result as? ByteArray)?.contentEquals(packet) == true }
    }

    /** Detail screen: watch mode asks the center for a link to the device (and marks the session as watched). */
    @Test
    fun detailWatchAsksTheCenterForTheLink() = signedIn(Center.FunctionID.FUNC_WATCH_MODE, setUp = { it.state.farDevices["123456789"] = "pw1234" }) { server, _, _ ->
        tap(detail().binding.clWatch)
        until("the link") { server.state.links.containsValue("123456789") }
        assertTrue(UserPref.isBound())
    }

    /** Detail screen: the title bar's edit opens the edit route for the device, whose delete asks first in a worded sheet that Cancel closes. */
    @Test
    fun detailEditOpensTheEditScreenOfTheDeviceWhoseDeleteAsksFirst() = signedIn { _, account, _ ->
        tap(detail().binding.blockTitleBarBinding.edit)
        val edit = opened() as EditDeviceNewActivity
        assertEquals("123456789", edit.intent.getStringExtra("DeviceId"))
        touch(edit.binding.deleteView)
        val sheet = edit.bottomSheetDialog
        assertTrue(sheet.isShowing)
        assertEquals(listOf(R.string.control_del_info_title, R.string.General_Button_Cancel, R.string.DGroup__Button_Delete).map { app.getString(it) },
            listOf(R.id.tv_content, R.id.tv_cancel, R.id.tv_confirm).map { seen(sheet.findViewById<TextView>(it)!!).text.toString() })
        AppStart.screenshot(edit, File("target/screens/i60-edit-device-delete.png"))
        touch(sheet.findViewById<View>(R.id.tv_cancel)!!)
        assertFalse(sheet.isShowing)
        assertFalse(edit.isFinishing)
        assertTrue(account.devices.containsKey("123456789"))
    }

    /** The older edit screen (no route opens it): its group row opens the group picker, its delete the confirm sheet. */
    @Test
    fun olderEditScreenPicksAGroupAndAsksBeforeDeleting() {
        MySQLiteOpenHelper.saveDevice(device("123456789", "Office PC"))
        val edit = Robolectric.buildActivity(EditDeviceActivity::class.java, android.content.Intent().putExtra("DeviceId", "123456789")).setup().get()
        tap(edit.blockGroup)
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.endsWith("MoveGroupActivity"))
        val delete = ArrayList<View>().also { edit.window.decorView.findViewsWithText(it, app.getString(R.string.DGroup__Button_Delete), View.FIND_VIEWS_WITH_TEXT) }
        tap(delete.single())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
