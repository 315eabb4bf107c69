package belvitec.android.xpush.receiver

import android.os.Bundle
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import belvitec.android.xpush.receiver.vivo.VivoMessageReceiver
import belvitec.android.xpush.receiver.xm.XmMessageReceiver
import com.valdeto.desktop.common_module.push.XPushMessage
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.vivo.push.model.UPSNotificationMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushReceiversTest {

    private val received = mutableListOf<XPushMessage>()
    private val listener = object : IBus.OnBusEventListener {
        override fun onBusEvent(event: String?, bundle: Bundle?) {
            bundle?.getParcelable<XPushMessage>("PUSH_RECEIVER_BEAN")?.let { received.add(it) }
        }
    }

    init {
        BusProvider.getInstance().subscribe(listener, "PUSH_RECEIVER_STATION_MSG")
    }

    @After
    fun tearDown() {
        BusProvider.getInstance().unsubscribe(listener)
    }

    @Test
    fun aClickedVivoNotificationBecomesAStationMessage() {
        val message = UPSNotificationMessage().apply {
            title = "title"
            content = "content"
            msgId = 42L
            params = mapOf("k" to "v")
        }
        VivoMessageReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), message)
        shadowOf(Looper.getMainLooper()).idle()

        val pushed = received.single()
        assertEquals("title", pushed.title)
        assertEquals("content", pushed.description)
        assertEquals("VIVO", pushed.platform)
        assertEquals("42", pushed.msgId)
        assertTrue(pushed.isClick)
        assertEquals("v", pushed.extra?.get("k"))
    }

    @Test
    fun aXiaomiNotificationBecomesAStationMessage() {
        val message = MiPushMessage().apply {
            messageId = "7"
            title = "t"
            content = "c"
        }
        XmMessageReceiver().onNotificationMessageArrived(RuntimeEnvironment.getApplication(), message)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("t"), received.map { it.title })
    }
}
