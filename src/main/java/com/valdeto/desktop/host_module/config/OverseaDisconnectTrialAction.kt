/*
 * Invoking this singleton opens the H5 payment page at the global trial-button URL with a fixed
 * source string.
 */
package com.valdeto.desktop.host_module.config

import com.valdeto.desktop.common_module.utils.JsUtil

object OverseaDisconnectTrialAction : () -> Unit {
    override fun invoke() {
        JsUtil.startH5Pay(
            JsUtil.URL_TRIAL_FROM_BUTTON_GLOBAL,
            "value_from_remote_oversea"
        )
    }
}
