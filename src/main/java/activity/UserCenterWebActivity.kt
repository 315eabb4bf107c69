/*
 * Shows a web page whose address and title come from the "URL" and "Title" intent extras, using a
 * default title string when the title is null or empty. The page loads only when the URL is
 * non-null and isAllowedUrl accepts it; otherwise the web view stays blank.
 */
package activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityUserCenterBinding

class UserCenterWebActivity :
    BaseVMVBActivity<BaseViewModel, ActivityUserCenterBinding>() {

    private var titleView: TextView? = null

    override fun createBinding(): ActivityUserCenterBinding {
        return ActivityUserCenterBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        val url = intent.getStringExtra("URL")
        val title = intent.getStringExtra("Title")
        titleView = findViewById(R.id.tvTitle)
        if (TextUtils.isEmpty(title)){
            titleView?.text = getString(R.string.cancel_account_user_center)
        } else{
            titleView?.text = title
        }
        // Sets the initial zoom to 100 percent before any page is loaded.
        binding.webView.setInitialScale(100)
        if (url != null && isAllowedUrl(url)){
            binding.webView.loadUrl(url)
        }
    }
}
