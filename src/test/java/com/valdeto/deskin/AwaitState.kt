package com.valdeto.deskin

import android.os.Looper
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.statemachine.State
import com.valdeto.desktop.common_module.statemachine.StateMachine
import org.junit.Assert.assertSame
import org.robolectric.Shadows.shadowOf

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
