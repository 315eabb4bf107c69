package com.valdeto.desktop.myprofile_module

import com.valdeto.deskin.until
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import apiserver.ApiState
import center.Center
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.base_view.PhoneAreaEditView
import com.valdeto.desktop.common_module.base_view.ConfirmDialog
import com.valdeto.desktop.common_module.bindphone.BindPhoneFragment
import com.valdeto.deskin.activity.MainActivity
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.startWithCenter
import com.valdeto.deskin.startSignedIn
import com.valdeto.deskin.signInOnTheMineTab
import com.valdeto.deskin.grantTheAlbum
import com.valdeto.desktop.login_module.tapWhereItShows
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import com.valdeto.desktop.common_module.config.BaseAction
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.router.service.LoginParamKey
import com.valdeto.desktop.common_module.router.service.LoginType
import com.valdeto.desktop.common_module.utils.ClickUtil
import belvitec.android.todesk.dialog.ConnectingStatusDialog
import com.valdeto.desktop.common_module.base_view.MineItemView
import com.valdeto.desktop.login_module.req.AccountLoginReq
import com.valdeto.desktop.login_module.touch
import com.valdeto.desktop.login_module.toasted
import com.valdeto.desktop.login_module.opened
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.DataInputStream
import java.io.File
import java.net.Socket
import java.nio.ByteBuffer

/** The account jobs of the Mine tab, signed in against the stand-in center and HTTP APIs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ProfileAccountFlowsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The app started against the stand-ins and signed in (the sign-in screen's call to the login service), on the Mine tab. */
    private fun onMineTab(job: (MainActivity, ApiServer, ApiState.Account) -> Unit) = onMainScreen { main, server, account ->
        signIn(account)
        main.findViewById<RadioButton>(R.id.my).performClick()
        AppStart.idle()
        job(main, server, account)
    }

    /** The app started against the stand-ins (an account ann@example.com there), signed out, on its main screen. */
    private fun onMainScreen(job: (MainActivity, ApiServer, ApiState.Account) -> Unit) {
        val server = ApiServer(true).start()
        try {
            val account = server.state.addAccount("ann@example.com", "secret1")
            UserPref.saveFirstLaunch460(true)
            job(startWithCenter(server).get() as MainActivity, server, account)
        } finally {
            endCenterLink(server)
        }
    }

    private fun signIn(account: ApiState.Account) {
        RouteServiceManager.findProviderByPath(ILoginService::class.java, "/login_module/service/loginService")!!
            .doLoginDeskIn(LoginType.LOGIN_ACCOUNT, hashMapOf(LoginParamKey.USER_ACCOUNT to account.name, LoginParamKey.USER_PWD to "secret1"))
        until("signed in") { UserPref.isUiLoggedIn() }
    }

    /** The Mine tab's settings list scrolls under its header: a finger scrolls it down to its last rows. */
    private fun MainActivity.scrollToTheLastSettingsRow() {
        findViewById<RecyclerView>(R.id.rvMoreSetting).run { scrollToPosition(adapter!!.itemCount - 1) }
        AppStart.idle()
    }

    /** Taps the shown view whose text is text (or its nearest tappable parent), as a finger would. */
    private fun Activity.tap(text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var view: View = find(window.decorView) ?: throw AssertionError("no shown view reads \"$text\"")
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.tapIt()
    }

    private fun View.tapIt() {
        ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L)
        performClick()
        AppStart.idle()
    }

    private fun next(): Activity = AppStart.follow(shadowOf(app).nextStartedActivity, false).get().also { AppStart.idle() }

    private fun shot(screen: Activity, name: String): File {
        AppStart.idle()
        // a box's tick drawn as it ends, as a phone's animation does
        (listOfNotNull(screen.window, ShadowDialog.getLatestDialog()?.window)).forEach { it.decorView.jumpDrawablesToCurrentState() }
        return AppStart.screenshot(screen, File("target/h36-$name.png"))
    }

    /** A frame as the app sends it: [length][reserved 0][type][body]. */
    private fun frame(type: Int, body: ByteArray): ByteBuffer =
        ByteBuffer.allocate(9 + body.size).putInt(5 + body.size).putInt(0).put(type.toByte()).put(body).flip() as ByteBuffer

    /** Sends a frame and reads the answer's type and body (after the reserved word). */
    private fun Socket.ask(buffer: ByteBuffer): Pair<Byte, ByteArray> {
        getOutputStream().write(ByteArray(buffer.remaining()).also { buffer.get(it) })
        val input = DataInputStream(getInputStream())
        val answer = ByteArray(input.readInt()).also { input.readFully(it) }
        return answer[4] to answer.copyOfRange(5, answer.size)
    }

    @Test
    fun theSignedInDevicesListShowsTheAccountsOtherDeviceAndSigningItOutRemovesItAtTheCenter() = onMineTab { main, server, account ->
        Socket("127.0.0.1", server.centerPort()).use { pc ->
            pc.ask(frame(1, Center.Login.newBuilder().setMac("0a:0b:0c:0d:0e:0f").setPcname("Office PC").build().toByteArray()))
            pc.ask(AccountLoginReq(account.name, "secret1", true).let { it.getByteBuffer(it) })
            assertEquals(0xF6.toByte(), pc.ask(ByteBuffer.allocate(0)).first) // the account's plan (its Free base tier) follows the sign-in
            main.scrollToTheLastSettingsRow()
            main.tap(main.getString(R.string.item_setting_security_center))
            val security = next()
            security.findViewById<View>(R.id.ll_login_device).tapIt()
            val devices = next()
            val rows = devices.findViewById<RecyclerView>(R.id.recyclerView)
            until("both devices listed") { rows.adapter!!.itemCount == 2 }
            shot(devices, "signed-in-devices")
            devices.window.decorView.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
            fun text(row: Int, id: Int) = rows.getChildAt(row).findViewById<TextView>(id)
            // this phone first, marked and not offered for signing out; the computer as the center describes it
            assertEquals(View.VISIBLE to View.GONE, text(0, R.id.tvThisDevice).visibility to text(0, R.id.tvKick).visibility)
            assertEquals(app.getString(R.string.system_android), text(0, R.id.tvDeviceSystem).text.toString())
            assertEquals(listOf("Office PC", app.getString(R.string.system_windows), app.getString(R.string.myprofile_login_device_ip_info, "127.0.0.1", "Loopback")),
                listOf(R.id.tvDeviceName, R.id.tvDeviceSystem, R.id.tvIpInfo).map { text(1, it).text.toString() })
            val kick = (0 until rows.childCount).map { rows.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.tvDeviceName).text == "Office PC" }.findViewById<View>(R.id.tvKick)
            kick.tapIt()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_btn).tapIt()
            until("the other device signed out") { rows.adapter!!.itemCount == 1 }
            // the center took the other device's sign-in: its next request is refused as not signed in
            val refused = pc.ask(frame(-29, ByteArray(0)))
            assertEquals(12.toByte(), refused.first)
            assertEquals(ApiState.NOT_SIGNED_IN, Center.ResultMsg.parseFrom(refused.second).code)
        }
    }

    private fun typeCode(screen: Activity, code: String) {
        listOf(R.id.etCodeOne, R.id.etCodeTwo, R.id.etCodeThree, R.id.etCodeFour, R.id.etCodeFive, R.id.etCodeSix)
            .forEachIndexed { i, id -> screen.findViewById<EditText>(id).setText(code.substring(i, i + 1)) }
    }

    /** From the Mine tab: Security center → delete the account → its box and Next → the code emailed; returns the code screen. */
    private fun MainActivity.toTheCancelCodeScreen(server: ApiServer, account: ApiState.Account): Activity {
        scrollToTheLastSettingsRow()
        tap(getString(R.string.item_setting_security_center))
        next().findViewById<View>(R.id.ll_cancel_account).touch()
        val confirm = next()
        assertTrue(confirm.findViewById<View>(R.id.ic_back).isShown)
        confirm.findViewById<View>(R.id.cb_cancel_account).touch()
        shot(confirm, "cancel-confirm")
        confirm.findViewById<View>(R.id.btn_next).touch()
        val verify = next()
        shot(verify, "cancel-verify")
        verify.findViewById<View>(R.id.btn_next).touch()
        until("the code sent") { server.state.lastCode(account.name) != null && shadowOf(app).peekNextStartedActivity() != null }
        return next()
    }

    @Test
    fun cancellingTheAccountGoesThroughTheCentersCodeToTheCountdownAndAWrongCodeIsRefused() = onMineTab { main, server, account ->
        UserPref.setAutoLogin(false)
        val codeScreen = main.toTheCancelCodeScreen(server, account)
        codeScreen.findViewById<View>(R.id.etCodeOne).touch()
        typeCode(codeScreen, if (server.state.lastCode(account.name) == "000000") "111111" else "000000")
        codeScreen.findViewById<View>(R.id.btLogin).touch()
        until("the wrong code answered") { (codeScreen as activity.CancelAccountVerifyCodeActivity).viewModel.liveData.value?.type == 99.toByte() }
        assertFalse(codeScreen.isFinishing)
        assertNull(shadowOf(app).peekNextStartedActivity())
        typeCode(codeScreen, server.state.lastCode(account.name))
        shot(codeScreen, "cancel-code")
        codeScreen.findViewById<View>(R.id.btLogin).touch()
        until("the code taken") { shadowOf(app).peekNextStartedActivity() != null }
        val reason = next()
        reason.findViewById<View>(R.id.cb_cancel_reason_1).touch()
        reason.findViewById<View>(R.id.cb_cancel_reason_7).touch() // another reason: one box at a time, and its words asked
        assertFalse(reason.findViewById<android.widget.CheckBox>(R.id.cb_cancel_reason_1).isChecked)
        assertFalse(reason.findViewById<View>(R.id.btn_cancel_account).isEnabled)
        reason.findViewById<EditText>(R.id.et_reason).apply { touch(); setText("Moving to another tool") }
        shot(reason, "cancel-reason")
        reason.findViewById<View>(R.id.btn_cancel_account).touch()
        until("the account cancelled") { shadowOf(app).peekNextStartedActivity() != null }
        assertNull(server.state.account(account.name))
        val countdown = next()
        assertEquals("CancelAccountCountdownActivity", countdown.javaClass.simpleName)
        shot(countdown, "cancel-countdown")
        // read top to bottom: the title bar, the account, the days, hours and minutes left with their units, the two buttons
        fun top(id: Int) = IntArray(2).also { countdown.findViewById<View>(id).getLocationInWindow(it) }[1]
        val order = listOf(R.id.head_layout, R.id.tv_cancel_email, R.id.tv_day, R.id.btn_cancel_logout, R.id.btn_confirm)
        assertTrue(order.all { countdown.findViewById<View>(it).isShown })
        assertEquals(order.map { top(it) }.sorted(), order.map { top(it) })
        assertEquals(account.name, countdown.findViewById<TextView>(R.id.tv_cancel_email).text.toString())
        val left = (countdown.findViewById<View>(R.id.tv_day).parent as android.view.ViewGroup)
            .let { row -> (0 until row.childCount).joinToString(" ") { (row.getChildAt(it) as TextView).text } }
        assertTrue(left, Regex("6 days 23 hours \\d+ minutes").matches(left))
        countdown.findViewById<View>(R.id.btn_cancel_logout).touch()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        shot(countdown, "cancel-countdown-dialog")
        val signIn = listOf(android.content.DialogInterface.BUTTON_POSITIVE, android.content.DialogInterface.BUTTON_NEGATIVE).map { dialog.getButton(it) }
            .single { it.text.toString() == app.getString(R.string.btn_login) }
        signIn.touch()
        assertEquals("NewLoginActivity", next().javaClass.simpleName)
        assertTrue(countdown.isFinishing)
    }

    @Test
    fun signingOutWithTheBoxTickedShowsTheNoticeAfterTheCancelCodeAndItsConfirmOpensTheReasons() {
        val server = ApiServer(true).start()
        try {
            val account = server.state.addAccount("ann@example.com", "secret1")
            val main = startSignedIn(server, account.name, "secret1")
            main.get().findViewById<View>(R.id.my).touch()
            until("the Mine tab shown") { AppStart.idle(); main.get().findViewById<View>(R.id.tvDesc).isShown }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btn_cancel)?.touch() // the plan offer
            (main.get() as MainActivity).scrollToTheLastSettingsRow()
            main.get().tap(app.getString(R.string.My_Button_Setting))
            val settings = next()
            settings.findViewById<View>(R.id.btLogout).touch()
            ShadowDialog.getLatestDialog().run { findViewById<View>(R.id.cb_clear).touch(); findViewById<View>(R.id.tv_confirm).touch() }
            signInOnTheMineTab(main, account.name, "secret1")
            main.get().findViewById<View>(R.id.my).touch()
            val codeScreen = (main.get() as MainActivity).toTheCancelCodeScreen(server, account) as androidx.fragment.app.FragmentActivity
            typeCode(codeScreen, server.state.lastCode(account.name))
            codeScreen.findViewById<View>(R.id.btLogin).touch()
            until("the notice shown") { codeScreen.supportFragmentManager.fragments.any { it is ConfirmDialog } }
            val notice = codeScreen.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().single().requireView()
            assertEquals(app.getString(R.string.cancel_account_notice), notice.findViewById<TextView>(R.id.title_tv).text.toString())
            assertNull(shadowOf(app).peekNextStartedActivity())
            notice.findViewById<View>(R.id.positive_btn).touch()
            assertEquals("CancelAccountReasonActivity", next().javaClass.simpleName)
        } finally {
            endCenterLink(server)
        }
    }

    @Test
    fun aboutUsShowsTheAppsVersion() = onMineTab { main, _, _ ->
        main.tap(main.getString(R.string.My_Button_Setting))
        val settings = next()
        settings.findViewById<View>(R.id.ll_about_us).tapIt()
        val about = next()
        assertEquals("V1.0", about.findViewById<TextView>(R.id.tvVersion).text.toString())
        shot(about, "about")
        about.findViewById<View>(R.id.ic_back).tapIt()
        assertTrue(about.isFinishing)
    }

    @Test
    fun theCenterSigningTheAccountOutSignsTheAppOut() = onMineTab { _, server, account ->
        server.center.pushSignOut(account)
        until("signed out") { AppStart.idle(); !UserPref.isUiLoggedIn() }
    }

    @Test
    fun signingOutFromPersonalInfoAsksFirstThenSignsOut() = onMineTab { main, _, _ ->
        // an account with no plan bought: the center's Free base tier, and the header's words lead to the profile
        until("the base tier shown") { AppStart.idle(); main.findViewById<View>(R.id.tvDesc).isShown }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btn_cancel)?.touch() // the plan offer that sign-in brings up
        shot(main, "mine-free-header")
        main.findViewById<View>(R.id.tvDesc).touch()
        val info = next()
        info.findViewById<View>(R.id.btLogout).tapIt()
        val dialog = (info as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<widget.LogoutConfirmDialog>().single()
        shot(info, "logout-confirm")
        dialog.requireView().findViewById<View>(R.id.negative_btn).tapIt()
        assertTrue(UserPref.isUiLoggedIn())
        info.findViewById<View>(R.id.btLogout).tapIt()
        info.supportFragmentManager.fragments.filterIsInstance<widget.LogoutConfirmDialog>().single()
            .requireView().findViewById<View>(R.id.positive_btn).tapIt()
        assertFalse(UserPref.isUiLoggedIn())
        assertTrue(info.isFinishing)
    }

    @Test
    fun theNicknameSheetCancelsOrSavesTheNewNickname() = onMainScreen { main, server, account ->
        signIn(account)
        main.findViewById<View>(R.id.device_list).touch() // the devices tab's header names the account
        main.findViewById<View>(R.id.tvUserName).touch()
        val info = next()
        val nickname = info.findViewById<MineItemView>(R.id.mivNickName)
        nickname.touch()
        ShadowDialog.getLatestDialog().run {
            findViewById<EditText>(R.id.tv_name).apply { touch(); setText("Annie") }
            shot(info, "nickname")
            findViewById<View>(R.id.tv_cancel).touch()
            assertFalse(isShowing)
        }
        assertEquals(account.name, account.nickname)
        nickname.touch()
        ShadowDialog.getLatestDialog().run {
            findViewById<EditText>(R.id.tv_name).setText("Annie")
            findViewById<View>(R.id.tv_confirm).touch()
        }
        until("the center took it") { server.state.account(account.name)!!.nickname == "Annie" }
        until("the screen shows it") { AppStart.idle(); nickname.getRightTextString() == "Annie" }
    }

    @Test
    fun signingOutFromSettingsAsksFirstThenSignsOut() = onMineTab { main, _, _ ->
        main.tap(main.getString(R.string.My_Button_Setting))
        val settings = next()
        settings.findViewById<View>(R.id.btLogout).touch()
        ShadowDialog.getLatestDialog().run {
            findViewById<View>(R.id.cb_clear).touch()
            shot(settings, "settings-sign-out")
            findViewById<View>(R.id.tv_cancel).touch()
        }
        assertTrue(UserPref.isUiLoggedIn())
        settings.findViewById<View>(R.id.btLogout).touch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).touch()
        assertFalse(UserPref.isUiLoggedIn())
        assertTrue(settings.isFinishing)
    }

    /** The scan screen that the tab's scan button opens reads the picture of the code from the album. */
    private fun scanFromTheAlbum(main: MainActivity, tab: Int, scan: Int, code: String) {
        shot(com.valdeto.deskin.scanFromTheAlbum(main, tab, scan, code).get(), "scanner")
        until("the scanned code handed to the app") { shadowOf(app).broadcastIntents.any { it.action == BaseAction.receiveScanResultAction } }
    }

    @Test
    fun aScannedSignInCodeSignsItsSideInAndThePhoneKeepsItsOwnSignIn() = onMineTab { main, server, account ->
        val code = server.state.newQrCode() // the computer shows its sign-in QR code; the phone's album holds a picture of it
        val ownToken = UserPref.getToken()
        scanFromTheAlbum(main, R.id.device_list, R.id.ivScanCode, code)
        until("the scanned side signed in") { server.state.qrCodes[code] == account.name }
        assertEquals(ownToken, UserPref.getToken())
        assertTrue(UserPref.isUiLoggedIn())
    }

    @Test
    fun aCodeScannedWhileSignedOutSignsItsSideInOnceThePhoneSignsIn() = onMainScreen { main, server, account ->
        val code = server.state.newQrCode()
        scanFromTheAlbum(main, R.id.connect, R.id.ivScan, code)
        repeat(10) { AppStart.idle() }
        assertEquals("", server.state.qrCodes[code])
        main.findViewById<RadioButton>(R.id.my).performClick() // the Mine tab, where the phone signs in
        AppStart.idle()
        signIn(account)
        until("the scanned side signed in") { server.state.qrCodes[code] == account.name }
    }

    @Test
    fun aSignInCodeReadFromTheAlbumOnTheMineTabSignsItsSideIn() = onMineTab { main, server, account ->
        val code = server.state.newQrCode()
        scanFromTheAlbum(main, R.id.my, R.id.ivScan, code)
        until("the scanned side signed in") { server.state.qrCodes[code] == account.name }
    }

    @Test
    fun theMineTabsScanScreenReadsAnAlbumPictureTurnsItsFlashlightAndGoesBack() = onMineTab { main, _, _ ->
        val scanner = com.valdeto.deskin.scanFromTheAlbum(main, R.id.my, R.id.ivScan, "https://example.com/code").get()
        // the code read is checked, as a camera scan's is: the center never gave it, so it is refused
        until("the code read and refused") { AppStart.idle(); toasted(app.getString(R.string.qrd_invalid)) }
        shot(scanner, "mine-scanner")
        scanner.tap(app.getString(R.string.transport_file_choose_album)) // a picture with no code in it
        shadowOf(scanner).receiveResult(shadowOf(scanner).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(picture("no-code.png", 300, 300, Color.RED, Color.BLUE))))
        until("no code found") { AppStart.idle(); toasted(app.getString(R.string.report_no_qrcode)) }
        val light = scanner.window.decorView.findViewWithTag<ImageView>("close")
        light.touch()
        assertEquals("open" to R.drawable.ic_flashlight_open, light.tag to shadowOf(light.drawable).createdFromResId)
        light.touch()
        assertEquals("close" to R.drawable.ic_flashlight, light.tag to shadowOf(light.drawable).createdFromResId)
        ArrayList<View>().also { scanner.window.decorView.findViewsWithText(it, app.getString(R.string.remote_back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single().touch()
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun thePlanCardsPageShowsItsTitleBarOverAWebViewFillingTheRest() = onMineTab { main, _, _ ->
        until("the plan shown") { AppStart.idle(); main.findViewById<View>(R.id.clUserLevel).isShown }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btn_cancel)?.touch() // the plan offer
        main.findViewById<View>(R.id.clUserLevel).touch()
        val page = opened(activity.H5PayActivity::class.java)
        shot(page, "plan-page")
        val (head, web) = page.findViewById<View>(R.id.headView) to page.findViewById<View>(R.id.h5WebView)
        val screen = page.findViewById<View>(android.R.id.content)
        assertTrue(head.height > 0)
        // the host's web view takes no frame (its provider does), so the size its layout gave it is what it measured
        assertEquals(listOf(0, screen.width, screen.height - head.height), listOf(head.top, web.measuredWidth, web.measuredHeight))
    }

    /**
     * Two requests' loadings, each ended as soon as it showed (a request answered before its panel is drawn, as the
     * stand-in answers the bind phone's code): each loading goes when its request ends.
     */
    @Test
    fun aLoadingWhoseRequestEndsBeforeItIsDrawnGoes() = onMainScreen { main, _, _ ->
        main.postShowLoading()
        main.postShowLoading()
        main.dismissLoading()
        main.dismissLoading()
        AppStart.idle()
        // both were shown, and neither is still up
        assertEquals(listOf(false, false), ShadowDialog.getShownDialogs()
            .filter { it.findViewById<View>(R.id.aVLoadingIndicatorView) != null }.map { it.isShowing })
    }

    @Test
    fun aConnectThatNeedsABoundPhoneShowsBindingOverTheMainScreenAndTheSentCodeBindsTheNumber() = onMineTab { main, server, account ->
        server.state.connectNeedsPhone = true // the service lets only accounts with a bound phone connect
        server.state.farDevices["123456789"] = "pw1234"
        main.findViewById<RadioButton>(R.id.connect).performClick()
        AppStart.idle()
        main.findViewById<EditText>(R.id.tvDeviceId).setText("123456789")
        main.findViewById<android.view.ViewGroup>(R.id.remoteControl).getChildAt(0).tapIt()
        until("binding shown") { main.supportFragmentManager.fragments.any { it is BindPhoneFragment && it.isVisible } }
        // the connect's progress and a request's loading panel: over the sheet while they last; the refusal ended the attempt
        fun progressOver() = ShadowDialog.getShownDialogs().filter { it.isShowing }
            .filter { it is ConnectingStatusDialog || it.findViewById<View>(R.id.aVLoadingIndicatorView) != null }.map { it.javaClass.simpleName }
        assertEquals(emptyList<String>(), progressOver())
        val bind = main.supportFragmentManager.fragments.filterIsInstance<BindPhoneFragment>().single().requireView()
        val number = bind.findViewById<PhoneAreaEditView>(R.id.etPhone).findViewById<EditText>(R.id.et_commPhone)
        number.touch()
        number.setText("13900000000")
        shot(main, "bind-phone")
        bind.findViewById<View>(R.id.btNext).touch()
        until("the code step shown") { bind.findViewById<View>(R.id.clCodeContent).visibility == View.VISIBLE }
        assertTrue(bind.findViewById<TextView>(R.id.tvCodeContent).text.contains("13900000000"))
        val code = bind.findViewById<EditText>(R.id.etCode)
        code.touch()
        code.setText(server.state.lastCode("13900000000"))
        shot(main, "bind-phone-code")
        assertEquals(emptyList<String>(), progressOver())
        bind.findViewById<View>(R.id.btNext).touch()
        until("the number bound") { account.phone == "13900000000" }
        until("binding closed") { main.supportFragmentManager.fragments.none { it is BindPhoneFragment } }
        shot(main, "bind-phone-bound")
        assertEquals(emptyList<String>(), progressOver())
    }

    /** A picture of two colours, [a] on its left (or, standing, its top) half and [b] on the other, as an album holds it. */
    private fun picture(name: String, w: Int, h: Int, a: Int, b: Int) = File(app.cacheDir, name).also { file ->
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(a); drawRect(if (w > h) w / 2f else 0f, if (w > h) 0f else h / 2f, w.toFloat(), h.toFloat(), Paint().apply { color = b }) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Whether the image shows [a] and [b] on its two halves, side by side when [across], as the picture had them. */
    private fun Bitmap.halves(across: Boolean, a: Int, b: Int): Boolean {
        fun near(x: Float, y: Float, c: Int) = getPixel((x * width).toInt(), (y * height).toInt())
            .let { p -> listOf(16, 8, 0).all { Math.abs((p shr it and 255) - (c shr it and 255)) < 48 } }
        return if (across) near(.25f, .5f, a) && near(.75f, .5f, b) else near(.5f, .25f, a) && near(.5f, .75f, b)
    }

    private fun ImageView.halves(across: Boolean, a: Int, b: Int) = (drawable as? BitmapDrawable)?.bitmap?.halves(across, a, b) == true

    @Test
    fun twoAvatarsPickedFromTheAlbumAreCroppedUploadedAndShownAndTheLastStaysAfterLeavingTheAppAndAtTheNextSignIn() {
        val server = ApiServer(true).start()
        try {
            val account = server.state.addAccount("ann@example.com", "secret1").apply { rights = 1 shl 23 } // the avatar right
            val main = startSignedIn(server, account.name, "secret1")
            main.get().findViewById<View>(R.id.my).touch() // the sign-in ends on the devices tab
            until("the base tier shown") { AppStart.idle(); main.get().findViewById<View>(R.id.tvDesc).isShown }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btn_cancel)?.touch() // the plan offer
            grantTheAlbum()
            main.get().findViewById<View>(R.id.tvDesc).tapWhereItShows()
            val info = next()
            val row = info.findViewById<MineItemView>(R.id.mivAvatar)
            val pictures = listOf(Triple(picture("wide.png", 800, 600, Color.RED, Color.BLUE), Color.RED, Color.BLUE),
                Triple(picture("tall.png", 400, 800, Color.GREEN, Color.YELLOW), Color.GREEN, Color.YELLOW))
            for ((i, chosen) in pictures.withIndex()) {
                val (file, a, b) = chosen
                row.tapWhereItShows()
                val head = AppStart.follow(shadowOf(app).nextStartedActivity, false)
                if (i == 0) shot(head.get(), "avatar")
                head.get().findViewById<View>(R.id.edit).tapWhereItShows()
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_album).tapWhereItShows()
                val pick = shadowOf(app).nextStartedActivity // the gallery's pick, handed back as a gallery does
                shadowOf(head.get()).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
                AppStart.idle()
                shot(head.get(), "avatar-crop-$i")
                assertEquals(listOf(false, true), listOf(R.id.ic_head, R.id.ic_head_clip).map { head.get().findViewById<View>(it).isShown })
                head.get().findViewById<View>(R.id.confirm).tapWhereItShows()
                assertTrue(head.get().isFinishing)
                // Android hands the crop back to the profile and destroys the finished avatar screen
                shadowOf(info).receiveResult(head.get().intent, shadowOf(head.get()).resultCode, shadowOf(head.get()).resultIntent)
                val cropped = File(shadowOf(head.get()).resultIntent.data!!.path!!)
                head.pause().stop().destroy()
                // the picture was centred in the circle: the crop holds its two halves
                assertTrue(android.graphics.BitmapFactory.decodeFile(cropped.path).halves(i == 0, a, b))
                until("the crop uploaded") { server.state.images[account.headimg]?.contentEquals(cropped.readBytes()) == true }
                until("the Avatar row shows it") { AppStart.idle(); row.findViewById<ImageView>(R.id.ivRight).halves(i == 0, a, b) }
                shot(info, "avatar-profile-$i")
            }
            // back to the Mine tab, then home and back to the app: the header, the profile and the avatar screen show the last
            info.findViewById<View>(R.id.ic_back).tapIt()
            main.pause().stop()
            AppStart.idle()
            main.restart().resume()
            fun ImageView.showsTheLast() = halves(false, Color.GREEN, Color.YELLOW)
            until("the Mine header shows the last avatar again") { AppStart.idle(); main.get().findViewById<ImageView>(R.id.icHead).showsTheLast() }
            shot(main.get(), "avatar-mine-back")
            main.get().findViewById<View>(R.id.tvDesc).tapWhereItShows()
            val profile = next()
            until("the profile shows it") { AppStart.idle(); profile.findViewById<MineItemView>(R.id.mivAvatar).findViewById<ImageView>(R.id.ivRight).showsTheLast() }
            shot(profile, "avatar-profile-back")
            profile.findViewById<View>(R.id.mivAvatar).tapWhereItShows()
            val head = next()
            until("the avatar screen shows it") { AppStart.idle(); head.findViewById<ImageView>(R.id.ic_head).showsTheLast() }
            shot(head, "avatar-screen-back")
            head.findViewById<View>(R.id.ic_back).tapIt()
            // signed out, and in again without the avatar right
            profile.findViewById<View>(R.id.btLogout).tapIt()
            (profile as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<widget.LogoutConfirmDialog>().single()
                .requireView().findViewById<View>(R.id.positive_btn).tapIt()
            account.rights = 0
            signInOnTheMineTab(main, account.name, "secret1")
            main.get().findViewById<View>(R.id.my).touch()
            until("the Mine header shows the last avatar") { AppStart.idle(); main.get().findViewById<ImageView>(R.id.icHead).halves(false, Color.GREEN, Color.YELLOW) }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btn_cancel)?.touch()
            shot(main.get(), "avatar-mine")
            main.get().findViewById<View>(R.id.tvDesc).tapWhereItShows()
            val again = next()
            val avatar = again.findViewById<MineItemView>(R.id.mivAvatar)
            until("the profile shows it") { AppStart.idle(); avatar.findViewById<ImageView>(R.id.ivRight).halves(false, Color.GREEN, Color.YELLOW) }
            avatar.tapWhereItShows()
            assertNull(shadowOf(app).nextStartedActivity) // without the right the row opens nothing
        } finally {
            endCenterLink(server)
        }
    }
}
