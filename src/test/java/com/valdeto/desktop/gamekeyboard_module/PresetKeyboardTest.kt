package com.valdeto.desktop.gamekeyboard_module

import com.valdeto.desktop.gamekeyboard_module.vm.GameKeyBoardViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PresetKeyboardTest {

    @Test
    fun thePresetKeyboardsAreStoredFromTheBundledFileAndReadBackWithTheirKeys() {
        PresetKeyboardUtil.loadPresetKeyboard()
        val viewModel = GameKeyBoardViewModel()
        var presets = viewModel.getPresetKeyBoards()
        val deadline = System.currentTimeMillis() + 10_000
        while (presets.size < 2 && System.currentTimeMillis() < deadline) { // stored one by one on a background thread
            Thread.sleep(50)
            presets = viewModel.getPresetKeyBoards()
        }

        assertEquals(listOf("preset_1", "preset_2"), presets.map { it.keyBoardId })
        assertFalse(presets.any { it.canEdit == true })
        assertTrue(viewModel.getKeyDataListById("preset_1").any { it.keyValue == "Spacebar" })
    }
}
