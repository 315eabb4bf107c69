/*
 * Shows a web page in a WebView, opened through the router path, and follows the payments that
 * page starts. onViewCreated reads the URL, title and user-agent flag from the intent, configures
 * the settings and both clients, and loads the URL only when isAllowedUrl accepts it. Payment
 * state is shared across callbacks: orderId and isRenew come from the start-pay bus event and are
 * read by every later report until resetPayFields clears them. wxPayPending and
 * alipayMonthlyPending are set just before an external app is launched and are consumed in
 * onResume, which loads an order-check page. A file chooser's callback is stored by the chrome
 * client and answered in onActivityResult.
 */
package com.valdeto.desktop.common_module.base_view

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.util.H5PayResultModel
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.databinding.ActivityCommonWebviewBinding
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.model.H5PayResult
import com.valdeto.desktop.common_module.model.H5TokenJson
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.ContactUtil
import com.valdeto.desktop.common_module.utils.GsonUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.PermissionUtil
import com.valdeto.desktop.common_module.utils.TimeUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

import java.lang.reflect.Method

/**
 * Intent extras read: "URL" (the page), "Title" (the header text) and "userAgent" (a boolean that
 * defaults to true).
 */
@Route(path = "/common_module/activity/commonWebView")
class CommonWebViewActivity : BaseVMVBActivity<BaseViewModel, ActivityCommonWebviewBinding>(),
    IBus.OnBusEventListener {
    /**
     * Tag passed to every LogX call in this class.
     */
    private val TAG = "ActivityCommonWebviewBinding"
    private lateinit var tvTitle: TextView

    /**
     * The three request codes work out to 1537, 1538 and 1539. They are distinct so
     * onActivityResult and onRequestPermissionsResult can tell the flows apart.
     */
    private val fileChooserRequestCode = 1024 + 513
    private val cameraRequestCode = 1024 + 514
    private val audioRequestCode = 1024 + 515
    /**
     * Holds the page's pending file-chooser callback from onShowFileChooser until onActivityResult
     * answers it. It is nulled after answering so a later result cannot reuse it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Set by the start-pay bus event and read by the payment reports that follow. resetPayFields
     * returns both fields to "" and false after each end-of-payment report.
     */
    private var orderId: String? = ""
    private var isRenew = false
    /**
     * Makes the token script call one-shot: it is cleared the first time a matching page finishes
     * loading, so later page loads do not repeat the call.
     */
    private var shouldFetchToken = true


    override fun createBinding(): ActivityCommonWebviewBinding =
        ActivityCommonWebviewBinding.inflate(layoutInflater)

    override fun createViewModel(): BaseViewModel = BaseViewModel()

    /**
     * Setup order matters here: settings and both clients are installed before the first loadUrl,
     * so the initial page already sees them.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        //接收webview发过来的消息
        BusProvider.getInstance().subscribe(
            this,
            "bus_myprofile_refresh_h5",
            "bus_myprofile_close_webview",
            "bus_myprofile_h5_start_pay",
            "bus_myprofile_h5_end_pay"
        )

        val url = intent?.getStringExtra("URL")
        val title = intent?.getStringExtra("Title")
        // The elvis default also covers a null intent, so a missing extra behaves the same as
        // true.
        val userAgentString = intent?.getBooleanExtra("userAgent", true) ?: true
        tvTitle = findViewById(R.id.tvTitle)
        // A null or empty title falls back to the privacy-policy string.
        if (TextUtils.isEmpty(title)) {
            tvTitle.text = getString(R.string.My_Button_PrivacyPolicy)
        } else {
            tvTitle.text = title
        }
        val softTitle = getString(R.string.soft_protocal_title)
        // When the resolved title equals the soft-protocol title string, the page starts at 100%
        // scale.
        if (softTitle == tvTitle.text) {
            binding.webView.setInitialScale(100)
        }

        val settings: WebSettings = binding.webView.settings
        settings.defaultTextEncodingName = "UTF-8"
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.domStorageEnabled = true
        settings.allowContentAccess = true
        settings.builtInZoomControls = false

        settings.loadsImagesAutomatically = true
        settings.allowFileAccess = true


        // Replaces the whole user agent, rather than appending to it, but only when the flag is
        // true and the URL starts with one of the two prefixes also checked in onPageFinished.
        if (userAgentString && (url?.startsWith("https://ucgray.vendor.example") == true || url?.startsWith("https://uc.vendor.example") == true)) {
            settings.userAgentString = "androidApp"
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start playing without a tap.
            settings.mediaPlaybackRequiresUserGesture = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        } else {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                //noinspection JavaReflectionMemberAccess
                val clazz = Class.forName("android.webkit.mBinding.webView")
                val method: Method = clazz.getMethod(
                    "setWebContentsDebuggingEnabled",
                    Boolean::class.javaPrimitiveType
                )
                method.isAccessible = true
                method.invoke(null, true)
            } catch (e: Exception) {
            }
        }

        // Exposes a JsUtil instance to page JavaScript under the name the page script calls.
        binding.webView.addJavascriptInterface(JsUtil(), "todesk_h5")
        binding.webView.isFocusable = true
        binding.webView.isDrawingCacheEnabled = true
        binding.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                super.onGeolocationPermissionsShowPrompt(origin, callback)
                // Allows geolocation for any origin. With retain set to false, the answer is not
                // remembered and the prompt path runs again on the next request.
                callback.invoke(origin, true, false)
            }

            // Checks each requested resource against the app's own OS permission. If any camera or
            // microphone permission is missing, the app starts the system request, denies the
            // whole web request and returns, so the page must ask again after the user answers. A
            // grant happens only when at least one camera or audio resource was found with its
            // permission held, and it then covers every requested resource.
            override fun onPermissionRequest(request: PermissionRequest) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Example: a request for video and audio, with camera held but microphone
                    // missing, sets granted after the video check. The audio check then triggers
                    // the system request and denies, so grant is never reached.
                    var granted = false
                    for (permission in request.resources) {
                        if (permission == PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
                            val camPermission = ContextCompat.checkSelfPermission(
                                this@CommonWebViewActivity,
                                Manifest.permission.CAMERA
                            )
                            if (camPermission != PackageManager.PERMISSION_GRANTED) {
                                LogX.infoWithTag(TAG, "Permission.CAMERA Request Permission")
                                val permissions = arrayOf(Manifest.permission.CAMERA)
                                ActivityCompat.requestPermissions(
                                    this@CommonWebViewActivity,
                                    permissions,
                                    cameraRequestCode
                                )
                                if (PermissionUtil.isSpecialDevice()) {
                                    PermissionUtil.showPermissionInfoDialog(
                                        getString(R.string.common_permission_name_camera),
                                        getString(R.string.common_permission_info_camera_sdcard)
                                    )
                                }
                                request.deny()
                                return
                            } else {
                                granted = true
                                LogX.infoWithTag(TAG, "Permission already granted")
                            }
                        } else if (permission == PermissionRequest.RESOURCE_AUDIO_CAPTURE) {
                            val recordPermission = ContextCompat.checkSelfPermission(
                                this@CommonWebViewActivity,
                                Manifest.permission.RECORD_AUDIO
                            )
                            if (recordPermission != PackageManager.PERMISSION_GRANTED) {
                                LogX.infoWithTag(
                                    TAG,
                                    "Permission.RECORD_AUDIO Request Permission"
                                )
                                // MODIFY_AUDIO_SETTINGS is requested together with RECORD_AUDIO
                                // under the same request code.
                                val permissions = arrayOf(
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.MODIFY_AUDIO_SETTINGS
                                )
                                ActivityCompat.requestPermissions(
                                    this@CommonWebViewActivity,
                                    permissions,
                                    audioRequestCode
                                )
                                if (PermissionUtil.isSpecialDevice()) {
                                    PermissionUtil.showPermissionInfoDialog(
                                        getString(R.string.common_permission_name_record),
                                        getString(R.string.common_permission_info_send_voice)
                                    )
                                }
                                request.deny()
                                return
                            } else {
                                granted = true
                            }

                        }
                    }
                    if (granted) {
                        request.grant(request.resources)
                    }
                } else {
                    request.grant(request.resources)
                }
            }

            override fun onPermissionRequestCanceled(request: PermissionRequest) {
                LogX.info("onPermissionRequestCanceled request=${request.resources}")
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // The callback is kept on the activity because the chooser result arrives later
                // through onActivityResult.
                this@CommonWebViewActivity.filePathCallback = filePathCallback
                openFileChooser(fileChooserParams?.acceptTypes)
                // Returning true tells the WebView that the stored callback will be invoked.
                return true
            }
        }
        binding.webView.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogX.errorWithTag(TAG, "onPageStarted,   url = $url")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogX.errorWithTag(TAG, "onPageFinished,   url = $url")
                // Runs once per activity, only after a page from one of the two prefixes has
                // finished loading, so the page's script function is already defined.
                if (shouldFetchToken && url != null) {
                    if (url.startsWith("https://ucgray.vendor.example") || url.startsWith("https://uc.vendor.example")) {
                        shouldFetchToken = false
                        // Serializes an H5TokenJson with an empty value and embeds the JSON inside
                        // a single-quoted JavaScript string passed to the page's getInfoFromH5
                        // function. The value the page returns is only logged.
                        val jsonObject = H5TokenJson("")
                        val dataJson = GsonUtil.toJson3(jsonObject)
                        LogX.infoWithTag(
                            TAG,
                            "--->>      action = action_from_js_get_token    dataJson = $dataJson"
                        )
                        binding.webView.evaluateJavascript("javascript:getInfoFromH5('action_from_js_get_token','$dataJson')") { value ->
                            logTokenValue(value)
                        }
                    }

                }
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                handleSslError(view, handler, error)
            }

            // Checks run in this order: JavaScript toggle, SDK payment interception, payment app
            // schemes, the pay host with a Referer header, tel links, plain web links. The first
            // match decides the return value.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val webSettings = settings
                // JavaScript is turned off for file: URLs and on for every other scheme. This
                // changes the activity's shared settings object before each navigation.
                val isWebUrl = "file" != Uri.parse(url).scheme
                webSettings.javaScriptEnabled = isWebUrl
                LogX.infoWithTag(TAG, "shouldOverrideUrlLoading,  url = $url")
                // A new PayTask is created for every navigation. When payInterceptorWithUrl
                // returns true, the SDK has taken over the URL and handlePayResult receives its
                // result later.
                val payTask = PayTask(this@CommonWebViewActivity)
                val isIntercepted = payTask.payInterceptorWithUrl(
                    url,
                    true
                ) { h5PayResultModel -> handlePayResult(view, h5PayResultModel) }
                LogX.infoWithTag(TAG, "shouldOverrideUrlLoading,  isIntercepted =   $isIntercepted")
                if (isIntercepted) {
                    return true
                }


                //如果是支付宝
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    handleAlipayScheme(url)
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } catch (error: Exception) {
                        LogX.errorWithTag(TAG, "open alipay error,   msg = $error")
                        reportPayTech("2", orderId, 2, isRenew, "fail", 10001)
                        resetPayFields()
                        ToastUtil.showCenterText(getString(R.string.myprofile_no_alipay_detect))
                    }
                    return false
                }


                if (url.startsWith("weixin://wap/pay")) {
                    // Set before startActivity so that onResume, on the user's return, loads the
                    // order-check page. A launch failure reports payType 1 with code 10001.
                    wxPayPending = true
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } catch (error: Exception) {
                        LogX.errorWithTag(TAG, "open wechat error,   msg = $error")
                        reportPayTech("2", orderId, 1, isRenew, "fail", 10001)
                        resetPayFields()
                        ToastUtil.showCenterText(getString(R.string.myprofile_no_wechat_detect))
                    }
                    return true
                }

                if (url.startsWith("https://wx.tenpay.com")) {
                    // Navigations to this pay host are reloaded with an added Referer header. True
                    // is returned even when isAllowedUrl rejects the URL, so in that case the
                    // navigation is simply dropped.
                    val extraHeaders: MutableMap<String?, String?> =
                        HashMap<String?, String?>()
                    extraHeaders["Referer"] = "https://user.vendor.example/"
                    if (isAllowedUrl(url)) {
                        view.loadUrl(url, extraHeaders)
                    }
                    return true
                }


                if (url.startsWith("tel:")) {
                    // The dial intent is started, and then execution falls through to return
                    // false.
                    ContactUtil.dialUri(this@CommonWebViewActivity, url)
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // http and https links load in this same view only when allowed. Either way,
                    // true stops the WebView's own navigation.
                    if (isAllowedUrl(url)) {
                        view.loadUrl(url)
                    }
                    return true
                }
                return false
            }
        }
        // Applies the same file-scheme JavaScript rule to the initial URL as
        // shouldOverrideUrlLoading does for later navigations.
        val isWebUrl = "file" != Uri.parse(url).scheme
        settings.javaScriptEnabled = isWebUrl

        if (url != null && isAllowedUrl(url)) {
            binding.webView.loadUrl(url)
        }
    }

    //打开系统文件选择器
    private fun openFileChooser(acceptTypes: kotlin.Array<out String>?) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        var acceptType = ""
        if (acceptTypes != null && acceptTypes.isNotEmpty()) {
            for (i in acceptTypes) {
                if (!TextUtils.isEmpty(i))
                    if (acceptType.isEmpty()) {
                        acceptType = i
                    } else {
                        acceptType = "$acceptType;$i"
                    }
            }
        }
        //设置过滤的mimeType
        if (!acceptType.isEmpty()) {
            intent.setType(acceptType)
        } else {
            intent.setType("*/*")
        }
        // The result returns to onActivityResult under fileChooserRequestCode.
        startActivityForResult(Intent.createChooser(intent, "Choose"), fileChooserRequestCode)
    }

    /**
     * Only RESULT_OK with the chooser's request code delivers a URI. RESULT_CANCELED passes null
     * to any pending callback whatever the request code, and other result codes leave the callback
     * pending.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode != fileChooserRequestCode) return
            if (filePathCallback == null) return
            // The URI is null when the chooser returned no data intent.
            val uri: Uri? = if (data != null && resultCode == Activity.RESULT_OK) data.data else null
            @Suppress("UNCHECKED_CAST")
            val results = arrayOf(uri) as Array<Uri>
            filePathCallback?.onReceiveValue(results)
            filePathCallback = null
        } else if (resultCode == RESULT_CANCELED) {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // History, form data, cache, cookies and web storage are cleared. The WebView is then
        // detached from its parent before destroy().
        binding.webView.let { webView ->
            webView.clearCache(true)
            webView.clearHistory()
            webView.clearFormData()
            clearWebData()
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
        // Matches the subscribe call in onViewCreated.
        BusProvider.getInstance().unsubscribe(this)
    }

    /**
     * CookieManager and WebStorage are process-wide singletons, so this removes data for every
     * WebView in the app, not just this one.
     */
    private fun clearWebData() {
        val cookieManager = CookieManager.getInstance()
        // Above API 21, cookies are removed asynchronously and then flushed to storage. Otherwise
        // the older synchronous removeAllCookie is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {
            cookieManager.removeAllCookie()
        }
        WebStorage.getInstance().deleteAllData()
    }

    /**
     * Only dismisses the explanatory dialog shown on special devices. The grant results are not
     * read here, so the page has to repeat its media request.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            audioRequestCode -> {
                if (PermissionUtil.isSpecialDevice()) {
                    PermissionUtil.dismissPermissionDialog()
                }
            }
            cameraRequestCode -> {
                if (PermissionUtil.isSpecialDevice()) {
                    PermissionUtil.dismissPermissionDialog()
                }
            }
        }
    }

    /**
     * Both flags are set just before leaving for an external payment app and read in onResume. The
     * monthly flag is set only by handleAlipayScheme.
     */
    var alipayMonthlyPending = false
    var wxPayPending = false

    /**
     * A WeChat-style pending payment takes priority: only one flag is consumed per resume, and
     * both paths load the same JsUtil.CHECK_WX_ORDER_URL.
     */
    override fun onResume() {
        super.onResume()
        LogX.infoWithTag(TAG, "isWxPay = $wxPayPending   isAlipayMonthly = $alipayMonthlyPending")
        if (wxPayPending) {
            wxPayPending = false
            val url = JsUtil.CHECK_WX_ORDER_URL
            if (isAllowedUrl(url)) {
                binding.webView.loadUrl(url)
            }
        } else {
            if (alipayMonthlyPending) {
                alipayMonthlyPending = false
                LogX.infoWithTag(TAG, "用户点了连续包月的动作 ...")
                val url = JsUtil.CHECK_WX_ORDER_URL
                if (isAllowedUrl(url)) {
                    binding.webView.loadUrl(url)
                }
            }
        }
    }

    /**
     * Both payment events carry JSON under "key_h5_pay", parsed into H5PayResult. A missing
     * bundle, a null parse result or a parse exception leaves the state unchanged and sends no
     * report.
     */
    override fun onBusEvent(event: String?, bundle: Bundle?) {

        if (event == "bus_myprofile_h5_start_pay") {
            if (bundle != null) {
                val json = bundle.getString("key_h5_pay")
                try {
                    val h5PayResult = GsonUtil.fromJson2(json, H5PayResult::class.java)
                    LogX.infoWithTag(TAG, "开始支付,  h5PayResult = $h5PayResult")
                    if (h5PayResult != null) {
                        // Stored so that later reports from the SDK interception or a failed app
                        // launch can name this order.
                        orderId = h5PayResult.orderId
                        isRenew = h5PayResult.isRenew
                        reportPayTech(
                            "1",
                            h5PayResult.orderId,
                            h5PayResult.payType,
                            h5PayResult.isRenew,
                            "",
                            0
                        )
                    }
                } catch (e: Exception) {
                    LogX.errorWithTag(TAG, "开始支付，数据解析错误  msg = $e")
                }
            }
        } else if (event == "bus_myprofile_h5_end_pay") {
            if (bundle != null) {
                val json = bundle.getString("key_h5_pay")
                try {
                    val h5PayResult = GsonUtil.fromJson2(json, H5PayResult::class.java)
                    LogX.infoWithTag(TAG, "结束支付,  h5PayResult = $h5PayResult")
                    if (h5PayResult != null) {
                        // Example: payType 1 with resultMsg "SUCCESS" maps to 9000. Any other
                        // payType with "USER_AGREEMENT_NOT_EXIST" maps to 10007, and everything
                        // else maps to 10000. "success" depends only on resultCode being 200.
                        var resultCode = 0
                        //微信支付
                        resultCode = if (h5PayResult.payType == 1) {
                            mapPayStatus(h5PayResult.resultMsg)
                        } else {
                            mapUserAgreementCode(h5PayResult.resultMsg)
                        }
                        reportPayTech(
                            "2",
                            h5PayResult.orderId,
                            h5PayResult.payType,
                            h5PayResult.isRenew,
                            if (h5PayResult.resultCode == 200) "success" else "fail",
                            resultCode
                        )

                        // Cleared after the end report so the next payment does not inherit this
                        // order's id or renew flag.
                        resetPayFields()
                    }

                } catch (e: Exception) {
                    LogX.errorWithTag(TAG, "结束支付，数据解析错误  msg = $e")
                }
            }
        }
    }

    /**
     * Action "1" sends a start event with startTime. Any other action sends an end event with
     * endTime, payResult and the numeric code under "message". payType 1 gets one label and every
     * other value gets the other.
     */
    private fun reportPayTech(
        action: String,
        orderId: String?,
        payType: Int,
        isRenew: Boolean,
        payResult: String?,
        reportCode: Int
    ) {
        LogX.infoWithTag(
            TAG,
            "reportPayTech,  action = $action   orderId = $orderId   payType = $payType"
        )
        LogX.infoWithTag(
            TAG,
            "reportPayTech,  isRenew = $isRenew   payResult = $payResult   reportCode = $reportCode"
        )
        //开始支付
        if ("1" == action) {
            TechReporterBase.instance.reportEvent(
                "h5_pay", action,
                hashMapOf(
                    "orderId" to orderId,
                    "startTime" to TimeUtil.getCurrentTime(),
                    "payType" to (if (payType == 1) "WeChat" else "AliPay"),
                    "isRenew" to isRenew
                )
            )
        } else {
            TechReporterBase.instance.reportEvent(
                "h5_pay", action,
                hashMapOf(
                    "orderId" to orderId,
                    "endTime" to TimeUtil.getCurrentTime(),
                    "payType" to (if (payType == 1) "WeChat" else "AliPay"),
                    "isRenew" to isRenew,
                    "payResult" to payResult,
                    "message" to reportCode
                )
            )
        }
    }

    /**
     * Maps four status strings to report codes. Null or any other string gives 10000.
     */
    private fun mapPayStatus(wxPayStatus: String?): Int {
        when (wxPayStatus) {
            "NOTPAY" -> {
                return 10002
            }
            "SUCCESS" -> {
                return 9000
            }
            "USERPAYING" -> {
                return 10006
            }
            "PAYERROR" -> {
                return 10003
            }
            else -> return 10000
        }

    }

    /**
     * Maps the SDK's string result codes to report codes. Only "9000" keeps its own value, and
     * unknown strings give 10000.
     */
    private fun mapAlipayStatusCode(wxPayStatus: String): Int {
        when (wxPayStatus) {
            "9000" -> {
                return 9000
            }
            "8000" -> {
                return 10006
            }
            "4000" -> {
                return 10003
            }
            "5000" -> {
                return 10004
            }
            "6002" -> {
                return 10005
            }
            "6001" -> {
                return 10002
            }
            else -> return 10000
        }
    }

    /**
     * Only the agreement-missing status has its own code. Null and every other value give 10000.
     */
    private fun mapUserAgreementCode(status: String?): Int {
        if (status == "USER_AGREEMENT_NOT_EXIST") {
            return 10007
        }
        return 10000
    }


    /**
     * Called after every end-of-payment report and after a failed app launch.
     */
    private fun resetPayFields() {
        orderId = ""
        isRenew = false
    }

    /**
     * Shows a non-cancelable dialog whose only button cancels the handler, so the load always
     * stops. When the activity is finishing or destroyed, no dialog can be shown and the handler
     * is cancelled at once.
     */
    private fun handleSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        LogX.errorWithTag(TAG, "----->>  handleSslError ... ")
        if (!isFinishing && !isDestroyed) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(getString(R.string.myprofile_ssl_authenticate_failed))
            builder.setCancelable(false)
                .setNegativeButton(getString(R.string.General_Button_Cancel)
                ) { di, i -> cancelSslError(handler, di, i) }
            val dialog = builder.create()
            dialog.show()
        } else {
            handler.cancel()
        }
    }

    private fun proceedSslError(handler: SslErrorHandler, di: DialogInterface?, which: Int) {
        handler.proceed()
    }

    private fun cancelSslError(handler: SslErrorHandler, di: DialogInterface?, which: Int) {
        handler.cancel()
    }

    /**
     * Takes the text before the first "&", splits it on "=", and treats the second piece as appId.
     * For example, "x?appId=123&b=1" becomes "x?appId=123", then "123". A match with the fixed
     * value sets alipayMonthlyPending. A non-numeric piece throws NumberFormatException, which is
     * caught and logged.
     */
    private fun handleAlipayScheme(url: String) {
        try {
            //这个判断，主要是针对连续包月
            if (url.contains("appId")) {//包含 appId 可能需要特殊处理
                val split = url.split("&")[0].split("=")
                if (split.size > 1) {
                    val appId = split[1]
                    LogX.errorWithTag(TAG, "handleAliPayScheme,  appId = $appId")
                    if (appId.toInt() == 60000157) {
                        alipayMonthlyPending = true
                    }
                }
            }
        } catch (e: Exception) {
            LogX.errorWithTag(TAG, "handleAliPayScheme error,  msg = $e")
        }
    }

    /**
     * Callback for evaluateJavascript. The page's returned value is only written to the log.
     */
    private fun logTokenValue(value: String?) {
        LogX.infoWithTag(
            TAG,
            "onReceiveValue, action_from_js_get_token,  value = $value"
        )
    }

    /**
     * Reports the end of an SDK-intercepted payment with payType 2, using the stored order fields,
     * then resets them. "9000" is the only result reported as success.
     */
    private fun handlePayResult(view: WebView, h5PayResultModel: H5PayResultModel) {
        val resultCode = h5PayResultModel.resultCode
        LogX.infoWithTag(TAG, "payInterceptorWithUrl,  resultCode = $resultCode")
        reportPayTech(
            "2",
            orderId,
            2,
            isRenew,
            if (resultCode == "9000") "success" else "fail",
            mapAlipayStatusCode(resultCode)
        ) //上报通讯
        resetPayFields()
        val returnUrl = h5PayResultModel.returnUrl
        if (!TextUtils.isEmpty(returnUrl)) {
            // The page load is posted with runOnUiThread because WebView methods must run on the
            // UI thread, and the SDK callback's thread is not assumed.
            runOnUiThread { loadReturnUrl(returnUrl, view) }
        }
    }

    private fun loadReturnUrl(url: String, view: WebView) {
        // Loads the returned URL only when isAllowedUrl accepts it, the same check every other
        // load in this class uses.
        if (isAllowedUrl(url)) {
            view.loadUrl(url)
        }
    }

}
