package com.valdeto.desktop.common_module.base_view.shape

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.valdeto.desktop.common_module.base_view.data.AttributeSetData

/**
 * Builds the background of the Shape views from their ShapeView attributes: shape type, solid
 * or gradient fill, corner radii, stroke (dashed when a dash width is set), size, and with
 * shapeUseSelector a pressed/disabled/normal state list.
 */
object ShapeDrawableBuilder {

    fun build(data: AttributeSetData): Drawable? {
        if (data.shapeType == -1) {
            return null
        }
        if (data.useSelector) {
            return StateListDrawable().apply {
                addState(intArrayOf(-android.R.attr.state_enabled), gradient(data, data.selectorDisableColor))
                addState(intArrayOf(android.R.attr.state_pressed), gradient(data, data.selectorPressedColor))
                addState(intArrayOf(), gradient(data, data.selectorNormalColor))
            }
        }
        return gradient(data, data.solidColor)
    }

    private fun gradient(data: AttributeSetData, fillColor: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = when (data.shapeType) {
            1 -> GradientDrawable.OVAL
            2 -> GradientDrawable.LINE
            3 -> GradientDrawable.RING
            else -> GradientDrawable.RECTANGLE
        }
        if (data.gradientStartColor != -1 && data.gradientEndColor != -1) {
            drawable.colors = if (data.gradientCenterColor != -1) {
                intArrayOf(data.gradientStartColor, data.gradientCenterColor, data.gradientEndColor)
            } else {
                intArrayOf(data.gradientStartColor, data.gradientEndColor)
            }
            drawable.gradientType = data.gradientType
            if (data.gradientType == GradientDrawable.RADIAL_GRADIENT) {
                drawable.gradientRadius = data.gradientRadius.toFloat()
            }
            drawable.setGradientCenter(data.gradientCenterX, data.gradientCenterY)
            drawable.useLevel = data.gradientUseLevel
            drawable.orientation = orientationOf(if (data.gradientAngle == -1) 0 else data.gradientAngle)
        } else {
            drawable.color = ColorStateList.valueOf(fillColor)
        }
        val radii = floatArrayOf(
            data.cornersTopLeftRadius, data.cornersTopLeftRadius,
            data.cornersTopRightRadius, data.cornersTopRightRadius,
            data.cornersBottomRightRadius, data.cornersBottomRightRadius,
            data.cornersBottomLeftRadius, data.cornersBottomLeftRadius
        )
        if (radii.any { it > 0f }) {
            drawable.cornerRadii = radii
        } else if (data.cornersRadius > 0f) {
            drawable.cornerRadius = data.cornersRadius
        }
        if (data.strokeWidth > 0) {
            drawable.setStroke(data.strokeWidth, data.strokeColor, data.strokeDashWidth, data.strokeDashGap)
        }
        if (data.sizeWidth > 0 || data.sizeHeight > 0) {
            drawable.setSize(data.sizeWidth, data.sizeHeight)
        }
        return drawable
    }

    /** The gradient direction of an angle in degrees, a multiple of 45 counter-clockwise from left-to-right. */
    private fun orientationOf(angle: Int): GradientDrawable.Orientation {
        return when (((angle % 360) + 360) % 360 / 45) {
            1 -> GradientDrawable.Orientation.BL_TR
            2 -> GradientDrawable.Orientation.BOTTOM_TOP
            3 -> GradientDrawable.Orientation.BR_TL
            4 -> GradientDrawable.Orientation.RIGHT_LEFT
            5 -> GradientDrawable.Orientation.TR_BL
            6 -> GradientDrawable.Orientation.TOP_BOTTOM
            7 -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }
    }
}
