/*
 * Shows a titled text-input dialog whose title, length limit, input type, initial text and hint
 * arrive in the fragment arguments and are applied by bindArguments once the base class reports
 * the view is created. show asks for the soft keyboard 200 ms later and records that in
 * softInputShown; both dismiss paths call hideSoftInput before the base dismiss runs. Confirm
 * hands non-blank text and inputType to dispatchResult, and shows a toast for blank text. Cancel
 * dismisses and clears the CenterServerRetryStatus loading flag. A counter label tracks the text
 * length against maxInput.
 */
package com.valdeto.desktop.common_module.base_view

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentManager
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_fragment.BaseDialogFragment
import com.valdeto.desktop.common_module.core.CenterServerRetryStatus
import com.valdeto.desktop.common_module.databinding.DialogBasicInputBinding
import com.valdeto.desktop.common_module.utils.ToastUtil

class BaseInputDialog : BaseDialogFragment<DialogBasicInputBinding>() {

    /**
     * Inflated lazily on first access, so context!! throws if binding is first read while the
     * fragment has no context.
     */
    override val binding by lazy {
        DialogBasicInputBinding.inflate(
            LayoutInflater.from(context!!),
            container,
            false
        )
    }

    companion object {
        const val KEY_TITLE = "title"
        private const val KEY_MAX_INPUT = "maxInput"//输入的最大字符数

        private var KEY_INPUT_TYPE = "inputType"//-1代表不确定输入类型
        private var KEY_INPUT_CONTENT = "inputContent"//初始化输入框内容
        private var KEY_INPUT_HINT_TEXT = "inputHintText"//初始化输入框hint内容
        private const val DEFAULT_MAX_INPUT = 30//输入的默认最大字符数
    }

    /**
     * Set to true only by the delayed task in show and cleared by hideSoftInput, so hiding is
     * skipped when the keyboard was never requested.
     */
    private var softInputShown = false//软键盘是否已显示
    private var maxInput = DEFAULT_MAX_INPUT
    private var inputType = -1
    private var inputContent: String? = ""
    private var inputHint: String? = ""//初始化输入框使用，显示hint文字


    override fun dismiss() {
        hideSoftInput()
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        hideSoftInput()
        super.dismissAllowingStateLoss()
    }

    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        bindArguments(arguments)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Every call ends with softInputShown false, whether or not it hid the keyboard, so a second
     * dismiss does not reach the input manager again.
     */
    private fun hideSoftInput() {
        if (softInputShown) {
            val imm: InputMethodManager =
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (binding.etInput != null) {
                imm.hideSoftInputFromWindow(binding.etInput.windowToken, 2)
            }
        }

        softInputShown = false
    }


    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // The keyboard request runs on the main thread 200 ms after show returns; if the fragment
        // has no context by then, the keyboard is not requested and the flag stays false.
        Handler(Looper.getMainLooper()).postDelayed({
            context?.let {
                val imm: InputMethodManager? =
                    it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm?.showSoftInput(binding.etInput, 0)
                softInputShown = true
            }
        }, 200)
    }


    /**
     * With a null bundle the fields keep their defaults (30 characters, input type -1, empty
     * content and hint) and the title keeps whatever the layout sets.
     */
    private fun bindArguments(bundle: Bundle?) {
        bundle?.let {
            binding.tvInputTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            binding.tvInputTitle.text = it.getString(KEY_TITLE)
            maxInput = it.getInt(KEY_MAX_INPUT, DEFAULT_MAX_INPUT)
            inputType = it.getInt(KEY_INPUT_TYPE, -1)
            inputContent = it.getString(KEY_INPUT_CONTENT, "")
            inputHint = it.getString(KEY_INPUT_HINT_TEXT, "")


        }

        binding.etInput.requestFocus()
        // The initial text is cut to maxInput here; set before the filters, it is not emptied by
        // EmojiInputFilter.
        binding.etInput.setText(inputContent?.take(maxInput))
        binding.etInput.hint = inputHint
        binding.etInput.filters = arrayOf<InputFilter>(EmojiInputFilter(maxInput))


        // The counter shows the length capped at maxInput, and the cursor goes to the end of the
        // kept text. Example: with maxInput 30, 45 characters of content give 30/30 and cursor 30,
        // while 12 characters give 12/30 and cursor 12.
        if (!TextUtils.isEmpty(inputContent)) {
            if (inputContent!!.length > maxInput) {
                binding.tvHint.text = "$maxInput/${maxInput}"
                binding.etInput.setSelection(inputContent!!.substring(0, maxInput).length)
            } else {
                binding.etInput.setSelection(inputContent!!.length)
                binding.tvHint.text = "${inputContent!!.length}/${maxInput}"
            }
        } else {
            binding.tvHint.text = "0/${maxInput}"
        }
        binding.tvConfirm.setOnClickListener {
            // The blank check trims the text, but the untrimmed text is dispatched, so leading and
            // trailing spaces reach the result.
            if (!TextUtils.isEmpty(binding.etInput.editableText.toString().trim())) {
                dispatchResult(binding.etInput.editableText.toString(), inputType)
            } else {
                ToastUtil.showCenterToastResId(R.string.input_not_empty)
            }
        }
        binding.tvCancel.setOnClickListener {
            dismiss()
            CenterServerRetryStatus.setIsLoading(false)
        }
        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The watcher is added after setText, so the initial counter set above stays until the
            // first edit. Every later edit rewrites the counter from the current length and makes
            // it visible.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    binding.tvHint.visibility = View.VISIBLE
                    binding.tvHint.text = "${s.length}/${maxInput}"

                }
            }

        })
    }


}
