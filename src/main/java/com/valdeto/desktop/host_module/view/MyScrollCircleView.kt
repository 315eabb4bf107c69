/*
 * Draws a dial of 28 drop images around a centre, plus a marker bitmap rotated to the current
 * progress, and maps touch points on the dial to progress 0-100. handleTouch turns each move point
 * into a clockwise angle from 12 o'clock with getAngle, divides it by 3.6 and stores it through
 * the clamping progress setter, which redraws. The centre comes from onLayout, so touches only map
 * correctly after layout. Rises and falls are reported to OnCallback as two codes.
 */
package com.valdeto.desktop.host_module.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.todesk.module_utils.ThreadUtils

class MyScrollCircleView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(
    context,
    attrs,
    defStyleAttr
) {

    private val tag = "MyScrollCircleView"

    //中心点
    private var centerX: Float = 0f
    private var centerY: Float = 0f

    //饼图半径
    private var radius: Float = 0f

    //画笔
    private var dropPaint: Paint? = null
    private var crossPaint: Paint? = null

    //饼图内图半径
    private var innerRadius: Float = 0f

    //角度
    private var drawAngle = 0f
    /**
     * getAngle adds 90 for points right of centre, giving 0-180, and 270 for points left of it,
     * giving 180-360.
     */
    private val rightAngleOffset = 90f
    private val leftAngleOffset = 270f
    private val quadrantTopRight = 1
    private val quadrantBottomRight = 2
    private val quadrantBottomLeft = 3
    private val quadrantTopLeft = 4
    private var dotCount = 28
    private var dotAngleStep = 360f / dotCount

    //虚线和外边框间的距离
    private var padding: Float = 0f

    //进度 0-100
    private var progress = 0
        set(value) {
            // Clamps to 0-100, so 120 stores 100 and -5 stores 0, then redraws.
            var realValue = value
            if (realValue > 100) {
                realValue = 100
            } else if (realValue < 0) {
                realValue = 0
            }
            field = realValue
            invalidate()
        }
    private var crossDotBitmap: Bitmap? = null

    /**
     * Only handleTouch updates this, and a down press does not reset it, so a new gesture's first
     * move is compared with the previous gesture's last value.
     */
    private var mLastProgress = 0

    fun setNewProgress(progress: Int) {
        this.progress = progress
    }

    private var defaultSize = 0

    interface OnCallback {
        fun onProgressChanged(touchCode: Int)
    }

    private var callback: OnCallback? = null

    fun setCallback(callback: OnCallback) {
        this.callback = callback
    }


    init {
        initResources()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = measureDimension(defaultSize, widthMeasureSpec)
        val h = measureDimension(defaultSize, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        //圆心
        centerX = width / 2f
        // y also derives from width, so the centre is (w/2, w/2), the true centre only for square
        // views.
        centerY = width / 2f
        //外圆半径
        radius = width / 2f
        //内圆半径
        innerRadius = width / 7f

    }

    /**
     * 外边框
     */
    private var dropBitmap: Bitmap? = null
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // drawDrops adds one step per drop and ends at 360; resetting here keeps the first drop at
        // 0 degrees on every redraw.
        drawAngle = 0f
        //绘制虚线外边框
        drawDrops(canvas)
        //绘制进度条浮标
        drawCrossDot(canvas)
    }

    private fun drawCrossDot(canvas: Canvas?) {
        canvas?.save()
        // Turns the canvas 3.6 degrees clockwise per point about the centre: 0 points up and 25
        // points to 3 o'clock, matching getAngle's scale.
        crossDotBitmap?.let { bitmap ->
            canvas?.rotate(progress * 3.6f, centerX, centerY)
            canvas?.drawBitmap(
                bitmap, centerX - ScreenUtil.dp2px(context, 34f),
                ScreenUtil.dp2px(context, 3f).toFloat(), crossPaint!!
            )
        }
        canvas?.restore()
    }

    private fun drawDrops(canvas: Canvas?) {

        // Each drop restores the canvas after its rotation, so rotations do not stack; the spacing
        // comes only from drawAngle, which runs from 0 to 27 steps.
        for (i in 0 until dotCount) {
            canvas?.save()
            dropPaint?.let { paint ->
                dropBitmap?.let { bitmap ->
                    canvas?.rotate(drawAngle, centerX, centerY)
                    drawAngle += dotAngleStep
                    canvas?.drawBitmap(
                        bitmap, centerX,
                        ScreenUtil.dp2px(context, 25f).toFloat(), paint
                    )
                }
            }
            canvas?.restore()
        }

    }

    /**
     * Screen y grows downward. A point on either axis through the centre matches no branch and
     * returns 0.
     */
    private fun getQuadrant(x: Float, y: Float): Int {
        if (x < centerX && y < centerY) {
            return quadrantTopLeft
        } else if (x < centerX && y > centerY) {
            return quadrantBottomLeft
        } else if (x > centerX && y > centerY) {
            return quadrantBottomRight
        } else if (x > centerX && y < centerY) {
            return quadrantTopRight
        }
        return 0
    }

    /**
     * Returns degrees clockwise from 12 o'clock, 0-360. atan of dy/dx lies in -90..90, and the
     * quadrant picks the offset: (cx+10, cy+10) gives 45 in bottom-right, so 135; (cx-10, cy-10)
     * gives 45 in top-left, so 315. Axis points return 0, which also covers x equal to centerX.
     */
    fun getAngle(x: Float, y: Float): Float {
        val quadrant = getQuadrant(x, y)
        val atan = Math.atan(((y - centerY) / (x - centerX)).toDouble())
        val toDegrees = Math.toDegrees(atan)
        var angle = 0.0
        when (quadrant) {
            quadrantTopRight -> {
                angle = rightAngleOffset + toDegrees
            }
            quadrantBottomRight -> {
                angle = rightAngleOffset + toDegrees
            }
            quadrantTopLeft -> {
                angle = leftAngleOffset + toDegrees
            }
            quadrantBottomLeft -> {
                angle = leftAngleOffset + toDegrees
            }

        }
        return angle.toFloat()
    }


    /**
     * 初始化画笔和其它资源
     */
    private fun initResources() {
        padding = ScreenUtil.dp2px(context, 5f).toFloat()

        crossDotBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.ic_remote_scrollbar_cross_dot1)
        defaultSize = ScreenUtil.dp2px(context, 180f)

        dropPaint = Paint().apply {
            style = Paint.Style.FILL
            color = Color.RED
            isAntiAlias = true
        }
        crossPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isFilterBitmap = true
            isDither = true
        }

        dropBitmap = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(resources, R.drawable.ic_remote_drop_water),
            ScreenUtil.dp2px(context, 9f),
            ScreenUtil.dp2px(context, 10f),
            true
        )
    }

    /**
     * 保证wrap_content起效
     */
    private fun measureDimension(
        defaultSize: Int,
        MeasureSpec: Int
    ): Int {
        var newSize = defaultSize
        val measureMode = View.MeasureSpec.getMode(MeasureSpec)
        val measureSize = View.MeasureSpec.getSize(MeasureSpec)

        // EXACTLY uses the spec size; AT_MOST caps the 180 dp default, so a 150 dp limit gives
        // 150; UNSPECIFIED keeps 180 dp.
        if (measureMode == View.MeasureSpec.EXACTLY) {
            // 如果指定了大小或者MATCH_PARENT
            newSize = measureSize
        } else if (measureMode == View.MeasureSpec.AT_MOST) {
            // 如果指定了WRAP_CONTENT，则取view或者父view大小的最小值/你也可以设置特定的大小
            newSize = defaultSize.coerceAtMost(measureSize)
        }

        return newSize
    }

    /**
     * Cancels a pending cancelDelay, then recycles both bitmaps; onDraw draws these same bitmaps,
     * so this belongs at the end of the view's use.
     */
    fun recycleBitmaps() {
        ThreadUtils.removeFromMainThread(cancelDelay)
        crossDotBitmap?.recycle()
        dropBitmap?.recycle()
    }

    /**
     * Set by a down press; cleared by cancelDelay 200 ms later or by any later non-move action.
     */
    var moveEventDelay = false
    fun handleTouch(
        action: Int,
        x: Float,
        y: Float
    ) {
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                if (moveEventDelay) {
                    return
                }
                val angle = getAngle(x, y)
                // For example, 135 degrees gives 37. This local shadows the progress property.
                val progress = (angle / 3.6f).toInt()
                setNewProgress(progress)
                LogX.i(tag, "onScrollCircleTouchEvent,  progress = $progress    mLastProgress = $mLastProgress")
                //当前进度和上次进度一样，return 不进行处理
                if (progress == mLastProgress) {
                    return
                }
                // Any rise reports 10031 and any fall 10030, so crossing 12 o'clock clockwise from
                // 99 to 0 counts as a fall.
                if (progress > mLastProgress) {
                    callback?.onProgressChanged(10031)
                } else {
                    callback?.onProgressChanged(10030)
                }
                mLastProgress = progress
            }
            MotionEvent.ACTION_DOWN -> {
                // Resets the marker to 3 and blocks moves for 200 ms.
                setNewProgress(3)
                moveEventDelay = true
                ThreadUtils.postDelayedOnMainThread(cancelDelay, 200)
            }
            MotionEvent.ACTION_UP -> {
                moveEventDelay = false
                setNewProgress(3)
            }
            else -> {
                // Any other action, such as a cancel, re-enables moves without moving the marker.
                moveEventDelay = false
            }
        }
    }

    //200 ms 后才设置可以 move mouse
    val cancelDelay = {
        moveEventDelay = false
    }


}
