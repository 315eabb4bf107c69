package com.valdeto.desktop.login_module

import com.valdeto.deskin.until
import activity.H5PayActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import com.google.android.material.textfield.TextInputLayout
import belvitec.android.todesk.wxapi.WXEntryActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.startWithCenter
import com.valdeto.desktop.common_module.base_view.VerifyEditText
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.login_module.activity.ForgetPwdActivity
import com.valdeto.desktop.login_module.activity.NewLoginActivity
import com.valdeto.desktop.login_module.activity.SignUpWithEmailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Sign-in through the route the app opens (/login_module/activity/loginNew: NewLoginActivity), against the stand-in
 * service that the app's own start connected to: the account check, the password, Google, WeChat, and the password
 * reset by email that comes back to this screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone of the app's design size, as AppStart boots it
class LoginScreenTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer
    private lateinit var main: Activity

    @Before
    fun setUp() {
        UserPref.setUiLoggedIn(false)
        UserPref.saveFirstLaunch460(true) // the guide seen before: the start opens the main screen
        server = ApiServer(true).start()
        server.state.addAccount("ann@example.com", "secret1")
        main = startWithCenter(server).get()
    }

    @After
    fun tearDown() = endCenterLink(server)

    private fun openLogin(extras: Bundle? = null) = AppStart.open("/login_module/activity/loginNew", extras) as NewLoginActivity

    private fun NewLoginActivity.continueWith(email: String) {
        type(R.id.tvEmail, email)
        tap(R.id.tvContinue)
    }

    @Test
    fun aRegisteredEmailAsksForThePasswordWhichSignsIn() {
        val screen = openLogin()
        screen.continueWith("ann@example.com")
        until("the password is asked") { screen.findViewById<View>(R.id.llPasswordLayout).visibility == View.VISIBLE }
        shot(screen, "sign-in-password")
        screen.type(R.id.tvPwd, "wrong12")
        screen.tap(R.id.tvContinue)
        until("the wrong password is refused") { toasted(app.getString(R.string.service_10019)) }
        assertFalse(UserPref.isUiLoggedIn())

        screen.type(R.id.tvPwd, "secret1")
        screen.tap(R.id.tvContinue)
        until("signed in") { UserPref.isUiLoggedIn() }
        assertTrue(screen.isFinishing)
    }

    /**
     * From the Mine tab, an unknown email goes to sign-up with it: a code is sent to it, a password that breaks the
     * account-password rules is refused on the screen with its words, a wrong code is refused with the app's wrong-code
     * words, and the code and a 10-character password sign up and in, closing sign-up and the sign-in screen under it.
     * Signed out from Settings, the Mine tab shows its sign-in words, which open sign-in, and the whole password signs in.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screenshot draws its words
    fun anUnknownEmailSignsUpWithTheCodeSentToIt() {
        main.touch(R.id.my)
        main.touch(R.id.blockNotLogin)
        val login = opened(NewLoginActivity::class.java)
        login.type(R.id.tvEmail, "new@example.com")
        login.touch(R.id.tvContinue)
        val signUp = opened(SignUpWithEmailActivity::class.java)
        assertEquals("new@example.com", signUp.findViewById<EditText>(R.id.emailEdit).text.toString())
        shot(signUp, "sign-up-email")
        signUp.touch(R.id.tvSendCode)
        until("a code is sent") { server.state.lastCode("new@example.com") != null }
        signUp.type(R.id.codeEdit, "000000".takeIf { it != server.state.lastCode("new@example.com") } ?: "111111")
        signUp.type(R.id.pwdEdit, "cobble4820") // no uppercase letter
        signUp.touch(R.id.tvSignUp)
        assertEquals(app.getString(R.string.password_input_tips), signUp.findViewById<TextInputLayout>(R.id.textInputPwd).error?.toString())
        assertEquals(listOf(true, true, false, true), listOf(R.id.cbAtLeastStatus, R.id.cbLowercaseStatus, R.id.cbUppercaseStatus, R.id.cbNumberStatus)
            .map { signUp.findViewById<CheckBox>(it).run { assertTrue(isShown); isChecked } })
        shot(signUp, "sign-up-password-refused")
        assertNull(server.state.account("new@example.com"))
        signUp.type(R.id.pwdEdit, "Cobble4820")
        signUp.touch(R.id.tvSignUp)
        until("a wrong code is refused") { toasted(app.getString(R.string.service_100016)) }
        signUp.type(R.id.codeEdit, server.state.lastCode("new@example.com")!!)
        shot(signUp, "sign-up-email-code-sent")
        signUp.touch(R.id.tvSignUp)
        until("signed up and in") { UserPref.isUiLoggedIn() }
        assertEquals("Cobble4820", server.state.account("new@example.com")!!.password)
        assertTrue(signUp.isFinishing)
        until("the sign-in screen under it closes") { login.isFinishing }

        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.btn_cancel)?.touch() // the plan offer that sign-in brings up
        main.touch(R.id.my)
        main.findViewById<RecyclerView>(R.id.rvMoreSetting).run { scrollToPosition(adapter!!.itemCount - 1) } // a finger scrolls to the last rows
        AppStart.idle()
        main.shownText(app.getString(R.string.My_Button_Setting)).tapWhereItShows()
        val settings = next()
        settings.touch(R.id.btLogout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).touch()
        assertFalse(UserPref.isUiLoggedIn())
        val words = main.findViewById<TextView>(R.id.loginOrRegister)
        assertEquals(app.getString(R.string.My_Button_AccountSign), words.text.toString())
        shot(main, "mine-signed-out")
        words.tapWhereItShows()
        val again = opened(NewLoginActivity::class.java)
        again.type(R.id.tvEmail, "new@example.com")
        again.touch(R.id.tvContinue)
        until("the password is asked") { again.findViewById<View>(R.id.llPasswordLayout).visibility == View.VISIBLE }
        again.type(R.id.tvPwd, "Cobble4820")
        again.touch(R.id.tvContinue)
        until("signed in again") { UserPref.isUiLoggedIn() }
    }

    /** The screen that the last tap started, built as Android would. */
    private fun next(): Activity {
        until("a screen opens") { AppStart.idle(); shadowOf(app).peekNextStartedActivity() != null }
        return AppStart.follow(shadowOf(app).nextStartedActivity, false).get()
    }

    /** A banner tapped while signed out opens sign-in with its page, which opens once signed in. */
    @Test
    fun aBannersPageOpensAfterSignIn() {
        val url = "https://banner.example/offer"
        val screen = openLogin(Bundle().apply { putString("key_start_to_h5", "value_from_banner"); putString("KEY_h5_load_url", url) })
        screen.continueWith("ann@example.com")
        until("the password is asked") { screen.findViewById<View>(R.id.llPasswordLayout).visibility == View.VISIBLE }
        screen.type(R.id.tvPwd, "secret1")
        screen.tap(R.id.tvContinue)
        until("signed in") { UserPref.isUiLoggedIn() }
        until("the banner's page opens") {
            AppStart.idle()
            shadowOf(app).peekNextStartedActivity()?.component?.className == H5PayActivity::class.java.name
        }
        assertEquals(url, shadowOf(app).nextStartedActivity.getStringExtra("key_to_h5_client_uri"))
    }

    /** The Mine tab's sign-in, its "Forgot password" for a registered email, then the reset one step a screen. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screenshots draw their words
    fun aPasswordResetByEmailComesBackWithTheEmail() {
        main.touch(R.id.my)
        main.touch(R.id.blockNotLogin)
        val login = opened(NewLoginActivity::class.java)
        login.type(R.id.tvEmail, "ann@example.com")
        login.touch(R.id.tvContinue)
        until("the password is asked") { login.findViewById<View>(R.id.tvForget).isShown }
        login.touch(R.id.tvForget)
        val reset = opened(ForgetPwdActivity::class.java)
        fun shown(vararg ids: Int) = ids.map { reset.findViewById<View>(it).isShown }
        assertEquals(listOf(true, false, false), shown(R.id.acetEmail, R.id.vetCode, R.id.etNewPassword))
        shot(reset, "reset-by-email-1")
        reset.type(R.id.acetEmail, "ann@example.com")
        reset.touch(R.id.tvNext)
        until("the code is asked") { reset.findViewById<View>(R.id.vetCode).isShown }
        assertEquals(listOf(false, true, false), shown(R.id.acetEmail, R.id.vetCode, R.id.etNewPassword))
        assertEquals(app.getString(R.string.str_send_code_already, "ann@example.com"), reset.findViewById<TextView>(R.id.tvEmailSended).text.toString())
        shot(reset, "reset-by-email-2")
        val code = reset.findViewById<VerifyEditText>(R.id.vetCode)
        code.items.first().touch() // the boxes take the keyboard's digits
        val codeField = code.editText
        codeField.setText("000000".takeIf { it != server.state.lastCode("ann@example.com") } ?: "111111")
        reset.touch(R.id.tvNext)
        until("a wrong code is refused") { toasted(app.getString(R.string.service_100016)) }
        codeField.setText(server.state.lastCode("ann@example.com"))
        reset.touch(R.id.tvNext)
        until("the new password is asked") { reset.findViewById<View>(R.id.etNewPassword).isShown }
        assertEquals(listOf(false, false, true), shown(R.id.acetEmail, R.id.vetCode, R.id.etNewPassword))
        reset.type(R.id.etNewPassword, "Secret123")
        reset.type(R.id.etNewPassword1, "Secret123")
        assertTrue(listOf(R.id.cbAtLeastStatus, R.id.cbLowercaseStatus, R.id.cbUppercaseStatus, R.id.cbNumberStatus)
            .all { reset.findViewById<CheckBox>(it).run { isShown && isChecked } })
        shot(reset, "reset-by-email-3")
        reset.touch(R.id.tvNext)
        val signIn = opened(NewLoginActivity::class.java)
        assertEquals("ann@example.com", signIn.findViewById<EditText>(R.id.tvEmail).text.toString())
        assertEquals("Secret123", server.state.account("ann@example.com")!!.password)
        shot(signIn, "reset-sign-in")
        signIn.touch(R.id.tvContinue) // straight away: the email it shows is one to continue with
        until("the password is asked") { signIn.findViewById<View>(R.id.llPasswordLayout).visibility == View.VISIBLE }
        signIn.type(R.id.tvPwd, "Secret123")
        signIn.touch(R.id.tvContinue)
        until("signed in with the new password") { UserPref.isUiLoggedIn() }
    }

    /** The Google sign-in stand-in plays Google: it answers the sign-in with an account and its identity token. */
    @Test
    fun googleSignsInWithTheTokenGoogleGave() {
        server.state.googleTokens["google-token"] = "bob@gmail.example"
        val screen = openLogin()
        fun answerGoogle(token: String) {
            screen.tap(R.id.llGoogleLogin)
            val signIn = shadowOf(screen).nextStartedActivityForResult
            shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, Intent()
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "g-1").putExtra(GoogleSignIn.EXTRA_ACCOUNT_EMAIL, "bob@gmail.example")
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID_TOKEN, token))
        }
        answerGoogle("forged-token")
        until("a token Google did not give is refused") { toasted(app.getString(R.string.service_10061)) }
        assertFalse(UserPref.isUiLoggedIn())

        answerGoogle("google-token")
        until("signed in") { UserPref.isUiLoggedIn() }
        assertTrue(screen.isFinishing)
        assertEquals(server.state.account("bob@gmail.example")!!.token, UserPref.getToken())
    }

    /** WeChat hands its sign-in code to the app's WXEntryActivity (the test plays WeChat); the login service signs in with it. */
    @Test
    fun weChatsCodeSignsIn() {
        server.state.wechatCodes["wx-code"] = "ann@example.com"
        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
            .onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        AppStart.idle()
        assertFalse(UserPref.isUiLoggedIn())
        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
            .onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code" })
        until("signed in") { UserPref.isUiLoggedIn() }
        assertEquals(server.state.account("ann@example.com")!!.token, UserPref.getToken())
    }
}
