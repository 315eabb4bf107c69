package com.valdeto.desktop.host_module.view

import android.app.Activity
import android.widget.TextView
import com.valdeto.desktop.host_module.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class SessionDialogsTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun downgradeTipSaysWhyAndClosesOnConfirm() {
        val noRight = RemoteDowngradeTipDialog(activity, 1)
        noRight.show()
        assertEquals(
            activity.getString(com.valdeto.desktop.common_module.R.string.remote_downgrade_for_no_right),
            noRight.requireViewById<TextView>(R.id.tvInfo).text.toString()
        )
        noRight.requireViewById<TextView>(R.id.btnConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(noRight.isShowing)

        val other = RemoteDowngradeTipDialog(activity, 2)
        other.show()
        assertEquals(
            activity.getString(com.valdeto.desktop.common_module.R.string.remote_downgrade_for_other_reason),
            other.requireViewById<TextView>(R.id.tvInfo).text.toString()
        )
        other.requireViewById<android.view.View>(R.id.iv_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(other.isShowing)
    }

    @Test
    fun screenWaitingDialogNamesTheScreenItWaitsForAndCancels() {
        val privacy = ScreenWaitingDialog(activity, 15)
        privacy.show()
        assertEquals(
            activity.getString(com.valdeto.desktop.common_module.R.string.screen_waiting_private_content),
            privacy.binding.contentText.text.toString()
        )
        privacy.binding.cancelButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(privacy.isShowing)

        val virtual = ScreenWaitingDialog(activity, 16)
        assertEquals(
            activity.getString(com.valdeto.desktop.common_module.R.string.screen_waiting_virtual_content),
            virtual.binding.contentText.text.toString()
        )
    }
}
