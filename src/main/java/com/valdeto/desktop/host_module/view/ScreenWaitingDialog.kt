/*
 * Shows a full-width waiting dialog at the bottom of the screen, with a bottom-to-top window
 * animation, that outside touches do not close. Its message depends on `functionId`: 15 selects
 * the private content string and any other value selects the virtual content string. The cancel
 * button dismisses it.
 */
package com.valdeto.desktop.host_module.view

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.WindowManager
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.databinding.DialogScreenWaitingBinding

class ScreenWaitingDialog constructor(
    activity: Activity,
    functionId: Int
) : Dialog(activity, R.style.MyDialog) {

    val activity: Activity = activity
    val binding: DialogScreenWaitingBinding = DialogScreenWaitingBinding.inflate(layoutInflater)
    /**
     * Set before `init` runs, as it is declared above it, so `setupWindow` reads the constructor
     * value.
     */
    val functionId: Int = functionId

    init {
        this.setupWindow()
        this.setupListeners()
    }

    private fun setupListeners() {
        binding.cancelButton.setOnClickListener {
            onCloseClick()
        }
    }

    private fun onCloseClick(){
        this@ScreenWaitingDialog.dismiss()
    }

    private fun setupWindow() {
        this.setContentView(binding.root)
        this.setCanceledOnTouchOutside(false)
        val lp = this.window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.window?.attributes = lp
        this.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)
        this.window?.setGravity(Gravity.BOTTOM)
        // For example, `functionId` 15 shows the private text, while 0 or 16 show the virtual
        // text.
        if(functionId == 15){
            binding.contentText.setText(context.getString(R.string.screen_waiting_private_content))
        }else{
            binding.contentText.setText(context.getString(R.string.screen_waiting_virtual_content))
        }
    }
}
