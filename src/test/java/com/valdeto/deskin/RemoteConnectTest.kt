package com.valdeto.deskin

import android.app.Activity
import android.app.DownloadManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvitec.android.todesk.dialog.ConnectingStatusDialog
import belvitec.android.todesk.proto.Session
import center.Center
import apiserver.ApiServer
import apiserver.ApiState
import apiserver.FarDevice
import com.valdeto.deskin.activity.MainActivity
import com.valdeto.deskin.fragment.RemoteConnectFragment
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.device_module.activity.NewDeviceDetailActivity
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.login_module.tapWhereItShows
import com.valdeto.zulerengine.ToDeskAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * Remote control as a user starts it: from the connect tab of the main screen (a far device's ID,
 * then its password in the remote service's dialog) and from a device's detail, against the
 * stand-in center, far device and room server; the remote screen gets the far screen's frames.
 */
abstract class RemoteConnectBase {
    protected lateinit var server: ApiServer
    protected lateinit var home: ActivityController<out Activity>
    protected lateinit var main: MainActivity
    protected var remote: ActivityController<out Activity>? = null
    protected val app = RuntimeEnvironment.getApplication()
    protected val deviceId = "123456789"

    @Before
    fun setUp() {
        server = ApiServer(true).start()
        server.state.farDevices[deviceId] = "pw1234"
        RemoteTouchConfig.getInstance().videoWidth = 0 // the picture's size as a new process has it: an earlier test's session in this JVM left its own
    }

    /** The app started against the stand-ins (not its first start: the main screen opens), then signed in on its login screen as an account set up by [account]. */
    protected fun start(account: ApiState.Account.() -> Unit = {}) {
        UserPref.saveFirstLaunch460(true)
        home = startWithCenter(server)
        main = home.get() as MainActivity
        // a signed-out user's connect request waits for the sign-in
        server.state.addAccount("ann@example.com", "secret1").account()
        val login = AppStart.open("/login_module/activity/loginNew", null)
        login.findViewById<EditText>(R.id.tvEmail).setText("ann@example.com")
        login.findViewById<View>(R.id.tvContinue).performClick()
        await { login.findViewById<View>(R.id.llPasswordLayout).visibility == View.VISIBLE }
        login.findViewById<EditText>(R.id.tvPwd).setText("secret1")
        login.findViewById<View>(R.id.tvContinue).performClick()
        await { UserPref.isSubscribed() && login.isFinishing }
    }

    @After
    fun tearDown() {
        remote?.pause()?.stop()?.destroy()
        ControlConnector.getInstance().disconnectBySelf()
        ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().room)
        MySQLiteOpenHelper.queryAllControlledDevices().forEach { MySQLiteOpenHelper.deleteControlledDevice(it.id) }
        MySQLiteOpenHelper.clearRecentDevices()
        endCenterLink(server)
    }

    protected fun await(done: () -> Boolean) = until(done = done)

    /** The connect tab: the ID typed, its remote-control button tapped. */
    protected fun connectTab() = main.supportFragmentManager.fragments.single { it is RemoteConnectFragment } as RemoteConnectFragment

    protected fun connectFromTheConnectTab(id: String) {
        main.findViewById<View>(R.id.connect).performClick() // signed in, the main screen shows the device list
        shadowOf(Looper.getMainLooper()).idle()
        val tab = connectTab()
        assertTrue(tab.isVisible)
        tab.binding.deviceIdText.setText(id)
        tab.binding.remoteControlButton.getChildAt(0).performClick()
        AppStart.idle()
    }

    /** The password dialog of the remote service, shown over the screen that connects. */
    protected fun passwordDialog() = ShadowDialog.getLatestDialog()!!.takeIf { it.isShowing && it.findViewById<View>(R.id.password) != null }

    protected fun typePassword(password: String) {
        await { passwordDialog() != null }
        val dialog = passwordDialog()!!
        dialog.findViewById<EditText>(R.id.password).setText(password)
        dialog.findViewById<View>(R.id.block_connect).performClick()
    }

    /** The remote screen that the app opened, built as Android would start it. */
    protected fun remoteScreen(): RemoteActivity {
        await { shadowOf(app).peekNextStartedActivity()?.component?.className == RemoteActivity::class.java.name }
        remote = AppStart.follow(shadowOf(app).nextStartedActivity, false)
        return remote!!.get() as RemoteActivity
    }

    protected fun framesArrive() = until(seconds = 120) { RemoteTouchConfig.getInstance().videoWidth == FarDevice.SCREEN_WIDTH }

    /** Signed in to an account holding [rights] (and [plan]), in a session with the far device: its remote screen. */
    protected fun inSession(rights: Int, plan: Center.Product? = null): RemoteActivity {
        start { this.rights = rights; plan?.let { products += it } }
        connectFromTheConnectTab(deviceId)
        typePassword("pw1234")
        val screen = remoteScreen()
        framesArrive()
        return screen
    }

    /** A finger on the remote screen's close mask (over the screen while the bottom toolbar is expanded): the end dialog it opens. */
    protected fun askToEnd(screen: RemoteActivity): android.app.Dialog {
        val mask = screen.findViewById<View>(R.id.v_mask)
        if (!mask.isShown) screen.findViewById<View>(R.id.ic_fold_expand).tapWhereItShows()
        mask.tapWhereItShows()
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<TextView>(R.id.content_tv)?.text?.toString() == screen.getString(R.string.Alert_End) }
    }

    /** The remote screen's close mask touched, then its confirm; Android ends the remote screen and brings back the main screen under it. */
    protected fun endTheSession(screen: RemoteActivity) {
        askToEnd(screen).findViewById<View>(R.id.positive_btn).tapWhereItShows()
        // the far device gets the session's close event (0x77) from the connect machine's own thread
        await { screen.isFinishing && closedAtTheFarDevice() }
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertFalse(main.isFinishing)
        assertTrue(connectTab().isVisible)
        remote!!.pause().stop().destroy()
        remote = null
        home.pause().stop().restart().resume()
        AppStart.idle()
        server.far.received.clear()
    }

    /** Whether the far device got the session's close event (0x77). */
    protected fun closedAtTheFarDevice() = server.far.received.any { it[0] == 0x77.toByte() && runCatching { Session.ClientToHost.parseFrom(it.copyOfRange(1, it.size)).hasCloseEvent() }.getOrDefault(false) }

    /** The session's requests that the far device got, in order. */
    protected fun sent(): List<Session.ClientToHost> = server.far.received.mapNotNull { f ->
        runCatching { Session.ClientToHost.parseFrom(f.copyOfRange(1, f.size)) }.getOrNull()
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class RemoteConnectTest : RemoteConnectBase() {
    @Test
    fun theConnectTabsIdAndPasswordOpenTheRemoteScreenWithTheFarScreensFrames() {
        start { rights = 0x80000 } // with the input right, so a tap goes to the far device
        AppStart.idle()
        AppStart.screenshot(main, File("target/signed-in-main.png"))
        connectFromTheConnectTab(deviceId)
        await { passwordDialog() != null }
        val on = generateSequence(passwordDialog()!!.context) { (it as? android.content.ContextWrapper)?.baseContext }.first { it is Activity } as Activity
        AppStart.screenshot(on, File("target/connect-password.png"))
        typePassword("pw1234")
        val screen = remoteScreen()
        framesArrive()
        AppStart.screenshot(screen, File("target/remote-connect-frames.png"))
        // a tap on the picture, as the window hands it down past the virtual mouse, the toolbar and their masks
        tapThroughTheWindow(screen, 200f, 1450f)
        val leftDownThere = { e: ByteArray -> runCatching { Session.ClientToHost.parseFrom(e.copyOfRange(1, e.size)).pointerEvent.run { listOf(mask, x, y) == listOf(1, 200, 1450) } }.getOrDefault(false) }
        await { server.far.received.any(leftDownThere) }
    }

    private fun tapThroughTheWindow(screen: Activity, x: Float, y: Float) {
        val finger = MotionEvent.PointerProperties().apply { id = 0; toolType = MotionEvent.TOOL_TYPE_FINGER }
        val at = MotionEvent.PointerCoords().apply { this.x = x; this.y = y }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, arrayOf(finger), arrayOf(at), 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun aWrongPasswordIsAskedForAgain() {
        start()
        connectFromTheConnectTab(deviceId)
        typePassword("wrong")
        remoteScreen()
        await { passwordDialog()?.findViewById<View>(R.id.tv_err_password)?.isShown == true }
        typePassword("pw1234")
        framesArrive()
    }

    @Test
    fun aSecondConnectByIdUsesTheKeptPasswordAndAKeptPasswordGoneWrongIsAskedForAgain() {
        start()
        connectFromTheConnectTab(deviceId)
        typePassword("pw1234")
        endTheSession(remoteScreen().also { framesArrive() })
        // the same ID again: the kept password lets it in, with no sheet
        RemoteTouchConfig.getInstance().videoWidth = 0
        connectFromTheConnectTab(deviceId)
        val again = remoteScreen()
        framesArrive()
        assertEquals(null, passwordDialog())
        endTheSession(again)
        // the far device's password changed: the kept one is refused and the sheet asks again
        server.state.farDevices[deviceId] = "pw5678"
        RemoteTouchConfig.getInstance().videoWidth = 0
        connectFromTheConnectTab(deviceId)
        remoteScreen()
        await { passwordDialog()?.findViewById<View>(R.id.tv_err_password)?.isShown == true }
        typePassword("pw5678")
        framesArrive()
    }

    @Test
    fun aDevicesDetailRemoteButtonOpensTheRemoteScreenWithTheFarScreensFrames() {
        start {
            server.state.addGroup(this, "我的设备").readonly = 1 // the account's default group, which holds its device
            devices[deviceId] = ApiState.Device().apply { id = deviceId; pass = "pw1234"; mark = "Office PC"; groupId = 1; state = 1 }
        }
        main.findViewById<View>(R.id.device_list).performClick() // the list's service takes the center's pushes
        AppStart.idle()
        server.center.pushOnline(deviceId, 1)
        await { MySQLiteOpenHelper.findControlledDevice(deviceId)?.isOnline == "1" }
        AppStart.idle()
        var row: View = ArrayList<View>().also { main.window.decorView.findViewsWithText(it, "Office PC", View.FIND_VIEWS_WITH_TEXT) }.first { it.isShown }
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        AppStart.idle()
        await { shadowOf(app).peekNextStartedActivity() != null }
        val detail = AppStart.follow(shadowOf(app).nextStartedActivity, false).get() as NewDeviceDetailActivity
        assertTrue(detail.binding.remoteControlButton.isShown) // an online device's remote control is drawn
        detail.binding.remoteControlButton.getChildAt(0).performClick()
        AppStart.idle()
        remoteScreen()
        framesArrive()
    }

    @Test
    fun anOfflineIdIsRefusedWithItsMessage() {
        start()
        connectFromTheConnectTab("987654321")
        val status = connectTab().binding.connectStatusText
        await { status.text.toString() == main.getString(R.string.service_10005) }
        assertFalse(ShadowDialog.getShownDialogs().any { it is ConnectingStatusDialog && it.isShowing })
        AppStart.screenshot(main, File("target/remote-connect-offline.png"))
    }

    @Test
    fun theConnectProgressShowsItsStepsUntilTheRemoteScreenOpens() {
        start()
        connectFromTheConnectTab(deviceId)
        val progress = ShadowDialog.getShownDialogs().single { it is ConnectingStatusDialog }
        val step = progress.findViewById<TextView>(R.id.tvConnectingDescription)
        val end = System.currentTimeMillis() + 20_000
        while (step.text.isEmpty() && System.currentTimeMillis() < end) AppStart.idle()
        assertEquals(main.getString(R.string.remote_link_step1), step.text.toString()) // the link's certificate check
        val decor = progress.window!!.decorView
        val bitmap = android.graphics.Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), android.graphics.Bitmap.Config.ARGB_8888)
        decor.draw(android.graphics.Canvas(bitmap))
        File("target/remote-connect-progress.png").outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        typePassword("pw1234")
        remoteScreen()
        await { !progress.isShowing }
    }

    @Test
    fun theUpdateCheckOffersTheCentersNewerVersionAndTheRequestThreadGoesOn() {
        server.state.updateUrl = "http://127.0.0.1/deskin-new.apk"
        start() // the sign-in's request goes out after the main screen's update check
        val offer = ShadowDialog.getShownDialogs().single { it.isShowing && it.findViewById<View>(R.id.tv_find_new) != null }
        val update = offer.findViewById<TextView>(R.id.btn_login)
        assertTrue(update.isShown)
        assertEquals(app.getString(R.string.update_new_ui_update_now), update.text.toString())
        assertNotEquals(offer.findViewById<TextView>(R.id.tv_find_new).text.toString(), offer.findViewById<TextView>(R.id.tv_content).text.toString())
        assertTrue(ProtoHelper.getInstance().mHandler.looper.thread.isAlive)
        val decor = offer.window!!.decorView // the offer, as the user sees it
        Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).apply { decor.draw(Canvas(this)) }
            .compress(Bitmap.CompressFormat.PNG, 100, File("target/update-offer.png").outputStream())
        // as on a phone, the system's download provider is installed and the storage is mounted
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.android.providers.downloads"; applicationInfo = ApplicationInfo().apply { packageName = "com.android.providers.downloads" }
        })
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        update.performClick() // the center is asked for the download, which the system's download manager then fetches
        await { !offer.isShowing && shadowOf(app.getSystemService(DownloadManager::class.java)).requestCount == 1 }
        assertEquals(server.state.updateUrl, shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(0)).uri.toString())
    }
}

/** Ending a session as a user does: the remote screen's close control, then its confirm. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class RemoteSessionEndTest : RemoteConnectBase() {
    @Test
    fun endingTheSessionReturnsToTheConnectTabWhoseRecentRowNamesTheDeviceAndClosesItAtTheFarDevice() {
        start()
        connectFromTheConnectTab(deviceId)
        typePassword("pw1234")
        val screen = remoteScreen()
        framesArrive()
        val ask = askToEnd(screen)
        AppStart.screenshot(screen, File("target/remote-session-end-ask.png"))
        ask.findViewById<View>(R.id.negative_btn).tapWhereItShows() // Cancel keeps the session
        assertFalse(ask.isShowing || screen.isFinishing)
        assertFalse(closedAtTheFarDevice())
        endTheSession(screen)
        // the device heads the recent connections, its row's ID on the screen
        val name = connectTab().binding.recyclerView.getChildAt(0).findViewById<TextView>(R.id.tvDeviceName)
        assertEquals("123 456 789", name.text.toString())
        val seen = Rect()
        assertTrue(name.getGlobalVisibleRect(seen) && seen.bottom <= main.window.decorView.height)
        AppStart.screenshot(main, File("target/remote-session-end.png"))
        // the recent connections' popup: its clear row empties them
        val recents = main.findViewById<RecyclerView>(R.id.recyclerView).adapter!!
        assertTrue(recents.itemCount > 0)
        main.findViewById<View>(R.id.ivRecent).performClick()
        AppStart.idle()
        val recent = ReflectionHelpers.getField<BasePopupWindow>(connectTab(), "recordWindow").contentView
        AppStart.screenshot(main, File("target/screens/i51-recent-popup.png"))
        assertTrue(AppStart.wholeOnScreen(main, recent))
        assertEquals("Hide recent connections", recent.findViewById<TextView>(R.id.tvHideRecent).text.toString())
        val clear = recent.findViewById<TextView>(R.id.tvClearRecent)
        assertEquals("Clear recent connections", clear.text.toString())
        clear.performClick()
        assertEquals(0, recents.itemCount)
    }
}
