/*
 * Shows a full-screen purchase guide for one function and starts a payment page when the user
 * buys. All setup runs in the init block, so the dialog is ready as soon as it is constructed. It
 * tags the content view, makes the window transparent and full screen, fills the tips, button and
 * top image, and then wires the two clicks. The fromServerCheck flag picks one
 * DialogConfigurationHelper source, either check or info-buy, for both the texts and the buy URL,
 * and the two sources are never mixed. Both clicks dismiss the dialog.
 */
package com.valdeto.desktop.product_module.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import center.Center
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.product_module.DialogConfigurationHelper
import com.valdeto.desktop.product_module.R
import com.valdeto.desktop.product_module.databinding.DialogPurchaseGuideBinding

/**
 * productId only affects the top background image. A null productId is handled the same as any
 * value other than 4.
 */
class PurchaseGuideDialog(
    private val activity: Activity,
    private val productId:Int?,
    private val functionId: Center.FunctionID,
    private val fromServerCheck : Boolean
) : Dialog(activity) {

    companion object {

    }

    private val binding = DialogPurchaseGuideBinding.inflate(layoutInflater)

    init {
        LogX.i("PurchaseGuideDialog", "productId=" + productId + ", functionId=" + functionId + ", isFromServerCheck=" +fromServerCheck)
        // requestFeature must be called before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        val decor = window?.decorView?.findViewById<View>(android.R.id.content)
        // The tag joins the class name, "_&_" and functionId's string form, so guides for
        // different functions can be told apart.
        decor?.tag = PurchaseGuideDialog::class.java.name + "_&_" + functionId
        setContentView(binding.root)
        // The transparent background and MATCH_PARENT size let the layout itself cover the whole
        // screen.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        bindContent()
        bindListeners()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onBuyClick(v: View) {
        // The dialog is dismissed before the URL is resolved, so it closes whether or not a
        // payment page is started.
        dismiss()
        var jumpUrl = ""
        if(fromServerCheck){
            jumpUrl = DialogConfigurationHelper.getCheckBuyUrl(functionId)
        }
        else {
            jumpUrl = DialogConfigurationHelper.getInfoBuyUrl(functionId)
        }
        LogX.i("PurchaseGuideDialog", "initListener, jumpUrl = " + jumpUrl)
        // A blank URL from the chosen source falls back to the common plugin URL formatted with
        // the fixed arguments 4 and 0. The other helper source is not tried.
        if(!jumpUrl.isNullOrBlank()){
            JsUtil.startH5Pay(
                jumpUrl,
                ""
            )
        }
        else{
            val url = String.format(
                JsUtil.URL_PLUIN_COMMON_URL,
                4,
                0
            )
            JsUtil.startH5Pay(url,"")
        }
    }

    fun bindListeners() {
        binding.ivClose.setOnClickListener { onCloseClick(it) }
        binding.tvBtnPurchase.setOnClickListener { onBuyClick(it) }
    }

    fun bindContent() {
        // Both texts come from a single source chosen by fromServerCheck.
        var tmpNotifyContent = ""
        var tmpBuyButton = ""
        if(fromServerCheck){
            tmpNotifyContent = DialogConfigurationHelper.getCheckNotifyContent(functionId)
            tmpBuyButton = DialogConfigurationHelper.getCheckBuyText(functionId)
        }
        else{
            tmpNotifyContent = DialogConfigurationHelper.getInfoBuyText(functionId)
            tmpBuyButton = DialogConfigurationHelper.getInfoBuyButton(functionId)
        }
        // Each text falls back to a string resource when the chosen source returns null or blank.
        if (tmpNotifyContent.isNullOrBlank()) {
            tmpNotifyContent = context.getString(R.string.tips_dialog_purchase_guide)
        }
        binding.tvTips.text = tmpNotifyContent

        if(tmpBuyButton.isNullOrBlank())
        {
            tmpBuyButton = context.getString(R.string.btn_dialog_purchase_guide_buy)
        }
        binding.tvBtnPurchase.text = tmpBuyButton

        // For example, a null productId with FUNC_144hz shows the 144hz background, and productId
        // 4 shows the high background for any function. A productId other than 4 with any function
        // outside these three keeps the layout's default image.
        if(productId == null || productId != 4){
            if (functionId == Center.FunctionID.FUNC_60hz) {
                binding.ivTopBg.setImageResource(R.drawable.bg_purchase_guide_60hz)
            } else if (functionId == Center.FunctionID.FUNC_144hz) {
                binding.ivTopBg.setImageResource(R.drawable.bg_purchase_guide_144hz)
            } else if (functionId == Center.FunctionID.FUNC_ORIGIN_PICTURE) {
                binding.ivTopBg.setImageResource(R.drawable.bg_purchase_guide_origin)
            }
        }
        else{
            binding.ivTopBg.setImageResource(R.drawable.bg_purchase_guide_high)
        }
    }
}
