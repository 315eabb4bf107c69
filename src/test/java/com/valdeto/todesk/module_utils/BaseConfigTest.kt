package com.valdeto.todesk.module_utils

import android.app.Application
import com.valdeto.desktop.module_mmkv.MmkvManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseConfigTest {

    @After
    fun tearDown() {
        BaseConfig.serverAddress = null
    }

    @Test
    fun serverSettingSendsEveryServiceToThatServer() {
        MmkvManager.init(RuntimeEnvironment.getApplication())
        BaseConfig.serverAddress = null
        assertSame(BaseConfig, BaseConfig.instance)
        assertEquals(443, BaseConfig.centerPort)

        // The debug panel's stored setting, as its confirm button saves it.
        MmkvManager.getProcessor("debug_panel").putInt("server_mode", 1)
        MmkvManager.getProcessor("debug_panel").putString("server_address", "127.0.0.1:4567")
        assertEquals("127.0.0.1", BaseConfig.instance.authHost)
        assertEquals("http://127.0.0.1:4567/", BaseConfig.instance.entryUrl)
        assertEquals(4567, BaseConfig.centerPort)

        // A setting made in code wins over the panel's.
        BaseConfig.serverAddress = "10.0.2.2"
        assertEquals("http://10.0.2.2/", BaseConfig.instance.userUrl)
        assertEquals(443, BaseConfig.centerPort)

        MmkvManager.getProcessor("debug_panel").putInt("server_mode", -1)
        BaseConfig.serverAddress = null
        assertSame(BaseConfig, BaseConfig.instance)
    }
}
