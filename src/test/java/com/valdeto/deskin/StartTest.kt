package com.valdeto.deskin

import android.app.Application
import android.view.View
import android.widget.RadioButton
import org.robolectric.RuntimeEnvironment
import com.valdeto.deskin.activity.GuideNewActivity
import com.valdeto.deskin.activity.MainActivity
import com.valdeto.deskin.activity.WelcomeActivity
import com.valdeto.deskin.fragment.RemoteConnectFragment
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.myprofile_module.fragment.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import com.valdeto.desktop.module_mmkv.MmkvManager
import org.robolectric.Shadows.shadowOf
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.desktop.record_module.repositories.ControlledDeviceRepository
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import apiserver.ApiServer
import com.valdeto.desktop.record_module.activity.LocalDeviceActivity
import java.io.File
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.security.Permission

/**
 * The start as the launcher runs it: the privacy dialog of a first start (agree and exit), and a
 * later start that goes through the main route to MainActivity and its three tabs.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun launchIntent() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    @Test
    fun laterStartOpensMainWithThreeTabs() {
        UserPref.setAgreeProtocol(true)
        UserPref.saveFirstLaunch460(true)
        val main = AppStart.follow(launchIntent(), false).get()
        assertTrue(main is MainActivity)
        val tabs = main.findViewById<android.widget.RadioGroup>(R.id.radiogroup)
        assertEquals(3, tabs.childCount)
        // Signed out, the connect tab is the one shown.
        assertTrue(main.findViewById<RadioButton>(R.id.connect).isChecked)
        val shown = (main as MainActivity).supportFragmentManager.fragments.filter { it.isVisible }
        assertTrue(shown.any { it is RemoteConnectFragment })
        main.findViewById<RadioButton>(R.id.my).performClick()
        AppStart.idle()
        assertTrue(main.findViewById<RadioButton>(R.id.my).isChecked)
        assertTrue(main.supportFragmentManager.fragments.any { it is MineFragment && it.isVisible })
    }

    @Test
    fun theScreensTitleBarIsAtTheTopWithNoActionBarOverIt() {
        UserPref.setAgreeProtocol(true)
        UserPref.saveFirstLaunch460(true)
        val main = AppStart.follow(launchIntent(), false).get() as MainActivity
        assertNull(main.supportActionBar)
        val at = IntArray(2)
        main.findViewById<View>(android.R.id.content).getLocationInWindow(at)
        assertEquals(0, at[1]) // the connect tab's own title bar starts at the window's top
    }

    @Test
    fun theMineTabShowsItsSettingsRows() {
        UserPref.setAgreeProtocol(true)
        UserPref.saveFirstLaunch460(true)
        val main = AppStart.follow(launchIntent(), false).get()
        main.findViewById<RadioButton>(R.id.my).performClick()
        AppStart.idle()
        val rows = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvMoreSetting)
        assertTrue(rows.isShown)
        assertTrue(rows.width > 0) // it was 0 wide: the tab drew nothing
        assertEquals((rows.parent as View).width, rows.width)
        assertTrue(rows.childCount > 0)
    }

    @Test
    fun firstStartAgreeSavesItAndOpensTheGuide() {
        UserPref.setAgreeProtocol(false)
        val welcome = AppStart.follow(launchIntent(), false).get()
        assertTrue(welcome is WelcomeActivity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(UserPref.isAgreeProtocol())
        dialog.findViewById<View>(R.id.agree).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(UserPref.isAgreeProtocol())
        AppStart.idle()
        val next = org.robolectric.Shadows.shadowOf(app).nextStartedActivity
        assertNotNull(next)
        assertEquals(GuideNewActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun aLinkWithSource100OpensOnlyTheSignIn() {
        UserPref.setAgreeProtocol(true)
        UserPref.saveFirstLaunch460(true)
        val welcome = org.robolectric.Robolectric.buildActivity(WelcomeActivity::class.java,
            launchIntent().setData(android.net.Uri.parse("deskin://open?source=100"))).setup().get()
        AppStart.idle() // past the splash's one second
        assertTrue(welcome.isFinishing)
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className }.toList()
        assertEquals(listOf(com.valdeto.desktop.login_module.activity.NewLoginActivity::class.java.name), opened)
    }

    @Test
    fun firstStartExitEndsTheProcess() {
        UserPref.setAgreeProtocol(false)
        AppStart.follow(launchIntent(), false)
        val exits = mutableListOf<Int>()
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) {
                exits += status
                throw SecurityException("exit $status")
            }
        })
        try {
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.exit).performClick()
            fail("exit expected")
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(previous)
        }
        assertEquals(listOf(0), exits)
        assertFalse(UserPref.isAgreeProtocol())
    }

    /**
     * The connect tab's "my device" row opens the local device screen with the ID and temporary password that the
     * start gave (the device shares its camera, a mode chosen earlier, so the password row shows), and a password
     * typed there is kept.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun myDeviceRowShowsTheIdAndTemporaryPasswordOfTheStartAndKeepsATypedOne() {
        UserPref.saveFirstLaunch460(true) // the guide was seen: the start opens the main screen
        ControlledDeviceRepository(app).apply { setIsControlled(true); setControlledMode(4) }
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        MmkvManager.getProcessor("pref_app").putBoolean("local_device_beginner_tutorial", false) // its tour was seen
        val server = ApiServer(true).start()
        try {
            val main = startWithCenter(server).get()
            main.findViewById<View>(R.id.clMyDevice).performClick()
            AppStart.idle()
            val screen = AppStart.follow(shadowOf(app).nextStartedActivity, false).get() as LocalDeviceActivity
            AppStart.screenshot(screen, File("target/local-device.png"))
            assertEquals(UserPref.getId(), screen.binding.tvDeviceId.text.toString().replace(" ", ""))
            assertTrue(MatchUtil.isPasswordValid(UserPref.getTemporaryPassword()))
            assertEquals(UserPref.getTemporaryPassword(), screen.binding.tvConnectPassword.text.toString())

            screen.binding.ivPasswordEdit.performClick()
            screen.binding.etConnectPassword.setText("abc12345")
            screen.binding.btnConfirm.performClick()
            AppStart.idle()
            AppStart.screenshot(screen, File("target/local-device-typed.png"))
            assertEquals("abc12345", UserPref.getTemporaryPassword())
            assertEquals("abc12345", screen.binding.tvConnectPassword.text.toString())
        } finally {
            endCenterLink(server)
        }
    }
}
