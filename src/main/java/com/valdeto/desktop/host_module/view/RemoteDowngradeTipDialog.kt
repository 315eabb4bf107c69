/*
 * Shows a tip dialog about remote control being downgraded, with its image and text picked by the
 * `type` passed in: 1 selects the `no_right` resources and any other value selects the
 * other-reason resources. The constructor runs `setupView` once, which sets the content view,
 * window layout and click listeners. In the centered branch, `show()` then sets a fixed 328dp
 * width after the window is up. The confirm button and the close image both dismiss through the
 * companion helpers.
 */
package com.valdeto.desktop.host_module.view

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.host_module.databinding.DialogRemoteDowngradeTipBinding

/**
 * 远控降级提示弹窗
 */
class RemoteDowngradeTipDialog constructor(activity: Activity, type: Int) : Dialog(activity, R.style.MyDialog) {

    private val logTag = "RemoteDowngradeTipDialog"

    /**
     * Inflated while the dialog's properties initialize, before the `init` block, so `setupView`
     * can use it.
     */
    private val binding: DialogRemoteDowngradeTipBinding = DialogRemoteDowngradeTipBinding.inflate(layoutInflater)

    val activity: Activity = activity
    val type: Int = type

    init {
        this.setupView()
        val decorView = this.window?.decorView?.findViewById<View>(android.R.id.content)
        // Tags the content root with this class's fully qualified name; if the window or content
        // view is null, nothing is tagged.
        decorView?.tag = RemoteDowngradeTipDialog::class.java.name
    }


    companion object {

        fun onCloseClick(dialog: RemoteDowngradeTipDialog, view: View) {
            dialog.dismiss()
        }

        fun onDismissClick(dialog: RemoteDowngradeTipDialog, view: View) {
            dialog.dismiss()
        }
    }

    private fun setupView() {
        // The branch depends only on comparing the client type's `type` with 3. The centered
        // branch sets attributes before `setContentView`. The other branch sets bottom gravity, no
        // dim and full width after it.
        if (EnumClientType.Client_ToDeskIn.type == 3) {
            // ToDeskIn 客户端居中显示
            val lp = this.window?.attributes
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp?.gravity = Gravity.CENTER
            this.window?.attributes = lp
            this.setContentView(binding.root)
            this.setCanceledOnTouchOutside(false)
        }else{
            this.setContentView(binding.root)
            this.setCanceledOnTouchOutside(false)
            this.window?.setGravity(Gravity.BOTTOM)
            val lp = this.window?.attributes
            // A dim amount of 0 leaves the screen behind the dialog undimmed.
            this.window?.setDimAmount(0F)
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.window?.attributes = lp
        }

        val currentType = this@RemoteDowngradeTipDialog.type
        // For example, type 1 shows the `no_right` image and string, while 0 or 2 show the
        // other-reason pair.
        if (1 == currentType) {
            binding.backgroundImage.setImageResource(com.valdeto.desktop.host_module.R.drawable.icon_remote_downgrade_no_right)
            binding.infoText.setText(com.valdeto.desktop.common_module.R.string.remote_downgrade_for_no_right)
        } else {
            binding.backgroundImage.setImageResource(com.valdeto.desktop.host_module.R.drawable.icon_remote_downgrade_no_other)
            binding.infoText.setText(com.valdeto.desktop.common_module.R.string.remote_downgrade_for_other_reason)
        }

        // The confirm button and the close image both end in `dismiss`, so they behave the same.
        binding.confirmButton.setOnClickListener { RemoteDowngradeTipDialog.onCloseClick(this, it) }
        binding.closeImage.setOnClickListener { RemoteDowngradeTipDialog.onDismissClick(this, it) }
    }

    /**
     * Attributes are applied after `super.show()`, so the 328dp width replaces the `MATCH_PARENT`
     * width set in `setupView` under the same condition.
     */
    override fun show() {
        super.show()
        if (EnumClientType.Client_ToDeskIn.type == 3) {
            // ToDeskIn 客户端固定宽度居中
            var lp = this.window?.attributes
            lp?.width = DensityUtil.dp2px(328f)
            lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp?.gravity = Gravity.CENTER
            this.window?.attributes = lp
        }
    }

}
