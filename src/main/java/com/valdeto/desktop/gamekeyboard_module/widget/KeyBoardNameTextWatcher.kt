package com.valdeto.desktop.gamekeyboard_module.widget

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class KeyBoardNameTextWatcher : TextWatcher {
    /**
     * Must be assigned before any text change arrives. Otherwise the lateinit access throws.
     */
    lateinit var dialog: EditKeyBoarNameDialog
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable) {
        // The label is hidden once text exists, and it is shown again when the text is
        // cleared.
        if (editable.isNotEmpty()) {
            dialog()?.titleText?.visibility = View.GONE
        } else {
            dialog()?.titleText?.visibility = View.VISIBLE
        }
        // The counter shows the current length against 16, for example "5/16".
        dialog()?.valueText?.text = "${editable.length}/16"
    }

    private fun dialog() = dialog.binding
}
