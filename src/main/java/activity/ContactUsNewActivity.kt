/*
 * Shows the contact page: a title, the app version and a list of contact rows, each wired to its
 * own action. onViewCreated runs initViews before bindClickListeners. The WeChat row opens a
 * QR-code dialog whose save button closes it and writes a raw image resource to the gallery. The
 * phone row opens a bottom dialog that dials the number, the Weibo and website rows open URLs from
 * string resources, and the email row copies the address to the clipboard. Only titleView is kept
 * as a field; each dialog lives in local variables of the method that builds it.
 */
package activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.AppUtil
import com.valdeto.desktop.common_module.utils.ClipboardUtil
import com.valdeto.desktop.common_module.utils.ContactUtil
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.ImageUtil
import com.valdeto.desktop.common_module.utils.JumpUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityContactUsNewBinding
import java.util.Locale

@Route(path = "/myprofile_module/activity/contactUs")
class ContactUsNewActivity : BaseVMVBActivity<BaseViewModel, ActivityContactUsNewBinding>() {

    /**
     * Set in initViews; if the layout has no tvTitle view it stays null, and the safe call that
     * follows then skips setting the text.
     */
    private var titleView: TextView? = null

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun createBinding(): ActivityContactUsNewBinding {
        return ActivityContactUsNewBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        initViews()
        bindClickListeners()
    }

    private fun initViews() {
        // 标题栏处理
        titleView = findViewById(R.id.tvTitle)
        titleView?.setText(R.string.My_Button_Contact)
        
        // 版本号显示
        mBinding.tvVersion.text = AppUtil.getVersionName()
        
        // 根据语言动态调整微博item的右侧文字大小
        if ("ru" == Locale.getDefault().language) {
            // Only when the device language code is "ru" does the Weibo row get the smaller 10f
            // right-hand text; every other language keeps the size from the layout.
            mBinding.mivWeibo.setRightTextSize(10f)
        }

        // 设置微信二维码图标
        mBinding.mivWchat.setRightImage(R.drawable.ic_myprofile_qr_code)
    }

    private fun bindClickListeners() {
        // 微信
        mBinding.mivWchat.setOnClickListener {
            showQrCodeDialog()
        }

        // 微博
        mBinding.mivWeibo.setOnClickListener {
            JumpUtil.openUrl(getString(R.string.official_weibo_url2))
        }

        // 官方电话
        mBinding.mivOfficePhone.setOnClickListener {
            showCallDialog()
        }

        // 公司邮箱
        mBinding.mivCorp.setOnClickListener {
            ClipboardUtil.copyResourceText(R.string.official_email_url)
            ToastUtil.showCenterToastResId(R.string.Alert_Email_Copy)
        }

        // 官方网站
        mBinding.mivWebSite.setOnClickListener {
            JumpUtil.openUrl(getString(R.string.official_website_url2))
        }
    }

    private fun showQrCodeDialog() {
        // The dialog is built here but shown only at the end of the method, after both of its
        // buttons have listeners.
        val dialog = DialogUtil.createCustomDialog(this, R.layout.block_save_qrcode, "myprofile_official_wechat")
        
        // 关闭
        dialog.findViewById<View>(R.id.tvClose).setOnClickListener {
            dialog.dismiss()
        }
        
        // 保存图片
        dialog.findViewById<View>(R.id.tvSaveImage).setOnClickListener {
            // Dismissing first means the dialog is already gone when the save starts, whether the
            // save succeeds or throws.
            dialog.dismiss()
            saveQrCodeImage()
        }
        
        dialog.show()
    }

    private fun saveQrCodeImage() {
        try {
            // The callback's argument is only null-checked: a non-null result shows the saved
            // toast and null shows nothing. Exceptions thrown while this call runs are caught
            // below and only logged, so a failed save gives the user no message.
            ImageUtil.saveRawResourceToGallery(
                this,
                R.raw.ic_qrcode
            ) {
                it?.let {
                    ToastUtil.showCenterToastResId(R.string.save_to_album)
                }
            }
        } catch (e: Exception) {
            LogX.errorWithException(e)
        }
    }

    private fun showCallDialog() {
        val title = getString(R.string.call)
        val phone = getString(R.string.official_phone_value)
        
        val dialog = DialogUtil.createCustomDialog(this, R.layout.block_dial, "myprofile_official_phone")
        
        val window = dialog.getWindow()
        // The !! throws if the dialog has no window; otherwise the dialog is anchored to the
        // bottom of the screen.
        window!!.setGravity(Gravity.BOTTOM)
        
        val tvCall = dialog.findViewById<TextView>(R.id.tvCall)
        // The call string is used as a format pattern with the phone number as its argument, so
        // the number appears only if the string has a placeholder such as %s; with none, the title
        // shows unchanged.
        tvCall.text = String.format(title, phone)
        tvCall.setOnClickListener {
            // Dials from the string resource again rather than from the local phone value, then
            // closes the dialog.
            ContactUtil.dialStringResource(this, R.string.official_phone_value)
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}
