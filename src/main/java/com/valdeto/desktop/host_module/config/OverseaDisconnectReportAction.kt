/*
 * Wraps the dialog config in a no-argument function that, when invoked, reports a dialog result
 * with status 4010, or does nothing without a callback.
 */
package com.valdeto.desktop.host_module.config

import com.valdeto.desktop.common_module.event.DialogResEvent

class OverseaDisconnectReportAction(private val config: RemoteDialogConfig) : () -> Unit {
    override fun invoke() {
        config.getConfigCallback()?.let { callback ->
            val dialogResEvent = DialogResEvent.Builder()
            dialogResEvent.resStatus = 4010
            callback.onConfigListener(dialogResEvent.build())
        }
    }
}
