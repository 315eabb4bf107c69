package com.valdeto.desktop.login_module

import com.valdeto.deskin.until
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import apiserver.ApiServer
import com.valdeto.deskin.AppStart
import com.valdeto.deskin.endCenterLink
import com.valdeto.deskin.startWithCenter
import com.valdeto.desktop.common_module.base_view.VerifyEditText
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.utils.phoneArea.CountryAreaUtil
import com.valdeto.desktop.login_module.activity.NewCheckVerifyCodeActivity
import com.valdeto.desktop.login_module.activity.NewLoginActivity
import com.valdeto.desktop.login_module.activity.NewPhoneForgetPwdActivity
import com.valdeto.desktop.login_module.activity.NewSetPasswordActivity
import com.valdeto.desktop.login_module.activity.NewSignInWithPhoneActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Sign-in by phone from the sign-in screen's phone entry, against the stand-in service that the app's own start
 * connected to (and whose area list the start fetched): a registered number signs in with its password, a new one
 * signs up with the code sent to it, and a forgotten password is reset with the code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone of the app's design size, as AppStart boots it
class PhoneSignInTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        UserPref.setUiLoggedIn(false)
        server = ApiServer(true).start()
        server.state.phoneAreas.clear()
        server.state.phoneAreas["France"] = "33"
        server.state.phoneAreas["Germany"] = "49"
        server.state.addAccount("+33600000000", "secret1")
        server.state.addAccount("+49600000000", "secret1")
        startWithCenter(server)
        until("the start fetched the area list") { CountryAreaUtil.cachedCountryArea != null }
    }

    @After
    fun tearDown() = endCenterLink(server)

    private fun phoneScreen(number: String): NewSignInWithPhoneActivity {
        (AppStart.open("/login_module/activity/loginNew", null) as NewLoginActivity).tap(R.id.llPhoneLogin)
        return (opened(NewSignInWithPhoneActivity::class.java) as NewSignInWithPhoneActivity).apply { type(R.id.etPhone, number) }
    }

    @Test
    fun aRegisteredNumberSignsInWithItsPassword() {
        val screen = phoneScreen("600000000")
        shot(screen, "phone-sign-in")
        screen.tap(R.id.tvContinue)
        until("the password is asked") { screen.findViewById<View>(R.id.llPasswordLayout).visibility == View.VISIBLE }
        screen.type(R.id.tvPwd, "secret1")
        screen.tap(R.id.tvContinue)
        until("signed in") { UserPref.isUiLoggedIn() }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aNewNumberSignsUpWithTheCodeSentToIt() {
        phoneScreen("611111111").tap(R.id.tvContinue)
        val check = opened(NewCheckVerifyCodeActivity::class.java)
        val sent = server.state.lastCode("+33611111111")!!
        assertEquals(4, sent.length)
        shot(check, "verify-code")
        check.tap(R.id.tvNext)
        assertTrue(toasted(app.getString(R.string.str_login_verify_code_empty)))
        val boxes = listOf(R.id.etCodeOne, R.id.etCodeTwo, R.id.etCodeThree, R.id.etCodeFour)
        fun enter(code: String) = boxes.forEachIndexed { i, id -> check.findViewById<EditText>(id).setText(code.substring(i, i + 1)) }
        enter(if (sent == "0000") "1111" else "0000")
        check.tap(R.id.tvNext)
        until("a wrong code is refused") { toasted(app.getString(R.string.service_100016)) }

        enter(sent)
        check.tap(R.id.tvNext)
        val setPassword = opened(NewSetPasswordActivity::class.java)
        shot(setPassword, "set-password")
        setPassword.type(R.id.etPwd, "Secret123")
        setPassword.type(R.id.etConfirmPwd, "Secret123")
        setPassword.tap(R.id.tvNext)
        until("signed in as the new account") { UserPref.isUiLoggedIn() }
        assertEquals("Secret123", server.state.account("+33611111111")!!.password)
    }

    /** The area picked on the sign-in screen is the one that the reset screen opens with; the reset goes a step a screen. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screenshots draw their words
    fun aForgottenPasswordIsResetWithTheCode() {
        val signIn = phoneScreen("600000000")
        signIn.touch(R.id.llAreaLayout)
        val areas = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerview)
        val germany = areas.adapter!!.let { adapter -> adapter.createViewHolder(areas, 0).also { adapter.bindViewHolder(it, 1) } }
        germany.itemView.performClick()
        signIn.touch(R.id.tvContinue)
        until("the password is asked") { signIn.findViewById<View>(R.id.tvForget).isShown }
        signIn.touch(R.id.tvForget)
        val reset = opened(NewPhoneForgetPwdActivity::class.java)
        fun shown(vararg ids: Int) = ids.map { reset.findViewById<View>(it).isShown }
        assertEquals(listOf(true, false, false), shown(R.id.phoneInputView, R.id.vet_code, R.id.etPwd))
        shot(reset, "reset-by-phone-1")
        reset.touch(R.id.tv_next)
        until("a code is sent") { server.state.lastCode("+49600000000") != null }
        val sent = server.state.lastCode("+49600000000")!!
        until("the code page names the number") {
            reset.findViewById<TextView>(R.id.tv_enter_code_hint).text.toString() == app.getString(R.string.str_send_code_already, "+49600000000")
        }
        assertEquals(listOf(false, true, false), shown(R.id.phoneInputView, R.id.vet_code, R.id.etPwd))
        shot(reset, "reset-by-phone-2")
        val code = reset.findViewById<VerifyEditText>(R.id.vet_code)
        code.items.first().touch() // the boxes take the keyboard's digits
        code.editText.setText(if (sent == "000000") "111111" else "000000")
        until("a wrong code is refused") { toasted(app.getString(R.string.service_100016)) }
        code.editText.setText(sent)
        until("the new password is asked") { reset.findViewById<View>(R.id.etPwd).isShown }
        assertEquals(listOf(false, false, true, true, false), shown(R.id.phoneInputView, R.id.vet_code, R.id.etPwd, R.id.etPwdConfirm, R.id.etConfirmPwd))
        reset.type(R.id.etPwd, "Secret123")
        reset.type(R.id.etPwdConfirm, "Secret123")
        shot(reset, "reset-by-phone-3")
        reset.touch(R.id.tv_next)
        opened(NewSignInWithPhoneActivity::class.java)
        assertEquals("Secret123", server.state.account("+49600000000")!!.password)
        assertFalse(UserPref.isUiLoggedIn())
    }

    /** The keyboard's Done on the confirmation box sets the password typed, as Next does. */
    @Test
    fun theKeyboardsDoneResetsToTheTypedPassword() {
        val reset = AppStart.open("/login_module/activity/newPhoneForgetPwd", Bundle().apply { putString("key_phone_area", "+49"); putString("key_phone", "600000000") })
        reset.touch(R.id.tv_next)
        until("a code is sent") { server.state.lastCode("+49600000000") != null }
        val code = reset.findViewById<VerifyEditText>(R.id.vet_code)
        code.items.first().touch()
        code.editText.setText(server.state.lastCode("+49600000000"))
        until("the new password is asked") { reset.findViewById<View>(R.id.etPwd).isShown }
        reset.type(R.id.etPwd, "Secret123")
        reset.type(R.id.etPwdConfirm, "Secret123")
        reset.findViewById<EditText>(R.id.etPwdConfirm).onEditorAction(EditorInfo.IME_ACTION_DONE)
        until("the password is reset") { server.state.account("+49600000000")!!.password != "secret1" }
        assertEquals("Secret123", server.state.account("+49600000000")!!.password)
    }
}
