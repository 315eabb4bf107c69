/*
 * Paints a shadow band that fades across a view's padding between its edge and its rounded content
 * area, and trims the content's corners to the same radii. initShadow copies the shadow colour,
 * radii and edge widths from AttributeSetData and turns those widths into view padding.
 * onSizeChanged then rebuilds all geometry for the new size. At draw time beforeDraw must come
 * before afterDraw: beforeDraw pushes a save and an offscreen layer, clearCorners erases the
 * corner areas from that layer and pops it, and drawShadow clips to the band, strokes the rings
 * and pops the save.
 */
package com.valdeto.desktop.common_module.base_view.helper

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import com.valdeto.desktop.common_module.base_view.data.AttributeSetData
import kotlin.math.min

/**
 * 绘制阴影 Helper
 */
class ShadowHelper {
    // 四边阴影宽度中的最大值
    private var maxShadowWidth = 0F

    /**
     * Fraction from 0 to 1, scaled by 255 per ring in buildShadowPaths.
     */
    private var shadowAlpha: Float = 0f

    /**
     * Half of the fixed 1px stroke, set in onSizeChanged; rects are inset by it so each stroke
     * stays inside the view bounds.
     */
    private var strokeHalfWidth = 0F

    // 圆角半径上限（内容区高度的一半）
    private var maxCornerRadius = 0F

    private var view: View? = null

    /**
     * view的宽高
     */
    private var viewWidth = 0
    private var viewHeight = 0

    // 圆角默认半径
    private var cornersRadius = 0F

    // 左上角的圆角半径
    private var topLeftCornerRadius = 0F

    // 左下角的圆角半径
    private var bottomLeftCornerRadius = 0F

    // 右上角的圆角半径
    private var topRightCornerRadius = 0F

    // 右下角的圆角半径
    private var bottomRightCornerRadius = 0F

    private var leftPadding: Float = 0F
    private var rightPadding: Float = 0F
    private var topPadding: Float = 0F
    private var bottomPadding: Float = 0F

    // 背景色
    private var backgroundColor: Int = Color.WHITE

    private var attrs: AttributeSetData = AttributeSetData()

    /**
     * Holds only the corners whose radius is above 0; the four Path objects below are reused on
     * each rebuild.
     */
    private var cornerPaths: MutableList<Path> = ArrayList()
    private var topLeftPath = Path()
    private var bottomLeftPath = Path()
    private var topRightPath = Path()
    private var bottomRightPath = Path()
    private var arcRect = RectF()

    private var paint: Paint = Paint()

    private var strokeWidth = 1f

    private var clipPath = Path()
    private var outerRect = RectF()
    private var innerRect = RectF()
    private var shadowRect = RectF()
    /**
     * Parallel to shadowAlphas: the alpha at each index belongs to the path at the same index.
     */
    private var shadowPaths: MutableList<Path> = ArrayList()
    /**
     * Filled by buildClipPath and reused by buildShadowPaths, so the clip path must be built
     * first.
     */
    private var radii = FloatArray(0)

    private var shadowColor: Int = Color.GRAY

    private var shadowAlphas: MutableList<Int> = ArrayList()

    fun beforeDraw(canvas: Canvas) {
        canvas.save()
        // Content drawn after this call goes into an offscreen layer the size of the view, so
        // clearCorners can erase from it without touching what lies beneath.
        canvas.saveLayer(0F, 0F, viewWidth.toFloat(), viewHeight.toFloat(), null, 31)
    }

    /**
     * 擦除四个圆角外的区域
     */
    private fun clearCorners(canvas: Canvas) {
        paint.color = backgroundColor
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 0F
        // DST_OUT keeps the destination only where the source is transparent; backgroundColor is
        // opaque white, so each corner path erases fully.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        for (path in cornerPaths) {
            canvas.drawPath(path, paint)
        }
        // Pops the layer from beforeDraw, compositing the trimmed content; the save from
        // beforeDraw stays open for drawShadow.
        canvas.restore()
        paint.xfermode = null
    }

    fun afterDraw(canvas: Canvas) {
        clearCorners(canvas)
        drawShadow(canvas)
    }

    private fun drawShadow(canvas: Canvas) {
        // The clip is active until the restore below, which also pops the save made in beforeDraw.
        canvas.clipPath(clipPath)
        paint.color = shadowColor
        paint.strokeWidth = strokeWidth
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        shadowPaths.forEachIndexed { index, path ->
            paint.alpha = shadowAlphas[index]
            canvas.drawPath(path, paint)
        }
        canvas.restore()
    }

    fun initShadow(view: View?, attributeSetData: AttributeSetData) {
        attrs = attributeSetData
        this.view = view
        // A software layer is set before any geometry is read; with a null view only the helper's
        // own state is set up.
        view?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        initAttributes()
    }

    private fun initShadowColor() {
        shadowColor = attrs.shadowColor
        shadowAlpha = attrs.shadowColorAlpha
        updateShadowAlpha()
    }

    private fun initPaint() {
        paint.color = backgroundColor
        paint.isAntiAlias = true
        paint.strokeWidth = 0F
        paint.style = Paint.Style.FILL
    }

    private fun initAttributes() {
        initShadowColor()
        initCornerRadius()
        initShadowWidth()
        initPaint()
        applyPadding()
    }

    private fun initCornerRadius() {
        cornersRadius = attrs.shadowCornersRadius
        topLeftCornerRadius = attrs.shadowCornersTopLeftRadius
        bottomLeftCornerRadius = attrs.shadowCornersBottomLeftRadius
        topRightCornerRadius = attrs.shadowCornersTopRightRadius
        bottomRightCornerRadius = attrs.shadowCornersBottomRightRadius
    }

    private fun initShadowWidth() {
        leftPadding = attrs.shadowLeftWidth
        topPadding = attrs.shadowTopWidth
        rightPadding = attrs.shadowRightWidth
        bottomPadding = attrs.shadowBottomWidth
    }

    /**
     * Must run before drawing, since all paths, the clip and the ring list are built only here.
     */
    fun onSizeChanged(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        strokeHalfWidth = strokeWidth / 2
        updateShadow()
    }

    /**
     * Order matters: computeShadowSize sets maxCornerRadius for adjustCornerRadius, the corner
     * radii feed the corner and clip paths, and buildClipPath fills radii for buildShadowPaths.
     */
    private fun updateShadow() {
        updateShadowAlpha()
        computeShadowSize()
        adjustCornerRadius()
        buildCornerPaths()
        buildClipPath()
        buildShadowPaths()
    }

    private fun applyPadding() {
        // Shadow widths become padding, so content is laid out inside the band where the shadow is
        // drawn.
        view?.setPadding(leftPadding.toInt(), topPadding.toInt(), rightPadding.toInt(), bottomPadding.toInt())
    }

    private fun buildCornerPaths() {
        cornerPaths.clear()
        arcRect.setEmpty()
        if (topLeftCornerRadius > 0F) {
            topLeftPath.reset()
            // Each corner path starts at the content corner, joins the arc's start and follows the
            // arc; the fill then covers only the area outside the curve. With radius 8 and padding
            // 10 it runs (10,10), (18,10), then arcs to (10,18).
            topLeftPath.moveTo(leftPadding, topPadding)
            arcRect.set(
                leftPadding,
                topPadding,
                topLeftCornerRadius * 2 + leftPadding,
                topLeftCornerRadius * 2 + topPadding
            )
            topLeftPath.arcTo(arcRect, 270F, -90F)
            cornerPaths.add(topLeftPath)
        }
        if (bottomLeftCornerRadius > 0F) {
            bottomLeftPath.reset()
            bottomLeftPath.moveTo(leftPadding, viewHeight - bottomPadding)
            arcRect.set(
                leftPadding,
                viewHeight - bottomPadding - bottomLeftCornerRadius * 2,
                bottomLeftCornerRadius * 2 + leftPadding,
                viewHeight - bottomPadding
            )
            bottomLeftPath.arcTo(arcRect, 180F, -90F)
            cornerPaths.add(bottomLeftPath)
        }
        if (topRightCornerRadius > 0F) {
            topRightPath.reset()
            topRightPath.moveTo(viewWidth - rightPadding, topPadding)
            arcRect.set(
                viewWidth - rightPadding - topRightCornerRadius * 2,
                topPadding,
                viewWidth - rightPadding,
                topRightCornerRadius * 2 + topPadding
            )
            topRightPath.arcTo(arcRect, 0F, -90F)
            cornerPaths.add(topRightPath)
        }
        if (bottomRightCornerRadius > 0F) {
            bottomRightPath.reset()
            bottomRightPath.moveTo(viewWidth - rightPadding, viewHeight - bottomPadding)
            arcRect.set(
                viewWidth - rightPadding - bottomRightCornerRadius * 2,
                viewHeight - bottomPadding - bottomRightCornerRadius * 2,
                viewWidth - rightPadding,
                viewHeight - bottomPadding
            )
            bottomRightPath.arcTo(arcRect, 90F, -90F)
            cornerPaths.add(bottomRightPath)
        }
    }

    private fun adjustCornerRadius() {
        // Radii are re-read from attrs each time, so clamping on one size does not carry over to
        // the next.
        initCornerRadius()
        // The limit depends only on content height, e.g. height 100 with top and bottom widths of
        // 10 gives 40, so a uniform radius of 60 becomes 40 on all four corners. A positive
        // uniform radius replaces the per-corner ones.
        if (maxCornerRadius > 0F) {
            cornersRadius = min(cornersRadius, maxCornerRadius)
            if (cornersRadius > 0F) {
                topLeftCornerRadius = cornersRadius
                bottomLeftCornerRadius = cornersRadius
                topRightCornerRadius = cornersRadius
                bottomRightCornerRadius = cornersRadius
            } else {
                topLeftCornerRadius = min(topLeftCornerRadius, maxCornerRadius)
                bottomLeftCornerRadius = min(bottomLeftCornerRadius, maxCornerRadius)
                topRightCornerRadius = min(topRightCornerRadius, maxCornerRadius)
                bottomRightCornerRadius = min(bottomRightCornerRadius, maxCornerRadius)
            }
        } else if (cornersRadius > 0F) {
            topLeftCornerRadius = cornersRadius
            bottomLeftCornerRadius = cornersRadius
            topRightCornerRadius = cornersRadius
            bottomRightCornerRadius = cornersRadius
        }
    }

    private fun buildClipPath() {
        clipPath.reset()
        // The outer rect runs clockwise and the inner rounded rect counter-clockwise, so under the
        // default winding fill the inner area becomes a hole and the clip is only the band.
        outerRect.set(strokeHalfWidth, strokeHalfWidth, viewWidth - strokeHalfWidth, viewHeight - strokeHalfWidth)
        clipPath.addRect(outerRect, Path.Direction.CW)
        innerRect.set(
            leftPadding + strokeHalfWidth,
            topPadding + strokeHalfWidth,
            viewWidth - rightPadding - strokeHalfWidth,
            viewHeight - bottomPadding - strokeHalfWidth
        )
        // Corner x/y pairs in the top-left, top-right, bottom-right, bottom-left order that
        // addRoundRect expects.
        radii = floatArrayOf(
            topLeftCornerRadius, topLeftCornerRadius,
            topRightCornerRadius, topRightCornerRadius,
            bottomRightCornerRadius, bottomRightCornerRadius,
            bottomLeftCornerRadius, bottomLeftCornerRadius
        )
        clipPath.addRoundRect(innerRect, radii, Path.Direction.CCW)
    }

    private fun updateShadowAlpha() {
        val alpha = Color.alpha(shadowColor)
        // An opaque shadowColor keeps shadowColorAlpha; any other colour uses its own alpha
        // instead, e.g. alpha 128 gives about 0.502.
        if (alpha != 255) {
            shadowAlpha = alpha / 255F
        }
    }

    /**
     * 由外向内逐层生成阴影路径，透明度逐层递减
     */
    private fun buildShadowPaths() {
        shadowPaths.clear()
        shadowAlphas.clear()
        // Ring i is inset i pixels from the view edge, so the loop goes from the content edge
        // outward. Every ring uses the same content radii.
        for (i in maxShadowWidth.toInt() downTo 0) {
            val path = Path()
            shadowRect.set(
                i + strokeHalfWidth,
                i + strokeHalfWidth,
                viewWidth - i - strokeHalfWidth,
                viewHeight - i - strokeHalfWidth
            )
            path.addRoundRect(shadowRect, radii, Path.Direction.CW)
            shadowPaths.add(path)
            // Alpha falls linearly toward the view edge: with width 10 and shadowAlpha 0.2, i = 10
            // gives 51, i = 5 gives 25 and i = 0 gives 0. With all widths 0 the single pass
            // computes 0/0, a NaN that toInt turns into 0.
            shadowAlphas.add((shadowAlpha * 255 * i / maxShadowWidth).toInt())
        }
    }

    private fun computeShadowSize() {
        applyPadding()
        // The widest edge sets how many 1px rings are drawn.
        maxShadowWidth = listOf(leftPadding, rightPadding, topPadding, bottomPadding).max()
        // Half the content height caps every corner radius in adjustCornerRadius; when it is 0 or
        // less, no cap is applied.
        maxCornerRadius = (viewHeight - topPadding - bottomPadding) / 2
    }

}
