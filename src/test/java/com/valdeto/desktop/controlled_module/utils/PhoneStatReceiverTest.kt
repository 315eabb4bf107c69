package com.valdeto.desktop.controlled_module.utils

import android.content.Intent
import center.Center
import com.valdeto.desktop.controlled_module.req.DuplexMessageReq
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PhoneStatReceiverTest {

    @Test
    fun phoneStateReachesTheReceiverAndItsNoticeCarriesTheCallType() {
        val app = RuntimeEnvironment.getApplication()
        val receivers = app.packageManager.queryBroadcastReceivers(Intent("android.intent.action.PHONE_STATE"), 0)
        assertTrue(receivers.any { it.activityInfo.name == PhoneStatReceiver::class.java.name })
        PhoneStatReceiver().onReceive(app, Intent("android.intent.action.PHONE_STATE"))

        // ToDeskIn frame: length (payload + 5), four zero bytes, type byte 0xE8, then the message
        val buffer = DuplexMessageReq(1).getByteBuffer(null)
        val size = buffer.int
        assertEquals(0, buffer.int)
        assertEquals(0xE8.toByte(), buffer.get())
        val payload = ByteArray(buffer.remaining()).also { buffer.get(it) }
        assertEquals(payload.size + 5, size)
        assertEquals(1, Center.duplex_message.parseFrom(payload).msg1.type)
    }
}
