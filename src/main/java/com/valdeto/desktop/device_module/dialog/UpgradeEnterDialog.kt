/*
 * Shows a centred dialog, 327 by 397 dp, with a full-screen flag and a transparent background,
 * inflated from its view binding. The init block sets up the window and then wires the close
 * button. The button dismisses the dialog unless the owning activity is finishing or destroyed.
 */
package com.valdeto.desktop.device_module.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.utils.dpToPx
import com.valdeto.desktop.device_module.databinding.DialogUpgradeEnterTipsBinding

/**
 * description : The dialog for enter upgrade
 */
class UpgradeEnterDialog (val activity: Activity) : Dialog(activity, R.style.FullScreenDialogStyle) {

    /**
     * Declared above init because property initializers and init blocks run in declaration order,
     * and init reads this binding.
     */
    val binding: DialogUpgradeEnterTipsBinding = DialogUpgradeEnterTipsBinding.inflate(layoutInflater)

    fun initListeners() {
        binding.ivUpgradeClose.setOnClickListener {
            if (isActivityGone()) {
                return@setOnClickListener
            }
            this.dismiss()
        }
    }

    fun isActivityGone(): Boolean {
        return this.activity.isFinishing || this.activity.isDestroyed
    }

    init {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window?.setGravity(Gravity.CENTER)
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.setLayout(
            327.dpToPx(),
            397.dpToPx()
        )
        window?.setBackgroundDrawableResource(com.valdeto.desktop.device_module.R.color.transparent)
        initListeners()
    }
}
