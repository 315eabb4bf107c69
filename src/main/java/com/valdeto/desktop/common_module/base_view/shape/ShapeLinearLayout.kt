package com.valdeto.desktop.common_module.base_view.shape

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import com.valdeto.desktop.common_module.base_view.helper.AttributeSetHelper
import com.valdeto.desktop.common_module.base_view.helper.ShadowHelper

/**
 * A LinearLayout whose background is drawn from its ShapeView attributes (shape, fill, corners,
 * stroke, selector) and, with showShadow, with a shadow around it.
 */
open class ShapeLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val attributeSetData = AttributeSetHelper().readAttributes(context, attrs)
    private val shadowHelper = ShadowHelper()

    init {
        ShapeDrawableBuilder.build(attributeSetData)?.let { background = it }
        if (attributeSetData.showShadow) {
            shadowHelper.initShadow(this, attributeSetData)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (attributeSetData.showShadow) {
            shadowHelper.onSizeChanged(w, h)
        }
    }

    override fun draw(canvas: Canvas) {
        if (attributeSetData.showShadow) {
            shadowHelper.beforeDraw(canvas)
            super.draw(canvas)
            shadowHelper.afterDraw(canvas)
        } else {
            super.draw(canvas)
        }
    }
}
