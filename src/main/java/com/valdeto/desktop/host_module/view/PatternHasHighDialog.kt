/*
 * Dialog with four options and an "all" box that mirrors them; confirming passes the four states
 * to OnCallback in box order. setupViews wires the clicks, starts every option checked, then
 * applies the platform rule: when RemotePageConfig reports a Mac or Linux device, the fixed frame
 * rate box is disabled, unchecked and greyed. Because syncMasterCheck requires all four boxes,
 * "all" then stays unchecked on those devices. The window is full-width and centred, and its
 * content root is tagged with the class name.
 */
package com.valdeto.desktop.host_module.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.databinding.DialogPatternHasHighBinding

/**
 * With a null listener both buttons do nothing; the dialog does not dismiss itself in this class.
 */
class PatternHasHighDialog(private val activity: Activity, private val listener: OnCallback?) :
    Dialog(activity, R.style.MyDialog) {
    /**
     * Inflated at construction from the dialog's layoutInflater; onCreate installs its root as the
     * content.
     */
    private val binding = DialogPatternHasHighBinding.inflate(layoutInflater)

    interface OnCallback {

        fun onConfirm(
            refreshRate: Boolean,
            fixedRate: Boolean,
            originSize: Boolean,
            openH264: Boolean
        )

        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val win = window

        val lp = win?.attributes

        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT

        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        lp?.gravity = Gravity.CENTER


        win?.attributes = lp

        val rootView = win?.decorView?.findViewById<View>(android.R.id.content)
        rootView?.tag = PatternHasHighDialog::class.java.name
        setupViews()
    }



    private fun setupViews() {
        binding.closeImage.setOnClickListener {
            listener?.onCancel()
        }
        // The arguments follow the boxes in order: refresh rate, fixed frame rate, original size,
        // h264.
        binding.confirmButton.setOnClickListener { listener?.onConfirm(
            binding.refreshRateCheckBox.isChecked,
            binding.fixedFrameRateCheckBox.isChecked,
            binding.originCheckBox.isChecked,
            binding.h264CheckBox.isChecked
        ) }

        binding.allCheckBox.setOnClickListener {
            if (binding.allCheckBox.isChecked) {
                binding.refreshRateCheckBox.isChecked = true
                // On Mac or Linux devices, fixed frame rate is never checked by "all", so the
                // master is resynced with the options afterwards.
                if (RemotePageConfig.instance.isMacDevice() || RemotePageConfig.instance.isLinuxDevice() ) {
                    binding.fixedFrameRateCheckBox.isChecked = false

                } else {
                    binding.fixedFrameRateCheckBox.isChecked = true
                }

                binding.originCheckBox.isChecked = true
                binding.h264CheckBox.isChecked = true
            } else {
                // Unchecking "all" clears every option, including a disabled fixed frame rate box.
                binding.refreshRateCheckBox.isChecked = false
                binding.fixedFrameRateCheckBox.isChecked = false
                binding.originCheckBox.isChecked = false
                binding.h264CheckBox.isChecked = false
            }
            syncMasterCheck()
        }

        // Click listeners do not fire when isChecked is set in code, so each programmatic change
        // below is followed by its own syncMasterCheck.
        binding.refreshRateCheckBox.setOnClickListener { syncMasterCheck() }
        binding.fixedFrameRateCheckBox.setOnClickListener { syncMasterCheck() }
        binding.originCheckBox.setOnClickListener { syncMasterCheck() }
        binding.h264CheckBox.setOnClickListener { syncMasterCheck() }
        // Starts with every option on; the platform block below then overrides fixed frame rate
        // and resyncs the master.
        binding.refreshRateCheckBox.isChecked = true
        binding.fixedFrameRateCheckBox.isChecked = true
        binding.originCheckBox.isChecked = true
        binding.h264CheckBox.isChecked = true
        syncMasterCheck()

        // Without this, the disabled box would keep the true set just above. On other devices the
        // box is re-enabled and checked again, which changes only the text colour.
        if (RemotePageConfig.instance.isMacDevice() || RemotePageConfig.instance.isLinuxDevice()) {
            binding.fixedFrameRateCheckBox.isEnabled = false
            binding.fixedFrameRateCheckBox.isChecked = false
            binding.fixedFrameRateText.setTextColor(Color.parseColor("#9E9E9F"))

        } else {
            binding.fixedFrameRateCheckBox.isEnabled = true
            binding.fixedFrameRateCheckBox.isChecked = true
            binding.fixedFrameRateText.setTextColor(Color.parseColor("#000000"))
        }
        syncMasterCheck()
    }

    /**
     * For example, refresh, original and h264 on with fixed frame rate off leaves "all" unchecked.
     */
    private fun syncMasterCheck() {
        binding.allCheckBox.isChecked = binding.refreshRateCheckBox.isChecked
                && binding.fixedFrameRateCheckBox.isChecked
                && binding.originCheckBox.isChecked
                && binding.h264CheckBox.isChecked
    }

}
