/*
 * Turns the order query reply into a toast. Code 200 shows the payment-successful string and any
 * other code shows the payment-failed string. A network failure or a parse error is only logged,
 * so the user gets no message in those cases.
 */
package com.valdeto.desktop.product_module.utils

import com.alibaba.fastjson.JSON
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.product_module.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** 查询订单网络请求结果回调 */
class QueryOrderCallback: Callback {
    override fun onFailure(call: Call, e: IOException) {
        LogX.d("ProductPayUtilTag", "queryOrder响应失败,  error = $e")
    }

    override fun onResponse(call: Call, response: Response) {
        LogX.i("ProductPayUtilTag", "queryOrder响应成功,  response = $response")

        val body = response.body
        if (body != null) {
            try {
                val jsonStr = body.string()
                LogX.i("ProductPayUtilTag", "queryOrder响应成功,  jsonStr = $jsonStr")
                val rootObject = JSON.parseObject(jsonStr)
                // A missing code becomes 0, so it shows the failure toast.
                val code = rootObject.getInteger("code") ?: 0
                if (code == 200) {
                    ToastUtil.showCenterToastRes(R.string.product_pay_successful)
                } else {
                    ToastUtil.showCenterToastRes(R.string.product_pay_failed)
                }
            } catch (e: Exception) {
                LogX.d("ProductPayUtilTag", "queryOrder解析有问题,  error = $e")
            }
        }
    }

}
