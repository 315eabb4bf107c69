/*
 * Handles the reply to the user token query. On success it caches the access and refresh tokens
 * and resumes the payment the user last started. A network failure, a non-200 code, a missing data
 * object and a thrown exception each call ProductPayUtil.resetPayState() instead, clearing the
 * pending payment.
 */
package com.valdeto.desktop.product_module.utils

import com.alibaba.fastjson.JSON
import com.valdeto.desktop.common_module.utils.LogX
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** GET TOKEN 网络请求结果回调 */
class GetTokenResponseCallback: Callback {
    override fun onFailure(call: Call, e: IOException) {
        ProductPayUtil.resetPayState()
        LogX.d("ProductPayUtilTag", "queryUserToken响应失败,  error = $e")
    }

    override fun onResponse(call: Call, response: Response) {
        LogX.i("ProductPayUtilTag", "queryUserToken响应成功,  response = $response")
        val body = response.body
        if (body != null) {
            try {
                val jsonStr = body.string()
                val rootObject = JSON.parseObject(jsonStr)
                // A missing code is read as 0, so it takes the non-200 branch, which clears the
                // pending payment.
                val code = rootObject.getInteger("code") ?: 0
                LogX.i("ProductPayUtilTag", "queryUserToken响应成功,  code = $code")
                if (code == 200) {
                    // Without a "data" object the tokens are left as they were and the pending
                    // payment is cleared instead of resumed.
                    val dataObject = rootObject.getJSONObject("data") ?: run {
                        ProductPayUtil.resetPayState()
                        return
                    }
                    // Absent token fields are cached as empty strings rather than null.
                    val accessToken = dataObject.getString("access_token") ?: ""
                    val refreshToken = dataObject.getString("refresh_token") ?: ""

                    // 缓存Token
                    ProductPayUtil.setAccessToken(accessToken)
                    ProductPayUtil.setRefreshToken(refreshToken)

                    // 最近一次点击时所在Activity
                    val lastActivity = ProductPayUtil.lastActivity()?.get()

                    LogX.i("ProductPayUtilTag", "mLastActivity = $lastActivity  mLastProductId = ${ProductPayUtil.lastProductId()}")

                    // Payment resumes only when the last activity is still available and both a
                    // product id and a function id were recorded. The stored pay type and coupon
                    // code are passed as they are. Otherwise nothing happens here.
                    if (lastActivity != null &&
                        ProductPayUtil.lastProductId() != null &&
                        ProductPayUtil.lastFunctionId() != null) {
                        ProductPayUtil.startPay(lastActivity,
                            ProductPayUtil.lastProductId()!!,
                            ProductPayUtil.lastFunctionId()!!,
                            ProductPayUtil.lastPayType(),
                            ProductPayUtil.lastCouponCode()
                        )
                    }
                } else {
                    ProductPayUtil.resetPayState()
                }

            } catch (e: Exception) {
                // Any thrown exception also clears the pending payment, whether it is a JSON parse
                // failure or an error raised inside startPay.
                ProductPayUtil.resetPayState()
                LogX.d("ProductPayUtilTag", "queryUserToken解析有问题,  error = $e")
            }
        }
    }
}
