/*
 * A clickable plan card for the purchase page that shows plan duration, price, plan remarks and an
 * optional discount remark, and toggles a selected state. The initial values come from XML
 * attributes read in init, and each setter pushes its value into the inflated binding's views.
 * Selection is shown through clContainer.isSelected and through the text color of four labels.
 */
package com.valdeto.desktop.product_module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.valdeto.desktop.product_module.R
import com.valdeto.desktop.product_module.databinding.ProductPayCheckViewBinding

/**
 * 购买页 套餐选择 控件
 */
class ProductPayCheckView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Bound in init before the styled attributes are read, because the discountRemarks setter
     * called there writes to these views.
     */
    val binding: ProductPayCheckViewBinding
    var onClickListener: (() -> Unit)? = null
    private var checkedState = false
    /**
     * The setter updates the container's selection and recolors the labels, while the getter only
     * reads checkedState.
     */
    var checked: Boolean/*套餐选择*/
        get() = checkedState
        set(value) {
            checkedState = value
            binding.clContainer.isSelected = value//选择状态
            updateTextColors()
        }
    /**
     * A blank value hides the remark view (GONE), so it takes no layout space.
     */
    var discountRemarks: String = ""/*优惠备注*/
        set(value) {
            field = value
            binding.tvDiscountRemarks.text = field
            binding.tvDiscountRemarks.visibility = if (field.isBlank()) View.GONE else View.VISIBLE
        }
    var payTimeText:String="" /*购买时长 text*/
    private var price = 0f
    /**
     * The value is stored as a Float, so it reads back widened: setting 19.9 returns about
     * 19.899999618530273, and 30.0 is shown as "30.0".
     */
    var payPrice:Double/*购买价格*/
        get() = price.toDouble()
        set(value) {
            price = value.toFloat()
            binding.tvPayPrice.text = price.toString()
        }
    var planRemarks:String="" /*套餐备注*/
        set(value) {
            field=value
            binding.tvPlanRemarks.text=value
        }

    init {
        binding = ProductPayCheckViewBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.product_pay_check_view, this)
        )
        // price and checkedState are written to their backing fields here, which skips their
        // setters, so the lines after this block push every value into the views.
        context.obtainStyledAttributes(
            attrs, R.styleable.ProductPayCheckView, defStyleAttr, defStyleRes
        ).apply {
            this@ProductPayCheckView.discountRemarks =
                getString(R.styleable.ProductPayCheckView_discountRemarks) ?: ""
            this@ProductPayCheckView.payTimeText =
                getString(R.styleable.ProductPayCheckView_payTimeText) ?: ""
            this@ProductPayCheckView.price =
                getFloat(R.styleable.ProductPayCheckView_payPrice,0.0f)
            this@ProductPayCheckView.planRemarks=
                getString(R.styleable.ProductPayCheckView_planRemarks) ?: ""
            this@ProductPayCheckView.checkedState = getBoolean(R.styleable.ProductPayCheckView_checked, false)
            // The TypedArray is recycled once all attributes have been read.
            recycle()
        }
        binding.tvDiscountRemarks.text = discountRemarks
        binding.tvPayTime.text = payTimeText
        binding.tvPayPrice.text = payPrice.toFloat().toString()
        binding.tvPlanRemarks.text = planRemarks
        binding.tvDiscountRemarks.visibility =
            if (discountRemarks.isBlank()) View.GONE else View.VISIBLE
        binding.clContainer.isSelected = this.checked
        // A click flips the state directly, then calls the listener, which takes no argument and
        // can read checked.
        binding.clContainer.setOnClickListener {
            checkedState = !checkedState
            binding.clContainer.isSelected = checkedState
            onClickListener?.invoke()
        }
        updateTextColors()

    }

    /**
     * A checked card uses color_5c3100 for the label text, and an unchecked one uses black.
     */
    private fun applyTextColor(tv: TextView) {
        tv.setTextColor(
            if (this.checked) ContextCompat.getColor(
                this@ProductPayCheckView.context,
                R.color.color_5c3100
            ) else ContextCompat.getColor(
                this@ProductPayCheckView.context, R.color.black
            )
        )
    }

    private fun updateTextColors() {
        applyTextColor(binding.tvPayTime)
        applyTextColor(binding.tvPayPrice)
        applyTextColor(binding.tvPlanRemarks)
        applyTextColor(binding.tvSymbol)
    }
}
