/*
 * When the expired-plugin dialog is confirmed, opens the common payment URL formatted with the
 * product's number and 1.
 */
package com.valdeto.desktop.host_module.config

import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.product_module.dialog.PluginAlreadyExpireDialog
import com.valdeto.desktop.product_module.model.ProductInfoModel

private class ExpireCallback: PluginAlreadyExpireDialog.OnCallback {

    /**
     * Must be assigned before onConfirm runs, because reading an unset lateinit property throws.
     */
    lateinit var productInfo: ProductInfoModel
    override fun onConfirm() {
        val url = String.format(JsUtil.URL_PLUIN_COMMON_URL, productInfo.productId.number, 1)
        JsUtil.startH5Pay(url, "")
    }
}
