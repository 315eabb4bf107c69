package com.valdeto.desktop.common_module.base_view.razerdp.basepopup

import android.app.Application
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BasePopupWindowBlurTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun shownWindow(blur: Boolean): WindowManager.LayoutParams {
        val popup = BasePopupWindow(activity)
        val content = TextView(activity)
        popup.setContentView(content)
        popup.setBlurBackgroundEnable(blur)
        popup.showPopupWindow()
        return content.rootView.layoutParams as WindowManager.LayoutParams
    }

    @Test
    fun blursTheScreenBehindOnlyWhenEnabled() {
        val blurred = shownWindow(true)
        assertEquals(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, blurred.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        assertEquals(25, blurred.blurBehindRadius)

        val plain = shownWindow(false)
        assertEquals(0, plain.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        assertEquals(0, plain.blurBehindRadius)
    }
}
