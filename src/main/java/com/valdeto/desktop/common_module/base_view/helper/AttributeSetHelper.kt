/*
 * Turns a view's XML AttributeSet into an AttributeSetData by reading the ShapeView styleable,
 * with a fallback for each attribute that is absent. readAttributes builds a new data object on
 * each call. It returns that object as is when attrs is null; otherwise it obtains a TypedArray,
 * copies each value across and recycles the array before returning. dpToPx turns a dp length into
 * whole pixels and supplies the default shape height.
 */
package com.valdeto.desktop.common_module.base_view.helper

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_view.data.AttributeSetData

class AttributeSetHelper {

    /**
     * 0xFFFFFFFF and 0xFFFAFAFA are above Int.MAX_VALUE, so these literals are Long and are passed
     * through toInt(), which keeps the 32-bit ARGB pattern. disabledColor fits in an Int and is
     * passed directly.
     */
    private val defaultColor = 0xFFFFFFFF
    private val disabledColor = 0x20000000
    private val pressedColor = 0xFFFAFAFA
    private val normalColor = 0xFFFFFFFF

    /**
     * dp 转 px
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before the truncating toInt rounds positive results to the nearest pixel,
        // e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (dp * density + 0.5F).toInt()
    }

    /**
     * 读取属性
     * @param context Context
     * @param attrs AttributeSet?
     * @return AttributeSetData
     */
    fun readAttributes(context: Context, attrs: AttributeSet?): AttributeSetData {
        val data = AttributeSetData()

        // With no attributes the caller gets AttributeSetData's own defaults, not the fallbacks
        // used below.
        if (attrs == null) {
            return data
        }

        // The TypedArray is held until recycle() further down, so every read has to happen between
        // these two calls.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeView)

        // shape
        data.shapeType = typedArray.getInt(R.styleable.ShapeView_shapeType, 0)
        data.solidColor = typedArray.getColor(R.styleable.ShapeView_shapeSolidColor, defaultColor.toInt())
        data.selectorPressedColor = typedArray.getColor(R.styleable.ShapeView_shapeSelectorPressedColor, pressedColor.toInt())
        data.selectorDisableColor = typedArray.getColor(R.styleable.ShapeView_shapeSelectorDisableColor, disabledColor)
        data.selectorNormalColor = typedArray.getColor(R.styleable.ShapeView_shapeSelectorNormalColor, normalColor.toInt())
        // getDimensionPixelSize returns whole pixels, so each radius is rounded to an integer
        // before it becomes a Float.
        data.cornersRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeCornersRadius, 0).toFloat()
        data.cornersTopLeftRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeCornersTopLeftRadius, 0).toFloat()
        data.cornersTopRightRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeCornersTopRightRadius, 0).toFloat()
        data.cornersBottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeCornersBottomLeftRadius, 0).toFloat()
        data.cornersBottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeCornersBottomRightRadius, 0).toFloat()

        // stroke
        data.strokeWidth = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeStrokeWidth, 0)
        data.strokeDashWidth = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeStrokeDashWidth, 0).toFloat()
        data.strokeDashGap = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeStrokeDashGap, 0).toFloat()
        data.strokeColor = typedArray.getColor(R.styleable.ShapeView_shapeStrokeColor, defaultColor.toInt())

        // 大小
        data.sizeWidth = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeSizeWidth, 0)
        // A missing height falls back to 48dp in pixels, while a missing width falls back to 0.
        data.sizeHeight = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeSizeHeight, dpToPx(context, 48F))

        // 渐变
        data.gradientAngle = typedArray.getFloat(R.styleable.ShapeView_shapeGradientAngle, -1f).toInt()
        data.gradientCenterX = typedArray.getFloat(R.styleable.ShapeView_shapeGradientCenterX, 0F)
        data.gradientCenterY = typedArray.getFloat(R.styleable.ShapeView_shapeGradientCenterY, 0F)
        data.gradientRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shapeGradientGradientRadius, 0)
        data.gradientStartColor = typedArray.getColor(R.styleable.ShapeView_shapeGradientStartColor, -1)
        data.gradientCenterColor = typedArray.getColor(R.styleable.ShapeView_shapeGradientCenterColor, -1)
        data.gradientEndColor = typedArray.getColor(R.styleable.ShapeView_shapeGradientEndColor, -1)
        data.gradientType = typedArray.getInt(R.styleable.ShapeView_shapeGradientType, 0)
        data.gradientUseLevel = typedArray.getBoolean(R.styleable.ShapeView_shapeGradientUseLevel, false)
        // The selector is on unless the layout turns it off.
        data.useSelector = typedArray.getBoolean(R.styleable.ShapeView_shapeUseSelector, true)

        data.showShadow = typedArray.getBoolean(R.styleable.ShapeView_showShadow, false)
        data.shadowColor = typedArray.getColor(R.styleable.ShapeView_shadowColor, Color.GRAY)
        // The alpha fraction is stored as read, with no check on its range; ShadowHelper uses it
        // only when shadowColor is fully opaque.
        data.shadowColorAlpha = typedArray.getFloat(R.styleable.ShapeView_shadowColorAlpha, 0.2f)
        data.shadowLeftWidth = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shadowLeftWidth, 0).toFloat()
        data.shadowTopWidth = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shadowTopWidth, 0).toFloat()
        data.shadowRightWidth = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shadowRightWidth, 0).toFloat()
        data.shadowBottomWidth = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shadowBottomWidth, 0).toFloat()
        data.shadowCornersRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shadowCornersRadius, 0).toFloat()
        data.shadowCornersTopLeftRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shadowCornersTopLeftRadius, 0).toFloat()
        data.shadowCornersTopRightRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shadowCornersTopRightRadius, 0).toFloat()
        data.shadowCornersBottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shadowCornersBottomLeftRadius, 0).toFloat()
        data.shadowCornersBottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeView_shadowCornersBottomRightRadius, 0).toFloat()

        // The array is handed back here, so any new read must be placed above this line.
        typedArray.recycle()

        return data
    }

}
