package com.valdeto.desktop.common_module.base_view.razerdp.basepopup

import android.app.Application
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.valdeto.deskin.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BasePopupWindowTest {

    private class TipPopup(activity: FragmentActivity) : BasePopupWindow(activity) {
        val events = mutableListOf<String>()
        override fun onViewCreated(contentView: View) { events.add("created") }
        override fun onDismiss() { events.add("dismissed") }
        override fun onDestroy() { events.add("destroyed") }
    }

    @Test
    fun showsBindsAndDismissesWithItsListenerThenDiesWithTheActivity() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        val popup = TipPopup(activity)
        popup.setContentView(TextView(activity).apply { text = "tip" })
        var told = 0
        popup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() { told++ }
        })

        popup.showPopupWindow()
        assertTrue(popup.isShowing)
        popup.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(popup.isShowing)
        assertEquals(1, told)

        popup.showPopupWindow()
        controller.pause().stop().destroy()
        assertFalse(popup.isShowing)
        assertEquals(listOf("created", "dismissed", "dismissed", "destroyed"), popup.events)
        popup.showPopupWindow()
        assertFalse(popup.isShowing)
    }

    @Test
    fun backKeyDismissesOnlyWhenBackPressIsEnabled() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val popup = TipPopup(activity)
        val content = TextView(activity)
        popup.setContentView(content)
        popup.setBackPressEnable(false)
        popup.showPopupWindow()
        val root = content.parent as View
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(popup.isShowing)

        popup.setBackPressEnable(true)
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(popup.isShowing)
    }

    @Test
    fun aPopupCentredOnAnAnchorAtTheRightEdgeShowsWholeOnTheScreen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val anchor = View(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(anchor, FrameLayout.LayoutParams(40, 40, Gravity.END)) })
        shadowOf(Looper.getMainLooper()).idle()
        val popup = TipPopup(activity)
        val content = TextView(activity).apply { text = "tip"; width = 300 }
        popup.setContentView(content)
        popup.showPopupWindow(anchor)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppStart.wholeOnScreen(activity, content))
    }
}
