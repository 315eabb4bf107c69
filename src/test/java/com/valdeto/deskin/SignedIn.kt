package com.valdeto.deskin

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import apiserver.ApiServer
import com.valdeto.desktop.common_module.config.UserPref
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The app started against the stand-in [server] ([startWithCenter], the guide seen before, so the main screen opens)
 * and signed in as [email] through the Mine tab's sign-in, as a user does; returns the main screen, back on top.
 */
fun startSignedIn(server: ApiServer, email: String, password: String): ActivityController<out Activity> {
    UserPref.saveFirstLaunch460(true)
    return startWithCenter(server).also { signInOnTheMineTab(it, email, password) }
}

/** On the main screen [main], signed out, the user signs in as [email] through the Mine tab's sign-in; the main screen is back on top. */
fun signInOnTheMineTab(main: ActivityController<out Activity>, email: String, password: String) {
    main.get().findViewById<View>(R.id.my).performClick()
    AppStart.idle()
    main.get().findViewById<View>(R.id.blockNotLogin).performClick() // "sign in" (signed out)
    AppStart.idle()
    val login = AppStart.follow(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity, false)
    main.pause().stop().saveInstanceState(Bundle()) // as Android stops it under the sign-in
    login.get().findViewById<EditText>(R.id.tvEmail).setText(email) // the email is checked first, then the password asked
    login.get().findViewById<View>(R.id.tvContinue).performClick()
    until("the sign-in screen asks for the password") { login.get().findViewById<View>(R.id.llPasswordLayout).visibility == View.VISIBLE }
    login.get().findViewById<EditText>(R.id.tvPwd).setText(password)
    login.get().findViewById<View>(R.id.tvContinue).performClick()
    until("the sign-in screen signs in as $email") { login.get().isFinishing }
    login.pause().stop().destroy()
    main.restart().resume()
    AppStart.idle()
}
