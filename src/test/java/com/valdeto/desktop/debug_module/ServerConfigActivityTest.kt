package com.valdeto.desktop.debug_module

import android.app.Activity
import android.os.Bundle
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.router.ToDeskRouter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.valdeto.desktop.debug_module.activity.ServerConfigActivity
import com.valdeto.desktop.module_mmkv.MmkvManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.valdeto.deskin.texts
import com.valdeto.desktop.login_module.touch
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ServerConfigActivityTest {

    private fun open(path: String, extras: Bundle? = null): Activity = AppStart.open(path, extras)

    private fun confirm(address: String): ServerConfigActivity {
        val screen = open("/debug_module/activity/serverConfig") as ServerConfigActivity
        screen.mModeTestRb.performClick()
        screen.mServerAddressEt.setText(address)
        screen.mConfirmBtn.performClick()
        return screen
    }

    @Test
    fun theChosenServerIsSavedForTheApp() {
        confirm("203.0.113.10")
        val panel = MmkvManager.getProcessor("debug_panel")
        assertEquals(1, panel.getInt("server_mode", -1))
        assertEquals("203.0.113.10", panel.getString("server_address", ""))
    }

    @Test
    fun anAddressOfAnotherModeIsNotSaved() {
        confirm("203.0.113.20")
        assertEquals("", MmkvManager.getProcessor("debug_panel").getString("server_address", ""))
    }

    /** Saved, the exit dialog says what Confirm does; Cancel, touched where it shows, closes it and the app stays. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theExitDialogSaysWhatConfirmDoesAndCancelStays() {
        val screen = confirm("203.0.113.10")
        AppStart.idle()
        val dialog = screen.exitDialog
        assertTrue(dialog.isShowing)
        val words = texts(dialog.window!!.decorView)
        assertTrue(words.toString(), screen.getString(R.string.server_exit_restart_hint) in words)
        AppStart.screenshot(screen, File("target/screens/i60-server-exit.png"))
        val (cancel, sure) = dialog.mCancelBtn to dialog.mConfirmBtn
        assertEquals("Confirm", sure.text.toString())
        assertTrue("side by side", cancel.width > 0 && sure.width > 0 && cancel.right <= sure.left && cancel.top == sure.top)
        cancel.touch()
        assertFalse(dialog.isShowing)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theBackImageLeavesTheScreen() {
        val screen = open("/debug_module/activity/serverConfig") as ServerConfigActivity
        screen.mBackView.performClick()
        assertTrue(screen.isFinishing)
    }
}
