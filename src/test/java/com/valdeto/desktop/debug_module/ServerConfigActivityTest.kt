package com.valdeto.desktop.debug_module

import com.valdeto.desktop.MiscTestApp
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.debug_module.activity.ServerConfigActivity
import com.valdeto.desktop.module_mmkv.MmkvManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ServerConfigActivityTest {
    @Before fun setUp() = MiscTestApp.start()
    @After fun tearDown() = MiscTestApp.stop()

    private fun confirm(address: String): ServerConfigActivity {
        val screen = MiscTestApp.open("/debug_module/activity/serverConfig") as ServerConfigActivity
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
}
