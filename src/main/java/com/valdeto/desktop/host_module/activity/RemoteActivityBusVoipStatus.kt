/*
 * Refreshes the toolbar background on each VoIP status change. A SoundFloatView is shown only
 * while "voipStatus" is 2; otherwise the floating view is removed.
 */
package com.valdeto.desktop.host_module.activity

import android.os.Bundle
import com.valdeto.desktop.host_module.utils.FloatCustomView
import com.valdeto.desktop.host_module.view.SoundFloatView

internal class RemoteActivityBusVoipStatus(
    private val bundle: Bundle?,
    private val activity: RemoteActivity
) : Function0<Unit> {
    override fun invoke() {
        // getInt gives 0 for a missing key, so only a null bundle gives null here.
        val status = bundle?.getInt("voipStatus")
        activity.updateToolbarBackground()
        if (status == null || status != 2) {
            FloatCustomView.getInstanceLazy().removeFloatView()
            return
        }
        FloatCustomView.getInstanceLazy().showFloatView(activity, SoundFloatView(activity))
    }
}
