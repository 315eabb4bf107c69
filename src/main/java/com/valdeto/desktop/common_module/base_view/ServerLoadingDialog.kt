/*
 * Shows a loading dialog that cannot be closed with the Back key and does not dim the screen
 * behind it. Once the view exists, onViewCreatedFinish removes the dim and registers the dialog as
 * its own key listener, and onKey then consumes Back.
 */
package com.valdeto.desktop.common_module.base_view

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import com.valdeto.desktop.common_module.base_fragment.BaseDialogFragment
import com.valdeto.desktop.common_module.databinding.DialogServerDisconnectBinding
import com.valdeto.todesk.module_log.Log

class ServerLoadingDialog : BaseDialogFragment<DialogServerDisconnectBinding>(), DialogInterface.OnKeyListener {

    /**
     * context!! throws if binding is first read while the fragment has no context.
     */
    override val binding: DialogServerDisconnectBinding by lazy {
        DialogServerDisconnectBinding.inflate(LayoutInflater.from(context!!), container, false)
    }

    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.setDimAmount(0f)
        dialog?.setOnKeyListener(this)//监听按键
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        Log.info("SettingHelper", "keyCode=" + keyCode)
        // Returns true for Back, on both press and release, so Back is consumed and does not
        // dismiss the dialog; other keys return false and keep their default handling. Every key
        // event is logged first.
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    interface IDismissListener {

    }

    private var dismissListener: IDismissListener? = null

    fun setDismissListener(dismissListener: IDismissListener) {
        this.dismissListener = dismissListener
    }

    companion object {
        fun create(): ServerLoadingDialog {
            return ServerLoadingDialog()
        }
    }
}
