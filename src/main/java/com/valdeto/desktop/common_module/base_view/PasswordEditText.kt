/*
 * Wraps an EditText for password entry with a clear icon, a show/hide toggle icon, a status line
 * and a container whose background follows a status code. Callers register their own TextWatcher
 * and OnFocusChangeListener through the setters. The wrappers installed on the EditText do their
 * own work first, setting letter spacing or updating status, and then forward each event to the
 * stored listener. updateStatus picks the background and status text for a code and calls
 * refreshIcons, which sets icon visibility from the text, the focus and passwordHidden.
 */
package com.valdeto.desktop.common_module.base_view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdeto.desktop.common_module.R

/**
 * Views, drawables and the hidden state are assigned from outside this class; calling refreshIcons
 * or updateStatus before the lateinit views are set throws UninitializedPropertyAccessException.
 */
class PasswordEditText : ConstraintLayout {

    /**
     * Status codes for updateStatus; any other value falls to its final branch, which sets the
     * default background and refreshes the icons.
     */
    companion object {
        const val STATE_DEFAULT = 0
        val STATE_FOCUSED: Int = 0x1
        val STATE_UNFOCUSED: Int = 0x2
        const val STATE_ERROR: Int = 0x3
        const val STATE_HINT: Int = 0x4
        /**
         * Letter spacing in ems, applied in afterTextChanged.
         */
        val VISIBLE_LETTER_SPACING = 0.05f
        val HIDDEN_LETTER_SPACING = 0.25f
        const val DEFAULT_PADDING = 16
        const val SMALL_PADDING = 8
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    lateinit var editText: EditText
    lateinit var clearIcon: ImageView
    lateinit var toggleIcon: ImageView
    /**
     * Holds the last code given to updateStatus; this class writes it but never reads it.
     */
    var status = 0
    /**
     * When false, the error and hint statuses still set the status text but keep it hidden.
     */
    var showStatus = false
    lateinit var container: ConstraintLayout
    lateinit var statusText: TextView
    var visibleIcon: Drawable? = null
    var hiddenIcon: Drawable? = null
    var defaultBackground: Drawable? = null
    var errorBackground: Drawable? = null
    var successBackground: Drawable? = null
    var passwordHidden = false
    private var textWatcher: TextWatcher? = null
    private var focusChangeListener: OnFocusChangeListener? = null
    /**
     * Kept as one instance so setTextWatchListener can remove it before adding it again, leaving
     * at most one registration.
     */
    private val passwordTextWatcher = PasswordTextWatcher().also { it.owner = this }

    /**
     * The toggle shows the icon for the opposite state: visibleIcon while the password is hidden,
     * hiddenIcon while it is shown.
     */
    fun refreshIcons() {
        if (TextUtils.isEmpty(editText.text)) {
            clearIcon.visibility = View.GONE
            toggleIcon.visibility = View.GONE
        } else {
            if (editText.isFocused) {
                clearIcon.visibility = View.VISIBLE
            } else {
                clearIcon.visibility = View.GONE
            }

            toggleIcon.visibility = View.VISIBLE
            toggleIcon.setImageDrawable(if (passwordHidden) visibleIcon else hiddenIcon)
        }

    }

    val password: String
        get() = editText.text.toString()

    fun setPassword(text: String) {
        editText.setText(text)
    }

    private class PasswordTextWatcher : TextWatcher {

        lateinit var owner: PasswordEditText

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            owner.textWatcher?.beforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            owner.textWatcher?.onTextChanged(s, start, before, count)
        }

        override fun afterTextChanged(s: Editable?) {
            // Wider spacing while the password is masked; narrow spacing when empty or shown
            if (s != null && s.length > 0) {
                owner.editText.letterSpacing =
                    if (owner.passwordHidden) HIDDEN_LETTER_SPACING else VISIBLE_LETTER_SPACING
            } else {
                owner.editText.letterSpacing = VISIBLE_LETTER_SPACING
            }
            // The caller's afterTextChanged runs after the spacing has been set.
            owner.textWatcher?.afterTextChanged(s)
        }
    }

    private class PasswordFocusChangeListener : OnFocusChangeListener {

        lateinit var owner: PasswordEditText

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            // The status is updated before forwarding, so the caller's listener already sees the
            // focused or unfocused status.
            owner.updateStatus(if (hasFocus) STATE_FOCUSED else STATE_UNFOCUSED)
            owner.focusChangeListener?.onFocusChange(v, hasFocus)
        }
    }

    /**
     * Only STATE_ERROR uses statusStr. A null background drawable leaves the container's current
     * background in place. For example, updateStatus(STATE_ERROR, "Wrong") with showStatus false
     * sets the text to "Wrong", keeps the line gone and applies errorBackground if one is set.
     */
    fun updateStatus(newStatus: Int, statusStr: String = "") {
        status = newStatus
        if (newStatus == STATE_FOCUSED) {
            successBackground?.let {
                container.background = it
            }
            statusText.visibility = View.GONE
            refreshIcons()
        } else if (newStatus == STATE_ERROR) {
            statusText.visibility = if (showStatus) View.VISIBLE else View.GONE
            statusText.text = statusStr

            errorBackground?.let {
                container.background = it
            }
            refreshIcons()
        } else if (newStatus == STATE_HINT) {
            statusText.visibility = if (showStatus) View.VISIBLE else View.GONE
            statusText.text =
                context.getString(R.string.DDetails_Text_EnterPassword)
            // The hint status uses the same background as the error status.
            errorBackground?.let {
                container.background = it
            }
            refreshIcons()
        } else if (newStatus == STATE_DEFAULT) {
            defaultBackground?.let {
                container.background = it
            }
            refreshIcons()
            statusText.visibility = View.GONE
        } else if (newStatus == STATE_UNFOCUSED) {
            defaultBackground?.let {
                container.background = it
            }
            refreshIcons()
            statusText.visibility = View.GONE
            // Hides the clear icon whatever refreshIcons chose from isFocused.
            clearIcon.visibility = View.GONE
        } else {
            defaultBackground?.let {
                container.background = it
            }
            refreshIcons()
        }
    }

    fun setTextWatchListener(listen: TextWatcher) {
        textWatcher = listen
        // The stored watcher replaces any earlier one, and removing first stops repeated calls
        // from adding the wrapper twice.
        editText.removeTextChangedListener(passwordTextWatcher)
        editText.addTextChangedListener(passwordTextWatcher)
    }

    fun setFocusChangeListener(listen: OnFocusChangeListener) {
        focusChangeListener = listen
        // Each call installs a new wrapper, replacing any focus listener already on the EditText.
        editText.onFocusChangeListener = PasswordFocusChangeListener().also { it.owner = this }
    }
}
