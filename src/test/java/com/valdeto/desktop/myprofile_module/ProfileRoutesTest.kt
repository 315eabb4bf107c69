package com.valdeto.desktop.myprofile_module

import android.app.Activity
import android.content.Intent
import activity.CancelAccountConfirmActivity
import activity.CancelAccountVerifyActivity
import app.TestActivity
import com.valdeto.desktop.myprofile_module.app.AppActivity
import activity.CustomEditActivity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import apiserver.ApiServer
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.startSignedIn
import com.valdeto.deskin.until
import com.valdeto.desktop.common_module.router.ToDeskRouter
import center.Center
import com.valdeto.desktop.common_module.base_view.ConfirmDialog
import com.valdeto.desktop.common_module.config.BaseAction
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.utils.AppUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.MyAesUtil
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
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

    @org.junit.Before
    fun newProcess() {
        MyAesUtil.initDefaults() // the keys a new process sets up when it first loads the class (saved prefs are encrypted)
    }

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
    @Test
    fun helperCenterShowsTheGivenPageUnderItsTitle() {
        val screen = AppStart.open("/myprofile_module/activity/helperCenter",
            Bundle().apply { putString("URL", "https://www.vendor.example/mobile/#/helpcenter"); putString("Title", "Help") })
        assertEquals("Help", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("https://www.vendor.example/mobile/#/helpcenter", shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun contactUsPhoneSheetDialsTheOfficialNumber() {
        val screen = open("/myprofile_module/activity/contactUs")
        assertEquals(app.getString(R.string.My_Button_Contact), screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        screen.findViewById<View>(R.id.mivOfficePhone).performClick()
        AppStart.idle()
        val sheet = ShadowDialog.getLatestDialog()
        val call = sheet.findViewById<TextView>(R.id.tvCall)
        assertEquals(app.getString(R.string.call, app.getString(R.string.official_phone_value)), call.text.toString())
        call.performClick()
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).nextStartedActivity.action)
        assertFalse(sheet.isShowing)
    }

    @Test
    fun contactUsWechatSheetClosesOnItsClose() {
        val screen = open("/myprofile_module/activity/contactUs")
        screen.findViewById<View>(R.id.mivWchat).performClick()
        AppStart.idle()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.findViewById<View>(R.id.tvSaveImage).isShown)
        sheet.findViewById<View>(R.id.tvClose).performClick()
        assertFalse(sheet.isShowing)
    }

    @Test
    fun theCancelVerifyModeSheetSwitchesFromPhoneToEmail() {
        UserPref.setPhoneAreaCode("86"); UserPref.setPhone("13800138000"); UserPref.setEmail("ann@example.com")
        val screen = open("/myprofile_module/activity/cancelAccountVerify")
        assertEquals(app.getString(R.string.cancel_account), screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_arrow).visibility)
        screen.findViewById<View>(R.id.ll_verify).performClick()
        AppStart.idle()
        val sheet = ShadowDialog.getLatestDialog()
        val modes = sheet.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        modes.measure(1080, 1920); modes.layout(0, 0, 1080, 1920)
        assertEquals(2, modes.childCount)
        assertEquals(View.VISIBLE, modes.getChildAt(0).findViewById<View>(R.id.ic_check).visibility)
        modes.getChildAt(1).performClick()
        assertEquals(app.getString(R.string.cancel_account_verify_mode_email), screen.findViewById<TextView>(R.id.tv_verify_mode).text.toString())
        assertFalse(sheet.isShowing)
    }
    @Test
    fun signingOutFromBasicSettingsSignsTheAccountOutAndClosesTheScreen() {
        UserPref.setUiLoggedIn(true)
        val screen = open("/myprofile_module/activity/basicSetting")
        screen.findViewById<View>(R.id.btLogout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        AppStart.idle()
        assertFalse(UserPref.isUiLoggedIn())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun basicSettingsTitleBarBackArrowClosesIt() {
        val screen = open("/myprofile_module/activity/basicSetting")
        screen.findViewById<View>(R.id.ic_back).performClick()
        assertTrue(screen.isFinishing)
    }
    @Test fun languageSetting() = opens("languageSetting", "LanguageSettingActivity")
    @Test
    fun cancelAccountReason() {
        val reason = open("/myprofile_module/activity/cancelAccountReason")
        assertEquals(app.getString(R.string.cancel_account), reason.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
    @Test fun cancelAccountVerifyCode() = opens("cancelAccountVerifyCode", "CancelAccountVerifyCodeActivity")

    @Test
    fun confirmingTheCancelAgreementGoesOnToVerify() {
        val confirm = open("/myprofile_module/activity/cancelAccountConfirm") as CancelAccountConfirmActivity
        assertEquals(app.getString(R.string.del_txt_del), confirm.findViewById<TextView>(R.id.tvTitle).text.toString())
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

    @Test
    fun customerServiceShowsTheGivenPageUnderItsTitle() {
        val screen = AppStart.open("/myprofile_module/activity/customerService",
            Bundle().apply { putString("URL", "https://help.example.com/chat"); putString("Title", "Service") })
        assertEquals("Service", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("https://help.example.com/chat", shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun theGestureGuideTurnsThreePagesThenCloses() {
        val guide = AppStart.open("/myprofile_module/activity/gesture", null)
        val next = guide.findViewById<TextView>(R.id.next_page)
        next.performClick(); next.performClick()
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.gesture_layout_3).visibility)
        assertEquals(app.getString(R.string.General_Button_Finish), next.text.toString())
        next.performClick()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun aNewNicknameIsSavedOnceTheCenterTakesIt() {
        val server = ApiServer(true).start()
        try {
            server.state.addAccount("ann@example.com", "secret1")
            startSignedIn(server, "ann@example.com", "secret1")
            val edit = AppStart.open("/myprofile_module/activity/customedit",
                Bundle().apply { putString(CustomEditActivity.KEY_EDIT_CONTENT, "Ann") })
            edit.findViewById<EditText>(R.id.etInput).setText("Annie")
            edit.findViewById<View>(R.id.confirm).performClick()
            until { edit.isFinishing } // the center took it
            assertEquals("Annie", UserPref.getNickname())
            assertEquals("Annie", server.state.account("ann@example.com").nickname)
        } finally {
            endCenterLink(server)
        }
    }

    @Test
    fun theCancelCountdownShowsTheTimeLeftAndClosesWhenItEnds() {
        val screen = AppStart.open("/myprofile_module/activity/cancelAccountCountdown", Bundle().apply { putString("email", "ann@example.com") })
        assertEquals("ann@example.com", screen.findViewById<TextView>(R.id.tv_cancel_email).text.toString())
        assertEquals(listOf("6", "23", "59"), listOf(R.id.tv_day, R.id.tv_hour, R.id.tv_minute).map { screen.findViewById<TextView>(it).text.toString() })
        ShadowSystemClock.advanceBy(Duration.ofDays(7))
        AppStart.idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aboutUsOpensTheLicenceAndThePrivacyPolicyEachAtItsAddress() {
        val about = AppStart.open("/myprofile_module/activity/aboutUs", null)
        assertEquals(app.getString(R.string.My_Button_AboutUs), about.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("V${AppUtil.appModel.dispVersionName}", about.findViewById<TextView>(R.id.tvVersion).text.toString())
        fun page(item: Int): Pair<String, String?> {
            newProcess()
            about.findViewById<View>(item).performClick()
            AppStart.idle()
            val page = AppStart.follow(shadowOf(app).nextStartedActivity, false).get()
            return page.findViewById<TextView>(R.id.tvTitle).text.toString() to shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        }
        assertEquals(app.getString(R.string.soft_protocal_title) to "https://www.vendor.example/termsOfService", page(R.id.mivUserAgree))
        assertEquals(app.getString(R.string.My_Button_PrivacyPolicy) to "https://www.vendor.example/privacyPolicy", page(R.id.mivPrivacy))
    }

    /** The center's answer to the user-token request waiting for it (offline, the request waits for the center). */
    private fun answerToken(token: String) {
        shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
        val waiting = ProtoHelper.getInstance().pendingRequests.last().resp as ICenterResp
        waiting.onResp(CenterRes(56, Center.usertoken.newBuilder().setToken(token).build().toByteArray(), null))
        AppStart.idle()
    }

    @Test
    fun cancellingWithoutABoundAccountOpensTheUserCenterWithTheCentersToken() {
        val security = open("/myprofile_module/activity/securityCenter") as androidx.fragment.app.FragmentActivity
        security.findViewById<View>(R.id.ll_cancel_account).performClick()
        AppStart.idle()
        val dialog = security.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().single()
        dialog.requireView().findViewById<View>(R.id.positive_btn).performClick()
        answerToken("tok1")
        val center = AppStart.follow(shadowOf(app).nextStartedActivity, false).get()
        assertEquals("UserCenterWebActivity", center.javaClass.simpleName)
        assertEquals(app.getString(R.string.cancel_account_user_center), center.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("https://uc.vendor.example/index/index/get_token?type=1&machine_id=${UserPref.getId()}&token=tok1",
            shadowOf(center.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun thePayPageLoadsTheLoadingPageOnceTheCenterGivesAToken() {
        JsUtil.startH5Pay("https://uc.vendor.example/mobile/orderManage/buyOrder?spuId=2", "mine")
        AppStart.idle()
        val pay = AppStart.follow(shadowOf(app).nextStartedActivity, false).get()
        answerToken("tok2")
        val web = shadowOf(pay.findViewById<WebView>(R.id.h5WebView))
        assertEquals(JsUtil.ADDRESS_TODESK_LOADING, web.lastLoadedUrl)
        assertEquals("https://user.example/", web.lastAdditionalHttpHeaders["Referer"])
        assertFalse(pay.isFinishing)
    }

    @Test
    fun confirmingAScannedLoginHandsTheCodeToTheApp() {
        val affirm = AppStart.open("/myprofile_module/activity/scanlogin", Bundle().apply { putString("QRDString", "login:abc") })
        affirm.findViewById<View>(R.id.tvAffirm).performClick()
        val sent = shadowOf(app).broadcastIntents.last()
        assertEquals(BaseAction.receiveScanResultAction, sent.action)
        assertEquals("login:abc", sent.getStringExtra("QRDString"))
        assertTrue(affirm.isFinishing)
    }

    @Test
    fun signingOutClosesThePersonalInfoScreen() {
        UserPref.setUiLoggedIn(true)
        val screen = open("/myprofile_module/activity/personalInfo")
        RouteServiceManager.findProviderByPath(ILoginService::class.java, "/login_module/service/loginService")!!.logout()
        AppStart.idle()
        assertTrue(screen.isFinishing)
    }
}
