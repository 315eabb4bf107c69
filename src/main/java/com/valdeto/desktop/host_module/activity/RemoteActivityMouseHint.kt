/*
 * Runs a timed mouse hint sequence on the remote activity.
 */
package com.valdeto.desktop.host_module.activity

import android.view.View
import kotlinx.coroutines.delay

internal class RemoteActivityMouseHint(
    private val activity: RemoteActivity
) {
    // Shows the mouse hint briefly, then hides it again
    suspend operator fun invoke() {
        delay(200)
        activity.binding.remote.tvMouseMiddleHint.visibility = View.VISIBLE
        activity.showMouseCursor(true)
        // The cursor stays shown after this; only the hint text is hidden again.
        delay(3000)
        activity.binding.remote.tvMouseMiddleHint.visibility = View.GONE
    }
}
