package com.valdeto.desktop.product_module.dialog

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import center.Center
import com.valdeto.desktop.common_module.R
import com.valdeto.module_eventbus.BusProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class PluginExpireSoonDialogTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun showsThePluginAndItsExpiryDateThenRenewClosesAndCallsBack() {
        val endTime = 1_800_000_000L
        var showingAtConfirm = true
        lateinit var dialog: PluginExpireSoonDialog
        dialog = PluginExpireSoonDialog(activity, Center.ProductID.PROD_HIGH_PERF, endTime,
            object : PluginExpireSoonDialog.OnCallback {
                override fun onConfirm() {
                    showingAtConfirm = dialog.isShowing
                }
            })
        dialog.show()

        val date = SimpleDateFormat("yyyy-MM-dd").format(Date(endTime * 1000))
        val title = dialog.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString()
        assertEquals(
            activity.getString(R.string.plugin_concurrence_will_expired, activity.getString(R.string.pluin_high_performance), date),
            title
        )
        dialog.findViewById<View>(R.id.btnRenew).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(showingAtConfirm)
    }

    @Test
    fun landscapeHidesThePictures() {
        val dialog = PluginExpireSoonDialog(activity, Center.ProductID.PROD_GAME_CONTROL, 0L, null)
        dialog.show()
        BusProvider.getInstance().post("bus_update_screen_setting", Bundle().apply { putBoolean("key_is_screen_land", true) })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ivPluginIcon).visibility)
        dialog.dismiss()
        BusProvider.getInstance().post("bus_update_screen_setting", Bundle().apply { putBoolean("key_is_screen_land", false) })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.findViewById<View>(R.id.ivPluginIcon).visibility == View.GONE)
    }
}
