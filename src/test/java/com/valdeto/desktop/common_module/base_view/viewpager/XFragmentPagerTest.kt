package com.valdeto.desktop.common_module.base_view.viewpager

import android.app.Application
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XFragmentPagerTest {

    @Test
    fun theCheckedTabShowsItsFragmentAndAReplacedTabShowsTheNewOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FrameLayout(activity).apply { id = 0x7f0f0001 }
        val group = RadioGroup(activity)
        val buttons = (0 until 3).map { i -> RadioButton(activity).apply { id = 0x7f0f0010 + i }.also { group.addView(it) } }
        activity.setContentView(FrameLayout(activity).apply { addView(container); addView(group) })
        val fragments = mutableListOf(Fragment(), Fragment(), Fragment())
        val selected = mutableListOf<Int>()
        val pager = XFragmentPager(activity, container.id, group, fragments)
        pager.setSelectListener { selected.add(it) }

        buttons[1].isChecked = true
        assertEquals(listOf(1), selected)
        assertTrue(fragments[1].isAdded && !fragments[1].isHidden)
        assertFalse(fragments[0].isAdded)

        buttons[0].isChecked = true
        assertTrue(fragments[1].isHidden)
        val old = fragments[0]
        val replacement = Fragment()
        pager.replace(old, replacement)
        assertFalse(old.isAdded)
        assertTrue(replacement.isAdded)
        assertEquals(listOf(1, 0), selected)
    }
}
