/*
 * Click action for a countdown dialog button: opens the trial H5 payment page, then dismisses the
 * dialog it was built with.
 */
package com.valdeto.desktop.controlled_module.config

import com.valdeto.desktop.common_module.base_view.OverseaDisconnectCountdownDialog
import com.valdeto.desktop.common_module.utils.JsUtil

class TrialButtonAction(
    private val dialog: OverseaDisconnectCountdownDialog,
) : () -> Unit {
    override fun invoke() {
        JsUtil.startH5Pay(JsUtil.URL_TRIAL_FROM_BUTTON_GLOBAL, "value_from_remote_oversea")
        //关闭弹窗
        dialog.dismiss()
    }
}
