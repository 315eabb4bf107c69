package com.valdeto.desktop.myprofile_module

import android.app.Activity
import android.content.Intent
import activity.CancelAccountConfirmActivity
import activity.CancelAccountVerifyActivity
import app.TestActivity
import com.valdeto.desktop.myprofile_module.app.AppActivity
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.router.ToDeskRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Account, help and setting screens the Mine tab opens by their routes. */
@RunWith(RobolectricTestRunner::class)
class ProfileRoutesTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(path: String): Activity {
        ToDeskRouter.navigate(path, null)
        AppStart.idle()
        val intent: Intent = shadowOf(app).nextStartedActivity
        return AppStart.follow(intent, false).get().also { AppStart.idle() }
    }
    private fun opens(path: String, name: String) = open("/myprofile_module/activity/$path").let {
        assertEquals(name, it.javaClass.simpleName); assertFalse(path, it.isFinishing)
    }

    @Test fun securityCenter() = opens("securityCenter", "SecurityCenterActivity")
    @Test fun loginedDevice() = opens("loginedDevice", "UserLoginedDeviceActivity")
    @Test fun helperCenter() = opens("helperCenter", "HelperCenterActivity")
    @Test fun contactUs() = opens("contactUs", "ContactUsNewActivity")
    @Test fun basicSetting() = opens("basicSetting", "BasicSettingActivity")
    @Test fun languageSetting() = opens("languageSetting", "LanguageSettingActivity")
    @Test fun cancelAccountReason() = opens("cancelAccountReason", "CancelAccountReasonActivity")
    @Test fun cancelAccountVerifyCode() = opens("cancelAccountVerifyCode", "CancelAccountVerifyCodeActivity")

    @Test
    fun confirmingTheCancelAgreementGoesOnToVerify() {
        val confirm = open("/myprofile_module/activity/cancelAccountConfirm") as CancelAccountConfirmActivity
        confirm.onConfirmClick(confirm.window.decorView)
        assertFalse(confirm.isFinishing) // the agreement is not ticked yet
        confirm.mBinding.cbCancelAccount.isChecked = true
        confirm.onConfirmClick(confirm.window.decorView)
        AppStart.idle()
        assertTrue(confirm.isFinishing)
        assertTrue(AppStart.follow(shadowOf(app).nextStartedActivity, false).get() is CancelAccountVerifyActivity)
    }

    @Test
    fun testScreenProfileButtonOpensTheMineTabHost() {
        val test = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        test.findViewById<android.view.View>(R.id.btn_profile).performClick()
        val host = AppStart.follow(shadowOf(app).nextStartedActivity, false).get() as AppActivity
        AppStart.idle()
        assertTrue(host.supportFragmentManager.findFragmentById(R.id.container) != null)
    }
}
