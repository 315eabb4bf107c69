/*
 * Handles the three outcomes of the click-triggered plugin purchase dialog by opening an H5
 * payment page and then passing code 3 and the function ID back to config. Each paying path
 * prefers a URL supplied by the dialog. When that URL is blank, it builds a URL from the product
 * ID mapped from functionId. When no product ID maps, it opens the loading address instead.
 */
package com.valdeto.desktop.host_module.config

import center.Center
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.dialog.PluginGuideBuyByClickDialog

internal class BuyClickCallback(
    private val config: RemoteDialogConfig,
    private val functionId: Center.FunctionID
) : PluginGuideBuyByClickDialog.OnCallback {
    override fun onClose() {
        config.handlePluginGuideBuyDialog(3, functionId)
    }

    override fun onUpgrade(upgradeUrl: String) {
        LogX.i(config.tag, "PluginGuideBuyByClickDialog, upgradeUrl = $upgradeUrl")
        // A blank or whitespace-only upgradeUrl falls through to the product-derived common URL,
        // whose second format argument here is 2.
        if (upgradeUrl.isNotBlank()) {
            JsUtil.startH5Pay(upgradeUrl, "")

        } else {
            val productId = ProductHelper.functionIdToProductId(functionId)
            if (productId != null) {
                val url = String.format(JsUtil.URL_PLUIN_COMMON_URL, productId.number, 2)
                JsUtil.startH5Pay(url, "")
            } else {
                LogX.d(
                    config.tag,
                    "PluginGuideBuyByClickDialog,   Unable to find corresponding product id..."
                )
                JsUtil.startH5Pay(JsUtil.ADDRESS_TODESK_LOADING, "")
            }
        }

        // This runs after whichever page was opened, so the dialog is handled with code 3 even
        // when no product ID was found.
        config.handlePluginGuideBuyDialog(3, functionId)
    }

    override fun onBuy(canTry: Boolean, buyUrl: String) {
        LogX.i(
            config.tag, "PluginGuideBuyByClickDialog, canTry = $canTry   buyUrl = $buyUrl"
        )
        // When a trial is allowed, buyUrl is ignored entirely and only the trial URL template is
        // used, formatted with the product number and 3.
        if (canTry) {
            val productId = ProductHelper.functionIdToProductId(functionId)
            if (productId != null) {
                val url = String.format(JsUtil.URL_PLUIN_COMMON_TRY_URL, productId.number, 3)
                JsUtil.startH5Pay(url, "")
            } else {
                LogX.d(
                    config.tag,
                    "PluginGuideBuyByClickDialog,   Unable to find corresponding product id..."
                )
                JsUtil.startH5Pay(JsUtil.ADDRESS_TODESK_LOADING, "")
            }
        } else {
            // Without a trial, a non-blank buyUrl wins; otherwise the common URL is formatted with
            // 0, unlike the 2 used for upgrades.
            if (buyUrl.isNotBlank()) {
                JsUtil.startH5Pay(buyUrl, "")
            } else {
                val productId = ProductHelper.functionIdToProductId(functionId)
                if (productId != null) {
                    val url = String.format(JsUtil.URL_PLUIN_COMMON_URL, productId.number, 0)
                    JsUtil.startH5Pay(url, "")
                } else {
                    LogX.d(
                        config.tag,
                        "PluginGuideBuyByClickDialog,   Unable to find corresponding product id..."
                    )
                    JsUtil.startH5Pay(JsUtil.ADDRESS_TODESK_LOADING, "")
                }
            }
        }

        config.handlePluginGuideBuyDialog(3, functionId)
    }
}
