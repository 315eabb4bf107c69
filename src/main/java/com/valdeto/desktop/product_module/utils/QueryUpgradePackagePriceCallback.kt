/*
 * Handles the reply to the upgrade package price query the same way as the product price query. A
 * 200 reply with data writes actualPrice into the shared model and posts bus_update_product_price.
 * Non-200 codes, network failures and parse errors leave the model unchanged.
 */
package com.valdeto.desktop.product_module.utils

import com.alibaba.fastjson.JSON
import com.valdeto.desktop.common_module.model.ProductPayModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.module_eventbus.BusProvider
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** 查询升级套餐的产品优惠价格网络请求结果回调 */
class QueryUpgradePackagePriceCallback(
    private val model: ProductPayModel
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        LogX.d("ProductPayUtilTag", "queryUpgradePackagePrice响应失败,  error = $e")
    }

    override fun onResponse(call: Call, response: Response) {
        LogX.i("ProductPayUtilTag", "queryUpgradePackagePrice响应成功,  response = $response")

        val body = response.body
        if (body != null) {
            try {
                val jsonStr = body.string()
                LogX.i("ProductPayUtilTag", "queryUpgradePackagePrice响应成功,  jsonStr = $jsonStr")
                val rootObject = JSON.parseObject(jsonStr)
                val code = rootObject.getInteger("code") ?: 0
                if (code == 200) {
                    // Without a data object the method returns before touching the model, so no
                    // update is posted.
                    val dataObject = rootObject.getJSONObject("data") ?: return
                    val actualPrice = dataObject.getDouble("actualPrice") ?: 0.0
                    LogX.i("ProductPayUtilTag", "优惠后价格,  actualPrice = $actualPrice")

                    // timeType 4 receives the price in monthPrice and every other value in
                    // yearPrice. A missing actualPrice writes 0.0.
                    if (model.timeType == 4) {
                        model.monthPrice = actualPrice
                    } else {
                        model.yearPrice = actualPrice
                    }

                    // 通知价格更新
                    BusProvider.getInstance().post("bus_update_product_price", null)

                }

            } catch (e: Exception) {
                LogX.d("ProductPayUtilTag", "queryUpgradePackagePrice解析有问题,  error = $e")
            }
        }
    }

}
