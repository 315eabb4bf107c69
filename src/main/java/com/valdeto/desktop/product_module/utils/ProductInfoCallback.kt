/*
 * Parses the OkHttp reply to a plan-list request and opens the matching plan. Both outcomes first
 * close ProductPayUtil's shared loading dialog. On code 200 it scans data.products for the first
 * entry whose spu_id equals productId.number. It flattens that entry's fields and its
 * params.mobile block into plain values, and passes them with the constructor inputs to
 * ProductPlanUpdate inside runInMain. Other codes and transport failures end in a toast, and parse
 * errors in a log entry.
 */
package com.valdeto.desktop.product_module.utils

import android.app.Activity

import center.Center

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ProductInfoCallback(
    private val productId: Center.ProductID,
    private val functionId: Center.FunctionID,
    private val planType: Int,
    private val targetType: Int,
    private val activity: Activity,
    private val onSuccess: () -> Unit,
    private val onClose: () -> Unit
) : Callback {

    /**
     * 当请求套餐数据失败时回调
     */
    override fun onFailure(call: Call, e: IOException) {
        ProductPayUtil.dismissLoadingDialog()
        LogX.errorWithTag("ProductPayUtilTag", "响应失败,  error = $e")
        ToastUtil.showCenterToast("请求失败")
    }

    /**
     * 当请求套餐数据成功时回调
     */
    override fun onResponse(call: Call, response: Response) {
        // The dialog is closed before the body is read, so it is gone even when a later step
        // returns early or throws.
        ProductPayUtil.dismissLoadingDialog()
        LogX.infoWithTag("ProductPayUtilTag", "响应成功,  response = $response")
        try {
            // A null body returns with no toast. string() can read the body only once, so jsonStr
            // is the only copy.
            val jsonStr = response.body?.string() ?: return
            LogX.infoWithTag("ProductPayUtilTag", "请求套餐数据信息响应成功,  jsonStr = $jsonStr")
            val jsonObj = JSON.parseObject(jsonStr)
            // A missing code becomes 0, which fails the check below and shows a toast with 0 as
            // the code.
            val code = jsonObj.getInteger("code") ?: 0
            if (code == 200) {
                val jsonDataObj = jsonObj.getJSONObject("data") ?: return
                val productsArr = jsonDataObj.getJSONArray("products") ?: return
                for (it in productsArr) {
                    val productObj = it as JSONObject
                    // A missing spu_id is read as 0, so such an entry matches only when
                    // productId.number is 0.
                    val spuId = productObj.getInteger("spu_id") ?: 0
                    if (productId.number == spuId) {
                        val planId = productObj.getInteger("id") ?: 0
                        val planName = productObj.getString("name") ?: ""
                        // Missing prices become 0.0 and missing texts become empty strings, so
                        // ProductPlanUpdate always receives non-null values.
                        val monthlyFee = productObj.getDouble("month_price") ?: 0.00
                        val yearlyFee = productObj.getDouble("year_price") ?: 0.00
                        val useCoupon = productObj.getInteger("is_use_coupon") ?: 0
                        val clauseText = productObj.getString("desc") ?: ""
                        val paramObj = productObj.getJSONObject("params")
                        LogX.infoWithTag("ProductPayUtilTag", "请求套餐数据,  paramObj = $paramObj")
                        // Each step is null-safe: with no params or mobile block, the four
                        // description texts and the link are empty and imageList stays empty.
                        val mobileObj = paramObj?.getJSONObject("mobile")
                        val imageArray = mobileObj?.getJSONArray("productInfoPicList")
                        val monthDescObj = mobileObj?.getJSONObject("monthDec")
                        val yearDescObj = mobileObj?.getJSONObject("yearDec")
                        val monthTopDesc = monthDescObj?.getString("topDec") ?: ""
                        val monthBottomDesc = monthDescObj?.getString("bottomDec") ?: ""
                        val yearTopDesc = yearDescObj?.getString("topDec") ?: ""
                        val yearBottomDesc = yearDescObj?.getString("bottomDec") ?: ""
                        val clauseLink = mobileObj?.getString("decLink") ?: ""
                        val imageList = mutableListOf<String>()
                        imageArray?.let {
                            for (e in it) {
                                imageList.add(e.toString())
                            }
                        }

                        // All values are read on the OkHttp callback thread. Only the
                        // ProductPlanUpdate construction and run() are handed to runInMain.
                        runInMain {
                            ProductPlanUpdate(
                                planId,
                                productId,
                                functionId,
                                planName,
                                imageList,
                                monthlyFee,
                                yearlyFee,
                                useCoupon,
                                clauseText,
                                planType,
                                monthTopDesc,
                                monthBottomDesc,
                                yearTopDesc,
                                yearBottomDesc,
                                clauseLink,
                                targetType,
                                activity,
                                onSuccess,
                                onClose
                            ).run()
                        }
                        // 只处理第一个匹配的套餐
                        break
                    }
                }
            } else {
                ToastUtil.showCenterToast("请求套餐信息服务器返回失败错误码：$code")
            }
        } catch (e: Exception) {
            // Catches JSON syntax errors and a products entry that is not an object failing the
            // cast. These are only logged, with no toast.
            LogX.errorWithTag("ProductPayUtilTag", "解析有问题,  error = $e")
        }
    }
}
