/*
 * Shows a dialog asking the user to upgrade the controlled side, and picks one of two layouts by
 * comparing the stored user code against "4.1.0". Construction inflates the binding, sets it as
 * content, stretches the window to full width and, in portrait only, pins it to the bottom with a
 * bottom-to-top animation. In both layouts the two contact text views send the "clickUrl:contact"
 * span to a customer-service web page through the router. On the newer branch the right button
 * sends an update request and dismisses; on the older branch a copy icon shows a toast and opens a
 * download page in the browser.
 */
package com.valdeto.desktop.host_module.view

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.req.ReqUpdateHost21
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ClickURLSpan
import com.valdeto.desktop.common_module.utils.JumpUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.databinding.DialogUpgradeControlled461Binding

/**
 * 弹窗提示用户升级被控端
 */
class UpgradeControlled461Dialog(private val activity: Activity) : Dialog(activity, R.style.MyDialog) {
    private val logTag = "UpgradeControlled461Dialog"
    private val contactUrl = "clickUrl:contact"

    private val binding = DialogUpgradeControlled461Binding.inflate(layoutInflater)

    init {
        initViews()
        // Runs after initViews, because the content view it tags only exists once setContentView
        // has put the binding root into the window.
        window?.decorView?.findViewById<View>(android.R.id.content)?.tag =
                UpgradeControlled461Dialog::class.java.name
    }

    /**
     * Called once from init. Every listener and every choice of visibility is fixed here, so later
     * changes to the user code have no effect on a dialog that is already built.
     */
    private fun initViews() {
        setContentView(binding.root)

        setCanceledOnTouchOutside(false)

        //设置根据屏幕适配
        val window: Window? = window
        // The attributes are edited and then assigned back, since the window applies changed
        // layout attributes only on that assignment: full width, with height fitted to the
        // content.
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        val orientation = activity.resources.configuration.orientation


        // In landscape neither gravity nor animation is set, so the dialog style's defaults stay
        // in force.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) { // 竖屏
            window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
            window?.setGravity(Gravity.BOTTOM)
        }

        //关闭按钮
        binding.closeImage.setOnClickListener {
            this.dismiss()
        }

        //联系客服
        ClickURLSpan.register(binding.tvContact, activity, object : ClickURLSpan.IClick {
            override fun onUrlClick(widget: View, url: String) {
                LogX.i(logTag, "====>>111  url = $url")
                if (contactUrl == url) {
                    openCustomerService()
                }
            }
        })
        ClickURLSpan.replaceUrlSpans(binding.tvContact)

        //联系客服
        ClickURLSpan.register(binding.tvContact1, activity, object : ClickURLSpan.IClick {
            override fun onUrlClick(widget: View, url: String) {
                LogX.i(logTag, "====>>222  url = $url")
                if (contactUrl == url) {
                    openCustomerService()
                }
            }
        })
        ClickURLSpan.replaceUrlSpans(binding.tvContact1)

        // For example, a user code of "4.5.0" takes this branch and shows the update buttons,
        // while "4.0.9" takes the else branch and shows the download guidance.
        if (StringUtil.isVersionAtLeast(UserPref.getUserCode(), "4.1.0")) {
            // 版本满足时显示更新按钮，点击后请求被控端更新
            binding.titleText.text = activity.getString(R.string.accessibility_upgrade_title_high)
            binding.higherThan450Layout.visibility = View.VISIBLE
            binding.lowerThan450Layout.visibility = View.GONE
            binding.btnLeft.setOnClickListener {
                this.dismiss()
            }
            binding.btnRight.setOnClickListener {
                LogX.i(logTag, "====>>更新按钮点击")
                // The callback is null, so no response is handled here; the dialog closes right
                // after the request is queued, whatever its outcome.
                ProtoHelper.getInstance().sendAsync(
                    ReqUpdateHost21(
                        UserPref.getId(),
                        ControlConnector.getInstance().controlledId,
                        ControlConnector.getInstance().controlledPass
                    ), null
                )
                this.dismiss()
            }
        } else {
            // 否则引导用户去官网下载
            binding.titleText.text = activity.getString(R.string.accessibility_upgrade_title_too_low)
            binding.higherThan450Layout.visibility = View.GONE
            binding.lowerThan450Layout.visibility = View.VISIBLE
            binding.btnAllRight.setOnClickListener {
                this.dismiss()
            }
            binding.copyImage.setOnClickListener {
                // The toast comes first, then the comparison below picks which download page to
                // open through a VIEW action.
                ToastUtil.showCopySuccessToast(R.string.accessibility_upgrade_copy)

                // 3 是本构建的客户端类型
                if (3 == EnumClientType.Client_ToDeskIn.type) {
                    JumpUtil.jumpToPage("android.intent.action.VIEW", "https://www.vendor-intl.example/download") //跳入官网
                } else {
                    JumpUtil.jumpToPage("android.intent.action.VIEW", "https://www.vendor-cn.example/download.html") //跳入官网
                }
            }
        }
    }

    private fun openCustomerService() {
        // The URL and a localized title travel under the "URL" and "Title" keys to the common web
        // view route.
        val bundle = Bundle()
        bundle.putString(
            "URL",
            "https://wpa1.qq.com/WPA_ID_PLACEHOLDER?_type=wpa&qidian=true"
        )
        bundle.putString("Title", activity.getString(R.string.str_customer_service))
        ToDeskRouter.navigate(
            "/common_module/activity/commonWebView",
            bundle
        )
    }

    /**
     * Reverses the ClickURLSpan.register calls made in initViews for both contact views; the owner
     * calls this when it is done with the dialog.
     */
    fun clearContactLinks(){
        ClickURLSpan.release(binding.tvContact)
        ClickURLSpan.release(binding.tvContact1)
    }
}
