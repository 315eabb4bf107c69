package com.valdeto.desktop.login_module

import android.app.Activity
import belvitec.android.todesk.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import com.valdeto.desktop.common_module.base_view.VerifyEditText
import org.robolectric.shadows.ShadowLooper
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.valdeto.desktop.common_module.utils.phoneArea.CountryAreaUtil
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.login_module.activity.ForgetPwdActivity
import com.valdeto.desktop.login_module.activity.NewLoginActivity
import com.valdeto.desktop.login_module.activity.NewCheckVerifyCodeActivity
import com.valdeto.desktop.login_module.activity.NewPhoneForgetPwdActivity
import com.valdeto.desktop.login_module.activity.NewSetPasswordActivity
import com.valdeto.desktop.login_module.activity.NewSignInWithPhoneActivity
import com.valdeto.desktop.login_module.activity.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The other login screens, each opened by its own route with its layout. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowsTest {

    private fun open(route: String, bundle: Bundle? = null): Activity = AppStart.open("/login_module/activity/$route", bundle)

    @Test fun signUp() { assertEquals(SignUpActivity::class.java, open("signup").javaClass) }

    @Test
    fun signInWithPhoneContinuesOnlyFromSixDigits() {
        val screen = open("newSignInWithPhone") as NewSignInWithPhoneActivity
        screen.findViewById<EditText>(R.id.etPhone).setText("12345")
        assertFalse(screen.findViewById<View>(R.id.tvContinue).isEnabled)
        screen.findViewById<EditText>(R.id.etPhone).setText("123456")
        assertTrue(screen.findViewById<View>(R.id.tvContinue).isEnabled)
    }

    @Test fun checkVerifyCode() { assertEquals(NewCheckVerifyCodeActivity::class.java, open("newCheckVerifyCode").javaClass) }

    @Test
    fun setPasswordEnablesNextOnlyWhenTheConfirmationMatches() {
        val screen = open("newSetPassword") as NewSetPasswordActivity
        screen.findViewById<EditText>(R.id.etPwd).setText("secret12")
        screen.findViewById<EditText>(R.id.etConfirmPwd).setText("secret13")
        assertFalse(screen.findViewById<View>(R.id.tvNext).isEnabled)
        assertNotNull(screen.findViewById<TextInputLayout>(R.id.textInputConfirmPwd).error)
        screen.findViewById<EditText>(R.id.etConfirmPwd).setText("secret12")
        assertTrue(screen.findViewById<View>(R.id.tvNext).isEnabled)
    }

    @Test
    fun forgetPwdCatchesABadEmail() {
        val screen = open("forget_pwd") as ForgetPwdActivity
        screen.findViewById<EditText>(R.id.acetEmail).setText("not-an-email")
        screen.findViewById<View>(R.id.tvNext).performClick()
        assertNotNull(screen.findViewById<TextInputLayout>(R.id.textInputEmail).error)
    }

    /** This screen lists the area codes the app downloaded earlier (CountryAreaUtil keeps them). */
    @Test
    fun phoneForgetPwd() {
        MmkvManager.getProcessor("accountPref").putValue("key_country_area", CountryAreaUtil.parseCountryArea("""[["Germany","49"],["France","33"]]"""))
        val screen = open("newPhoneForgetPwd", Bundle().apply { putString("key_phone_area", "33"); putString("key_phone", "600000000") })
        assertEquals(NewPhoneForgetPwdActivity::class.java, screen.javaClass)
        // A long press on a code cell offers to paste the copied code.
        val code = screen.findViewById<VerifyEditText>(R.id.vet_code)
        (screen.getSystemService(ClipboardManager::class.java)).setPrimaryClip(ClipData.newPlainText("code", "482913"))
        code.getChildAt(code.childCount - 1).performLongClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvPaste).performClick()
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals("482913", code.content)
    }

    /** With no account in Google's answer, the sign-in fails and the user stays signed out. */
    @Test
    fun googleSignInWithoutAnAccountStaysSignedOut() {
        val screen = Robolectric.buildActivity(NewLoginActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.llGoogleLogin).performClick()
        val signIn = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, Intent())
        AppStart.idle()
        assertFalse(UserPref.isUiLoggedIn())
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
        assertEquals(screen.getString(R.string.str_login_google_play_not_install), toast.text.toString())
    }

    @Test
    fun weChatEntryHandsOnTheCodeOrTheRefusal() {
        val got = mutableListOf<Pair<String, String?>>()
        val listener = IBus.OnBusEventListener { key, extras -> got += key to extras?.getString("wx_login_code") }
        BusProvider.getInstance().subscribe(listener, Action.WX_CODE_DEFAULT, Action.WX_LOGIN_FAILED)
        val refused = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        refused.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        val signedIn = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        signedIn.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code" })
        AppStart.idle()
        assertEquals(listOf(Action.WX_LOGIN_FAILED to null, Action.WX_CODE_DEFAULT to "wx-code"), got)
        assertTrue(refused.isFinishing && signedIn.isFinishing)
        BusProvider.getInstance().unsubscribe(listener)
    }

    @Test
    fun aWeChatShareResultIsNoSignInAndHandsNothingOn() {
        val got = mutableListOf<String>()
        val listener = IBus.OnBusEventListener { key, _ -> got += key }
        BusProvider.getInstance().subscribe(listener, Action.WX_CODE_DEFAULT, Action.WX_LOGIN_FAILED)
        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
            .onResp(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        AppStart.idle()
        assertEquals(emptyList<String>(), got)
        BusProvider.getInstance().unsubscribe(listener)
    }
}
