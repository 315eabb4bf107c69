package com.valdeto.desktop.record_module.activity

import android.os.Bundle
import android.app.Activity
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.router.ToDeskRouter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.valdeto.desktop.record_module.R
import android.view.View
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.record_module.repositories.ControlledDeviceRepository
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import com.valdeto.desktop.common_module.net.GlobalStat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalDeviceActivityTest {

    private fun open(path: String, extras: Bundle? = null): Activity = AppStart.open(path, extras)

    @Test
    fun theLocalDeviceScreenOpensByItsRouteWithItsLayout() {
        val screen = open("/record_module/activity/localDevice", Bundle().apply { putString("DeviceId", "123456789") }) as LocalDeviceActivity
        assertEquals(screen.getString(R.string.title_local_device), screen.binding.topTitleBar.title.text.toString())
    }

    @Test
    fun aSignedInDeviceWithNoStoredNameIsNamedByItsId() {
        UserPref.setUiLoggedIn(true)
        val screen = open("/record_module/activity/localDevice", Bundle().apply { putString("DeviceId", "123456789") }) as LocalDeviceActivity
        assertEquals(screen.getString(R.string.tips_this_device, "123456789"), screen.binding.tvLocalDeviceName.text.toString())
    }

    @Test
    fun theRemoteControlCardAsksForTheAccessibilityServiceWhoseGuideOpensTheSettings() {
        UserPref.setUiLoggedIn(true)
        ShadowSettings.setCanDrawOverlays(true)
        ControlledDeviceRepository(RuntimeEnvironment.getApplication()).setIsControlled(false)
        val screen = open("/record_module/activity/localDevice", Bundle().apply { putString("DeviceId", "123456789") }) as LocalDeviceActivity
        screen.binding.viewRemoteControl.root.performClick()
        // control not yet allowed: the card asks first, and agreeing switches it on and repeats the click
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_btn).performClick()
        AppStart.idle()
        val guide = ShadowDialog.getLatestDialog()
        assertTrue(guide.isShowing)
        guide.findViewById<View>(R.id.btn_open).performClick()
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
    }

    @Test
    fun aTempPasswordRenewedWhenASessionEndsShowsOnTheScreen() {
        UserPref.saveTemporaryPassword("ab12cd34")
        val screen = open("/record_module/activity/localDevice", Bundle().apply { putString("DeviceId", "123456789") }) as LocalDeviceActivity
        UserPref.setTempPwdType(3)
        GlobalStat.audioEnabled = true // set when a session gets through the password check (ScreenPwdOkState and the like)
        UserPref.resetTemporaryPassword() // as the connectors do when the session ends
        AppStart.idle()
        assertNotEquals("ab12cd34", UserPref.getTemporaryPassword())
        assertEquals(UserPref.getTemporaryPassword(), screen.binding.tvConnectPassword.text.toString())
    }
}
