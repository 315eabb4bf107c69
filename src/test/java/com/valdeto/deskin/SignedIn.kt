package com.valdeto.deskin

import android.app.Activity
import android.os.Bundle
import android.os.Looper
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
    val main = startWithCenter(server)
    main.get().findViewById<View>(R.id.my).performClick()
    AppStart.idle()
    main.get().findViewById<View>(R.id.blockNotLogin).performClick() // "sign in" (signed out)
    AppStart.idle()
    val login = AppStart.follow(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity, false)
    main.pause().stop().saveInstanceState(Bundle()) // as Android stops it under the sign-in
    login.get().findViewById<EditText>(R.id.emailInput).setText(email)
    login.get().findViewById<EditText>(R.id.pwdInput).setText(password)
    login.get().findViewById<View>(R.id.loginText).performClick()
    val end = System.currentTimeMillis() + 20000
    while (!login.get().isFinishing && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    check(login.get().isFinishing) { "the sign-in screen did not sign in as $email" }
    login.pause().stop().destroy()
    main.restart().resume()
    AppStart.idle()
    return main
}
