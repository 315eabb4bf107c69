/*
 * Handles the reply to the token acknowledgement request. A failed call or an unreadable reply is
 * only logged. A reply whose code is 200 continues payment along the route chosen by payType. The
 * activity, model and token given at construction are passed on unchanged to the ProductPayUtil
 * call that continues the flow.
 */
package com.valdeto.desktop.product_module.utils

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.valdeto.desktop.common_module.model.ProductPayModel
import com.valdeto.desktop.common_module.utils.LogX
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** ACK SERVER 网络请求结果回调 */
class AckServerTokenCallback(
    private val payType: Int,
    private val activity: Activity,
    private val model: ProductPayModel,
    private val token: String
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        LogX.d("ProductPayUtilTag", "ackServerToken响应失败,  error = $e")
    }

    override fun onResponse(call: Call, response: Response) {
        LogX.i("ProductPayUtilTag", "ackServerToken响应成功,  response = $response")

        val body = response.body
        if (body != null) {
            try {
                val jsonStr = body.string()
                LogX.i("ProductPayUtilTag", "ackServerToken响应成功,  jsonStr = $jsonStr")
                val rootObject = JSON.parseObject(jsonStr)
                // A missing code becomes 0, so a reply without one is handled like any other
                // non-200 reply and nothing further happens.
                val code = rootObject.getInteger("code") ?: 0

                if (code == 200) {
                    // payType 100 restarts with startPay(activity, model), 101 calls payWithToken
                    // with the stored token, and any other value is only logged.
                    when (payType) {
                        100 -> {
                            ProductPayUtil.startPay(activity, model)
                        }
                        101 -> {
                            ProductPayUtil.payWithToken(activity, token, model)
                        }
                        else -> LogX.d("ProductPayUtilTag", "ackServerToken,  type:$payType, no match...")
                    }
                }
            } catch (e: Exception) {
                LogX.d("ProductPayUtilTag", "ackServerToken解析有问题,  error = $e")
            }
        }
    }

}
