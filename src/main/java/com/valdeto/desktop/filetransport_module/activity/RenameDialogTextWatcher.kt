package com.valdeto.desktop.filetransport_module.activity

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valdeto.desktop.filetransport_module.R

/**
 * 重命名输入框变更监听。
 */
internal class RenameDialogTextWatcher(
    private val clearView: ImageView?,
    private val confirmView: TextView?,
    private val activity: FileTransportManagerActivity
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Empty or null text hides the clear button and grays the confirm label; any text shows
        // the clear button and makes the label blue.
        clearView?.visibility = if (TextUtils.isEmpty(s?.toString())) View.GONE else View.VISIBLE
        confirmView?.setTextColor(
            if (TextUtils.isEmpty(s?.toString())) {
                Color.GRAY
            } else {
                ContextCompat.getColor(activity, R.color.blue_0070F9)
            },
        )
    }
}
