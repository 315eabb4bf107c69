/*
 * Reacts to a Win error by dismissing the connect dialog that matches its code. Codes that don't
 * match do nothing.
 */
package com.valdeto.desktop.controlled_module.config

import center.Center
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil

class WinErrorHandlerAction(private val winError: Center.WinError) : () -> Unit {
    override fun invoke() {
        // The code is converted to Int before matching against these three values.
        when (winError.code.toInt()) {
            10002 -> {
                DeviceConnectDialogUtil.dismissPwdInputDialog()
            }
            10006 -> {
                DeviceConnectDialogUtil.dismissWaitConfirmDialog()
            }
            10045 -> {
                DeviceConnectDialogUtil.dismissWaitingDialogOnUi()
            }
        }


    }

}
