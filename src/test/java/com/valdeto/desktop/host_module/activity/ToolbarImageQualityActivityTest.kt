package com.valdeto.desktop.host_module.activity

import android.os.Looper
import android.view.View
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ToolbarImageQualityActivityTest {

    private fun launch(): ToolbarImageQualityActivity {
        val controller = Robolectric.buildActivity(ToolbarImageQualityActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    @Test
    fun choosingAQualityMarksItAndTellsTheRemoteScreen() {
        val received = mutableListOf<Int>()
        val listener = IBus.OnBusEventListener { _, data ->
            received.add(data!!.getInt("key_image_quality_prefer_result"))
        }
        BusProvider.getInstance().subscribe(listener, "bus_image_quality_prefer_result")
        try {
            val activity = launch()
            activity.binding.rcContainer.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE, activity.binding.rcSelectIcon.visibility)
            assertEquals(View.INVISIBLE, activity.binding.fluencySelectIcon.visibility)
            assertEquals(View.INVISIBLE, activity.binding.autoSelectIcon.visibility)

            activity.binding.autoContainer.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE, activity.binding.autoSelectIcon.visibility)
            assertEquals(listOf(1, 2), received)
        } finally {
            BusProvider.getInstance().unsubscribe(listener)
        }
    }

    @Test
    fun backClosesTheScreen() {
        val activity = launch()
        activity.binding.toolbarHeadLayout.icBack.performClick()
        assertTrue(activity.isFinishing)
    }
}
