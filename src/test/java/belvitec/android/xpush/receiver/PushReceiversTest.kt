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
import belvitec.android.xpush.push.platform.HwPush
import belvitec.android.xpush.push.platform.HwPushInitThread
import belvitec.android.xpush.receiver.huawei.HwMessageService
import belvitec.android.xpush.receiver.oppo.AppPushMessageService
import belvitec.android.xpush.receiver.oppo.PushMessageService
import com.heytap.msp.push.mode.DataMessage
import com.huawei.hms.push.RemoteMessage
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

    @Test
    fun aHuaweiNotificationBecomesAStationMessageAndADataOnlyMessageDoesNot() {
        val service = HwMessageService()
        service.onMessageReceived(RemoteMessage("h1", "notify", mapOf("k" to "v"), RemoteMessage.Notification("hw title", "hw body")))
        service.onMessageReceived(RemoteMessage("h2", "data", mapOf("k" to "v"), null))
        shadowOf(Looper.getMainLooper()).idle()

        val pushed = received.single()
        assertEquals(listOf("hw title", "hw body", "HUAWEI", "h1", "v"), listOf(pushed.title, pushed.description, pushed.platform, pushed.msgId, pushed.extra?.get("k")))
    }

    @Test
    fun anOppoDataMessageWithItsClickParamsBecomesAStationMessageWhicheverServiceGetsIt() {
        val json = """{"title":"op title","content":"op text","notify_id":"9","actionUrl":"todesk://x","actionParams":{"k":"v"}}"""
        PushMessageService().processMessage(RuntimeEnvironment.getApplication(), DataMessage(json))
        AppPushMessageService().processMessage(RuntimeEnvironment.getApplication(), DataMessage(json))
        AppPushMessageService().processMessage(RuntimeEnvironment.getApplication(), DataMessage("command:refresh"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, received.size)
        val pushed = received.first()
        assertEquals(listOf("op title", "op text", "OPPO", "todesk://x", "9", "v"),
            listOf(pushed.title, pushed.description, pushed.platform, pushed.payload, pushed.msgId, pushed.extra?.get("k")))
    }

    @Test
    fun theHuaweiClientKeepsTheTokenHmsIssues() {
        val push = HwPush()
        HwPushInitThread(push, RuntimeEnvironment.getApplication()).apply { start(); join(10_000) }
        assertEquals("", push.token) // no HMS Core here: the empty token
    }
}
