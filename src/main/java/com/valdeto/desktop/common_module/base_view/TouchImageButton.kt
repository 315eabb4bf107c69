/*
 * An image button that the user can drag around the screen and that may snap to the left or right
 * edge when released; a short tap without movement is reported as a click. onTouchEvent keeps the
 * raw finger position from DOWN and from the last MOVE. It moves the view by the difference,
 * clamped to a stored screen size, and on UP it either snaps and reports the position or sends a
 * click. The screen size is read once in init, so changeScreenOrientation must be called after a
 * rotation, because both the clamping and the choice of snap side depend on it.
 */
package com.valdeto.desktop.common_module.base_view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageButton
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.net.util.ScreenUtils
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import kotlin.math.sqrt

/**
 * 可触摸可点击的ImageView，传递用户触摸事件
 */
class TouchImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageButton(context, attrs, defStyleAttr) {
    /**
     * Raw screen coordinates of the previous DOWN or in-range MOVE; each step's dx/dy is measured
     * against these, and on UP lastX also chooses the snap side and then holds the snap target.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Raw coordinates at ACTION_DOWN, used only to measure the total distance that turns a press
     * into a drag.
     */
    private var downX = 0f
    private var downY = 0f

    private var touchStatusListener: OnViewTouchStatus? = null
    private var clickListener: OnTouchClickButton? = null

    /**
     * Starts true, is reset to false on every DOWN and becomes true once the finger is 2 px from
     * the down point; it chooses between snap and click on UP and decides what onTouchEvent
     * returns.
     */
    private var hasMoved = true

    // 在控件被移动后是否自动靠边吸附：初始化：默认完成left/right自动吸附
    private var attachToEdge: Boolean = true

    // 是否能触摸移动
    private var touchEnabled = true

    // 屏幕高度信息的宽和高
    private var screenWidth = 0
    private var screenHeight = 0

    init {
        screenWidth = ScreenUtils.getScreenWidth(context)
        // In the initial portrait layout the status bar height is taken off the height, so the
        // usable area excludes it.
        screenHeight = ScreenUtils.getScreenHeight(context) - ScreenUtil.getStatusBarHeight(context)
        context.obtainStyledAttributes(
            attrs,
            R.styleable.TouchImageButton,
            defStyleAttr,
            0
        ).also {
            // When the customIsAttach attribute is absent, snapping stays on.
            attachToEdge = it.getBoolean(R.styleable.TouchImageButton_customIsAttach, true)
        }.recycle()
    }

    /**
     * Recomputes the stored bounds; in landscape the status bar height is subtracted from the
     * width instead of the height.
     */
    fun changeScreenOrientation(isLandscape: Boolean) {
        LogX.error("changeScreenOriatation 是否是横屏=${isLandscape}")
        // 旋转后屏幕宽高 变化了 屏幕 高度需要减去 状态栏高度
        if (isLandscape) {
            screenWidth = ScreenUtils.getScreenWidth(context) - ScreenUtil.getStatusBarHeight(
                context
            )
            screenHeight = ScreenUtils.getScreenHeight(context)
        } else {
            screenWidth = ScreenUtils.getScreenWidth(context)
            screenHeight = ScreenUtils.getScreenHeight(context) - ScreenUtil.getStatusBarHeight(
                context
            )
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Returns true whatever super returns, so the view claims each gesture from its DOWN and
        // keeps receiving MOVE and UP.
        super.dispatchTouchEvent(event)
        return true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (touchEnabled) {
            // A null event falls back to 0,0, and with a null action no branch below matches.
            val rawX = event?.rawX ?: 0f
            val rawY = event?.rawY ?: 0f
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    hasMoved = false
                    lastX = rawX
                    lastY = rawY
                    downX = rawX
                    downY = rawY
                    touchStatusListener?.onDown()
                }
                MotionEvent.ACTION_MOVE -> {
                    // 超出屏幕范围时不移动
                    if (rawX >= 0 && rawX <= screenWidth && rawY <= screenHeight) {
                        val dx = rawX - lastX
                        val dy = rawY - lastY

                        if (!hasMoved) {
                            // A move counts as a drag once the distance from the down point
                            // reaches 2 px. For example, an offset of 1 and 1 gives about 1.41,
                            // which is not a drag yet.
                            val mx = rawX - downX
                            val my = rawY - downY
                            hasMoved = sqrt(mx * mx + my * my) >= 2
                        }

                        // 还原坐标位置
                        val oldx = this.x + dx
                        val oldy = this.y + dy
                        // For example, with screenWidth 1080 and width 120, maxX is 960: an oldx
                        // of 1000 becomes 960 and an oldx of -5 becomes 0.
                        val maxX = screenWidth - width.toFloat()
                        val maxY = screenHeight - height.toFloat()

                        val newX = if (oldx < 0) 0f else oldx.coerceAtMost(maxX)
                        val newY = if (oldy < 0) 0f else oldy.coerceAtMost(maxY)


                        this.x = newX
                        this.y = newY

                        // Storing the current point makes the next dx/dy incremental rather than
                        // measured from DOWN.
                        lastX = rawX
                        lastY = rawY

                        // This fires on every MOVE that comes after the long-press timeout while
                        // the finger has stayed within 2 px, so the listener may get it several
                        // times in one gesture.
                        if (!hasMoved && (event.eventTime - event.downTime) >= ViewConfiguration.getLongPressTimeout()) {
                            //按下时间超过长按时间
                            //进入长按状态
                            touchStatusListener?.onLongPressDrag()
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // onRelease comes first on every UP, before the snap or click decision.
                    touchStatusListener?.onRelease()
                    if (hasMoved) {
                        // 拖动情况下，进行吸附处理
                        if (attachToEdge) {
                            when {
                                // The side is chosen from the finger's last raw x compared with
                                // half the screen width; with width 1080, a finger at 540 or less
                                // snaps left.
                                this.lastX <= (screenWidth shr 1) -> {
                                    // 靠左边
                                    this.lastX = 0f
                                    // lastX is overwritten with the 300 ms animation target and no
                                    // longer holds the finger position until the next DOWN resets
                                    // it.
                                    animate().setDuration(300).x(this.lastX).start()
                                    touchStatusListener?.onAttach(true)
                                }
                                else -> {
                                    //靠右边
                                    this.lastX = (screenWidth - width).toFloat()
                                    animate().setDuration(300).x(this.lastX).start()
                                    touchStatusListener?.onAttach(false)
                                }
                            }
                        }
                        // Reports the offset from the layout position; when snapping, x is the
                        // snap target the view settles at.
                        touchStatusListener?.onUp((if (attachToEdge) this.lastX else this.x).toInt() - this.left, this.y.toInt() - this.top)
                    } else if ((event.eventTime - event.downTime) < ViewConfiguration.getLongPressTimeout()) {
                        // 按下时间未超过长按时间
                        // 未进入长按状态，点击事件触发
                        LogX.infoWithTag("cstest","点击位置=${x}")
                        // isFromLeft is true only when x truncates to exactly 0, for example after
                        // a left snap has finished animating.
                        clickListener?.onClick(this.x.toInt() == 0)
                    }
                }
                MotionEvent.ACTION_CANCEL-> {
                    touchStatusListener?.onRelease()
                }
            }
        }
        // After a drag the event is consumed; otherwise ImageButton's own press and click handling
        // runs. Because hasMoved starts as true, an event that arrives before any DOWN is also
        // consumed.
        return if (hasMoved) {
            hasMoved
        } else {
            super.onTouchEvent(event)
        }

    }

    fun setOnTouchClickListener(onClickListener: OnTouchClickButton) {
        this.clickListener = onClickListener
    }

    fun setOnViewTouchStatus(onViewTouchStatus: OnViewTouchStatus) {
        this.touchStatusListener = onViewTouchStatus
    }

    interface OnTouchClickButton {
        /**
         * 点击回调，参数表示控件当前是否位于左边缘
         */
        fun onClick(isFromLeft: Boolean)
    }

    /**
     * Within one gesture the calls come in this order: onDown, possibly onLongPressDrag, then
     * onRelease, then onAttach and onUp after a drag. CANCEL gives only onRelease.
     */
    interface OnViewTouchStatus {
        /**
         * 触摸按下动作触发
         */
        fun onDown()

        /**
         * 自动吸附后触发
         */
        fun onAttach(isLeft: Boolean)

        /**
         * 松开《放开》按键时触发为UP及CANCEL
         */
        fun onRelease()

        /**
         *  长按触发拖动时候
         */
        fun onLongPressDrag()

         /**
         *  控件位置
         */
        fun onUp(x: Int, y: Int)
    }
}
