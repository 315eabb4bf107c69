package com.valdeto.desktop.host_module.config

import com.valdeto.desktop.common_module.event.SignalReqEvent
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteLockScreenTest {

    @Test
    fun lockRequestMarksTheScreenLockedUntilTheNextPage() {
        val page = RemotePageConfig.instance
        page.onInit(null, null)
        assertFalse(page.isScreenLocked())

        RemoteSignalConfig.instance.onReq(SignalReqEvent.Builder().apply { reqStatus = 3006 }.build())
        assertTrue(page.isScreenLocked())

        page.onInit(null, null)
        assertFalse(page.isScreenLocked())
        page.onDestroy()
        page.onDestroy()
    }
}
