/*
 * Handles the reply to a product price query. It writes the returned actual price into the shared
 * model and posts bus_update_product_price so that listeners refresh. Only a code-200 reply with a
 * data object changes the model. Other codes, network failures and parse errors leave it
 * untouched.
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

/** 查询产品价格网络请求结果回调 */
class QueryCouponPriceCallback(
    private val model: ProductPayModel
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        LogX.d("ProductPayUtilTag", "queryPrice响应失败,  error = $e")
    }

    override fun onResponse(call: Call, response: Response) {
        LogX.i("ProductPayUtilTag", "queryPrice响应成功,  response = $response")

        val body = response.body
        if (body != null) {
            try {
                val jsonStr = body.string()
                LogX.i("ProductPayUtilTag", "queryPrice响应成功,  jsonStr = $jsonStr")
                val rootObject = JSON.parseObject(jsonStr)
                val code = rootObject.getInteger("code") ?: 0
                if (code == 200) {
                    val dataObject = rootObject.getJSONObject("data") ?: return
                    // A data object without actualPrice yields 0.0, which is still written to the
                    // model and announced.
                    val actualPrice = dataObject.getDouble("actualPrice") ?: 0.0
                    LogX.i("ProductPayUtilTag", "优惠后价格,  actualPrice = $actualPrice")

                    // timeType 4 stores the price as monthPrice and any other value stores it as
                    // yearPrice. For example, timeType 4 with actualPrice 19.9 sets monthPrice to
                    // 19.9 and leaves yearPrice alone.
                    if (model.timeType == 4) {
                        model.monthPrice = actualPrice
                    } else {
                        model.yearPrice = actualPrice
                    }

                    // 通知价格更新
                    BusProvider.getInstance().post("bus_update_product_price", null)

                }

            } catch (e: Exception) {
                LogX.d("ProductPayUtilTag", "queryPrice解析有问题,  error = $e")
            }
        }
    }

}
