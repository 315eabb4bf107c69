/*
 * Holds the URL, bundle-key, action and result-code constants shared by the web-page screens, plus
 * one JavaScript-callable method that turns page actions into event-bus posts. The mobile base is
 * picked once, when the companion loads, from a client-type check. The order, device and profile
 * URLs are built by appending to that base, so the choice carries into all of them. startH5Pay
 * opens the payment screen through the router, and getInfoFromApp forwards page actions to
 * subscribers under fixed bus tags.
 */
package com.valdeto.desktop.common_module.utils

import android.os.Bundle
import android.webkit.JavascriptInterface
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.network.net.BaseDTO
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.module_eventbus.BusProvider

class JsUtil : BaseDTO()  {
    /**
     * Non-const vals are initialized top to bottom, so each URL must be declared after the vals it
     * concatenates. Const vals such as PRO_URL, GRAY_DESKIN_URL and TYPE_ADD_BUY are inlined at
     * compile time and may appear later.
     */
    companion object {
        const val MAIN_PATH_DASHBOARD: String = "/dashboard"
        const val MAIN_PATH: String = "/orderManage/packageInformation"
        const val PATH_LOADING: String = "loadingPage"
        const val TEXT_SUCCESS: String = "success"

        const val DEFAULT_ERROR_HTML: String = "file:///android_asset/h5_error.html"
        private val ADDRESS_DESKIN = "https://console.intl-vendor.example/"
        /**
         * Fixed when the companion loads. With the check false it is PRO_URL plus /mobile/, and
         * ADDRESS_TODESK and every URL derived from it inherit whichever branch ran.
         */
        private val PRO_URL_MOBILE =
            if (EnumClientType.Client_ToDeskIn.type == 3) {
                "${ADDRESS_DESKIN}/mobile/"
            } else {
                PRO_URL + "/mobile/"
            }
        private val ADDRESS_TODESK = PRO_URL_MOBILE
        @JvmField
        val ADDRESS_TODESK_LOADING = ADDRESS_TODESK + PATH_LOADING
        @JvmField
        val URL_DEVICES_MANAGER = ADDRESS_TODESK_LOADING + "/equipManage/index"

        val getProUrlMobile get() = PRO_URL_MOBILE

        const val PRO_URL: String = "https://uc.vendor.example"
        const val PRO_DESKIN_URL: String = "https://console.intl-vendor.example/"

        /**
         * Chosen by the same check as PRO_URL_MOBILE but from the gray hosts. Within this file
         * only getGrayUrlMobile reads it, so it does not feed the URL constants.
         */
        private val GRAY_URL_MOBILE =
            if (EnumClientType.Client_ToDeskIn.type == 3) {
                "${GRAY_DESKIN_URL}/mobile/"
            } else {
                GRAY_URL + "/mobile/"
            }
        val getGrayUrlMobile get() = GRAY_URL_MOBILE

        const val GRAY_URL: String = "https://ucgray.vendor.example"
        const val GRAY_DESKIN_URL: String = "http://gray.intl-vendor.example:8083/"

        // uc开放的生产地址
        const val ADDRESS_USER_MERCHANT = "https://user.vendor.example/"

        /**
         * 打开h5 支付页面
         * @param loadUrl 唤起支付的url
         * @param fromTag 入参，不同页面发起的请求，传不同标识，好在返回时区分
         */
        @Suppress("DEPRECATION")
        fun startH5Pay(loadUrl: String, fromTag: String) {
            // The Bundle carries loadUrl under KEY_TO_H5_CLIENT_URI and fromTag under the literal
            // key key_start_to_h5, so the screen behind this route has to read those same keys.
            ToDeskRouter.navigate("/myprofile_module/activity/h5Pay", Bundle().also {
                it.putString(KEY_TO_H5_CLIENT_URI, loadUrl)
                it.putString("key_start_to_h5", fromTag)
            })
        }

        // android端标识
        const val ANDROID_USER_AGENT = "androidApp"

        @JvmField
        val URL_BUY_FROM_BUTTON_MAJOR = "$ADDRESS_TODESK_LOADING/orderManage/buyOrder?spuId=2&orderType=0"

        //旗舰版购买
        @JvmField
        val URL_BUY_FROM_BUTTON_HIGH = "$ADDRESS_TODESK_LOADING/orderManage/buyOrder?spuId=4&orderType=0"

        @JvmField
        val URL_BUY_FROM_BUTTON_CHANNEL = "$ADDRESS_TODESK_LOADING/orderManage/buyOrder?spuId=5&orderType=0"
        @JvmField
        val URL_BUY_FROM_BUTTON_CHANNEL_TRY = "$ADDRESS_TODESK_LOADING/orderManage/buyOrder?spuId=5&orderType=0&chargeType=1"
        /**
         * TYPE_ADD_BUY is a const, so this resolves to orderType=4 even though that constant is
         * declared further down.
         */
        @JvmField
        val URL_ADD_BUY_FROM_BUTTON_CHANNEL = "$ADDRESS_TODESK_LOADING/orderManage/buyOrder?spuId=5&orderType=${TYPE_ADD_BUY}"

        //安卓订单购买页
        @JvmField
        val URL_BUY_FROM_BUTTON_ANDROID = "$ADDRESS_TODESK_LOADING/orderManage/buyOrder?spuId=6&orderType=0"
        @JvmField
        val URL_BUY_FROM_BUTTON_ANDROID_TRY = "$ADDRESS_TODESK_LOADING/orderManage/buyOrder?spuId=6&orderType=0&chargeType=1"
        @JvmField
        val URL_ADD_BUY_FROM_BUTTON_ANDROID = "$ADDRESS_TODESK_LOADING/orderManage/buyOrder?spuId=6&orderType=${TYPE_ADD_BUY}"
        @JvmField
        val URL_TRIAL_FROM_BUTTON_ANDROID = "$ADDRESS_TODESK_LOADING/orderManage/buyOrder?spuId=6&orderType=0&chargeType=1"

        //国际版订单购买页
        @JvmField
        val URL_CONTINUE_BUY_FROM_BUTTON_GLOBAL = "$ADDRESS_TODESK_LOADING/orderManage/buyOrder?spuId=7&orderType=" + TYPE_ORDER_EXTEND
        @JvmField
        val URL_BUY_FROM_BUTTON_GLOBAL = "$ADDRESS_TODESK_LOADING/orderManage/buyOrder?spuId=7&orderType=0"
        @JvmField
        val URL_TRIAL_FROM_BUTTON_GLOBAL = "$ADDRESS_TODESK_LOADING/orderManage/buyOrder?spuId=7&orderType=0"
        @JvmField
        val URL_TRIAL_FROM_BUTTON_GLOBAL_TRY = "$ADDRESS_TODESK_LOADING/orderManage/buyOrder?spuId=7&orderType=0&chargeType=1"

        /**
         * Of these action names, getInfoFromApp handles only the four ACTION_FROM_APP_* values.
         * Any other action is logged and still answered with TEXT_SUCCESS, with nothing posted.
         */
        const val ACTION_FROM_JS_GET_TOKEN = "action_from_js_get_token"
        const val ACTION_FROM_JS_CHECK_WX_PAY_ORDER = "action_from_js_check_wx_pay_order"
        const val ACTION_FROM_JS_ACCOUNT_LOGOUT = "action_from_js_account_logout"
        const val ACTION_FROM_APP_REFRESH = "action_from_app_refresh"
        const val ACTION_FROM_APP_START_PAY = "action_from_app_start_pay"
        const val ACTION_FROM_APP_END_PAY = "action_from_app_end_pay"
        const val ACTION_FROM_APP_CLOSE_WEBVIEW = "action_from_app_close_webview"
        const val JAVASCRIPT_INTERFACE_NAME = "todesk_h5"

        const val KEY_H5_PAY_RESULT_JSON = "key_h5_pay"
        const val KEY_TO_H5_CLIENT_URI = "key_to_h5_client_uri"

        const val HEADER_REFERER = "Referer"
        const val START_WITH_HTTP = "http"
        const val START_WITH_HTTPS = "https"
        const val START_WITH_TEL = "tel:"
        const val START_WITH_ALIPAYS = "alipays:"
        const val START_WITH_ALIPAY = "alipay"
        const val START_WITH_WECHAT_PAY = "weixin://wap/pay"
        const val START_WITH_WECHAT_HTTP_PAY = "https://wx.tenpay.com"
        const val ANDROID_ACTION_VIEW = "android.intent.action.VIEW"

        const val RESULT_STATE_WECHAT_SUCCESS = "SUCCESS"
        const val RESULT_STATE_WECHAT_NOT_PAY = "NOTPAY"
        const val RESULT_STATE_WECHAT_PAY_ERROR = "PAYERROR"
        const val RESULT_STATE_WECHAT_USER_PAYING = "USERPAYING"

        const val RESULT_CODE_ALIPAY_PAY_SUCCESS = "9000"
        const val RESULT_CODE_ALIPAY_HANDLING = "8000"
        const val RESULT_CODE_ALIPAY_NETWORK_ERROR = "6002"
        const val RESULT_CODE_ALIPAY_PAY_FAIL = "4000"
        const val RESULT_CODE_ALIPAY_USER_CANCEL = "6001"
        const val RESULT_CODE_ALIPAY_USER_AGREEMENT_NOT_EXIST = "USER_AGREEMENT_NOT_EXIST"
        const val RESULT_CODE_ALIPAY_PAY_REPEAT = "5000"

        const val ALIPAY_APPID_MONTHLY = 60000157
        const val TEXT_APPID = "appId"
        const val TEXT_MOBILE = "mobile"
        const val H5_RESULT_CODE_SUCCESS = 200
        const val KEY_ORDER_ID = "key_order_id"

        const val TYPE_PAY_RESULT_SUCCESS = "success"
        const val TYPE_PAY_RESULT_FAIL = "fail"

        const val TYPE_PAY_WECHAT_INT = 1
        const val TYPE_PAY_ALIPAY_INT = 2
        const val TYPE_PAY_WECHAT = "WeChat"
        const val TYPE_PAY_ALIPAY = "AliPay"

        const val TYPE_CHARGE_TRIAL = 1
        const val TYPE_CHARGE_MONTHLY_PAYMENT = 2

        @JvmField
        val CHECK_WX_ORDER_URL = ADDRESS_TODESK + "wx_payment/index"

        /**
         * The fixed buy URLs above spell out orderType=0, the same as TYPE_ORDER_BUY, while the
         * extend and add-buy URLs insert TYPE_ORDER_EXTEND (1) and TYPE_ADD_BUY (4).
         */
        const val TYPE_ORDER_BUY = 0
        const val TYPE_ORDER_EXTEND = 1
        const val TYPE_ORDER_UPGRADE = 2
        const val TYPE_ORDER_TRIAL = 3
        const val TYPE_ADD_BUY = 4

        /**
         * These templates are filled by position: String.format(URL_PLUIN_COMMON_URL, 5,
         * TYPE_ORDER_EXTEND) ends in buyOrder?spuId=5&orderType=1. The concurrent variants need a
         * third argument for isConcurrency, and String.format throws if it is missing.
         */
        @JvmField
        val URL_PLUIN_COMMON_URL =
            "${ADDRESS_TODESK_LOADING}/orderManage/buyOrder?spuId=%s&orderType=%s"
        @JvmField
        val URL_PLUIN_COMMON_TRY_URL =
            "${ADDRESS_TODESK_LOADING}/orderManage/buyOrder?spuId=%s&orderType=%s&chargeType=1"
        @JvmField
        val URL_PLUGIN_CONCURRENT_COMMON_URL =
            "${ADDRESS_TODESK_LOADING}/orderManage/buyOrder?spuId=%s&orderType=%s&isConcurrency=%s"
        @JvmField
        val URL_PLUGIN_CONCURRENT_COMMON_TRY_URL =
            "${ADDRESS_TODESK_LOADING}/orderManage/buyOrder?spuId=%s&orderType=%s&isConcurrency=%s&chargeType=1"

        @JvmField
        val URL_MODIFY_PHONE: String =
            "$ADDRESS_TODESK_LOADING/personalInfo/index"

    }

    /**
     * 传递数据至app
     * @param action Action
     * @param dataJson Data json
     */
    @JavascriptInterface
    fun getInfoFromApp(action: String, dataJson: String): String {
        // Android calls @JavascriptInterface methods on a WebView background thread rather than
        // the main thread. Each branch here only posts to the bus, leaving any view work to
        // subscribers.
        LogX.infoWithTag("getInfoFromApp", "action = $action")
        when (action) {
            // Refresh and close post a null payload, so dataJson is ignored for them.
            ACTION_FROM_APP_REFRESH -> {
                BusProvider.getInstance().post("bus_myprofile_refresh_h5", null)
            }

            ACTION_FROM_APP_START_PAY -> {
                val bundle = Bundle()
                // dataJson is forwarded unparsed under KEY_H5_PAY_RESULT_JSON. Start-pay and
                // end-pay differ only in their bus tag.
                bundle.putString(KEY_H5_PAY_RESULT_JSON, dataJson)
                BusProvider.getInstance().post("bus_myprofile_h5_start_pay", bundle)

            }

            ACTION_FROM_APP_END_PAY -> {
                val bundle = Bundle()
                bundle.putString(KEY_H5_PAY_RESULT_JSON, dataJson)
                BusProvider.getInstance().post("bus_myprofile_h5_end_pay", bundle)
            }

            ACTION_FROM_APP_CLOSE_WEBVIEW -> {
                BusProvider.getInstance().post("bus_myprofile_close_webview", null)
            }
        }
        // Returned for every action, unknown ones included, so the page cannot tell from this
        // reply whether any post happened.
        return TEXT_SUCCESS
    }
}
