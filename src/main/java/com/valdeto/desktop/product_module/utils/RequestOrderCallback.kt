/*
 * Handles the reply to an order request. On code 200 it copies the returned payment URL and order
 * ID into a Bundle and routes to the on-device payment page. On 400007 it reopens the retry dialog
 * with the same pay model, and on any other code it shows the code in a toast.
 */
package com.valdeto.desktop.product_module.utils

import android.app.Activity
import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.valdeto.desktop.common_module.model.ProductPayModel
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class RequestOrderCallback(
    private val activity: Activity,
    private val model: ProductPayModel,
) : Callback {
    private val TAG = "ProductPayUtilTag"

    override fun onFailure(call: Call, e: IOException) {
        ProductPayUtil.hideLoading()
        LogX.d(TAG, "requestOrder响应失败,  error = $e")
    }

    override fun onResponse(call: Call, response: Response) {
        // The loading indicator is hidden before the body is read, so every outcome below leaves
        // it off, including a parse error or a missing body.
        ProductPayUtil.hideLoading()
        LogX.i(TAG, "requestOrder响应成功,  response = $response")
        response.body?.let { responseBody ->
            try {
                val jsonStr = responseBody.string()
                LogX.i(TAG, "requestOrder响应成功,  jsonStr = $jsonStr")
                val jsonObj = JSON.parseObject(jsonStr)
                // A missing code becomes 0 and takes the toast branch.
                val code = jsonObj.getInteger("code") ?: 0
                when (code) {
                    200 -> {
                        //订单详情
                        val data = jsonObj.getJSONObject("data") ?: return
                        // Absent fields fall back to "" and 0 and are still passed on, so the
                        // payment page receives these defaults.
                        val payUrl = data.getString("payUrl") ?: ""
                        val orderId = data.getInteger("orderId") ?: 0
                        val bundle = Bundle()
                        bundle.putString("key_to_h5_client_uri", payUrl)
                        bundle.putInt("key_order_id", orderId)
                        ToDeskRouter.navigate("/product_module/activity/payFromDevice", bundle)
                    }
                    400007 -> {
                        // The retry dialog gets ProductPayUtil's default product and function IDs
                        // rather than the ones inside model, while model itself is still passed.
                        ProductPayUtil.showRetryDialog(activity, 100, ProductPayUtil.defaultProductId(), ProductPayUtil.defaultFunctionId(), "", model)
                    }
                    else -> {
                        ToastUtil.showCenterToast("下单请求服务器返回失败错误码：$code")
                    }
                }
            } catch (e: Exception) {
                // A parse error is only logged; the user sees no toast.
                LogX.d(TAG, "requestOrder解析有问题,  error = $e")
            }
        }
    }
}
