/*
 * A centered, full-width dialog built from a view binding. The left button copies a string
 * resource to the clipboard, shows a toast and dismisses. The right button and the close icon only
 * dismiss. Touches outside do not close it, and its content view is tagged with the class name
 * plus a fixed suffix.
 */
package com.valdeto.desktop.common_module.base_view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.databinding.DialogRegionalRestrictionBinding
import com.valdeto.desktop.common_module.utils.ClipboardUtil
import com.valdeto.desktop.common_module.utils.ToastUtil

class RegionalRestrictionDialog(
    private val activity: Activity
) : Dialog(
    activity, R.style.MyDialog
) {
    /**
     * Inflated at construction with the dialog's inflater and attached in onCreate.
     */
    private val binding = DialogRegionalRestrictionBinding.inflate(layoutInflater)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }.also {
            // The changed attributes are assigned back to the window; editing the object alone
            // does not apply width, height or gravity.
            window?.attributes = it
        }
        // Any lookup by this tag depends on this exact string.
        window?.decorView?.findViewById<View?>(android.R.id.content)?.setTag(
            RegionalRestrictionDialog::class.java.name + "_&_RegionalRestrictionDialog"
        )
        // Only outside touches are blocked; nothing here disables the back key.
        setCanceledOnTouchOutside(false)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // 复制地址
        binding.btnLeft.setOnClickListener {
            ClipboardUtil.copyToClipboard(activity.getString(R.string.regional_restrictions_address))
            ToastUtil.showCenterToastResId(R.string.toast_copy_success)
            dismiss()
        }

        // 取消
        binding.btnRight.setOnClickListener {
            dismiss()
        }

        // 关闭Dialog
        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }
}
