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
import android.content.Intent
import android.view.View
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SessionDialogsTest {

    // the app's start-up language check runs first; it recreates any activity open at the time
    private val activity: Activity by lazy {
        AppStart.idle()
        Robolectric.buildActivity(Activity::class.java).setup().get()
    }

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

    @Test
    fun disconnectedByRemoteCountsDownThenTellsTheScreenAndCloses() {
        var told = false
        val listener = IBus.OnBusEventListener { _, _ -> told = true }
        BusProvider.getInstance().subscribe(listener, "bus_remote_dismiss")
        DisConnectByRemoteDialog(activity).show()
        val dialog = ShadowDialog.getLatestDialog()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(activity.getString(R.string.Keyboard_Button_Confirm) + "(4)", dialog.findViewById<TextView>(R.id.positive_btn).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        BusProvider.getInstance().unsubscribe(listener)
        assertTrue(told)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun disconnectedByRemoteConfirmedEarlyClosesWithoutTheCountdownsEnd() {
        var told = false
        val listener = IBus.OnBusEventListener { _, _ -> told = true }
        BusProvider.getInstance().subscribe(listener, "bus_remote_dismiss")
        DisConnectByRemoteDialog(activity).show()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.positive_btn).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        BusProvider.getInstance().unsubscribe(listener)
        assertTrue(activity.isFinishing)
        assertFalse(told)
    }

    @Test
    fun upgradeControlledOffersTheUpdateToANewEnoughAccountElseTheDownloadPage() {
        UserPref.setUserCode("4.1.0")
        val update = UpgradeControlled461Dialog(activity).apply { show() }
        val high = update.requireViewById<View>(R.id.clHigherThan450Layout)
        assertEquals(View.VISIBLE, high.visibility)
        update.requireViewById<View>(R.id.btnRight).performClick()
        assertFalse(update.isShowing)

        UserPref.setUserCode("4.0.0")
        val download = UpgradeControlled461Dialog(activity).apply { show() }
        assertEquals(View.VISIBLE, download.requireViewById<View>(R.id.clLowerThan450Layout).visibility)
        download.requireViewById<View>(R.id.ivCopy).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.dataString!!.endsWith("/download"))
    }
}
