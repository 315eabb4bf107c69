/*
 * Shows a help page in a WebView, with the heading from the "Title" extra and the address from the
 * "URL" extra. The URL is loaded only when it is present and isAllowedUrl accepts it; in any other
 * case the WebView stays blank.
 */
package activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMActivity
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.myprofile_module.R

@Route(path = "/myprofile_module/activity/helperCenter")
class HelperCenterActivity : BaseVMActivity<BaseViewModel>() {

    override fun createViewModel(): BaseViewModel = BaseViewModel()

    override val layoutId: Int
        get() = R.layout.activity_helper_center
    private var titleView:TextView? = null
    override fun onViewCreated(savedInstanceState: Bundle?) {

        val url = intent.getStringExtra("URL")
        val title = intent.getStringExtra("Title")

        titleView = findViewById<TextView>(R.id.tvTitle)
        // A missing Title extra leaves the title empty.
        titleView?.text = title

        val webView = findViewById<WebView>(R.id.webView)
        url?.let {
            if (isAllowedUrl(it)) {
                webView.loadUrl(it)
            }
        }
    }
}
