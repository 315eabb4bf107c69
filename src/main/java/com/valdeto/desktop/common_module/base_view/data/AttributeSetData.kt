/*
 * Mutable holder for every ShapeView styling value: shadow geometry and colour, corner radii,
 * stroke, gradient, selector colours and size. AttributeSetHelper.readAttributes assigns every
 * field when it gets a non-null AttributeSet, so the starting values below last only when that set
 * is null.
 */
package com.valdeto.desktop.common_module.base_view.data

import android.graphics.Color

/**
 * attrs.xml 属性数据
 */
class AttributeSetData {

    // 阴影
    var showShadow = false
    var shadowLeftWidth = 0F
    var shadowTopWidth = 0F
    var shadowRightWidth = 0F
    var shadowBottomWidth = 0F
    var shadowCornersRadius = 0F
    var shadowCornersTopLeftRadius = 0F
    var shadowCornersTopRightRadius = 0F
    var shadowCornersBottomLeftRadius = 0F
    var shadowCornersBottomRightRadius = 0F
    var strokeDashWidth = 0f
    var strokeDashGap = 0f
    var cornersRadius = 0F
    var cornersTopLeftRadius = 0F
    var cornersTopRightRadius = 0F
    var cornersBottomLeftRadius = 0F
    var cornersBottomRightRadius = 0F
    var gradientCenterX = 0F
    var gradientCenterY = 0F
    var gradientRadius = 0
    var gradientType = 0
    var gradientUseLevel = false

    var selectorPressedColor = 0
    var selectorDisableColor = 0
    var selectorNormalColor = 0
    /**
     * These defaults can differ from the fallbacks in readAttributes: useSelector starts false but
     * reads as true when the attribute is absent, and sizeHeight starts at -1 but reads as 48dp in
     * pixels.
     */
    var useSelector = false

    var shapeType = -1
    var solidColor = -1
    var strokeWidth = -1
    var strokeColor = -1

    var gradientAngle = -1
    var gradientStartColor = -1
    var gradientCenterColor = -1
    var gradientEndColor = -1

    var sizeWidth = -1
    var sizeHeight = -1

    var shadowColor = Color.GRAY
    var shadowColorAlpha = 0.2f
}
