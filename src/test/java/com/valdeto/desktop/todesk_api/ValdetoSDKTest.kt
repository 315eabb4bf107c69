package com.valdeto.desktop.todesk_api

import com.valdeto.desktop.todesk_api.config.ValdetoSDKConfig
import com.valdeto.desktop.todesk_api.media.MediaClient
import com.valdeto.desktop.todesk_api.slave.SlaveControlClient
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** init builds the slave control client for bit 0 and the media client for bit 2; a non-positive mode builds none. */
@RunWith(RobolectricTestRunner::class)
class ValdetoSDKTest {

    @Test
    fun workModeBitsChooseTheClients() {
        val app = RuntimeEnvironment.getApplication()
        ValdetoSDK.init(app, ValdetoSDKConfig(0))
        assertNull(ValdetoSDK.controlHandler)
        assertNull(ValdetoSDK.mediaClient)

        ValdetoSDK.init(app, ValdetoSDKConfig(1))
        assertTrue(ValdetoSDK.controlHandler is SlaveControlClient)
        assertNull(ValdetoSDK.mediaClient)
        // no screen is being shared, so control is off
        assertFalse(ValdetoSDK.controlHandler!!.isControlEnabled())

        ValdetoSDK.init(app, ValdetoSDKConfig(4))
        assertTrue(ValdetoSDK.mediaClient is MediaClient)
    }
}
