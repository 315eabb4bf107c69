package com.valdeto.desktop.net_service_module.center.core

import apiserver.ApiServer
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.todesk.module_utils.BaseConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import android.os.Looper

/**
 * The center connection as the app makes it: CenterConnector takes the server setting
 * (BaseConfig.serverAddress), the app's own TLS client connects to the stand-in center on
 * loopback, sends its login, and the login answer marks the center signed in with the id it gave.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's trust managers, which read the stand-in's trust store
class CenterSignInTest {

    private val server = ApiServer(true).start() // the TLS client reads answers with the reserved word

    @After
    fun tearDown() {
        CenterConnector.disconnectCenter()
        BaseConfig.serverAddress = null
        server.stop()
    }

    @Test
    fun connectsToTheServerSettingAndSignsIn() {
        server.tls().trustInThisJvm()
        BaseConfig.serverAddress = server.address()
        UserPref.setAgreeProtocol(true)
        CenterConnector.initCenter()
        assertEquals("127.0.0.1", CenterConnector.getCenterHost())
        assertEquals(server.centerPort(), CenterConnector.getCenterPortForConnect())

        CenterConnector.connectCenter(true)
        val end = System.currentTimeMillis() + 20000
        while (!CenterConnector.isCenterLoggedIn() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertTrue(CenterConnector.isCenterLoggedIn())
        assertTrue(UserPref.getId().isNotEmpty())
    }
}
