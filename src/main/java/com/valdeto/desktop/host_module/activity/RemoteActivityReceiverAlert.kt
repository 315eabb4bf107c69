/*
 * Shows the R.string.Alter_Packets_out text as an error through Callback.showErrorMsg, passing
 * null as the first argument.
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.host_module.R

internal class RemoteActivityReceiverAlert(
    private val activity: RemoteActivity
) : () -> Unit {
    override fun invoke() {
        Callback.showErrorMsg(null, activity.getString(R.string.Alter_Packets_out))
    }
}
