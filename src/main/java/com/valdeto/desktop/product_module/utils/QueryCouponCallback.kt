/*
 * Handles the reply to a coupon query and decides how ordering continues. Code 200 stores the
 * coupon request code and coupon text on the shared model, then pays with the coupon. Code 400007
 * places an order through placeOrder with pay type 101 and the default product and function ids.
 * Any other code shows a toast containing that code. Network and parse failures are only logged.
 */
package com.valdeto.desktop.product_module.utils

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.valdeto.desktop.common_module.model.ProductPayModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** 查询优惠劵网络请求结果回调 */
class QueryCouponCallback(
    private val model: ProductPayModel,
    private val couponReqCode: String,
    private val activity: Activity
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        LogX.d("ProductPayUtilTag", "queryCoupon响应失败,  error = $e")
    }

    override fun onResponse(call: Call, response: Response) {
        LogX.i("ProductPayUtilTag", "queryCoupon响应成功,  response = $response")

        val body = response.body
        if (body != null) {
            try {
                val jsonStr = body.string()
                LogX.i("ProductPayUtilTag", "queryCoupon响应成功,  jsonStr = $jsonStr")
                val rootObject = JSON.parseObject(jsonStr)
                val code = rootObject.getInteger("code") ?: 0

                // A missing code becomes 0 and lands in the else branch, which shows a toast with
                // 0.
                when (code) {
                    200 -> {
                        // The request code is stored before the data check. It therefore stays on
                        // the model even when a missing data object ends the method without
                        // paying.
                        model.couponReqCode = couponReqCode

                        val dataObject = rootObject.getJSONObject("data") ?: return
                        // The coupon id is only logged. A missing id shows as 0, and a missing
                        // info becomes an empty string on the model.
                        val couponId = dataObject.getInteger("id") ?: 0
                        val couponInfo = dataObject.getString("info") ?: ""
                        LogX.i("ProductPayUtilTag", "couponId = $couponId  couponInfo = $couponInfo")

                        model.couponInfo = couponInfo

                        ProductPayUtil.payWithCoupon(activity, couponReqCode, model)
                    }
                    400007 -> {
                        ProductPayUtil.placeOrder(activity,
                            101,
                            ProductPayUtil.defaultProductId(),
                            ProductPayUtil.defaultFunctionId(),
                            couponReqCode,
                            model)
                    }
                    else -> {
                        ToastUtil.showCenterToast("下单请求服务器返回失败错误码：$code")
                        return
                    }
                }
            } catch (e: Exception) {
                LogX.d("ProductPayUtilTag", "queryCoupon解析有问题,  error = $e")
            }
        }
    }

}
