package com.valdeto.desktop.common_module.utils

import android.app.Application
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilRulesTest {

    @Test
    fun versionGatesCompareDottedNumbers() {
        assertTrue(StringUtil.isVersionAtLeast("4.6.1", "4.6.1"))
        assertTrue(StringUtil.isVersionAtLeast("4.10.0", "4.9.9"))
        assertTrue(StringUtil.isVersionAtLeast("4.5", "4.5.0.0"))
        assertFalse(StringUtil.isVersionAtLeast("4.5.0.0", "4.5.0.1"))
        assertFalse(StringUtil.isVersionAtLeast(null, "1.0.0"))
        assertFalse(StringUtil.isVersionAtLeast("", "1.0.0"))
    }

    @Test
    fun sortGroupsAndSizes() {
        assertEquals(1, StringUtil.getTextType("abc"))
        assertEquals(2, StringUtil.getTextType("中文"))
        assertEquals(3, StringUtil.getTextType("1abc"))
        assertEquals(3, StringUtil.getTextType(null))
        assertEquals("0B", StringUtil.formatFileSize(0))
        assertEquals("1.5KB", StringUtil.formatFileSize(1536))
        assertEquals("+8613800000000", StringUtil.checkPhonePrefixPlus("8613800000000"))
        assertEquals(32, StringUtil.getRandomString().length)
    }

    @Test
    fun daysBetweenIsSignedByCalendarDay() {
        val now = System.currentTimeMillis()
        val day = 24L * 60 * 60 * 1000
        assertEquals(3, TimeUtil.getDaysBetween(now, now + 3 * day))
        assertEquals(-2, TimeUtil.getDaysBetween(now, now - 2 * day))
        assertTrue(TimeUtil.isToday(now))
        assertTrue(TimeUtil.isYesterday(now - day))
        assertEquals("2024-05-07", TimeUtil.formatDate("2024-5-7"))
        assertEquals("01:02:03", TimeUtil.formatDuration(3723))
        assertEquals("02:05", TimeUtil.formatDuration(125))
        val lastYear = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.timeInMillis
        assertFalse(TimeUtil.isThisYear(lastYear))
    }

    @Test
    fun subnetCheckTakesBitCountOrMaskValue() {
        val mask = "255.255.255.0"
        assertEquals(24, IpV4Util.getMaskBitCount(mask))
        assertTrue(IpV4Util.isSameSubnet("192.168.1.20", "192.168.1.99", 24))
        assertTrue(IpV4Util.isSameSubnet("192.168.1.20", "192.168.1.99", IpV4Util.ipToInt(mask)))
        assertFalse(IpV4Util.isSameSubnet("192.168.1.20", "192.168.2.99", IpV4Util.parseMask(mask)))
        assertFalse(IpV4Util.isSameSubnet("", "192.168.1.99", 24))
    }

    @Test
    fun shortcutTextAndKeysRoundTrip() {
        assertArrayEquals(arrayOf("Ctrl", "Alt", "Del"), ShortcutKeyUtil.parseShortcut("Ctrl + Alt + Del"))
        assertArrayEquals(arrayOf("Ctrl", "+"), ShortcutKeyUtil.parseShortcut("Ctrl++"))
        assertEquals("Win+R", ShortcutKeyUtil.formatCommand(arrayOf("Win", "R")))
        assertEquals("", ShortcutKeyUtil.formatCommand(null))
    }

    @Test
    fun repeatedTapIsIgnoredUntilTheIntervalPasses() {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5))
        assertFalse(ClickUtil.isDoubleClick())
        assertFalse(ClickUtil.isDoubleClick()) // the same instant: the tap's own nested check
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(100))
        assertTrue(ClickUtil.isDoubleClick())
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(600))
        assertFalse(ClickUtil.isDoubleClick())
    }
}
