/*
 * Routes a jump-to-buy request to an H5 payment page. Types 2, 3, 100 and 101 fill the common
 * plugin URL template with the type and 0; any other type opens the loading address.
 */
package com.valdeto.desktop.host_module.config

import com.valdeto.desktop.common_module.router.service.IOnJumpToBuy
import com.valdeto.desktop.common_module.utils.JsUtil

class VipJumpToBuyListener : IOnJumpToBuy {
    override fun onJump(type: Int) {
        when (type) {
            2, 3, 100, 101 -> {
                val url = String.format(
                    JsUtil.URL_PLUIN_COMMON_URL,
                    type,
                    0
                )
                JsUtil.startH5Pay(url, "")
            }
            else -> {
                JsUtil.startH5Pay(JsUtil.ADDRESS_TODESK_LOADING, "")
            }
        }
    }
}
