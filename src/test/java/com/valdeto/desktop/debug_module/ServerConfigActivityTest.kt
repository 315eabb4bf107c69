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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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

    @Test
    fun theBackImageLeavesTheScreen() {
        val screen = open("/debug_module/activity/serverConfig") as ServerConfigActivity
        screen.mBackView.performClick()
        assertTrue(screen.isFinishing)
    }
}
