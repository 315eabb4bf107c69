/*
 * A RecyclerView whose measured height and width can be capped by the limit_maxHeight and
 * limit_maxWidth attributes or by the setters. The caps are read once at construction into two
 * pixel fields. On every measure pass they rewrite the measure specs before RecyclerView measures.
 */
package com.valdeto.desktop.common_module.base_view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.R

class MyMaxLimitRecyclerView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context!!, attrs, defStyle) {

    /**
     * Pixels; 0 or less means no cap, which is also the value when the attribute is absent.
     */
    private var maxHeight = 0

    private var maxWidth = 0

    init {
        // 获取自定义属性
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        if (context == null || attrs == null) return
        var ta: TypedArray? = null
        try {
            ta = context.obtainStyledAttributes(attrs, R.styleable.MyMaxLimitRecyclerView)
            if (ta.hasValue(R.styleable.MyMaxLimitRecyclerView_limit_maxHeight)) {
                maxHeight = ta.getDimensionPixelOffset(R.styleable.MyMaxLimitRecyclerView_limit_maxHeight, -1)
            }
            if (ta.hasValue(R.styleable.MyMaxLimitRecyclerView_limit_maxWidth)) {
                maxWidth = ta.getDimensionPixelOffset(R.styleable.MyMaxLimitRecyclerView_limit_maxWidth, -1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally { ta?.recycle() }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // A positive cap replaces the parent's spec rather than combining with it; e.g. maxHeight
        // 600 turns an EXACTLY 1000 spec into AT_MOST 600, so content taller than 600px scrolls
        // inside.
        val newHeightSpec = if (maxHeight > 0) {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } else {
            heightSpec
        }

        val newWidthSpec = if (maxWidth > 0) {
            MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
        } else {
            widthSpec
        }

        super.onMeasure(newWidthSpec, newHeightSpec)
    }

    /**
     * requestLayout makes onMeasure run again with the new cap; passing 0 removes it.
     */
    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        requestLayout()
    }

    fun setMaxWidth(maxWidth: Int) {
        this.maxWidth = maxWidth
        requestLayout()
    }
}
