/*
 * A phone-number input row: a region-code label, a dropdown arrow and a text field. Tapping the
 * code opens a region picker screen through the router, and the chosen region comes back as the
 * "bus_select_phone_code_area" bus event, which updates selectedRegion, the label and the field's
 * length limits. Each text change is checked against the current code and reported to
 * InputCompleteListener, then passed on to an optional external TextWatcher. selectedRegion is the
 * state shared by checking, the getters and the picker, and codeView.tag mirrors it as
 * "code_locale". The bus subscription follows window attachment.
 */
package com.valdeto.desktop.common_module.base_view

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.setting.getPhoneAreaCode
import com.valdeto.desktop.common_module.setting.phoneregion.PhoneCodeData
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 * 通用手机号输入框
 */
class PhoneAreaEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), IBus.OnBusEventListener {
    private lateinit var codeView: TextView
    private lateinit var arrowDown: ImageView
    private lateinit var split: ImageView
    private lateinit var edit: ZpPhoneEditText
    private lateinit var delImage: ImageView

    /**
     * Set to a non-null value in init. It is replaced only by a bus event that carries a bundle.
     */
    private var selectedRegion: PhoneCodeData? = null
    private val separator = "_"
    /**
     * Shortest accepted length for codes other than "86": "1234" reports incomplete, "12345"
     * reports complete.
     */
    private val minLength = 5
    /**
     * Used for both maxEms and the input filter when the code is not "86".
     */
    private val maxLength = 36

    /**
     * The external watcher, called after this view's own checking and styling, so it sees the same
     * Editable.
     */
    private var textWatcher: TextWatcher? = null

    /**
     * INVISIBLE rather than GONE keeps the divider's space, so the row does not shift when focus
     * changes.
     */
    private val focusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        split.visibility = if (hasFocus) {
            VISIBLE
        } else {
            INVISIBLE
        }
    }

    private var changeLineListener: InputChangeLineListener? = null
    private var inputCompleteListener : InputCompleteListener? = null

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.phone_area_edit_view, this)

        codeView = view.findViewById(R.id.tv_code)
        arrowDown = view.findViewById(R.id.iv_down)
        split = view.findViewById(R.id.iv_split)
        edit = view.findViewById(R.id.et_commPhone)
        delImage = view.findViewById(R.id.iv_area_del)

        split.visibility = View.INVISIBLE

        delImage.setOnClickListener {
            edit.setText("")
        }
        codeView.setOnClickListener {
            openAreaPicker()
        }
        val areaCode = getPhoneAreaCode()
        // The condition is true when areaCode is null, codes is null or codes is empty. In all
        // three cases the arrow is hidden, and openAreaPicker returns early under the same test.
        if (areaCode?.codes?.isEmpty() != false) {
            arrowDown.visibility = View.GONE
        } else {
            arrowDown.visibility = View.VISIBLE
        }
        arrowDown.setOnClickListener {
            openAreaPicker()
        }
        val defaultCode = UserPref.getPhoneAreaCode()
        val defaultLocale = UserPref.getPhoneCodeLocale()
        codeView.text = "+$defaultCode"
        selectedRegion = PhoneCodeData("", defaultCode, "", defaultLocale)
        // Tag format is code + "_" + locale, for example "7_ab". getPhoneCode and getPhoneLocale
        // split it only when selectedRegion is null.
        codeView.tag = "${defaultCode}${separator}${defaultLocale}"

        // Starting width; onBusEvent resets maxEms and filters each time a region is chosen.
        edit.maxEms = 13
        BusProvider.getInstance().subscribe(this, "bus_select_phone_code_area")

        edit.onFocusChangeListener = focusChangeListener

        // Only IME_ACTION_DONE is consumed and turned into onLineChange. Other actions return
        // false and keep default handling.
        edit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                changeLineListener?.onLineChange()
                return@setOnEditorActionListener true
            }
            false
        }

        edit.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                // 区号 86 时按手机号格式校验，其他区号只校验最短长度
                if ("86" == selectedRegion?.code) {
                    val phoneText = getPhoneText()
                    if (!TextUtils.isEmpty(phoneText) && MatchUtil.isMobileNumber(phoneText)) {
                        inputCompleteListener?.onInputComplete(true)
                    } else {
                        inputCompleteListener?.onInputComplete(false)
                    }
                } else {
                    if (TextUtils.isEmpty(getPhoneText()) || getPhoneText().length < minLength) {
                        inputCompleteListener?.onInputComplete(false)
                    } else {
                        inputCompleteListener?.onInputComplete(true)
                    }
                }
                // An empty field shows at 14sp normal. Any text switches to 16sp bold and shows
                // the clear button.
                if (s.isEmpty()) {
                    delImage.visibility = View.GONE
                    edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    edit.setTypeface(null, Typeface.NORMAL)
                } else {
                    delImage.visibility = View.VISIBLE
                    edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    edit.setTypeface(null, Typeface.BOLD)
                }
                textWatcher?.afterTextChanged(s)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                textWatcher?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                textWatcher?.onTextChanged(s, start, before, count)
            }

        })

    }

    fun getPhoneCode(): String {
        // Example: tag "7_ab" gives "7".
        return selectedRegion?.code ?: codeView.tag.toString().split(separator)[0]
    }

    fun getPhoneLocale(): String {
        // A tag with no "_" yields a single element, so the locale falls back to "".
        return selectedRegion?.locale ?: codeView.tag.toString().split(separator).run {
            if (this.size >= 2) {
                this[1]
            } else {
                ""
            }
        }
    }

    fun getPhoneText(): String {
        return edit.phoneText.toString()
    }

    private fun openAreaPicker() {
        // With no area codes to choose from, the picker is never opened, even though codeView
        // stays clickable.
        val areaCode = getPhoneAreaCode()
        if (areaCode?.codes?.isEmpty() != false) {
            return
        }
        val bundle = Bundle()
        // The current region is passed so the picker can show it. The result returns through
        // onBusEvent, not as an activity result.
        bundle.putParcelable("CURRENT_REGION", selectedRegion)
        ToDeskRouter.navigate("/login_module/activity/phoneAreaCode", bundle)
    }

    override fun onBusEvent(event: String?, bundle: Bundle?) {
        if ("bus_select_phone_code_area" == event) {
            bundle?.run {
                // A null bundle leaves selectedRegion unchanged, but the label and tag below are
                // still rewritten from it.
                selectedRegion = getParcelable("SELECTED_REGION")
            }
            codeView.text = "+${selectedRegion?.code}"
            codeView.tag = "${selectedRegion?.code}${separator}${selectedRegion?.locale}"
            if ("86" == selectedRegion?.code) {
                edit.setNeedSplitDisplay(true)
                edit.maxEms = 13
                edit.setFilters(13)
                val phoneVal = getPhoneText()
                // For "86", text longer than 11 characters is cut. Example: "123456789012" becomes
                // "12345678901".
                val limitVal = if (phoneVal.length >= 11) {
                    phoneVal.subSequence(0, 11)
                } else {
                    phoneVal
                }
                // setText fires afterTextChanged, so completion is checked again against the newly
                // chosen code.
                edit.setText(limitVal)
                edit.setSelection(edit.text.toString().length)
            } else {
                edit.setNeedSplitDisplay(false)
                edit.maxEms = maxLength
                edit.setFilters(maxLength)
                // The text is set again so that the new filter and non-split display apply to the
                // existing input.
                edit.setText(getPhoneText())
                edit.setSelection(getPhoneText().length)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Unsubscribing first drops the subscription made in init or at a previous attach, so the
        // view is not registered twice.
        BusProvider.getInstance().unsubscribe(this)
        BusProvider.getInstance().subscribe(this, "bus_select_phone_code_area")
        edit.onFocusChangeListener = focusChangeListener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // While detached, the view gets no region events and no focus styling. Both are restored
        // in onAttachedToWindow.
        BusProvider.getInstance().unsubscribe(this)
        edit.onFocusChangeListener = null
    }

    /**
     * showKeyBoard matters only when focusing. Clearing focus always hides the keyboard.
     */
    fun setEditFocus(it: Boolean, showKeyBoard: Boolean = true) {
        if (it) {
            edit.requestFocus()
            if (showKeyBoard) {
                KeyboardUtil.showKeyboard(context, edit)
            }
        } else {
            edit.clearFocus()
            KeyboardUtil.hideKeyboardForView(edit)
        }
    }

    fun setChangeLineListener(listener: InputChangeLineListener) {
        // Each listener setter holds a single slot, so a new call replaces the previous listener.
        changeLineListener = listener
    }

    fun setInputCompleteListener(listener: InputCompleteListener) {
        inputCompleteListener = listener
    }

    fun setPhone(phone: String) {
        // This runs the text watcher, so the completion listener and the external watcher fire as
        // they do for typed input.
        edit.setText(phone)
    }

    fun setTextChangeListener(watcher: TextWatcher) {
        textWatcher = watcher
    }

    interface InputChangeLineListener {
        fun onLineChange()
    }

    interface InputCompleteListener {
        fun onInputComplete(isComplete : Boolean)
    }

}
