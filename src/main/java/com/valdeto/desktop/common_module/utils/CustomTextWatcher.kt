package com.valdeto.desktop.common_module.utils

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

/**
 * Clears the error shown on an input field as soon as the user changes its text.
 */
class CustomTextWatcher(private val inputLayout: TextInputLayout?) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        inputLayout?.let {
            if (it.error != null || it.isErrorEnabled) {
                it.error = null
                it.isErrorEnabled = false
            }
        }
    }
}
