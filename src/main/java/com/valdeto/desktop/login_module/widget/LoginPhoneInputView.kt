/*
 * Composite phone-number field that inflates a layout holding an area-code label and an EditText,
 * adds it as its single child, and wires listeners in init. Each edit is forwarded to
 * afterTextChangeCallback and toggles the clear icon. Taps on the area row go to
 * areaClickCallback, and the host sets the arrow with updateArrowIcon. Getters read the label and
 * the typed number back, alone or joined.
 */
package com.valdeto.desktop.login_module.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.valdeto.desktop.common_module.extension.setVisible
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.login_module.R
import com.valdeto.desktop.login_module.databinding.LayoutLoginPhoneInputBinding

class LoginPhoneInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Inflated with attachToRoot false, so init must add the root itself; this initializer runs
     * before init because Kotlin runs initializers in declaration order.
     */
    private val binding: LayoutLoginPhoneInputBinding =
        LayoutLoginPhoneInputBinding.bind(LayoutInflater.from(context).inflate(R.layout.layout_login_phone_input, this, false))

    //文字变化回调
    var afterTextChangeCallback: ((String) -> Unit)? = null

    //点击区号回调
    var areaClickCallback: (() -> Unit)? = null

    init {
        addView(binding.root)
        initListeners()
    }

    //更新箭头icon
    fun updateArrowIcon(isShowUpArrow: Boolean) {
        // Nothing in this view calls this, so the caller decides which arrow is shown.
        if (isShowUpArrow) {
            binding.ivArrowView.setImageResource(R.drawable.ic_login_arrow_up_blue)
        } else {
            binding.ivArrowView.setImageResource(R.drawable.ic_login_arrow_down_gray)
        }
    }

    private fun initListeners() {
        binding.etPhone.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
            this.onFocusChanged(v, hasFocus)
        }
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                // Also fires with "" after the clear icon is tapped, because setText runs this
                // watcher.
                afterTextChangeCallback?.invoke(s.toString())
                binding.ivClear.setVisible(s.isNotEmpty())
            }

        })
        binding.ivClear.setOnClickListener { v: View? ->
            this.onClearClicked(v)
        }
        binding.llAreaLayout.setOnClickListener { this.onAreaClicked(it) }
    }

    private fun onFocusChanged(v: View?, hasFocus: Boolean) {
        //顶部标签
        binding.tvTopHint.setVisible(hasFocus)
        binding.clContentLayout.setBackgroundResource(if (hasFocus) R.drawable.shape_stroke_input_focus else R.drawable.shape_stroke_input_unfocus)
        // When focused, the top label takes over and the hint inside the field is emptied; when
        // unfocused, the hint string comes back.
        binding.etPhone.hint = if (hasFocus) "" else context.getString(R.string.str_login_phone_number)
    }

    private fun onClearClicked(v: View?) {
        binding.etPhone.setText("")
    }

    private fun onAreaClicked(v: View?) {
        areaClickCallback?.invoke()
    }

    var areaText: String
        get() = binding.tvArea.text.toString()
        set(areaText) {
            binding.tvArea.text = areaText
        }

    /**
     * The two parts are joined with no separator, so "+1" and "555" give "+1555".
     */
    val fullText: String
        get() = binding.tvArea.text.toString() + "" + binding.etPhone.text
    /**
     * The same joined string is passed through StringUtil.checkPhonePrefixPlus.
     */
    val dealText: String
        get() = StringUtil.checkPhonePrefixPlus(binding.tvArea.text.toString() + "" + binding.etPhone.text)
    val singlePhone: String
        get() = binding.etPhone.text.toString()

    fun setPhoneText(text: String) {
        binding.etPhone.setText(text)
    }

    /**
     * Callers that add their own watchers to this EditText run alongside the one registered in
     * initListeners.
     */
    val edittext: EditText
        get() = binding.etPhone
}
