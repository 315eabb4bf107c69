/*
 * Handles the token-refresh reply. On code 200 it reads access_token and refresh_token from data,
 * passes them with the constructor values to ProductPayUtil.handleTokenUpdate, and then stores
 * them in ProductPayUtil. Transport and parse failures end in a log entry, and a non-200 code ends
 * in a toast.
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

class UpdateUserTokenCallback(
    private val activity: Activity,
    private val loginType: Int,
    private val account: String,
    private val payModel: ProductPayModel
) : Callback {

    /**
     * 当更新用户token失败时回调
     */
    override fun onFailure(call: Call, e: IOException) {
        LogX.errorWithTag("ProductPayUtilTag", "updateUserToken响应失败,  error = $e")
    }

    /**
     * 当更新用户token成功时回调
     */
    override fun onResponse(call: Call, response: Response) {
        LogX.infoWithTag("ProductPayUtilTag", "updateUserToken响应成功,  response = $response")
        // A null body returns before any parsing, leaving the stored tokens unchanged.
        val body = response.body ?: return
        try {
            val jsonStr = body.string()
            LogX.infoWithTag("ProductPayUtilTag", "updateUserToken响应成功,  jsonStr length = ${jsonStr.length}")
            val jsonObj = JSON.parseObject(jsonStr)
            // A missing code is read as 0 and takes the toast branch.
            val code = jsonObj.getInteger("code") ?: 0
            if (code == 200) {
                val jsonDataObj = jsonObj.getJSONObject("data") ?: return
                // Missing tokens become empty strings and are still passed on and stored.
                val newAccessToken = jsonDataObj.getString("access_token") ?: ""
                val newRefreshToken = jsonDataObj.getString("refresh_token") ?: ""

                // This is called before the two fields below are overwritten, so while it runs
                // ProductPayUtil still holds the previous tokens.
                ProductPayUtil.handleTokenUpdate(
                    activity, loginType, newAccessToken, newRefreshToken, account, payModel
                )
                ProductPayUtil.accessToken = newAccessToken
                ProductPayUtil.refreshToken = newRefreshToken
            } else {
                ToastUtil.showCenterToast("请求错误，请重新发起")
            }
        } catch (e: Exception) {
            LogX.errorWithTag("ProductPayUtilTag", "updateUserToken解析有问题,  error = $e")
        }
    }
}
