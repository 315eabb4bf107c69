package com.valdeto.module_eventbus

import android.app.Application
import android.os.Bundle
import android.os.Looper
import com.valdeto.todesk.module_utils.BaseAppUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BusTest {

    private class Recorder : IBus.OnBusEventListener {
        val got = mutableListOf<String>()
        override fun onBusEvent(topic: String, data: Bundle?) {
            got.add(topic + "=" + data?.getInt("n"))
        }
    }

    private fun bundle(n: Int) = Bundle().apply { putInt("n", n) }

    @Test
    fun localBusDeliversOnlySubscribedTopics() {
        val bus = BusProvider.getBus()
        val listener = Recorder()
        bus.subscribe(listener, "a")
        bus.register(listener, "b")
        bus.post("a", bundle(1))
        bus.send("c", bundle(2))
        bus.send("b", bundle(3))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a=1", "b=3"), listener.got)

        bus.unregister(listener)
        bus.post("a", bundle(4))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, listener.got.size)
    }

    @Test
    fun broadcastBusGoesThroughAppBroadcasts() {
        BaseAppUtil.appContext = RuntimeEnvironment.getApplication()
        val bus = BroadcastBus()
        val listener = Recorder()
        bus.subscribe(listener, "x")
        bus.subscribe(listener, "y")
        bus.send("y", bundle(5))
        bus.send("x", null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("y=5", "x=null"), listener.got)
        bus.unsubscribe(listener)
        bus.send("x", null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, listener.got.size)
    }
}
