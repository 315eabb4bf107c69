/*
 * Caps a TextInputLayout's text at thirty characters, clearing its error state on each edit and
 * showing a toast when input is cut.
 */
package com.valdeto.desktop.common_module.utils

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import com.valdeto.desktop.common_module.R

class Limit30TextWatcher(view: TextInputLayout) : TextWatcher {
    var textInputLayout: TextInputLayout = view
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        textInputLayout.isErrorEnabled = false
        if (s.toString().length > 30) {
            if (s != null) {
                // Only the final character is removed. Editing here re-invokes afterTextChanged,
                // so a longer paste is trimmed one character per call down to 30.
                s.delete(s.length - 1, s.length)
            }
            ToastUtil.showCenterToastRes(R.string.password_input_tips)
        }
    }
}
