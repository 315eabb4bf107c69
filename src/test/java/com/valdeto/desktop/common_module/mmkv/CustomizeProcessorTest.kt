package com.valdeto.desktop.common_module.mmkv

import android.app.Application
import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.module_mmkv.MmkvManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomizeProcessorTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        MmkvManager.init(app)
        MmkvManager.setConfig(ProcessorConfig.createProcessors(app))
    }

    /** The list the background save task has written, waited for up to 5 s. */
    private fun storedWindowsList(size: Int): List<ShortcutKeyBean> {
        var stored = emptyList<ShortcutKeyBean>()
        repeat(50) {
            stored = MmkvManager.getCustomizeProcessor("customize")
                .getList(CustomizeProcessor.windowsShortcutKeyList, ShortcutKeyBean::class.java)
            if (stored.size == size) return stored
            Thread.sleep(100)
        }
        return stored
    }

    @Test
    fun windowsShortcutsAreSeededWithTheDefaultsAndSaved() {
        val list = CustomizeProcessor.getWindowsShortcutList(app)
        assertEquals(23, list.size)
        assertEquals(list.map { it.title }, storedWindowsList(23).map { it.title })
    }

    @Test
    fun anOldListOfTheSixEditKeysGetsTheKeyboardKeys() {
        CustomizeProcessor.saveWindowsShortcutList(CustomizeProcessor.getWindowsEditShortcutKeys(app))
        assertEquals(23, CustomizeProcessor.getWindowsShortcutList(app).size)
        assertEquals(23, storedWindowsList(23).size)

        // A list the user changed stays as it is.
        val edited = CustomizeProcessor.getWindowsEditShortcutKeys(app).take(2)
        CustomizeProcessor.saveWindowsShortcutList(edited)
        assertEquals(2, CustomizeProcessor.getWindowsShortcutList(app).size)
    }
}
