package com.valdeto.desktop.gamekeyboard_module.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The tip bubble of the game-keyboard guide: its text on a rounded white bubble with a small arrow
 * under it pointing at what the tip is about.
 */
class BubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val radius = 8 * density
    private val arrowHeight = 6 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val bubble = RectF()
    private val arrow = Path()

    init {
        val padding = (10 * density).toInt()
        setPadding(padding, padding, padding, padding + arrowHeight.toInt())
        setTextColor(Color.BLACK)
    }

    override fun onDraw(canvas: Canvas) {
        bubble.set(0f, 0f, width.toFloat(), height - arrowHeight)
        canvas.drawRoundRect(bubble, radius, radius, paint)
        val centerX = width / 2f
        arrow.reset()
        arrow.moveTo(centerX - arrowHeight, bubble.bottom)
        arrow.lineTo(centerX, height.toFloat())
        arrow.lineTo(centerX + arrowHeight, bubble.bottom)
        arrow.close()
        canvas.drawPath(arrow, paint)
        super.onDraw(canvas)
    }
}
