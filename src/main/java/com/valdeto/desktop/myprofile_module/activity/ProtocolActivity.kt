/*
 * Shows a web page in a WebView. A gotoType of licence or privacy picks a fixed page in place of
 * the URL extra, and Title sets the heading. The page loads only if isAllowedUrl accepts it. The
 * WebViewClient keeps http and https links in this view under the same check, and answers
 * certificate errors with a dialog whose only button cancels the load. Back closes the activity
 * instead of stepping back through web history.
 */
package com.valdeto.desktop.myprofile_module.activity

import android.content.DialogInterface
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityProtocolBinding

@Route(path = "/myprofile_module/activity/protocol")
class ProtocolActivity : BaseVMVBActivity<BaseViewModel, ActivityProtocolBinding>() {
    private var titleView: TextView? = null
    override fun createBinding(): ActivityProtocolBinding {
        return ActivityProtocolBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        val getExtra_URL_Type = intent.getStringExtra(
            "gotoType"
        )
        // This URL is used as is when gotoType is empty or is neither licence nor privacy, and it
        // may be null.
        var intentExtra = intent.getStringExtra("URL")
        val intentStringExtra = intent.getStringExtra("Title")
        if (!TextUtils.isEmpty(getExtra_URL_Type)) {
            //获取打开的是哪个静态网页
            if (getExtra_URL_Type == "licence") {
                intentExtra = "https://www.vendor.example/termsOfService"
            } else if (getExtra_URL_Type == "privacy") {
                intentExtra = "https://www.vendor.example/privacyPolicy"
            }
        }

        titleView = findViewById(R.id.tvTitle)
        // An empty or missing Title falls back to the privacy policy heading.
        if (TextUtils.isEmpty(intentStringExtra)) {
            titleView?.text = getString(R.string.My_Button_PrivacyPolicy)
        } else {
            titleView?.text = intentStringExtra
        }
        // The licence link from AboutUsActivity passes this title, so that page opens at 100
        // percent scale.
        if ((getString(R.string.soft_protocal_title) == titleView?.text)) {
            mBinding.webView.setInitialScale(100)
        }

        mBinding.webView.setWebViewClient(object : WebViewClient() {
            //取消加载
            private fun onSslCancel(handler: SslErrorHandler, di: DialogInterface, i: Int) {
                handler.cancel()
            }

            // Loading stays on hold until the user cancels it; a failed certificate never proceeds.
            override fun onReceivedSslError(
                view: WebView, handler: SslErrorHandler,
                error: SslError
            ) {
                LogX.errorWithTag(TAG, "----->>  onH5ReceivedSslError ... ")
                val builder = AlertDialog.Builder(this@ProtocolActivity)
                builder.setMessage(getString(R.string.myprofile_ssl_authenticate_failed))
                builder.setNegativeButton(
                    getString(R.string.cancel)
                ) { di, i -> onSslCancel(handler, di, i) }
                val dialog = builder.create()
                dialog.show()

            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                //判断 url，如果是想要拦截的 url，则 return true 拦截
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (isAllowedUrl(url)) {
                        view.loadUrl(url)
                    }
                    return true
                }
                // Other schemes are left to the WebView's default handling.
                return false
            }


        })
        val settings = mBinding.webView.settings
        //支持javaScript
        settings.javaScriptEnabled = true
        //使用localStorage则必须打开
        settings.domStorageEnabled = true
        // The first load goes through the same isAllowedUrl check, and with no URL nothing is
        // loaded.
        if (intentExtra != null && isAllowedUrl(intentExtra)) {
            mBinding.webView.loadUrl(intentExtra)
        }

    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    private fun finishPage() {
        finish()
    }

    /**
     * Overridden so that back never walks the WebView history.
     */
    override fun onBackPressed() {
        finishPage()
    }

    override fun onClick_back(v: View?) {
        finishPage()
    }
    /**
     * This is set when the activity is constructed, before onReceivedSslError can log with it.
     */
    private val TAG = "ProtocolActivity"
}
