package com.valdeto.desktop.login_module

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import apiserver.ApiServer
import apiserver.ApiState
import com.google.android.material.textfield.TextInputLayout
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.ResponseManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.login_module.activity.LoginActivity
import com.valdeto.desktop.login_module.req.AccountLoginReq
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.DataInputStream
import java.net.Socket

/**
 * Sign-in through the route the app opens (/login_module/activity/loginNew): the screen's own
 * checks stop a bad email or an empty password; otherwise the sign-in goes out and the center's
 * answer (from the stand-in service, for a real account) decides.
 */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        UserPref.setUiLoggedIn(false)
        server = ApiServer(false).start()
        server.state.addAccount("ann@example.com", "secret1")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun idle() {
        shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openLogin(): LoginActivity {
        ToDeskRouter.navigate("/login_module/activity/loginNew")
        AppStart.idle()
        return Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun signIn(screen: LoginActivity, email: String, password: String) {
        screen.findViewById<android.widget.EditText>(R.id.emailInput).setText(email)
        screen.findViewById<android.widget.EditText>(R.id.pwdInput).setText(password)
        screen.findViewById<View>(R.id.loginText).performClick()
        idle()
    }

    /** The stand-in center's answer to this account's sign-in, handed to the app's response path. */
    private fun centerAnswers(email: String, password: String) {
        Socket("127.0.0.1", server.centerPort()).use { socket ->
            val req = AccountLoginReq(email, password, false)
            val buffer = req.getByteBuffer(req)
            socket.getOutputStream().write(ByteArray(buffer.remaining()).also { buffer.get(it) })
            val input = DataInputStream(socket.getInputStream())
            val frame = ByteArray(input.readInt()).also { input.readFully(it) }
            ResponseManager.getInstance().handleCenterResp(frame[0], frame.copyOfRange(1, frame.size))
        }
        idle()
    }

    /** The main screen of a later start, sent to the background as Android does when the sign-in opens over it. */
    private fun mainInBackground() = AppStart.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, false)
        .also { it.pause().stop().saveInstanceState(Bundle()) }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aGoodPasswordSignsInAndTheMainScreenShowsTheAccountsDevices() {
        server.state.account("ann@example.com")!!.let { ann ->
            val office = server.state.addGroup(ann, "Office")
            ann.devices["111222333"] = ApiState.Device().apply { id = "111222333"; mark = "Office PC"; groupId = office.id }
        }
        UserPref.setAgreeProtocol(true)
        UserPref.saveFirstLaunch460(true)
        val main = mainInBackground()
        val screen = openLogin()
        signIn(screen, "ann@example.com", "secret1")
        centerAnswers("ann@example.com", "secret1")
        assertTrue(UserPref.isUiLoggedIn())
        assertTrue(screen.isFinishing)

        main.restart().resume()
        AppStart.idle()
        assertTrue(main.get().findViewById<RadioButton>(com.valdeto.deskin.R.id.device_list).isChecked)
        assertTrue(texts(main.get().window.decorView).contains("Office PC"))
    }

    @Test
    fun aWrongPasswordKeepsTheScreenSignedOut() {
        val screen = openLogin()
        signIn(screen, "ann@example.com", "wrong")
        centerAnswers("ann@example.com", "wrong")
        assertFalse(UserPref.isUiLoggedIn())
        assertFalse(screen.isFinishing)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.progressBar).visibility)
        // the app's error toast for the center's wrong-password code
        assertEquals(app.getString(R.string.service_10019), (ToastUtil.currentToast.findViewById(android.R.id.message) as TextView).text.toString())
    }

    @Test
    fun theScreenCatchesABadEmailAndAnEmptyPassword() {
        val screen = openLogin()
        signIn(screen, "not-an-email", "secret1")
        assertNotNull(screen.findViewById<TextInputLayout>(R.id.textInputEmail).error)

        signIn(screen, "ann@example.com", "")
        assertNull(screen.findViewById<TextInputLayout>(R.id.textInputEmail).error)
        assertNotNull(screen.findViewById<TextInputLayout>(R.id.textInputPwd).error)
        assertFalse(UserPref.isUiLoggedIn())
    }
}
