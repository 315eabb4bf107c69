package com.valdeto.desktop.login_module

import com.valdeto.deskin.until
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.utils.ToastUtil
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The screen that the last tap (or answer) opened, once ARouter has started it; built as Android would. */
fun opened(cls: Class<out Activity>): Activity {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    until("${cls.simpleName} opens") {
        AppStart.idle()
        app.peekNextStartedActivity()?.component?.className == cls.name
    }
    return AppStart.follow(app.nextStartedActivity, false).get()
}

/** Whether the app's last toast (ToastUtil's window, or an Android toast) says [text]. */
fun toasted(text: String): Boolean {
    val window = (ToastUtil.currentToast?.findViewById(android.R.id.message) as? TextView)?.text?.toString()
    val toast = ShadowToast.getLatestToast()
    val view = toast?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    return text in listOf(window, view, ShadowToast.getTextOfLatestToast())
}

fun shot(screen: Activity, name: String): File {
    AppStart.idle()
    return AppStart.screenshot(screen, File("target/screens/$name.png"))
}
