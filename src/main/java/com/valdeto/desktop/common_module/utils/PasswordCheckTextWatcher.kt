/*
 * Watches a password field, caps it at 30 characters, and ticks four checkboxes: at least 8
 * characters, a lowercase letter, an uppercase letter and a digit. The constructor only stores the
 * views, and all work happens in afterTextChanged.
 */
package com.valdeto.desktop.common_module.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import com.google.android.material.textfield.TextInputLayout
import com.valdeto.desktop.common_module.R

class PasswordCheckTextWatcher(
    view: TextInputLayout,
    atLeastStatus: CheckBox,
    lowercaseStatus: CheckBox,
    uppercaseStatus: CheckBox,
    numberStatus: CheckBox
) : TextWatcher {
    var inputLayout: TextInputLayout
    private val atLeastCheck: CheckBox
    private val lowercaseCheck: CheckBox
    private val uppercaseCheck: CheckBox
    private val numberCheck: CheckBox
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Clears any error shown on the layout as soon as the text changes.
        inputLayout.isErrorEnabled = false
        val str = s.toString()
        // Deleting from the Editable re-enters afterTextChanged. A 33-character paste is therefore
        // trimmed one character per nested call, with one toast per removed character, until 30
        // remain and the checkboxes are updated.
        if (str.length > 30) {
            s?.delete(s.length - 1, s.length)
            ToastUtil.showCenterToastRes(R.string.password_input_tips)
        } else {
            // The checkboxes follow the current text, so removing characters can untick them
            // again.
            atLeastCheck.isChecked = str.length >= 8
            lowercaseCheck.isChecked = MatchUtil.containsLowercase(str)
            uppercaseCheck.isChecked = MatchUtil.containsUppercase(str)
            numberCheck.isChecked = MatchUtil.containsDigit(str)
        }
    }

    init {
        inputLayout = view
        atLeastCheck = atLeastStatus
        lowercaseCheck = lowercaseStatus
        uppercaseCheck = uppercaseStatus
        numberCheck = numberStatus
    }
}
