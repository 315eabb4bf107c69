package com.valdeto.desktop.login_module

import com.valdeto.deskin.until
import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valdeto.deskin.AppStart
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Taps the view as a finger does: it must be shown, inside the screen (not off its edge, nor 1 px wide) and enabled. */
fun View.touch() {
    val seen = android.graphics.Rect()
    val inSight = getGlobalVisibleRect(seen)
    assertTrue("${if (id == View.NO_ID) this else resources.getResourceEntryName(id)} is out of sight or off (shown $isShown, at $seen, enabled $isEnabled)",
        isShown && inSight && seen.width() > 1 && seen.height() > 1 && isEnabled)
    ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L)
    performClick()
    AppStart.idle()
}

fun Activity.touch(id: Int) = findViewById<View>(id).touch()

/** A finger's tap where the view shows, through its window: it reaches whatever takes the touch there (the view or one under it). */
fun View.tapWhereItShows() {
    assertTrue("${if (id == View.NO_ID) this else resources.getResourceEntryName(id)} is not shown", isShown && width > 1 && height > 1)
    ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", 0L)
    val at = IntArray(2).also { getLocationInWindow(it) }
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        val now = SystemClock.uptimeMillis()
        rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + width / 2f, at[1] + height / 2f, 0))
    }
    AppStart.idle()
}

/** The shown text view that reads [text]. */
fun Activity.shownText(text: String): TextView {
    fun all(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    return all(window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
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
    screen.window.decorView.jumpDrawablesToCurrentState() // a box's tick drawn as it ends, as a phone's animation does
    return AppStart.screenshot(screen, File("target/screens/$name.png"))
}
