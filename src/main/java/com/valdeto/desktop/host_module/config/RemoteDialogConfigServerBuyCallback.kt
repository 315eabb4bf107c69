/*
 * Handles the server-driven plugin purchase dialog. Cancel only dismisses the dialog, while
 * confirm opens a payment page and then dismisses it.
 */
package com.valdeto.desktop.host_module.config

import center.Center
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.dialog.PluginGuideBuyByServerDialog

internal class ServerBuyCallback(
    private val config: RemoteDialogConfig,
    private val functionId: Center.FunctionID
) : PluginGuideBuyByServerDialog.OnCallback {
    override fun onCancel() {
        config.getPluginGuideDialog()?.dismiss()
    }

    override fun onConfirm(configureUrl: String) {
        LogX.i(config.tag, "PluginGuideBuyByServerDialog, configureUrl = $configureUrl")
        // A non-blank configureUrl is used as is. Otherwise the mapped product ID gives the common
        // URL formatted with 0, and an unmapped function falls back to the loading address.
        if (configureUrl.isNotBlank()) {
            JsUtil.startH5Pay(configureUrl, "")
        } else {
            val productId = ProductHelper.functionIdToProductId(functionId)
            if (productId == null) {
                JsUtil.startH5Pay(JsUtil.ADDRESS_TODESK_LOADING, "")
            } else {
                val url = String.format(JsUtil.URL_PLUIN_COMMON_URL, productId.number, 0)
                JsUtil.startH5Pay(url, "")
            }
        }

        // Dismissal is skipped when config holds no guide dialog.
        config.getPluginGuideDialog()?.dismiss()
    }
}
