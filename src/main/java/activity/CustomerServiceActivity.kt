/*
 * Shows a page in a WebView, taking the page address from the "URL" intent extra and the heading
 * from the "Title" extra; with no URL extra the WebView loads nothing.
 */
package activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMActivity
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.myprofile_module.R

@Route(path = "/myprofile_module/activity/customerService")
class CustomerServiceActivity : BaseVMActivity<BaseViewModel>() {

    override fun createViewModel(): BaseViewModel = BaseViewModel()

    override val layoutId: Int
        get() = R.layout.activity_customer_service
    private var titleView:TextView? = null
    override fun onViewCreated(savedInstanceState: Bundle?) {

        val url = intent.getStringExtra("URL")
        val title = intent.getStringExtra("Title")

        titleView = findViewById<TextView>(R.id.tvTitle)
        // A missing Title extra gives null, which the TextView shows as empty text.
        titleView?.text = title

        val webView = findViewById<WebView>(R.id.webView)
        url?.let {
            webView.loadUrl(it)
        }
    }

}
