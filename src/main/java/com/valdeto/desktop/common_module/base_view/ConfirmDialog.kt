/*
 * Shows a two-button confirm dialog whose title and message come from the Bundle given to
 * newInstance and are bound once the base class reports the view is created. An empty title or a
 * blank message hides its text view. The positive button sends an empty string and -1 to
 * dispatchResult. The negative button calls retry when KEY_CANCELABLE was true; otherwise it
 * clears the CenterServerRetryStatus loading flag and dismisses, and onKey takes that same path
 * for the back key.
 */
package com.valdeto.desktop.common_module.base_view

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import com.valdeto.desktop.common_module.base_fragment.BaseDialogFragment
import com.valdeto.desktop.common_module.core.CenterServerRetryStatus
import com.valdeto.desktop.common_module.databinding.DialogConfirmNewBinding

class ConfirmDialog : BaseDialogFragment<DialogConfirmNewBinding>(),
    DialogInterface.OnKeyListener {
    override val binding by lazy {
        DialogConfirmNewBinding.inflate(
            LayoutInflater.from(context!!),
            container,
            false
        )
    }

    companion object {

        val KEY_TITLE = "title"
        val KEY_CONTENT = "contentstr"
        val KEY_CANCELABLE = "cancellis"

        /**
         * A null bundle leaves arguments unset, so bindArguments only wires the buttons and
         * cancelable stays false.
         */
        fun newInstance(bundle: Bundle?): ConfirmDialog {
            val dialog = ConfirmDialog()
            bundle?.let {
                dialog.arguments = it
            }
            return dialog
        }
    }

    /**
     * When true, the negative button calls retry instead of dismissing. It is false when the key
     * is absent, because getBoolean defaults to false.
     */
    private var cancelable = false


    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?):
            Boolean {
        // Returning true consumes the back key, so the default cancel handling does not also run;
        // all other keys return false and pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismissAllowingStateLoss()
            CenterServerRetryStatus.setIsLoading(false)
            return true
        }

        return false
    }


    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        bindArguments(arguments)
    }


    private fun bindArguments(bundle: Bundle?) {
        bundle?.let {
            binding.titleTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            binding.titleTv.text = bundle.getString(KEY_TITLE, "")

            // Checked after the text is set, so a missing title (defaulted to empty) hides the
            // view.
            if (TextUtils.isEmpty(binding.titleTv.text)) {
                binding.titleTv.visibility = View.GONE
            } else {
                binding.titleTv.visibility = View.VISIBLE
            }
            val contentStr = bundle.getString(KEY_CONTENT)
            binding.contentTv.text = contentStr
            // Unlike the title, content made only of whitespace also hides the view.
            if (contentStr.isNullOrBlank()) {
                binding.contentTv.visibility = View.GONE
            } else {
                binding.contentTv.visibility = View.VISIBLE
            }

            cancelable = bundle.getBoolean(KEY_CANCELABLE)
        }

        binding.positiveBtn.setOnClickListener {
            dispatchResult("", -1)//传无效参数
        }

        binding.negativeBtn.setOnClickListener {

            if (cancelable) {
                retry()
            } else {
                CenterServerRetryStatus.setIsLoading(false)
                this.dismissAllowingStateLoss()

            }
        }


    }
}
