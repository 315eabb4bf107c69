package com.valdeto.desktop.common_module.base_view

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.valdeto.desktop.common_module.base_view.wheel.ArrayWheelAdapter
import com.valdeto.desktop.common_module.base_view.wheel.WheelView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WheelViewTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun changingTheCurrentItemTellsTheListenersOnceAndOutOfRangeIsIgnored() {
        val wheel = WheelView(context)
        wheel.setViewAdapter(ArrayWheelAdapter(context, arrayOf("1月", "2月", "3月")))
        val changes = mutableListOf<Pair<Int, Int>>()
        wheel.addChangingListener { _, old, new -> changes.add(old to new) }

        wheel.setCurrentItem(2)
        wheel.setCurrentItem(2)
        wheel.setCurrentItem(5)
        assertEquals(listOf(0 to 2), changes)
        assertEquals(2, wheel.currentItem)

        wheel.isCyclic = true
        wheel.setCurrentItem(4)
        assertEquals(1, wheel.currentItem)
    }

    @Test
    fun aShorterAdapterPullsTheCurrentItemBackInRange() {
        val wheel = WheelView(context)
        wheel.setViewAdapter(ArrayWheelAdapter(context, arrayOf("29", "30", "31")))
        wheel.setCurrentItem(2)
        wheel.setViewAdapter(ArrayWheelAdapter(context, arrayOf("29", "30")))
        assertEquals(1, wheel.currentItem)
    }
}
