/*
 * Hosts an H5 order page opened from a device. It reads the page URL and an order id from the
 * launching intent, loads the URL into the WebView supplied by BaseVMVBH5Activity, and then
 * watches navigations. When a navigation targets the payment index URL, the screen closes and
 * ProductPayUtil.queryOrder checks that order id; any other URL is loaded in the same WebView. The
 * screen also closes on the bus_myprofile_close_webview event, so the subscribe in initData and
 * the unsubscribe in onDestroy must stay paired. The remaining WebView callbacks only log.
 */
package com.valdeto.desktop.product_module.activity

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_activity.BaseVMVBH5Activity
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetworkUtils
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.toJson
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 * 从设备中下单，页面的界面这个 Activity 做展示
 */
@Route(path = "/product_module/activity/payFromDevice")
class PayFromDeviceActivity : BaseVMVBH5Activity<BaseViewModel>(), IBus.OnBusEventListener {

    private val logTag = "PayFromDeviceActivityTag"
    /**
     * Stays 0 when the intent carries no key_order_id extra, since Bundle.getInt falls back to 0;
     * that value is still passed to queryOrder.
     */
    private var orderId: Int = 0
    private var clientUrl: String? = null

    override fun shouldShowProgressBar(): Boolean = true

    override fun onViewCreated(savedInstanceState: Bundle?) {
        initData()
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    private fun initData() {
        // Subscribed first so the close event can arrive even if the screen finishes right away
        // below; onDestroy removes this subscription.
        BusProvider.getInstance().subscribe(this, "bus_myprofile_close_webview")
        intent?.extras?.run {
            // With the default "", a missing key gives an empty string, so clientUrl stays null
            // only when the intent has no extras at all, and then the load below is skipped.
            clientUrl = getString("key_to_h5_client_uri", "").toString()
            orderId = getInt("key_order_id")
        }

        LogX.i(logTag, "loadUrl = $clientUrl")
        // When offline, show a toast and close without touching the WebView.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            finish()
        } else {
            clientUrl?.let {
                mBinding.h5WebView.loadUrl(it)
            }
        }
    }

    override fun onPageFinished2(view: WebView?, url: String?) {
        super.onPageFinished2(view, url)
        LogX.i(logTag, "onPageFinished,  url = $url")
    }

    override fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted2(view, url, favicon)
        LogX.i(logTag, "onPageStarted,  url = $url")
    }

    override fun onReceivedError2(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError2(view, request, error)
        // WebResourceError and its errorCode exist only from API 23, so the details are logged
        // only there.
        if (Build.VERSION.SDK_INT >= 23) {
            LogX.d(logTag, "----->>  onReceivedError  request = ${request?.toJson()}")
            LogX.d(logTag, "----->>  onReceivedError  error = ${error?.toJson()}")
            LogX.d(logTag, "----->>  onReceivedError  errorCode = ${error?.errorCode}")
        }
    }

    override fun onReceivedSslError2(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError2(view, handler, error)
        LogX.d(logTag, "----->>  onH5ReceivedSslError ... ")
    }

    override fun shouldOverrideUrlLoading2(view: WebView?, request: WebResourceRequest?): Boolean {
        val reloadUrl: String = request?.url.toString()
        LogX.i(logTag, "shouldOverrideUrlLoading,  reloadUrl =   $reloadUrl")
        // The prefix match is case-sensitive (ignoreCase is false). A URL beginning with
        // paymentIndexUrl() is never shown: it ends this page and starts the order query for
        // orderId.
        if (reloadUrl.startsWith(ProductPayUtil.paymentIndexUrl(), false)) {
            finish()
            ProductPayUtil.queryOrder(this, orderId)
        } else {
            view?.loadUrl(reloadUrl)
        }
        // Returning true tells the WebView not to load the request itself, which is why the other
        // branch calls loadUrl explicitly.
        return true
    }

    override fun onBusEvent(key: String?, bundle: Bundle?) {
        when (key) {
            "bus_myprofile_close_webview" -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
    }
}
