/*
 * Shows a centered, full-width dialog whose header image and upgrade link depend on isVip.
 * onCreate attaches the binding's root view, resizes the window, tags the content view, then sets
 * the image and wires the two buttons. Close only dismisses the dialog. Upgrade opens a payment
 * page through JsUtil and then dismisses.
 */
package com.valdeto.desktop.product_module.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.product_module.R
import com.valdeto.desktop.product_module.databinding.DialogDeviceListLimitBinding

class DeviceListLimitDialog(val activity: Activity, val isVip: Boolean): Dialog(activity, R.style.MyDialog) {
    val tag: String = "DeviceListLimitDialog"
    /**
     * Inflated when the dialog is constructed, so onCreate can attach binding.root directly.
     */
    val binding = DialogDeviceListLimitBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val attributes = window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        // The edited attributes are assigned back so that the width, height and gravity changes
        // take effect.
        window?.attributes = attributes
        // With isVip true, the tag is the full class name followed by "_&_isVip=true".
        window?.decorView?.findViewById<View>(android.R.id.content)?.tag = "${DeviceListLimitDialog::class.java.name}_&_isVip=$isVip"
        updateImage()
        bindClickListeners()
    }

    fun bindClickListeners() {
        binding.ivClose.setOnClickListener(::onCloseClick)
        binding.btnUpgrade.setOnClickListener(::onLinkClick)
    }

    fun updateImage() {
        LogX.i(tag, "isVip = $isVip")
        val img = if (isVip) {
            R.drawable.ic_product_device_limit_vip
        } else {
            R.drawable.ic_product_device_limit_personal
        }
        binding.ivTopBg.setImageResource(img)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onLinkClick(view: View) {
        // The source is 5 for VIP users and 2 otherwise, and it fills the first format slot; the
        // second slot is always 0.
        val source = if (isVip) { 5 } else { 2 }
        val url = String.format(JsUtil.URL_PLUIN_COMMON_URL, source, 0)
        JsUtil.startH5Pay(url, "")
        dismiss()
    }
}
