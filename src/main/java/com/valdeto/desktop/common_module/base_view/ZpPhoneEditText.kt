package com.valdeto.desktop.common_module.base_view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A phone number field. With split display on, the digits show in 3-4-4 groups separated by
 * spaces (138 0000 0000); phoneText is always the number without the spaces.
 */
class ZpPhoneEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var needSplitDisplay = true
    private var formatting = false

    /** The number as typed, without the separating spaces. */
    val phoneText: CharSequence
        get() = text?.toString()?.replace(" ", "") ?: ""

    init {
        inputType = InputType.TYPE_CLASS_PHONE
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (formatting) return
                val wanted = display(s.toString().replace(" ", ""))
                if (wanted != s.toString()) {
                    formatting = true
                    // Keep the cursor after the same number of digits.
                    val digitsBefore = s.subSequence(0, selectionEnd.coerceIn(0, s.length)).count { it != ' ' }
                    s.replace(0, s.length, wanted)
                    setSelection(cursorAfterDigits(s.toString(), digitsBefore))
                    formatting = false
                }
            }
        })
    }

    private fun display(digits: String): String {
        if (!needSplitDisplay) return digits
        val sb = StringBuilder()
        digits.forEachIndexed { i, c ->
            if (i == 3 || i == 7) sb.append(' ')
            sb.append(c)
        }
        return sb.toString()
    }

    private fun cursorAfterDigits(text: String, digits: Int): Int {
        if (digits <= 0) return 0
        var seen = 0
        text.forEachIndexed { i, c ->
            if (c != ' ') seen++
            if (seen == digits) return i + 1
        }
        return text.length
    }

    /** Turns the 3-4-4 grouping on or off; the shown text follows on the next change. */
    fun setNeedSplitDisplay(needSplitDisplay: Boolean) {
        this.needSplitDisplay = needSplitDisplay
    }

    /** Limits the shown text, separators included, to maxLength characters. */
    fun setFilters(maxLength: Int) {
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }
}
