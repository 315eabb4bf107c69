package com.valdeto.desktop.login_module.widget

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.login_module.R
import com.valdeto.desktop.login_module.adapter.PhoneAreaAdapter
import com.valdeto.desktop.login_module.bean.PhoneAreaBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The phone-area picker of the phone sign-in screens: the checked area is listed first, a tap picks
 * another one, reports it and closes the picker, and the picked one is listed first afterwards.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhoneAreaPopWindowTest {

    private fun row(list: RecyclerView, position: Int): PhoneAreaAdapter.MyViewHolder {
        val adapter = list.adapter as PhoneAreaAdapter
        return adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }
    }

    private fun areas(list: RecyclerView): List<String> =
        (0 until list.adapter!!.itemCount).map { row(list, it).viewBinding.tvArea.text.toString() }

    @Test
    fun theCheckedAreaComesFirstAndATapPicksAnother() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val picker = PhoneAreaPopWindow(activity)
        var picked: PhoneAreaBean? = null
        picker.itemSelectedCallback = { picked = it }
        picker.setData(
            listOf(
                PhoneAreaBean("+1", "", "US", false),
                PhoneAreaBean("+86", "", "China", true),
                PhoneAreaBean("+44", "", "UK", false)
            )
        )
        picker.showPopupWindow()
        assertTrue(picker.isShowing)
        val list = picker.contentView.findViewById<RecyclerView>(R.id.recyclerview)!!
        assertEquals(listOf("+86", "+1", "+44"), areas(list))

        row(list, 2).itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("UK", picked!!.country)
        assertTrue(picked!!.isChecked)
        assertFalse(picker.isShowing)
        assertEquals(listOf("+44", "+86", "+1"), areas(list))
    }
}
