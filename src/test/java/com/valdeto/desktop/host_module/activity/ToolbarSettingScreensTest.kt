package com.valdeto.desktop.host_module.activity

import android.content.Intent
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.newtoolbar.ToolbarScreenPopWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The remote screen's "more settings" page and the band / decode pages its rows open. */
@RunWith(RobolectricTestRunner::class)
class ToolbarSettingScreensTest {

    private fun moreSettings() = Robolectric.buildActivity(ToolbarScreenMoreSettingActivity::class.java).setup().get()

    private fun started(): Intent {
        AppStart.idle()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun theRemoteScreensToolbarOpensTheMoreSettingsPage() {
        val screen = Robolectric.buildActivity(RemoteActivity::class.java).setup().get()
        val pop = ToolbarScreenPopWindow(screen, screen.window.decorView, null)
        pop.contentView.findViewById<android.view.View>(R.id.ll_toolbar_more_setting).performClick()
        assertEquals(ToolbarScreenMoreSettingActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun theBandRowOpensTheBandScreenForTheSession() {
        moreSettings().binding.llBandSetting.performClick()
        val intent = started()
        assertEquals(ToolbarBandSettingActivity::class.java.name, intent.component!!.className)
        assertFalse(intent.getBooleanExtra("fromOther", true))
        val band = Robolectric.buildActivity(ToolbarBandSettingActivity::class.java, intent).setup().get()
        band.binding.toolbarHeadLayout.icBack.performClick()
        assertTrue(band.isFinishing)
    }

    @Test
    fun theDecodeRowOpensTheDecodeScreenForTheSession() {
        moreSettings().binding.llDecodeSetting.performClick()
        val intent = started()
        assertEquals(ToolbarDecodeSettingActivity::class.java.name, intent.component!!.className)
        val decode = Robolectric.buildActivity(ToolbarDecodeSettingActivity::class.java, intent).setup().get()
        assertFalse(decode.fromOther)
        // each choice says what it is: the codec, then hardware or software encoding and decoding
        val words = listOf(R.string.layout_word_rbvp8_land, R.string.layout_word_rbenhard_land, R.string.layout_word_rbensoft_land,
            R.string.layout_word_rbdehard_land, R.string.layout_word_rbdesoft_land).map { decode.getString(it) }
        assertEquals(listOf("H264") + words, decode.binding.run { listOf(rbH264, rbVp8, rbEncodeHard, rbEncodeSoft, rbDecodeHard, rbDecodeSoft) }.map { it.text.toString() })
        decode.binding.toolbarHeadLayout.icBack.performClick()
        assertTrue(decode.isFinishing)
    }
}
