package com.valdeto.deskin

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import belvitec.android.todesk.dialog.ConnectingStatusDialog
import apiserver.ApiServer
import apiserver.FarDevice
import apiserver.TlsIdentity
import com.valdeto.deskin.activity.MainActivity
import com.valdeto.deskin.fragment.RemoteConnectFragment
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.device_module.activity.NewDeviceDetailActivity
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.zulerengine.ToDeskAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File

/**
 * Remote control as a user starts it: from the connect tab of the main screen (a far device's ID,
 * then its password in the remote service's dialog) and from a device's detail, against the
 * stand-in center, far device and room server; the remote screen gets the far screen's frames.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class RemoteConnectTest {
    private lateinit var server: ApiServer
    private lateinit var main: MainActivity
    private var remote: ActivityController<out Activity>? = null
    private val app = RuntimeEnvironment.getApplication()
    private val deviceId = "123456789"

    @Before
    fun setUp() {
        server = ApiServer(true).start()
        server.state.farDevices[deviceId] = "pw1234"
        TlsIdentity.shared().trustInThisJvm()
        val params = Class.forName("org.conscrypt.SSLParametersImpl")
        for (name in listOf("defaultX509TrustManager", "defaultParameters")) {
            params.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        MmkvManager.getProcessor("debug_panel").apply {
            putInt("server_mode", 1)
            putString("server_address", server.address())
        }
        UserPref.saveFirstLaunch460(true) // not the first start: the main screen opens after the privacy agreement
        main = AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, true).get() as MainActivity
        if (!CenterConnector.isCenterLoggedIn()) { // until the app's start opens the center link itself (issue 28)
            com.valdeto.todesk.module_utils.BaseConfig.serverAddress = server.address()
            CenterConnector.initCenter()
            CenterConnector.connectCenter(true)
        }
        await { CenterConnector.isCenterLoggedIn() }
        // signed in on the login screen (a signed-out user's connect request waits for the sign-in)
        server.state.addAccount("ann@example.com", "secret1")
        val login = AppStart.open("/login_module/activity/loginNew", null)
        login.findViewById<EditText>(R.id.emailInput).setText("ann@example.com")
        login.findViewById<EditText>(R.id.pwdInput).setText("secret1")
        login.findViewById<View>(R.id.loginText).performClick()
        await { UserPref.isSubscribed() && login.isFinishing }
    }

    @After
    fun tearDown() {
        remote?.pause()?.stop()?.destroy()
        ControlConnector.getInstance().disconnectBySelf()
        ToDeskAdapter.getInstance().leaveRoom(UserPref.getRoomJoinInfo().room)
        MySQLiteOpenHelper.queryAllControlledDevices().forEach { MySQLiteOpenHelper.deleteControlledDevice(it.id) }
        endCenterLink(server)
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /** The connect tab: the ID typed, its remote-control button tapped. */
    private fun connectTab() = main.supportFragmentManager.fragments.single { it is RemoteConnectFragment } as RemoteConnectFragment

    private fun connectFromTheConnectTab(id: String) {
        main.findViewById<View>(R.id.connect).performClick() // signed in, the main screen shows the device list
        shadowOf(Looper.getMainLooper()).idle()
        val tab = connectTab()
        assertTrue(tab.isVisible)
        tab.binding.deviceIdText.setText(id)
        tab.binding.remoteControlButton.getChildAt(0).performClick()
        AppStart.idle()
    }

    /** The password dialog of the remote service, shown over the screen that connects. */
    private fun passwordDialog() = ShadowDialog.getLatestDialog()!!.takeIf { it.isShowing && it.findViewById<View>(R.id.password) != null }

    private fun typePassword(password: String) {
        await { passwordDialog() != null }
        val dialog = passwordDialog()!!
        dialog.findViewById<EditText>(R.id.password).setText(password)
        dialog.findViewById<View>(R.id.block_connect).performClick()
    }

    /** The remote screen that the app opened, built as Android would start it. */
    private fun remoteScreen(): RemoteActivity {
        await { shadowOf(app).peekNextStartedActivity()?.component?.className == RemoteActivity::class.java.name }
        remote = AppStart.follow(shadowOf(app).nextStartedActivity, false)
        return remote!!.get() as RemoteActivity
    }

    private fun framesArrive() = await { RemoteTouchConfig.getInstance().videoWidth == FarDevice.SCREEN_WIDTH }

    @Test
    fun theConnectTabsIdAndPasswordOpenTheRemoteScreenWithTheFarScreensFrames() {
        connectFromTheConnectTab(deviceId)
        typePassword("pw1234")
        val screen = remoteScreen()
        framesArrive()
        AppStart.screenshot(screen, File("target/remote-connect-frames.png"))
    }

    @Test
    fun aWrongPasswordIsAskedForAgain() {
        connectFromTheConnectTab(deviceId)
        typePassword("wrong")
        remoteScreen()
        await { passwordDialog()?.findViewById<View>(R.id.tv_err_password)?.isShown == true }
        typePassword("pw1234")
        framesArrive()
    }

    @Test
    fun aDevicesDetailRemoteButtonOpensTheRemoteScreenWithTheFarScreensFrames() {
        UserPref.setUiLoggedIn(true) // the detail screen is a signed-in user's
        MySQLiteOpenHelper.saveDevice(ControlledDeviceBean().apply { id = deviceId; remark = "Office PC"; groupId = "1"; password = "pw1234" })
        val detail = AppStart.open("/device_module/activity/deviceDetailNew", Bundle().apply { putString("DeviceId", deviceId) }) as NewDeviceDetailActivity
        detail.binding.remoteControlButton.getChildAt(0).performClick()
        AppStart.idle()
        remoteScreen()
        framesArrive()
    }

    @Test
    fun anOfflineIdIsRefusedWithItsMessage() {
        connectFromTheConnectTab("987654321")
        val status = connectTab().binding.connectStatusText
        await { status.text.toString() == main.getString(R.string.service_10005) }
        assertFalse(ShadowDialog.getShownDialogs().any { it is ConnectingStatusDialog && it.isShowing })
        AppStart.screenshot(main, File("target/remote-connect-offline.png"))
    }

    @Test
    fun theConnectProgressShowsItsStepsUntilTheRemoteScreenOpens() {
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
    fun endingTheSessionReturnsToTheMainScreen() {
        connectFromTheConnectTab(deviceId)
        typePassword("pw1234")
        val screen = remoteScreen()
        framesArrive()
        screen.findViewById<View>(R.id.v_mask).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_btn).performClick()
        await { screen.isFinishing }
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertFalse(main.isFinishing)
    }
}
