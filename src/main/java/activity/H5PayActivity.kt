/*
 * Hosts a web payment page in a WebView and ties it to a token from MineVm, to external payment
 * apps and to payment event reporting. On creation it checks the network, requests a token and
 * waits for it. The first token loads a loading page. The first finished page then receives the
 * token and a route taken from the start URL, through evaluateJavascript. One main-looper Handler
 * runs three timers: a 30 s load retry that falls back to an error page after three retries, a 5 s
 * first-token timeout that closes the screen, and a 5 s window for returning from the WeChat app,
 * which onResume tests. Bus events from the page record the order being paid, and a CountDownTimer
 * re-requests the token every 15 minutes; onDestroy stops the handler, bus subscription, timer and
 * token callback.
 */
package activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import bean.H5PayResult
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBH5Activity
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.model.H5TokenJson
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ContactUtil
import com.valdeto.desktop.common_module.utils.GsonUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetworkUtils
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.toJson
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.vm.MineVm
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 * Opened through the router path in the annotation; as a bus listener it receives page-side events
 * in onBusEvent once initPage has subscribed.
 */
@Route(path = "/myprofile_module/activity/h5Pay")
class H5PayActivity : BaseVMVBH5Activity<MineVm>(), IBus.OnBusEventListener {

    private val logTag = "ActivityH5BaseBinding"

    /**
     * Counts load timeouts since the last reset; with maxTryCount 3, timeouts at 30, 60 and 90 s
     * retry, and the one at 120 s shows the error page and posts no further timeout.
     */
    private var tryIndex: Int = 0
    private val maxTryCount = 3
    /**
     * All three codes share timeoutHandler, so they must differ; MSG_WX_RETURN_CHECK has no branch
     * in handleMessage and serves only as a marker whose presence onResume tests with hasMessages.
     */
    private val MSG_LOAD_TIMEOUT = 16
    private val MSG_WX_RETURN_CHECK = 17
    private val MSG_TOKEN_TIMEOUT = 18

    private var timeoutHandler: Handler? = null
    /**
     * Set just before the WeChat app is launched and consumed by the next onResume.
     */
    private var wxPayPending = false
    private var startUrl: String? = null

    private var tokenRefreshTimer: CountDownTimer? = null
    /**
     * Set by the refresh timer so that the next token callback also pushes the new token into the
     * page instead of only storing it.
     */
    private var tokenExpired = false
    /**
     * Stays true until the first onPageFinished; while true, every token arrival, including those
     * from load retries, loads the loading page again.
     */
    private var pendingFirstLoad = true
    /**
     * Set by handleAliPayScheme when the scheme's appId matches, and consumed by the next
     * onResume.
     */
    private var isAlipayMonthly = false
    /**
     * Latest token from tokenCallback; it stays empty until the first callback arrives.
     */
    private var token = ""

    /**
     * When it equals "value_from_try_now", logoutAndExit navigates to the main route before
     * finishing.
     */
    private var fromTag = ""

    /**
     * Order being paid, recorded from the start-pay bus event so that a failed app launch can be
     * reported against it; clearPayState resets it together with isRenewOrder.
     */
    private var orderId: String? = ""
    private var isRenewOrder = false

    // 加载超时，停顿时间
    private val retryDelayMs = 30000L

    // 微信支付跳转后，判断是否5秒内返回的时长
    private val wxReturnWaitMs = 5000L

    // 首次进来请求token超时，5秒
    private val tokenRequestTimeoutMs = 5000L

    // token过期时间，15分钟
    private val tokenRefreshIntervalMs = 15 * 60_000L

    /**
     * Tick interval of the refresh timer; onTick does nothing, so only the 15-minute finish
     * matters.
     */
    private val tickIntervalMs = 1000L


    override fun createViewModel(): MineVm {
        return MineVm()
    }

    override fun shouldShowProgressBar(): Boolean {
        return true
    }

    /**
     * Must run before any message is posted, because it creates timeoutHandler. Without a network
     * connection it finishes without posting anything; otherwise it starts the load timeout, the
     * token request and the token timeout together.
     */
    private fun initPage() {
        timeoutHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Each load timeout either retries or, once tryIndex passes maxTryCount, stops
                // loading and shows the bundled error page.
                if (msg.what == MSG_LOAD_TIMEOUT) {
                    tryIndex++
                    if (tryIndex > maxTryCount) {
                        // Reset so that a later timeout sequence would again get the full number
                        // of retries.
                        tryIndex = 0
                        mBinding.h5WebView.stopLoading()
                        mBinding.h5WebView.loadUrl("file:///android_asset/h5_error.html")
                    } else {
                        LogX.errorWithTag(logTag, "网页加载超时， tryIndex = $tryIndex")
                        // A retry re-requests the token; because pendingFirstLoad is still true,
                        // the callback reloads the loading page, and the next timeout is posted 30
                        // s later.
                        viewModel.requestToken(this@H5PayActivity, tokenCallback)
                        sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, retryDelayMs)
                    }

                } else if (msg.what == MSG_TOKEN_TIMEOUT) {
                    // Reached only if onToken has not removed this message within 5 s of the first
                    // request, so the screen closes with a retry hint.
                    LogX.errorWithTag(logTag, "首次进来请求token超时.....")
                    ToastUtil.showCenterToastResId(R.string.myprofile_try_again_tips)
                    finish()
                }
            }
        }
        // Kept until onDestroy unsubscribes; events arrive in onBusEvent.
        BusProvider.getInstance().subscribe(this,
            "bus_myprofile_refresh_h5",
            "bus_myprofile_close_webview",
            "bus_myprofile_h5_start_pay",
            "bus_myprofile_h5_end_pay")

        // Missing keys give empty strings; if there are no extras at all, startUrl stays null, and
        // both cases count as empty in onToken.
        intent?.extras?.let { bundle ->
            startUrl = bundle.getString("key_to_h5_client_uri", "")
            fromTag = bundle.getString("key_start_to_h5", "")
        }

        LogX.infoWithTag(logTag, "loadUrl = $startUrl")
        LogX.infoWithTag(logTag, "fromTagToH5 = $fromTag")

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showCenterToastResId(com.valdeto.desktop.common_module.R.string.Alter_Check_Network)
            finish()
        } else {
            // The load timeout is posted before the token request so that a slow token also counts
            // against the 30 s load budget.
            timeoutHandler?.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, retryDelayMs)
            viewModel.requestToken(this, tokenCallback)
            timeoutHandler?.sendEmptyMessageDelayed(MSG_TOKEN_TIMEOUT, tokenRequestTimeoutMs)
        }
    }

    /**
     * Runs its work through runOnUiThread, so it can be called off the main thread; it first
     * cancels the first-token timeout, then stores the token.
     */
    private val tokenCallback = object : MineVm.OnTokenCallback {
        override fun onToken(tokenStr: String) {
            runOnUiThread {
                if (timeoutHandler?.hasMessages(MSG_TOKEN_TIMEOUT) == true) {
                    timeoutHandler?.removeMessages(MSG_TOKEN_TIMEOUT)
                }

                this@H5PayActivity.token = tokenStr
                // On the first load it loads the loading page with a Referer header, not startUrl
                // itself; startUrl is used only after that page finishes, in setTokenToH5ByFirst.
                if (pendingFirstLoad) {
                    if (startUrl.isNullOrEmpty()) {
                        // 没有传入加载地址，加载错误页面
                        LogX.errorWithTag(logTag, "加载链接是空的，加载错误页面...")
                        mBinding.h5WebView.loadUrl("file:///android_asset/h5_error.html")
                    } else {
                        val customHeaders: MutableMap<String, String> = HashMap()
                        customHeaders["Referer"] = "https://user.example/"
                        mBinding.h5WebView.loadUrl(JsUtil.ADDRESS_TODESK_LOADING, customHeaders)
                    }
                }
                
                // Only on a timer-driven refresh is the flag cleared and the new token pushed into
                // the already loaded page.
                if (tokenExpired) {
                    tokenExpired = false
                    LogX.infoWithTag(logTag, "h5Token is invalid, set new token ...")
                    pushTokenToH5()
                }
            }
        }
    }

    /**
     * Status "1" reports a start with startTime; any other status reports an end with endTime,
     * payResult and the numeric message. payType 1 is labelled WeChat and every other value
     * AliPay.
     */
    private fun reportPayEvent(status: String, orderId: String?, payType: Int, isRenew: Boolean, payResult: String, message: Int) {
        if ("1" == status) {
            TechReporterBase.instance.reportEvent("h5_pay", status, hashMapOf(
                "orderId" to orderId,
                "startTime" to TimeUtil.getCurrentTime(),
                "payType" to (if (payType == 1) "WeChat" else "AliPay"),
                "isRenew" to isRenew
            ))

        } else {
            TechReporterBase.instance.reportEvent("h5_pay", status, hashMapOf(
                "orderId" to orderId,
                "endTime" to TimeUtil.getCurrentTime(),
                "payType" to (if (payType == 1) "WeChat" else "AliPay"),
                "isRenew" to isRenew,
                "payResult" to payResult,
                "message" to message
            ))

        }
    }

    /**
     * Called after an end report or a failed app launch, so a later failure is not reported
     * against an old order.
     */
    private fun clearPayState() {
        orderId = ""
        isRenewOrder = false
    }

    /**
     * Sends the token as JSON in the second single-quoted argument of the page function
     * getInfoFromH5, with no route, unlike the first push.
     */
    private fun pushTokenToH5() {
        val dataJson = GsonUtil.toJson3(bean.H5TokenJson(token))
        LogX.infoWithTag(logTag, "--->>      action = action_from_js_get_token")
        mBinding.h5WebView.evaluateJavascript(
            "javascript:getInfoFromH5('action_from_js_get_token','$dataJson')"
        ) { value: String ->
            LogX.infoWithTag(logTag, "onReceiveValue, action_from_js_get_token,  value = $value")
        }
    }

    /**
     * Takes the route that follows a known host prefix in the start URL and sends it to the page
     * with the token. For the gray or production host it strips the length of JsUtil's mobile
     * prefix, plus "loadingPage" when that word occurs; otherwise it strips only the host prefix.
     * For example, a production URL whose remainder after the host prefix is "orders" gives
     * splitStr "orders". An unknown host, an empty remainder or a one-character remainder such as
     * "/" gives "/dashboard".
     */
    private fun setTokenToH5ByFirst(path: String?) {
        LogX.infoWithTag(logTag, "setTokenToH5ByFirst,     path = $path")
        if (path.isNullOrEmpty()) {
            LogX.errorWithTag(logTag, "setTokenToH5ByFirst, path is null or empty ...")
            ToastUtil.showCenterText("Path is null！！")
        } else {
            // Posted to the WebView's queue, so the script runs after the current page callback
            // returns.
            mBinding.h5WebView.post {
                var splitStr = "";
                if (path.startsWith("http://h5gray.example:8083/")) {
                    splitStr = if (path.contains("loadingPage")) {
                        path.substring((JsUtil.getGrayUrlMobile + "loadingPage").length, path.length)
                    } else if (path.contains("mobile")) {
                        path.substring((JsUtil.getGrayUrlMobile).length, path.length)
                    } else {
                        val start = "http://h5gray.example:8083/".length
                        path.substring(start, path.length)
                    }
                } else if (path.startsWith("https://h5console.example/")) {
                    splitStr = if (path.contains("loadingPage")) {
                        path.substring((JsUtil.getProUrlMobile + "loadingPage").length, path.length)
                    } else if (path.contains("mobile")) {
                        path.substring((JsUtil.getProUrlMobile).length, path.length)
                    } else {
                        val start = "https://h5console.example/".length
                        path.substring(start, path.length)
                    }
                } else {
                    LogX.errorWithTag(logTag, "setTokenToH5ByFirst, splitStr是空的，下面会跳转到首页...")
                }

                // A result of blank or length 1 falls back to the dashboard route.
                if (splitStr.isBlank() || splitStr.length <= 1) {
                    splitStr = "/dashboard"
                }
                LogX.infoWithTag(logTag, "setTokenToH5ByFirst,     splitStr = $splitStr")
                val dataJson = GsonUtil.toJson3(H5TokenJson(token, splitStr))
                LogX.infoWithTag(logTag, "setTokenToH5ByFirst,     action = action_from_js_get_token")
                mBinding.h5WebView.evaluateJavascript(
                    "javascript:getInfoFromH5('action_from_js_get_token','$dataJson')"
                ) { value: String ->
                    LogX.infoWithTag(logTag, "onReceiveValue, action_from_js_get_token,  value = $value")
                }
            }
        }
    }

    /**
     * Acts only on the first finished page: it cancels the load retries and sends the first token
     * and route; later page finishes only log.
     */
    override fun onPageFinished2(view: WebView?, url: String?) {
        super.onPageFinished2(view, url)
        LogX.infoWithTag(logTag, "onPageFinished,  url = $url")
        if (pendingFirstLoad) {
            pendingFirstLoad = false
            timeoutHandler?.removeMessages(MSG_LOAD_TIMEOUT)
            setTokenToH5ByFirst(startUrl)
        }
    }

    override fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted2(view, url, favicon)
        LogX.infoWithTag(logTag, "onPageStarted,  url = $url")
        // Shows the progress bar on every page start.
        mBinding.h5ProgressBar.visibility = View.VISIBLE
    }

    override fun onReceivedError2(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError2(view, request, error)
        // The request and error are logged only on API 23 and higher, where WebResourceError
        // exposes its error code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogX.errorWithTag(logTag, "----->>  onReceivedError  request = ${request?.toJson()}")
            LogX.errorWithTag(logTag, "----->>  onReceivedError  error = ${error?.toJson()}")
            LogX.errorWithTag(logTag, "----->>  onReceivedError  errorCode = ${error?.errorCode}")
        }
    }

    /**
     * Cancels the load that failed the certificate check and shows a dialog whose only button
     * dismisses it.
     */
    override fun onReceivedSslError2(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError2(view, handler, error)
        LogX.errorWithTag(logTag, "----->>  onH5ReceivedSslError ... ")
        handler?.cancel()
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.myprofile_ssl_authenticate_failed))
        builder.setNegativeButton(getString(R.string.cancel)) { dialog: DialogInterface?, which: Int -> dialog?.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Back moves through the WebView history and, when none is left, logs out and exits; Back is
     * always consumed, and other keys return false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBinding.h5WebView.canGoBack()) {
                mBinding.h5WebView.goBack()
            } else {
                logoutAndExit()
            }
            return true
        }
        return false
    }

    /**
     * Always returns true, so the WebView never loads a URL on its own. Plain http(s) links are
     * loaded again through loadUrl, payment schemes go to external apps, and everything else is
     * dropped.
     */
    override fun shouldOverrideUrlLoading2(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        var reloadUrl = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            request?.url.toString()
        } else {
            request.toString()
        }

        LogX.infoWithTag(logTag, "shouldOverrideUrlLoading,  reloadUrl =   $reloadUrl")

        // The scheme is inspected before launching, so isAlipayMonthly is already set when
        // onResume runs on return. If the launch fails, the flag is cleared and an end event with
        // payType 2 and code 10001 is reported.
        if (reloadUrl.startsWith("alipays:") or reloadUrl.startsWith("alipay")) {
            handleAliPayScheme(reloadUrl)
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(reloadUrl))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this@H5PayActivity.startActivity(intent)
            } catch (ex: Exception) {
                LogX.errorWithTag(logTag, "open alipay error,   msg = $ex")
                isAlipayMonthly = false
                reportPayEvent("2", orderId, 2, isRenewOrder, "fail", 10001)
                clearPayState()
                ToastUtil.showCenterText(getString(R.string.myprofile_no_alipay_detect))
            }

        } else if (reloadUrl.startsWith("weixin://wap/pay")) { // 微信支付
            // The 5 s marker is posted before the launch; onResume treats a still-pending marker
            // as a quick return. If the launch fails, both the flag and the marker are cleared,
            // and the event is reported with payType 1.
            wxPayPending = true
            timeoutHandler?.sendEmptyMessageDelayed(MSG_WX_RETURN_CHECK, wxReturnWaitMs)

            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(reloadUrl))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this@H5PayActivity.startActivity(intent)
            } catch (ex: Exception) {
                LogX.errorWithTag(logTag, "open wechat error,   msg = $ex")
                wxPayPending = false
                timeoutHandler?.removeMessages(MSG_WX_RETURN_CHECK)
                reportPayEvent("2", orderId, 1, isRenewOrder, "fail", 10001)
                clearPayState()
                ToastUtil.showCenterText(getString(R.string.myprofile_no_wechat_detect))
            }

        } else if (reloadUrl.startsWith("https://wx.tenpay.com")) { // 微信支付页面，带Referer加载
            // This pay page is loaded with the same Referer header that the loading page gets.
            val customHeaders: MutableMap<String, String> = HashMap()
            customHeaders["Referer"] = "https://user.example/"
            view?.loadUrl(reloadUrl, customHeaders)

        } else if (reloadUrl.startsWith("tel:")) { // 拨打电话
            // Phone links are handed to ContactUtil instead of the WebView.
            ContactUtil.dialUri(this, reloadUrl)

        } else if (reloadUrl.startsWith("http") or reloadUrl.startsWith("https")) {
            // Any remaining URL starting with "http" is loaded in the same WebView, keeping
            // navigation inside this screen.
            view?.loadUrl(reloadUrl)

        } else {
            // Other schemes are only logged; because the method returns true, they are not loaded
            // either.
            LogX.errorWithTag(logTag, "--->>  Not start with http, do nothing ...")
        }

        return true
    }

    override fun onBusEvent(msgType: String?, msgData: Bundle?) {
        when (msgType) {
            "bus_myprofile_refresh_h5" -> {
                LogX.infoWithTag(logTag, "-->>  H5调用app的刷新...")
                // The page asked the app to reload the current URL.
                mBinding.h5WebView.reload()
            }
            "bus_myprofile_close_webview" -> {
                // 退出账号，关闭WebView
                runOnUiThread {
                    logoutAndExit()
                }
            }
            "bus_myprofile_h5_start_pay" -> {
                // The payload is JSON under "key_h5_pay"; a parse failure is only logged. A parsed
                // start stores the order for later failure reports and sends the start event.
                if (msgData != null) {
                    try {
                        val data = msgData.getString("key_h5_pay")
                        val h5PayResult = GsonUtil.fromJson2(data, H5PayResult::class.java)
                        LogX.infoWithTag(logTag, "开始支付,  h5PayResult = $h5PayResult")
                        if (h5PayResult != null) {
                            orderId = h5PayResult.orderId
                            isRenewOrder = h5PayResult.isRenew
                            reportPayEvent("1", h5PayResult.orderId, h5PayResult.payType, h5PayResult.isRenew, "", 0)
                        }
                    } catch (e: Exception) {
                        LogX.errorWithTag(logTag, "开始支付，数据解析错误  msg = $e")
                    }

                }
            }
            "bus_myprofile_h5_end_pay" -> {
                if (msgData != null) {
                    try {
                        val data = msgData.getString("key_h5_pay")
                        val h5PayResult = GsonUtil.fromJson2(data, H5PayResult::class.java)
                        LogX.infoWithTag(logTag, "结束支付,  h5PayResult = $h5PayResult")
                        if (h5PayResult != null) {
                            // payType 1 maps resultMsg with mapAlipayResultCode and every other
                            // payType with mapAgreementCode; for example, payType 1 with "NOTPAY"
                            // gives 10002, and payType 2 with "USER_AGREEMENT_NOT_EXIST" gives
                            // 10007. The result is "success" only when resultCode is 200.
                            val code = if (h5PayResult.payType == 1) {
                                mapAlipayResultCode(h5PayResult.resultMsg)
                            } else {
                                mapAgreementCode(h5PayResult.resultMsg)
                            }
                            reportPayEvent("2", h5PayResult.orderId, h5PayResult.payType, h5PayResult.isRenew, if (h5PayResult.resultCode == 200) "success" else "fail", code)
                            clearPayState()
                        }
                    } catch (e: Exception) {
                        LogX.errorWithTag(logTag, "结束支付，数据解析错误  msg = $e")
                    }
                }
            }
        }
    }

    /**
     * Tells the page to log out and then finishes at once, without waiting for the asynchronous
     * script result.
     */
    private fun logoutAndExit() {
        if ("value_from_try_now" == fromTag) {
            ToDeskRouter.navigate("/todeskapp/activity/main")
        }
        mBinding.h5WebView.evaluateJavascript("javascript:getInfoFromH5('action_from_js_account_logout','')") { value: String ->
            LogX.infoWithTag(logTag, "onReceiveValue, action_from_js_account_logout,  value = $value")
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogX.infoWithTag(logTag, "----->>  onDestroy()")
        // Dropping every pending message keeps a late retry, reload or token-timeout finish from
        // running after destroy.
        timeoutHandler?.removeCallbacksAndMessages(null)
        timeoutHandler = null
        BusProvider.getInstance().unsubscribe(this)

        tokenRefreshTimer?.cancel()
        tokenRefreshTimer = null

        // Detaches the token callback from the view model so a late token does not reach this
        // destroyed screen.
        viewModel.releaseTokenCallback(this)
    }

    /**
     * Also runs on first display, when both flags are false and nothing happens. After a WeChat
     * launch, a still-pending marker means the user came back within 5 s, so the order check URL
     * is loaded; otherwise the page is asked to check the order itself. A monthly Alipay return
     * loads the same check URL.
     */
    override fun onResume() {
        super.onResume()

        LogX.infoWithTag(logTag, "isWxPay = $wxPayPending   isAlipayMonthly = $isAlipayMonthly")
        // 检测微信支付，状态变化
        if (wxPayPending) {
            wxPayPending = false
            // 判断是否5秒内返回
            if (timeoutHandler?.hasMessages(MSG_WX_RETURN_CHECK) == true) {
                LogX.infoWithTag(logTag, "----->>  WxPay return within 5 seconds ...")
                timeoutHandler?.removeMessages(MSG_WX_RETURN_CHECK)
                mBinding.h5WebView.loadUrl(JsUtil.CHECK_WX_ORDER_URL)
            } else {
                LogX.infoWithTag(logTag, "=====>>  Returned after 5 seconds of wxPay ...")
                mBinding.h5WebView.evaluateJavascript("javascript:getInfoFromH5('action_from_js_check_wx_pay_order','')") { value: String ->
                    LogX.infoWithTag(logTag, "onReceiveValue, action_from_js_check_wx_pay_order,  value = $value")
                }
            }
        } else if (isAlipayMonthly) {
            isAlipayMonthly = false
            LogX.infoWithTag(logTag, "用户点了连续包月的动作 ...")
            mBinding.h5WebView.loadUrl(JsUtil.CHECK_WX_ORDER_URL)
        }
    }

    /**
     * Sets up the page before starting the refresh timer, because the timer's token request uses
     * tokenCallback and the handler state.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        LogX.infoWithTag(logTag, "----->>  onViewCreated()")
        initPage()
        startTokenRefreshTimer()
    }

    /**
     * Only "USER_AGREEMENT_NOT_EXIST" has its own code; every other value, including null, gives
     * 10000.
     */
    private fun mapAgreementCode(resultMsg: String?): Int {
        return when (resultMsg) {
            "USER_AGREEMENT_NOT_EXIST" -> {
                10007
            }

            else -> {
                10000
            }
        }
    }

    /**
     * Unknown or null messages give 10000, and "SUCCESS" gives 9000.
     */
    private fun mapAlipayResultCode(resultMsg: String?): Int {
        return when (resultMsg) {
            "PAYERROR" -> {
                10003
            }

            "NOTPAY" -> {
                10002
            }

            "USERPAYING"-> {
                10006
            }

            "SUCCESS" -> {
                9000
            }

            else -> {
                10000
            }
        }
    }

    /**
     * Reads appId from the text before the first "&", split on "=": a URL whose first segment is
     * "scheme?appId=42" gives "42". A non-numeric value throws in toInt and is only logged,
     * leaving isAlipayMonthly unchanged.
     */
    private fun handleAliPayScheme(reloadUrl: String) {
        try {
            if (reloadUrl.contains("appId")) {
                val split = reloadUrl.split("&")
                if (split.isNotEmpty()) {
                    val split1 = split[0].split("=")
                    if (split1.size > 1) {
                        val appId = split1[1]
                        LogX.errorWithTag(logTag, "handleAliPayScheme,  appId = $appId")
                        if (appId.toInt() == 60000157) {
                            // 代扣
                            isAlipayMonthly = true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogX.errorWithTag(logTag, "handleAliPayScheme error,  msg = $e")
        }
    }

    /**
     * Every 15 minutes onFinish marks the token expired, requests a new one and restarts the same
     * timer, so refreshes repeat until onDestroy cancels it.
     */
    private fun startTokenRefreshTimer() {
        tokenRefreshTimer = object : CountDownTimer(tokenRefreshIntervalMs, tickIntervalMs) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                tokenExpired = true
                viewModel.requestToken(this@H5PayActivity, tokenCallback)
                // 重新开始
                tokenRefreshTimer?.cancel()
                tokenRefreshTimer?.start()
            }

        }
        tokenRefreshTimer?.start()
    }
}
