/*
 * Handles the asynchronous reply to the user-info query. On a 200 reply it reads the user's
 * package, the packages they can upgrade to and their purchased plugins from the data object. From
 * these it works out a purchase status and a charge type for the requested product, then passes
 * both, with the two actions, to ProductPayUtil.openPayDialog. A failed call, a non-200 code, a
 * missing data object or a parse error each hide the loading indicator instead of opening the
 * dialog.
 */
package com.valdeto.desktop.product_module.utils

import android.app.Activity

import center.Center

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class QueryUserInfoCallback(
    private val productId: Center.ProductID,
    private val activity: Activity,
    private val functionId: Center.FunctionID,
    private val firstAction: () -> Unit,
    private val secondAction: () -> Unit,
) : Callback {
    /**
     * Shares its log tag with RequestOrderCallback and showProductPayDialog, so one log filter
     * covers the whole pay flow.
     */
    private val TAG = "ProductPayUtilTag"

    /**
     * A network failure only hides the loading indicator and logs; it shows no toast and runs
     * neither action.
     */
    override fun onFailure(call: Call, e: IOException) {
        ProductPayUtil.hideLoading()
        LogX.d(TAG, "queryUserInfo响应失败,  error = $e")
    }

    override fun onResponse(call: Call, response: Response) {
        LogX.i(TAG, "queryUserInfo响应成功,  response = $response")
        // When the response has no body, nothing below runs, including hideLoading.
        response.body?.let { responseBody ->
            try {
                val jsonStr = responseBody.string()
                val jsonObj = JSON.parseObject(jsonStr)
                // A missing code, or a body that parses to null, counts as 0 and ends in the error
                // toast branch.
                val code = jsonObj?.getInteger("code") ?: 0
                if (code == 200) {
                    // Because let and run are inline, this return leaves onResponse itself, so no
                    // dialog opens.
                    val data = jsonObj.getJSONObject("data") ?: run {
                        ProductPayUtil.hideLoading()
                        return
                    }
                    val userPackage = data.getJSONObject("userPackage")           //用户当前套餐
                    val upgradeProducts = data.getJSONArray("upgradeProducts")     //用户当前可升级的套餐
                    val userPlugs = data.getJSONArray("userPlugs")              //用户当前插件
                    // plugList is only logged here and plays no part in the status calculation.
                    val plugList = data.getJSONArray("plugList")         	 //用户未购买的插件  

                    LogX.i(TAG, "用户当前套餐,             userPackage = $userPackage")
                    LogX.i(TAG, "用户当前可升级的套餐,       upgradeProducts = $upgradeProducts")
                    LogX.i(TAG, "用户当前插件,             userPlugs = $userPlugs")
                    LogX.i(TAG, "用户未购买的插件,          plugList = $plugList")

                    val (status, chargeType) = chargeStateFor(userPackage, upgradeProducts, userPlugs)
                    ProductPayUtil.openPayDialog(activity, productId, functionId, status, chargeType, firstAction, secondAction)
                } else {
                    ProductPayUtil.hideLoading()
                    ToastUtil.showCenterToast("获取用户信息服务器返回失败错误码：$code")
                }
            } catch (e: Exception) {
                ProductPayUtil.hideLoading()
                LogX.d(TAG, "queryUserInfo解析有问题,  error = $e")
            }
        }
    }

    /**
     * 计算用户当前状态及对应的 chargeType：
     * 1 当前套餐即该商品，2 该商品在可升级套餐中，4 该插件已购且非赠送，其余为 0。
     * 当前套餐为空对象时直接为 0，不再查可升级套餐。
     */
    private fun chargeStateFor(
        userPackage: JSONObject?,
        upgradeProducts: JSONArray?,
        userPlugs: JSONArray?,
    ): Pair<Int, Int> {
        var chargeType = 0
        var status = 0
        when (productId) {
            // These four product IDs are checked against the user's package and the upgrade list;
            // every other product ID is treated as a plugin.
            Center.ProductID.PROD_VIP_NORMAL, Center.ProductID.PROD_TEAM, Center.ProductID.PROD_GAME, Center.ProductID.PROD_PERF -> {
                when {
                    userPackage?.isEmpty() == true -> {
                        status = 0
                    }
                    userPackage?.isEmpty() == false -> {
                        val spuId = userPackage.getInteger("spu_id")
                        if (spuId != null && spuId == productId.number) {
                            status = 1
                        }
                    }
                }

                // A null userPackage still passes the != true test, so the upgrade list is
                // searched and chargeType then falls back to 0. For example, with productId.number
                // 5, a userPackage of spu_id 3 and charge_type 2, and upgradeProducts [{spu_id
                // 5}], the result is status 2 and chargeType 2.
                if (status == 0 && userPackage?.isEmpty() != true && upgradeProducts?.isEmpty() == false) {
                    for (it in upgradeProducts) {
                        // The cast throws if an element is not a JSON object, and that exception
                        // is caught in onResponse.
                        it as JSONObject
                        val number = productId.number
                        val spuId = it.getInteger("spu_id")
                        if (spuId != null && number == spuId) {
                            status = 2
                            break
                        }
                    }
                    if (status == 2) {
                        //userPackage中的charge_type就是用户之前付款的类型！
                        chargeType = userPackage?.getInteger("charge_type") ?: 0
                        LogX.i(TAG, "套餐升级的付款方式,   chargeType = $chargeType")
                    }
                }
            }
            else -> {
                if (userPlugs?.isEmpty() == false) {
                    for (it in userPlugs) {
                        it as JSONObject
                        // A missing spu_id becomes 0 and a missing isGiving becomes false, so an
                        // entry without the flag counts as paid.
                        val spuId = it.getInteger("spu_id") ?: 0
                        val isGiving = it.getBoolean("isGiving") ?: false
                        LogX.i(TAG, "是否为赠送,   spuId = $spuId   isGiving = $isGiving")
                        // A gifted entry for this product is skipped and leaves status at 0 unless
                        // a later paid entry matches; the first paid match wins because of the
                        // break.
                        if (productId.number == spuId && !isGiving) {
                            //这里是产品id与服务器id一致且非赠送情况下，用户是增购
                            status = 4
                            //userPlugs 中的charge_type就是用户之前付款的类型！
                            chargeType = it.getInteger("charge_type") ?: 0
                            LogX.i(TAG, "增购的付款方式,   chargeType = $chargeType")
                            break
                        }
                    }
                }
            }
        }
        return status to chargeType
    }


}
