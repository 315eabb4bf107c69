package com.valdeto.deskin

import android.os.Looper
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.statemachine.State
import com.valdeto.desktop.common_module.statemachine.StateMachine
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belvitec.android.todesk.proto.Session
import com.google.protobuf.ByteString
import com.valdeto.desktop.common_module.config.UserPref
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

/**
 * Runs the request queue's and the main looper, moving the app's clock on (the stand-ins answer on their own threads),
 * until [done] holds, [seconds] at most, then checks it ([what] names it when it fails).
 */
fun until(what: String = "", seconds: Int = 30, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
        // the app's clock goes on as the waiting does, so its delayed work (a link's retry, a fallback) comes due as on a phone
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(what, done())
}

/** Runs the machine's, the request queue's and the main looper until the machine is in state (15 s at most), then checks it. */
fun StateMachine.awaitState(state: State) {
    val end = System.currentTimeMillis() + 15_000
    do {
        shadowOf(handler.looper).idle()
        shadowOf(ProtoHelper.getInstance().mHandler.looper).idle()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    } while (currentState !== state && System.currentTimeMillis() < end)
    assertSame(state, currentState)
}

/**
 * In its password step, the machine gets the peer's auth request (message [what]) with this device's temporary
 * password, as its link hands it on; the high-risk notice shows and its "I know" is tapped. Returns the notice.
 */
fun StateMachine.authUnderRiskWarning(pwdVerifyState: State, what: Int): Dialog {
    transitionTo(pwdVerifyState)
    sendMessage(obtainMessage().apply {
        this.what = what; obj = Session.AuthRequest.newBuilder().setPassword(ByteString.copyFromUtf8(UserPref.getTemporaryPassword())).build()
    })
    awaitState(pwdVerifyState)
    val dialog = ShadowDialog.getLatestDialog()
    assertTrue(dialog.isShowing)
    dialog.findViewById<View>(R.id.tvKnown).performClick()
    return dialog
}

/** The texts a view shows, its children's in order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Each row of the list as its adapter draws it. */
fun rowViews(list: RecyclerView): List<View> {
    @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until adapter.itemCount).map { i -> adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView }
}

/** Runs the main looper, moving the app's clock on as [until] does, until [cond] holds, [ms] at most; whether it holds. */
fun waitFor(ms: Long = 20_000, cond: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (!cond() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return cond()
}
