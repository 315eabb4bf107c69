/*
 * Hides the tv view of the dialog binding once the field holds text; dialog must be assigned
 * before the first text change, or the lateinit access throws.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class KeyNameTextWatcher : TextWatcher {
    lateinit var dialog: EditKeyNameDialog
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Emptying the text again leaves tv hidden.
     */
    override fun afterTextChanged(editable: Editable) {
        if (editable.isNotEmpty()) {
            dialog()?.tv?.visibility = View.GONE
        }
    }

    /**
     * Is null while the dialog has no binding, so the ?. calls then do nothing.
     */
    private fun dialog() = dialog.binding
}
