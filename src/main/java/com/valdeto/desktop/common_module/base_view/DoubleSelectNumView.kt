/*
 * A stepper view: minus and plus image buttons around an editable number, bounded by minNum and
 * maxNum from XML attributes. A button click checks the network, parses the current text, hides
 * the keyboard and writes the value one step away, but only inside the bounds. Every value reaches
 * numCallBack through the TextWatcher alone. The watcher caps text above maxNum, strips leading
 * zeros and sets both button alphas, where 0.3 marks a button as dimmed. Because it rewrites the
 * text with setText, the watcher runs again before the final value is reported.
 */
package com.valdeto.desktop.common_module.base_view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.utils.NetUtils

class  DoubleSelectNumView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    //默认上下限制
    private var maxNum: Int = 100
    /**
     * Both bounds are inclusive: minus dims once the value is at or below minNum, and plus dims
     * once it reaches maxNum.
     */
    private var minNum: Int = 1

    /**
     * Gets only values that the watcher accepts; it can also be set through
     * setOnDoubleSelectNumCallBackListener.
     */
    var numCallBack: DoubleSelectNumCallBack? = null
    private var leftView: ImageView? = null
    private var rightView: ImageView? = null
    private var tvNum: EditText? = null
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.common_double_select_num_layout, this)
        leftView = view.findViewById<ImageView>(R.id.ivLeft)
        rightView = view.findViewById<ImageView>(R.id.ivRight)
        tvNum = view.findViewById<EditText>(R.id.tvNum)
        // The typed array is read here and recycled once both values are taken.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleSelectNumView, defStyleAttr, defStyleRes)
        // XML values replace the defaults as given, with no check that minNum stays below maxNum.
        maxNum = typedArray.getInt(R.styleable.DoubleSelectNumView_maxNum, 100)
        minNum = typedArray.getInt(R.styleable.DoubleSelectNumView_minNum, 1)
        typedArray.recycle()
        leftView?.setOnClickListener {
            // Offline, the click only shows a toast, so the value can't change.
            if(!NetUtils.isNetworkConnected()){
                ToastUtils.showShort(context?.getString(R.string.device_error_network));
                return@setOnClickListener
            }

            val input = tvNum?.text.toString()
            // An empty field makes the click do nothing, since there is nothing to step from.
            if(input.isNullOrEmpty()){
                return@setOnClickListener
            }
            val currentNum = input.toInt()


            hideKeyboard(tvNum)
            tvNum?.clearFocus()
            // Any step down leaves room above, so plus is always shown at full opacity here.
            rightView?.alpha = 1f
            if (currentNum > minNum) {
                // With minNum 1 and a current value of 2, the new value 1 equals minNum, so minus
                // dims right away.
                leftView?.alpha = if (currentNum -1 == minNum) 0.3f else 1f
                // setText fires afterTextChanged, so onNumChanged runs once from the watcher.
                tvNum?.setText("${currentNum -1}")
                tvNum?.setSelection(tvNum!!.length())
            }else{
                // At or below minNum the text stays as it is, so no callback fires.
                leftView?.alpha = 0.3f
            }
        }
        rightView?.setOnClickListener {
            if(!NetUtils.isNetworkConnected()){
                ToastUtils.showShort(context?.getString(R.string.device_error_network));
                return@setOnClickListener
            }
            val input = tvNum?.text.toString()
            if(input.isNullOrEmpty()){
                return@setOnClickListener
            }
            val currentNum = input.toInt()
            hideKeyboard(tvNum)
            tvNum?.clearFocus()
            leftView?.alpha = 1f
            if (currentNum < maxNum) {
                // With maxNum 100 and a current value of 99, the new value 100 dims plus.
                rightView?.alpha = if (currentNum +1 == maxNum) 0.3f else 1f
                tvNum?.setText("${currentNum +1}")
                tvNum?.setSelection(tvNum!!.length())
            }else{
                rightView?.alpha = 0.3f
            }
        }

        tvNum?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val currentNum = s?.toString()

                if(currentNum.isNullOrEmpty()){
                    leftView?.alpha = 0.3f
                    // Empty text reports 1 whatever minNum is, and the plus alpha is left
                    // unchanged.
                    numCallBack?.onNumChanged(1)
                    return
                }
                  val currentInt = currentNum.toInt()

                // Typing 150 with maxNum 100 rewrites the text to "100". This pass returns without
                // a callback, and the re-entered watcher reports 100. Typed values below minNum
                // are not raised.
                if(currentInt > maxNum){
                    //设置内容
                    tvNum?.setText("$maxNum")
                    //将光标移至文字末尾
                    tvNum?.setSelection(tvNum!!.length())
                    return
                }

                //将标签转换为数字，这里减为了去掉首个0的情况，如：01  02 03 来这里转为 1 2 3
               val inputNum = currentNum.toInt().toString()
                // For "05", toInt gives 5 and the text "5" differs, so the text is rewritten and
                // the next watcher pass reports 5.
                if(inputNum != currentNum){
                    //设置内容
                    tvNum?.setText("$inputNum")
                    //将光标移至文字末尾
                    tvNum?.setSelection(tvNum!!.length())
                }else{
                    leftView?.alpha = if (minNum>=currentInt) 0.3f else 1f
                    // Values above maxNum were already capped, so plus dims only at exactly
                    // maxNum.
                    rightView?.alpha = if (maxNum>currentInt) 1f else 0.3f
                    numCallBack?.onNumChanged(currentInt)
                }
            }
        })
    }

    fun hideKeyboard(mEditText: View?) {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(mEditText?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun getEditText():EditText?{
        return tvNum
    }
    fun getSelectNum(): String? {
        // Returns the raw text, so an empty field gives an empty string even though the callback
        // reported 1.
        return tvNum?.text.toString()
    }

    fun setSelectNum(num:String?) {
        // The text passes through the watcher, so the cap, zero stripping and callback all apply.
        tvNum?.setText(num)
        //将光标移至文字末尾
        tvNum?.setSelection(tvNum!!.length())
    }

    fun setOnDoubleSelectNumCallBackListener(l: DoubleSelectNumCallBack?) {
        this.numCallBack = l
    }

    interface DoubleSelectNumCallBack {
        fun onNumChanged(num: Int)
    }
}
