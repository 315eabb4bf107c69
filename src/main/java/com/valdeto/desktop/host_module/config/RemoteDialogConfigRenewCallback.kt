/*
 * When the expire-soon dialog is confirmed, opens the common payment URL built from the product's
 * number and 1; productInfo is fixed at construction.
 */
package com.valdeto.desktop.host_module.config

import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.product_module.dialog.PluginExpireSoonDialog
import com.valdeto.desktop.product_module.model.ProductInfoModel

internal class RenewCallback(
    private val productInfo: ProductInfoModel
) : PluginExpireSoonDialog.OnCallback {
    override fun onConfirm() {
        val url = String.format(JsUtil.URL_PLUIN_COMMON_URL, productInfo.productId.number, 1)
        JsUtil.startH5Pay(url, "")
    }


}
