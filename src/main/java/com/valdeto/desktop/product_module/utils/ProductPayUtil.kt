/*
 * Runs an in-app purchase flow against a payment backend over OkHttp, keeping all flow state in
 * this one singleton object. startPayment stores the activity and product, shows a loading dialog,
 * arms a 30-second timeout and asks ProtoHelper for a user token. getTokenHandler trades that
 * token at the login endpoint. TokenRefreshCallback stores the returned bearer and refresh tokens,
 * and queryUserInfo then passes on to requestProductInfo. requestOrder leads to a single
 * pay-status query, and its reply fires the success or failure callback. Most requests send
 * authToken as their Authorization header, so the token steps must finish first.
 */
package com.valdeto.desktop.product_module.utils

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import center.Center
import com.alibaba.fastjson.JSON
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.model.ProductPayModel
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.network.net.BaseDTO
import com.valdeto.desktop.common_module.req.UserTokenReq
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetworkUtils
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.product_module.bean.AddBuyReq
import com.valdeto.desktop.product_module.bean.AddBuyWithCouponReq
import com.valdeto.desktop.product_module.bean.BuyReq
import com.valdeto.desktop.product_module.bean.BuyWithCouponReq
import com.valdeto.desktop.product_module.bean.PackageUpgradeReq
import com.valdeto.desktop.product_module.bean.PackageUpgradeWithCouponReq
import com.valdeto.desktop.product_module.bean.PriceCouponCodeReq
import com.valdeto.desktop.product_module.bean.Product
import com.valdeto.desktop.product_module.dialog.ProductPayDialog
import com.valdeto.module_http.OkHttpHelper
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.URLEncoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

object ProductPayUtil {

    /**
     * Shared loading dialog. It stays open across the chained requests and is closed by the
     * callback that ends the flow.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Held weakly so the stored activity can still be garbage collected. TokenRefreshCallback
     * stops the flow if it has been cleared.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * startPayment saves productId and functionId, and TokenRefreshCallback reads them back. The
     * token reply arrives through getTokenHandler, which carries no per-call data.
     */
    private var productId: Center.ProductID? = null
    private var functionId: Center.FunctionID? = null

    /**
     * Per-call callbacks from startPayment: pendingCallback is its onSuccess and pendingCallback1
     * its onFailure. Unlike failureCallback, pendingCallback1 is invoked at once on whatever
     * thread reports the failure, not posted to the main thread.
     */
    private var pendingCallback: (() -> Unit)? = null
    private var pendingCallback1: (() -> Unit)? = null

    private const val BASE_URL = "https://console.payment.example/"
    private const val PAYMENT_INDEX_URL = BASE_URL + "payment/index"

    private const val USER_PRODUCT_INFO_URL = BASE_URL + "api/user/product/info"  //用户信息查询
    /**
     * Filled by String.format. With orderType 1 and productId.number 7 the query reads
     * orderType=1&spuId=7&is_concurrency=1.
     */
    private const val PRODUCT_INFO_URL =
        BASE_URL + "api/product/info?orderType=%d&spuId=%d&is_concurrency=1" //订单产品信息查询

    private const val BUY_URL = BASE_URL + "api/order/buy" //下单接口(新购)
    private const val RENEW_URL = BASE_URL + "api/order/renew" //下单接口(续订)
    private const val ADD_BUY_URL = BASE_URL + "api/order/addbuy" //下单接口(加购)
    private const val PACKAGE_UPGRADE_URL = BASE_URL + "api/order/package/upgrade" //下单接口(套餐升级)
    /**
     * The %d takes the orderId from the order response. The %s in COUPON_URL takes the URL encoded
     * coupon code.
     */
    private const val PAY_QUERY_URL = BASE_URL + "api/order/pay/query?orderId=%d" //支付状态查询
    private const val COUPON_URL = BASE_URL + "api/order/coupon?couponCode=%s" //查询优惠券

    private const val BUY_PRICE_URL = BASE_URL + "api/order/buy/price" //询价接口(新购)
    private const val RENEW_PRICE_URL = BASE_URL + "api/order/renew/price" //询价接口(续订)
    private const val ADD_BUY_PRICE_URL = BASE_URL + "api/order/addbuy/price" //询价接口(加购)
    private const val PACKAGE_UPGRADE_PRICE_URL = BASE_URL + "api/order/package/upgrade/price" //询价接口(套餐升级)

    //外部支付相关接口：刷token
    private const val LOGIN_TOKEN_URL = BASE_URL + "api/user/login/token"
    private const val REFRESH_TOKEN_UPDATE_URL = BASE_URL + "api/user/refresh_token/update"
    private const val REFRESH_TOKEN_ACK_URL = BASE_URL + "api/user/refresh_token/ack"

    /**
     * Value sent as the Authorization header: the text Bearer, a space, then the access token.
     * TokenRefreshCallback and UpdateUserTokenCallback set it, and the user-info, product-info,
     * order, price, pay-query and coupon requests read it.
     */
    private var authToken: String = ""
    /**
     * Refresh token from the last token response. ackServerToken posts it back to the server.
     */
    private var serverRefreshToken: String = ""

    /**
     * Flow-wide callbacks, set through setCallbacks and not through startPayment. They are posted
     * 200 ms later on mainHandler, so they run on the main thread. clearCallbacks drops them.
     */
    private var successCallback: (() -> Unit)? = null
    private var failureCallback: (() -> Unit)? = null

    /**
     * isPaymentDialogShowing reports false when this is null or its dialog has been collected.
     */
    internal var dialogRef: WeakReference<ProductPayDialog>? = null

    /**
     * Bound to the main looper, so the timeout and every delayed callback post run on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun paymentIndexUrl() = PAYMENT_INDEX_URL

    fun isPaymentDialogShowing(): Boolean {
        return dialogRef?.get()?.isShowing == true
    }

    /**
     * Creates the dialog lazily and reuses it while the same activity is passed in; a different
     * activity gets a new dialog. The destroyed check keeps show() from running
     * for a finished activity.
     */
    fun showLoadingDialog(activity: Activity) {
        runInMain {
            if (loadingDialog == null || loadingDialog?.ownerActivity !== activity) {
                loadingDialog = Dialog(activity)
            }

            if (!activity.isDestroyed && loadingDialog?.isShowing == false) {
                loadingDialog?.show()
            }
        }
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden.
     */
    fun dismissLoadingDialog() {
        runInMain {
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * Drops only the flow-wide callbacks. pendingCallback and pendingCallback1 keep their values.
     */
    fun clearCallbacks() {
        successCallback = null
        failureCallback = null
    }

    /**
     * Shared failure path for the token stage. It dismisses loading, posts failureCallback 200 ms
     * out and runs pendingCallback1 right away, so the per-call handler runs first.
     */
    private fun notifyTokenFailure() {
        dismissLoadingDialog()
        mainHandler.postDelayed({
            failureCallback?.invoke()
        }, 200)
        pendingCallback1?.invoke()
    }

    /**
     * Kept as a field so the same Runnable instance is posted after a successful payment.
     */
    private val dismissLoadingRunnable = Runnable {
        dismissLoadingDialog()
    }

    /**
     * True only from startPayment sending the token request until a reply arrives or the timeout
     * fires. getTokenHandler ignores replies while it is false.
     */
    private var isTokenRequesting = false
    /**
     * Posted 30000 ms after startPayment and removed once getTokenHandler gets a token reply, so
     * it fires only when no reply came in time. Clearing isTokenRequesting here makes a late reply
     * get dropped.
     */
    private val tokenTimeoutRunnable = Runnable {
        LogX.d(TAG, "token过期，请重新发起请求...")
        isTokenRequesting = false
        ToastUtil.showCenterToast("token过期，请重新发起请求")
        notifyTokenFailure()
    }

    /**
     * 端内支付的token回调，拿到token后换取支付后台的token
     */
    private val getTokenHandler = object : ICenterResp() {
        // A null reply is dropped without touching the timeout.
        override fun onResp(res: CenterRes?) {
            if (res == null) {
                return
            }
            if (!isTokenRequesting) {
                LogX.d(TAG, "不是端内支付的token")
                return
            }
            try {
                // The flag is cleared before parsing, so a second reply is ignored even if this
                // one fails to parse.
                isTokenRequesting = false

                // If parseFrom returns null, the method returns with the timeout still armed, and
                // the timeout path reports the failure.
                val userToken = Center.usertoken.parseFrom(res.data) ?: return

                mainHandler.removeCallbacks(tokenTimeoutRunnable)
                LogX.i(TAG, "token = ***")
                // An empty token skips the login call, dismisses loading and reports failure.
                if (!userToken.token.isNullOrEmpty()) {
                    val mediaType = "application/json;charset=utf-8".toMediaTypeOrNull()
                    val jsonObject = JSONObject()
                    jsonObject.put("token", userToken.token)
                    LogX.d(TAG, "queryUserToken请求")
                    val requestBody = jsonObject.toString().toRequestBody(mediaType)
                    val request = Request.Builder()
                        .url(LOGIN_TOKEN_URL)
                        .post(requestBody)
                        .build()
                    // TokenRefreshCallback handles the login reply and continues the flow.
                    OkHttpHelper.client.newCall(request).enqueue(TokenRefreshCallback())
                } else {
                    notifyTokenFailure()
                }
            } catch (e: Exception) {
                // A parse failure cancels the timeout, so the failure is reported once here and
                // not again 30 seconds later.
                mainHandler.removeCallbacks(tokenTimeoutRunnable)
                notifyTokenFailure()
                LogX.d(TAG, "parseFrom error, msg = $e")
            }
        }

        override fun getType(): Byte = 0x38.toByte()
    }

    fun setCallbacks(onSuccess: (() -> Unit)?, onFailure: (() -> Unit)?) {
        successCallback = onSuccess
        failureCallback = onFailure
    }

    fun startPayment(
        activity: Activity,
        productId: Center.ProductID,
        functionId: Center.FunctionID,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {
        // When ClickUtil reports a double click, the call returns before any state changes or
        // request is sent.
        if (ClickUtil.isDoubleClick()) {
            LogX.i(TAG, "防止快速点击...")
            return
        }

        // Later steps read these fields back, so a second start overwrites what the first one
        // stored.
        activityRef = WeakReference(activity)
        this.productId = productId
        this.functionId = functionId
        this.pendingCallback = onSuccess
        this.pendingCallback1 = onFailure
        showLoadingDialog(activity)

        // Armed before the request goes out, so a reply that never arrives still ends the loading
        // state.
        mainHandler.postDelayed(tokenTimeoutRunnable, 30000)

        // Set before sendAsync so that getTokenHandler accepts a reply that arrives at once.
        isTokenRequesting = true
        ProtoHelper.getInstance().sendAsync(UserTokenReq(0, "", "", 2), getTokenHandler)
    }

    /**
     * 用户信息查询
     */
    private fun queryUserInfo(
        activity: Activity,
        productId: Center.ProductID,
        functionId: Center.FunctionID,
        onSuccess: (() -> Unit)?,
        onFailure: (() -> Unit)?
    ) {
        LogX.i(TAG, "用户信息查询,  productId = $productId")

        // With no network nothing is sent; loading is dismissed and the failure callbacks run.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            dismissLoadingDialog()
            mainHandler.postDelayed({
                failureCallback?.invoke()
            }, 200)
            onFailure?.invoke()
            return
        }

        // The request carries only the Authorization header. QueryUserInfoCallback holds the ids
        // and callbacks to pass them forward.
        val request =
            Request.Builder().header("Authorization", authToken).url(USER_PRODUCT_INFO_URL)
                .get().build()
        OkHttpHelper.client.newCall(request).enqueue(
            QueryUserInfoCallback(
                productId,
                activity,
                functionId,
                onSuccess,
                onFailure
            )
        )
    }

    /**
     * 订单产品信息查询
     */
    private fun requestProductInfo(
        activity: Activity,
        productId: Center.ProductID,
        functionId: Center.FunctionID,
        orderType: Int,
        state: Int,
        onSuccess: (() -> Unit)?,
        onFailure: (() -> Unit)?
    ) {
        LogX.d(
            TAG,
            "requestProductInfo,  productId = $productId  orderType = $orderType"
        )

        val url = PRODUCT_INFO_URL.format(orderType, productId.number)
        val request = Request.Builder().header("Authorization", authToken).url(url).get().build()
        // Null callbacks become no-op lambdas here, so ProductInfoCallback always receives
        // non-null ones.
        OkHttpHelper.client.newCall(request).enqueue(
            ProductInfoCallback(
                productId,
                functionId,
                orderType,
                state,
                activity,
                onSuccess ?: {},
                onFailure ?: {}
            )
        )
    }

    /**
     * 下单操作
     */
    fun requestOrder(activity: Activity, model: ProductPayModel) {
        LogX.d(TAG, "下单请求,  model = $model")
        // url and the body start as a new purchase, and the when below overrides them by
        // orderType. Type 1 keeps the Buy body but posts to RENEW_URL. Type 2 switches to the
        // upgrade body and URL, and type 4 to the add-buy body and URL. For example, orderType 4
        // with a blank coupon sends AddBuyReq to ADD_BUY_URL.
        var url = BUY_URL
        val mediaType = "application/json;charset=utf-8".toMediaTypeOrNull()
        val products = mutableListOf<Product>()
        // This product pairs model.requestId with the product number as a string. The upgrade and
        // add-buy bodies send only the product number.
        products.add(Product(model.requestId, model.productId.number.toString()))
        // A non-blank couponReqCode selects the WithCoupon variant. An empty or whitespace-only
        // code sends no coupon.
        var request: BaseDTO = if (model.couponReqCode.isNotBlank()) {
            BuyWithCouponReq(
                products,
                model.timeType,
                model.payType,
                model.couponReqCode
            )
        } else {
            BuyReq(products, model.timeType, model.payType)
        }
        when (model.orderType) {
            1 -> url = RENEW_URL
            2 -> {
                url = PACKAGE_UPGRADE_URL
                request = if (model.couponReqCode.isNotBlank()) {
                    PackageUpgradeWithCouponReq(
                        model.productId.number.toString(),
                        model.timeType,
                        model.payType,
                        model.couponReqCode
                    )
                } else {
                    PackageUpgradeReq(
                        model.productId.number.toString(),
                        model.timeType,
                        model.payType
                    )
                }
            }

            4 -> {
                url = ADD_BUY_URL
                request = if (model.couponReqCode.isNotBlank()) {
                    AddBuyWithCouponReq(
                        model.productId.number.toString(),
                        model.timeType,
                        model.payType,
                        model.couponReqCode
                    )
                } else {
                    AddBuyReq(
                        model.productId.number.toString(),
                        model.timeType,
                        model.payType
                    )
                }
            }

            else -> {}
        }
        // fastjson serializes whichever BaseDTO was chosen, so its property names become the JSON
        // keys.
        val jsonString = JSON.toJSONString(request)
        LogX.d(TAG, "requestOrder请求,  jsonString = $jsonString")
        val requestBody = jsonString.toRequestBody(mediaType)
        val request2 =
            Request.Builder().header("Authorization", authToken).url(url).post(requestBody).build()
        OkHttpHelper.client.newCall(request2).enqueue(RequestOrderCallback(activity, model))
    }

    /**
     * 询价接口(套餐升级)
     */
    private fun queryUpgradePackagePrice(activity: Activity, model: ProductPayModel) {
        val mediaType = "application/json;charset=utf-8".toMediaTypeOrNull()
        // Builds the same body requestOrder uses for orderType 2, but posts it to
        // PACKAGE_UPGRADE_PRICE_URL, not the order URL.
        val request: BaseDTO = if (model.couponReqCode.isNotBlank()) {
            PackageUpgradeWithCouponReq(
                model.productId.number.toString(),
                model.timeType,
                model.payType,
                model.couponReqCode
            )
        } else {
            PackageUpgradeReq(
                model.productId.number.toString(),
                model.timeType,
                model.payType
            )
        }

        val jsonString = JSON.toJSONString(request)
        LogX.d(TAG, "queryUpgradePackagePrice请求,  jsonString = $jsonString")
        val requestBody = jsonString.toRequestBody(mediaType)
        val request2 = Request.Builder().header("Authorization", authToken).url(
            PACKAGE_UPGRADE_PRICE_URL
        ).post(requestBody).build()
        OkHttpHelper.client.newCall(request2).enqueue(QueryUpgradePackagePriceCallback(model))
    }

    /**
     * 支付状态查询
     */
    fun queryOrder(activity: Activity, orderId: Int) {
        LogX.i(TAG, "queryOrder,  orderId = $orderId")
        // The pay status is fetched once, and QueryOrderCallback decides success or failure from
        // that single reply.
        val url = PAY_QUERY_URL.format(orderId)
        val request = Request.Builder().header("Authorization", authToken).url(url).get().build()
        OkHttpHelper.client.newCall(request).enqueue(QueryOrderCallback())
    }

    /**
     * 查询优惠券
     */
    fun queryCoupon(activity: Activity, couponCode: String, model: ProductPayModel) {
        LogX.i(TAG, "queryCoupon参数,  couponCode = $couponCode  model = $model")
        // The coupon code goes into the query string URL encoded.
        val url = COUPON_URL.format(URLEncoder.encode(couponCode, "UTF-8"))
        val request = Request.Builder().header("Authorization", authToken).url(url).get().build()
        OkHttpHelper.client.newCall(request)
            .enqueue(QueryCouponCallback(model, couponCode, activity))
    }

    /**
     * 查询优惠券 -- 询价接口
     */
    private fun queryCouponPrice(activity: Activity, couponCode: String, model: ProductPayModel) {
        // The URL follows requestOrder's orderType mapping (1 renew, 2 upgrade, 4 add-buy,
        // anything else new purchase). The body is always PriceCouponCodeReq with the product list
        // and the given code.
        val url = when (model.orderType) {
            1 -> RENEW_PRICE_URL
            2 -> PACKAGE_UPGRADE_PRICE_URL
            4 -> ADD_BUY_PRICE_URL
            else -> BUY_PRICE_URL
        }

        val mediaType = "application/json;charset=utf-8".toMediaTypeOrNull()
        val products = mutableListOf<Product>()
        products.add(Product(model.requestId, model.productId.number.toString()))
        val request = PriceCouponCodeReq(
            products,
            model.timeType,
            model.payType,
            couponCode
        )

        val jsonString = JSON.toJSONString(request)
        LogX.d(TAG, "queryPrice请求,  jsonString = $jsonString")
        val requestBody = jsonString.toRequestBody(mediaType)
        val request2 =
            Request.Builder().header("Authorization", authToken).url(url).post(requestBody).build()
        OkHttpHelper.client.newCall(request2).enqueue(QueryCouponPriceCallback(model))
    }

    /**
     * 更新用户token
     */
    @Throws(JSONException::class)
    private fun updateUserToken(
        activity: Activity,
        payType: Int,
        oldAccessToken: String,
        oldRefreshToken: String,
        accessToken: String,
        model: ProductPayModel
    ) {
        val mediaType = "application/json;charset=utf-8".toMediaTypeOrNull()

        // The body carries the old access and refresh tokens, and the request has no Authorization
        // header. UpdateUserTokenCallback stores the new tokens, then calls ackServerToken.
        val jsonObject = JSONObject()
        jsonObject.put("oldAccessToken", oldAccessToken)
        jsonObject.put("oldRefreshToken", oldRefreshToken)
        LogX.d(TAG, "updateUserToken请求")
        val jsonString = jsonObject.toString()
        val requestBody = jsonString.toRequestBody(mediaType)
        val request = Request.Builder()
            .url(REFRESH_TOKEN_UPDATE_URL)
            .post(requestBody)
            .build()
        OkHttpHelper.client.newCall(request)
            .enqueue(UpdateUserTokenCallback(activity, payType, accessToken, model))
    }

    /**
     * 刷新完token之后，服务端刷token
     */
    @Throws(JSONException::class)
    private fun ackServerToken(
        activity: Activity,
        payType: Int,
        oldAccessToken: String,
        serverRefreshToken: String,
        accessToken: String,
        model: ProductPayModel
    ) {
        // The parameter shadows the field of the same name. A blank value returns here with no
        // request sent and no callback run, and the loading dialog is left as it is.
        if (serverRefreshToken.isBlank()) {
            LogX.d(TAG, "refreshToken is empty...")
            return
        }

        val mediaType = "application/json;charset=utf-8".toMediaTypeOrNull()

        val jsonObject = JSONObject()
        jsonObject.put("refreshToken", serverRefreshToken)
        LogX.d(TAG, "ackServerToken请求")
        val jsonString = jsonObject.toString()
        val requestBody = jsonString.toRequestBody(mediaType)
        // Authorized with the access token that was current before the update, passed in by
        // UpdateUserTokenCallback. AckServerTokenCallback places the order on code 200.
        val request2 = Request.Builder().header("Authorization", oldAccessToken)
            .url(REFRESH_TOKEN_ACK_URL).post(requestBody).build()
        OkHttpHelper.client.newCall(request2).enqueue(
            AckServerTokenCallback(
                payType,
                activity,
                model,
                accessToken
            )
        )
    }

    /**
     * 用户信息查询
     */
    private class QueryUserInfoCallback(
        private val productId: Center.ProductID,
        private val activity: Activity,
        private val functionId: Center.FunctionID,
        private val onSuccess: (() -> Unit)?,
        private val onFailure: (() -> Unit)?
    ) : Callback {
        /**
         * Both failure channels run: the constructor's onFailure at once, and failureCallback 200
         * ms later on the main thread.
         */
        override fun onFailure(call: Call, e: IOException) {
            LogX.d(TAG, "QueryUserInfoCallback onFailure e = $e")
            dismissLoadingDialog()

            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            mainHandler.postDelayed({
                failureCallback?.invoke()
            }, 200)
            onFailure?.invoke()
        }

        override fun onResponse(call: Call, response: Response) {
            val body = response.body?.string()
            LogX.d(TAG, "QueryUserInfoCallback onResponse body = $body")
            // An empty body fails to parse and takes the failure path below.
            val json = runCatching { JSONObject(body.orEmpty()) }.getOrNull()
            // Success needs a parsable body with code 200. The flow then requests product info
            // with orderType 1 and state 1 and leaves the loading dialog open.
            if (json != null && json.optInt("code") == 200) {
                requestProductInfo(
                    activity, productId, functionId, 1, 1,
                    onSuccess, onFailure
                )
                return
            }

            dismissLoadingDialog()

            ToastUtil.showCenterToast("用户信息查询失败")
            mainHandler.postDelayed({
                failureCallback?.invoke()
            }, 200)
            onFailure?.invoke()
        }
    }

    /**
     * 下单请求
     */
    private class RequestOrderCallback(
        private val activity: Activity,
        private val model: ProductPayModel
    ) : Callback {
        /**
         * Uses the pendingCallback1 field, not a constructor argument, so it runs the callback
         * from the latest startPayment.
         */
        override fun onFailure(call: Call, e: IOException) {
            LogX.d(TAG, "RequestOrderCallback onFailure e = $e")
            dismissLoadingDialog()

            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            mainHandler.postDelayed({
                failureCallback?.invoke()
            }, 200)
            pendingCallback1?.invoke()
        }

        override fun onResponse(call: Call, response: Response) {
            val body = response.body?.string()
            LogX.d(TAG, "RequestOrderCallback onResponse body = $body")
            val orderRes = runCatching { JSONObject(body.orEmpty()) }.getOrNull()
            val data = orderRes?.optJSONObject("data")
            // Three cases count as failure: a body that does not parse, a code other than 200, or
            // no data object. The toast shows msg, or empty text when the body did not parse. Only
            // failureCallback is posted on this path.
            if (orderRes == null || orderRes.optInt("code") != 200 || data == null) {
                dismissLoadingDialog()
                ToastUtil.showCenterToast(orderRes?.optString("msg").orEmpty())
                mainHandler.postDelayed({
                    failureCallback?.invoke()
                }, 200)
                return
            }

            // optInt yields 0 when orderId is absent or not a number, and queryOrder is called
            // with that value.
            queryOrder(activity, data.optInt("orderId"))
        }
    }

    /**
     * 支付状态查询
     */
    private class QueryOrderCallback : Callback {
        override fun onFailure(call: Call, e: IOException) {
            LogX.d(TAG, "QueryOrderCallback onFailure e = $e")
            dismissLoadingDialog()

            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            mainHandler.postDelayed({
                failureCallback?.invoke()
            }, 200)
            pendingCallback1?.invoke()
        }

        override fun onResponse(call: Call, response: Response) {
            val body = response.body?.string()
            LogX.d(TAG, "QueryOrderCallback onResponse body = $body")
            // An empty body returns without dismissing loading or running any callback.
            if (body.isNullOrEmpty()) return

            val data = runCatching { JSONObject(body).optJSONObject("data") }.getOrNull()
            // The order counts as paid only when data.isPaid is true. A missing data object, or a
            // missing flag (optBoolean gives false), is treated as unpaid.
            if (data == null || !data.optBoolean("isPaid")) {
                dismissLoadingDialog()
                ToastUtil.showCenterToast(data?.optString("msg").orEmpty())
                mainHandler.postDelayed({
                    failureCallback?.invoke()
                }, 200)
            } else {
                ToastUtil.showCenterToast("支付成功...")

                // The success callback and the dismissal are both posted 200 ms out on the main
                // handler, queued in this order.
                mainHandler.postDelayed({
                    successCallback?.invoke()
                }, 200)
                mainHandler.postDelayed(dismissLoadingRunnable, 200)
            }
        }
    }

    /**
     * 查询支付优惠券
     */
    private class QueryCouponCallback(
        private val model: ProductPayModel,
        private val couponCode: String,
        private val activity: Activity
    ) : Callback {
        /**
         * Coupon failures only show a toast. The loading dialog and the flow callbacks are not
         * touched.
         */
        override fun onFailure(call: Call, e: IOException) {
            LogX.d(TAG, "QueryCouponCallback onFailure e = $e")

            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
        }

        override fun onResponse(call: Call, response: Response) {
            val statusCode = response.code
            val body = response.body?.string()
            LogX.d(
                TAG,
                "QueryCouponCallback onResponse statusCode = $statusCode  body = $body"
            )
            // Branches on the HTTP status, not on a code field in the body. 200 checks data.price,
            // 422 shows the invalid-coupon toast, and any other status shows the network message.
            when (statusCode) {
                200 -> {
                    if (body.isNullOrEmpty()) return
                    val data = runCatching { JSONObject(body).optJSONObject("data") }.getOrNull()
                    // The price must be above zero. A price of 0.0 or no price at all (optDouble
                    // yields NaN, and NaN > 0.0 is false) shows the invalid-coupon toast.
                    // Otherwise the flow goes on to queryCouponPrice.
                    if (data != null && data.optDouble("price") > 0.0) {
                        queryCouponPrice(activity, couponCode, model)
                    } else {
                        ToastUtil.showCenterToast("此优惠券无效， 请重新输入...")
                    }
                }

                422 -> {
                    ToastUtil.showCenterToast("此优惠券无效， 请重新输入...")
                }

                else -> {
                    ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
                }
            }
        }
    }

    /**
     * 查询优惠券 -- queryCouponPrice()
     */
    private class QueryCouponPriceCallback(private val model: ProductPayModel) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            LogX.d(TAG, "QueryCouponPriceCallback onFailure e = $e")

            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
        }

        override fun onResponse(call: Call, response: Response) {
            val body = response.body?.string()
            LogX.d(TAG, "QueryCouponPriceCallback onResponse model = $model  body = $body")
            if (body.isNullOrEmpty()) return

            val priceRes = runCatching { JSONObject(body) }.getOrNull() ?: return
            // Only a code other than 200 shows anything, the server's msg. A 200 reply ends the
            // call with nothing further done.
            if (priceRes.optInt("code") != 200) {
                ToastUtil.showCenterToast(priceRes.optString("msg"))
            }
        }
    }

    /**
     * 询价接口(套餐升级)
     */
    private class QueryUpgradePackagePriceCallback(private val model: ProductPayModel) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            LogX.d(TAG, "QueryUpgradePackagePriceCallback onFailure e = $e")

            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
        }

        override fun onResponse(call: Call, response: Response) {
            val body = response.body?.string()
            LogX.d(TAG, "QueryUpgradePackagePriceCallback onResponse model = $model  body = $body")
            if (body.isNullOrEmpty()) return

            val priceRes = runCatching { JSONObject(body) }.getOrNull() ?: return
            // As with the coupon price, only a non-200 code produces output, a toast of msg.
            if (priceRes.optInt("code") != 200) {
                ToastUtil.showCenterToast(priceRes.optString("msg"))
            }
        }
    }

    /**
     * Handles the login-token reply that getTokenHandler requests. It stores the backend tokens
     * and continues to queryUserInfo.
     */
    private class TokenRefreshCallback : Callback {

        /**
         * A transport failure only dismisses loading and shows a toast. No failure callback runs
         * on this path.
         */
        override fun onFailure(call: Call, e: IOException) {
            LogX.d(TAG, "TokenRefreshCallback onFailure e = $e")
            dismissLoadingDialog()
            ToastUtil.showCenterToast("操作失败, 请稍后再试...")
        }

        override fun onResponse(call: Call, response: Response) {
            val body = response.body?.string()
            LogX.d(TAG, "TokenRefreshCallback onResponse code = ${response.code}")
            // An empty body ends the flow through notifyTokenFailure. A body without a data
            // object, handled below, only dismisses and shows a toast.
            if (body.isNullOrEmpty()) {
                ToastUtil.showCenterToast("操作失败, 请稍后再试...")
                notifyTokenFailure()
                return
            }

            val data = runCatching { JSONObject(body).optJSONObject("data") }.getOrNull()
            if (data == null) {
                dismissLoadingDialog()
                ToastUtil.showCenterToast("操作失败, 请稍后再试...")
                return
            }
            // Both stored tokens are overwritten before the flow continues, so later authorized
            // requests use this bearer value.
            authToken = "Bearer ${data.optString("accessToken")}"
            serverRefreshToken = data.optString("refreshToken")

            val activity = activityRef?.get()
            // Copied into local vals so the null checks can smart-cast. A later write to the
            // fields does not change what is passed on.
            val productId = productId
            val functionId = functionId
            // If the activity was collected or an id was never set, loading is dismissed and the
            // flow stops without a callback.
            if (activity == null || productId == null || functionId == null) {
                dismissLoadingDialog()
                return
            }
            queryUserInfo(activity, productId, functionId, pendingCallback, pendingCallback1)
        }
    }

    /**
     * 更新用户token
     */
    private class UpdateUserTokenCallback(
        private val activity: Activity,
        private val payType: Int,
        private val accessToken: String,
        private val model: ProductPayModel
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            LogX.d(TAG, "UpdateUserTokenCallback onFailure e = $e")
            dismissLoadingDialog()
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
        }

        override fun onResponse(call: Call, response: Response) {
            val body = response.body?.string()
            LogX.d(TAG, "UpdateUserTokenCallback onResponse code = ${response.code}")
            if (body.isNullOrEmpty()) return

            // The current authToken is saved before it is overwritten, so ackServerToken can
            // authorize with the previous token.
            val data = runCatching { JSONObject(body).optJSONObject("data") }.getOrNull() ?: return
            val oldAccessToken = authToken
            authToken = "Bearer ${data.optString("accessToken")}"
            serverRefreshToken = data.optString("refreshToken")
            ackServerToken(activity, payType, oldAccessToken, serverRefreshToken, accessToken, model)
        }
    }

    /**
     * 服务端刷token
     */
    private class AckServerTokenCallback(
        private val payType: Int,
        private val activity: Activity,
        private val model: ProductPayModel,
        private val accessToken: String
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            LogX.d(TAG, "AckServerTokenCallback onFailure e = $e")
            dismissLoadingDialog()
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
        }

        override fun onResponse(call: Call, response: Response) {
            val body = response.body?.string()
            LogX.d(TAG, "AckServerTokenCallback onResponse payType = $payType  body = $body")
            if (body.isNullOrEmpty()) return

            val ackRes = runCatching { JSONObject(body) }.getOrNull() ?: return
            // Code 200 continues to requestOrder with the model carried from updateUserToken.
            // Other codes dismiss loading and show msg. An empty or unparsable body returns with
            // nothing done.
            if (ackRes.optInt("code") == 200) {
                requestOrder(activity, model)
            } else {
                dismissLoadingDialog()
                ToastUtil.showCenterToast(ackRes.optString("msg"))
            }
        }
    }

    /**
     * Hooks stored by setProductDialogListener. Neither is invoked inside this object.
     */
    internal var productDialogShow: (() -> Unit)? = null
    internal var productDialogDismiss: (() -> Unit)? = null

    /** The remote screen turns to portrait while a product dialog shows and back to sensor after. */
    fun setProductDialogListener(onShow: () -> Unit, onDismiss: () -> Unit) {
        productDialogShow = onShow
        productDialogDismiss = onDismiss
    }
}

/**
 * Log tag for every LogX call above. It is top-level and public, so code outside this object can
 * use it too.
 */
const val TAG = "ProductPayUtilTag"
