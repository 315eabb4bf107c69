/*
 * Dialog offering two options plus an "all" box that mirrors them, reporting the user's choice to
 * OnCallback. onCreate sizes the window full-width and centred, tags the content root with the
 * class name, then setupViews wires the clicks and sets the starting states. Every option click,
 * and every "all" click after it changes the options, calls syncMasterCheck. When RemotePageConfig
 * reports a Mac or Linux device, the joystick option is disabled and unchecked, so "all" stays
 * unchecked there.
 */
package com.valdeto.desktop.host_module.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import center.Center
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.databinding.DialogPatternHasGameBinding
import com.valdeto.desktop.product_module.ProductHelper

/**
 * With a null listener both buttons do nothing; the dialog does not dismiss itself in this class.
 */
class PatternHasGameDialog(private val activity: Activity, private val listener: OnCallback?) :
    Dialog(activity, R.style.MyDialog) {
    private val binding = DialogPatternHasGameBinding.inflate(layoutInflater)

    interface OnCallback {

        fun onConfirm(is60FPS: Boolean, sharpness: Boolean)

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
        rootView?.tag = PatternHasGameDialog::class.java.name
        setupViews()
    }


    private fun setupViews() {
        binding.closeImage.setOnClickListener {
            listener?.onCancel()
        }
        // The first argument is the joystick mapping box and the second is the high performance
        // box.
        binding.confirmButton.setOnClickListener {
            listener?.onConfirm(
                binding.joystickMappingCheckBox.isChecked,
                binding.highPerformanceCheckBox.isChecked
            )
        }

        binding.allCheckBox.setOnClickListener {
            if (binding.allCheckBox.isChecked) {
                // On Mac or Linux, checking "all" leaves the joystick box unchecked, so the
                // syncMasterCheck below unchecks "all" again at once.
                if (RemotePageConfig.instance.isMacDevice() || RemotePageConfig.instance.isLinuxDevice()) {
                    binding.joystickMappingCheckBox.isChecked = false
                } else {
                    binding.joystickMappingCheckBox.isChecked = true
                }

                binding.highPerformanceCheckBox.isChecked = true
            } else {
                binding.joystickMappingCheckBox.isChecked = false
                binding.highPerformanceCheckBox.isChecked = false
            }
            // Setting isChecked in code does not fire click listeners, so the master must be
            // resynced explicitly after each change.
            syncMasterCheck()
        }


        binding.joystickMappingCheckBox.setOnClickListener { syncMasterCheck() }
        binding.highPerformanceCheckBox.setOnClickListener { syncMasterCheck() }

        binding.joystickMappingCheckBox.isChecked = true
        // High performance starts checked only when ProductHelper reports FUNC_60hz available for
        // the stored verify code.
        val is120Hz =
            ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_60hz, UserPref.verifyCode)
            binding.highPerformanceCheckBox.isChecked = is120Hz
            syncMasterCheck()

        // This block runs after the sync call and overrides the joystick default, then
        // resyncs the "all" box so it matches.
        if (RemotePageConfig.instance.isMacDevice() || RemotePageConfig.instance.isLinuxDevice()) {
            binding.joystickMappingCheckBox.isEnabled = false
            binding.joystickMappingCheckBox.isChecked = false
            binding.joystickMappingText.setTextColor(Color.parseColor("#9E9E9F"))

        } else {
            binding.joystickMappingCheckBox.isEnabled = true
            binding.joystickMappingCheckBox.isChecked = true
            binding.joystickMappingText.setTextColor(Color.parseColor("#000000"))
        }
        syncMasterCheck()
    }

    /**
     * "all" is checked exactly when both option boxes are checked.
     */
    private fun syncMasterCheck() {
        binding.allCheckBox.isChecked = binding.joystickMappingCheckBox.isChecked
                && binding.highPerformanceCheckBox.isChecked
    }

}
