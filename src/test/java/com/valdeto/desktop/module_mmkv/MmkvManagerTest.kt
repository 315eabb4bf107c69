package com.valdeto.desktop.module_mmkv

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.valdeto.desktop.module_mmkv.core.ConfigAbProcessor
import com.valdeto.desktop.module_mmkv.core.ExtendProcessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MmkvManagerTest {

    class Model {
        var name: String? = null
        var level: Int = 0
    }

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        MmkvManager.init(app)
        MmkvManager.setConfig(listOf(ConfigAbProcessor(app)))
    }

    @Test
    fun valuesWrittenThroughOneStoreAreReadBackAndKeptOnDisk() {
        val store = MmkvManager.getProcessor("config_ab")
        assertTrue(store is ConfigAbProcessor)
        assertTrue(store.putBoolean("joinRoomInAdvance", true))
        store.putInt("frame_diff", 7)
        store.putString("encrypt_key", "k1")

        assertTrue(MmkvManager.getProcessor("config_ab").getBoolean("joinRoomInAdvance"))
        // A fresh processor of the same name reads the same stored file.
        val again = ConfigAbProcessor(app)
        assertEquals(7, again.getInt("frame_diff", 0))
        assertEquals("k1", again.decodeString("encrypt_key"))
        assertFalse(again.getBoolean("missing", false))
        assertNull(again.getString("missing"))
    }

    @Test
    fun unknownNameGetsItsOwnStoreOnce() {
        val a = MmkvManager.getProcessor("file_transport_mmkv")
        assertTrue(a is ExtendProcessor)
        assertSame(a, MmkvManager.withId("file_transport_mmkv"))
        a.putLong("t", 5L)
        assertEquals(0L, MmkvManager.getProcessor("other_store").getLong("t"))
        assertEquals(5L, MmkvManager.getProcessor("file_transport_mmkv").getLong("t", 0L))
    }

    @Test
    fun objectsAndListsRoundTripAsJson() {
        val store = MmkvManager.getProcessor("interactive_setting")
        store.putValue("model", Model().apply { name = "touch"; level = 3 })
        val back = store.getValue("model", Model::class.java)
        assertEquals("touch", back?.name)
        assertEquals(3, back?.level)

        assertTrue(store.getList("servers", String::class.java).isEmpty())
        store.putList("servers", listOf("a.example", "b.example"))
        val list = store.getList("servers", String::class.java)
        assertEquals(listOf("a.example", "b.example"), list)
        list.add("c.example") // the list handed back can be changed

        store.remove("servers")
        assertTrue(store.getList("servers", String::class.java).isEmpty())
        assertTrue(store.allKeys().contains("model"))
    }

    @Test
    fun wrongTypeOrBrokenJsonGivesTheDefault() {
        val store = MmkvManager.getProcessor("remote")
        store.putString("mode", "not a number")
        assertEquals(2, store.getInt("mode", 2))
        assertNull(store.getValue("mode", Model::class.java))
    }
}
