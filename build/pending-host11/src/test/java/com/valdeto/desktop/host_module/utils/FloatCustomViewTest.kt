package com.valdeto.desktop.host_module.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class FloatCustomViewTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val floatView = FloatCustomView.getInstanceLazy()

    private fun shownViews(): List<View> {
        val wm = activity.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return Shadow.extract<ShadowWindowManagerImpl>(wm).views
    }

    @After
    fun tearDown() = floatView.removeFloatView()

    @Test
    fun aGrantedOverlayShowsTheViewUntilRemovedAndHidesOnRequest() {
        ShadowSettings.setCanDrawOverlays(true)
        val view = View(activity)
        floatView.showFloatView(activity, view)
        assertTrue(shownViews().contains(view))

        floatView.isVisible = false
        assertEquals(View.GONE, view.visibility)
        floatView.isVisible = true
        assertEquals(View.VISIBLE, view.visibility)

        floatView.removeFloatView()
        assertTrue(!shownViews().contains(view))
    }

    @Test
    fun aRefusedOverlayPermissionShowsNothing() {
        val view = View(activity)
        FloatCustomView.onOverlayPermissionResult(floatView, view, activity, false)
        assertTrue(!shownViews().contains(view))
        FloatCustomView.onOverlayPermissionResult(floatView, view, activity, true)
        assertTrue(shownViews().contains(view))
    }
}
