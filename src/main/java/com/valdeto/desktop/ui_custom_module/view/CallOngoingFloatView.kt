/*
 * A floating "call ongoing" view that lives in its own WindowManager window and can be dragged
 * around the screen. While attached, it registers timeCallBack with the processor so status
 * updates reach it, and it unregisters on detach. timeCallBack is only read when processor is
 * non-null, and must be assigned before attachment in that case. onInterceptTouchEvent records the
 * press and takes over the gesture once it moves past a small threshold. onTouchEvent then shifts
 * the window's x/y by raw screen deltas and pushes the new params through updateViewLayout.
 */
package com.valdeto.desktop.ui_custom_module.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdeto.desktop.ui_custom_module.databinding.LayoutCallOngoingBinding
import com.valdeto.desktop.ui_custom_module.innerProcessor.VoipUIInnerProcessor

class CallOngoingFloatView protected constructor(context: Context) : ConstraintLayout(context)
{
    lateinit var binding: LayoutCallOngoingBinding
    var processor: VoipUIInnerProcessor? = null
    lateinit var timeCallBack: TimeCallBack
    companion object {}

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        processor?.addStatusCallback(timeCallBack)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        processor?.removeStatusCallback(timeCallBack)
    }

    /**
     * Screen coordinates are used for dragging because the view moves with its window, so
     * view-local coordinates would shift under the finger.
     */
    private var lastRawY = 0//上一次点击的坐标Y
    private var lastRawX = 0//上一次点击的坐标
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawY = ev.rawY.toInt()
                lastRawX = ev.rawX.toInt()
                // View-local press position, used only for the drag threshold in
                // onInterceptTouchEvent.
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val newX = ev.x
                val newY = ev.y
                val dx: Float = Math.abs(newX - downX)
                val dy: Float = Math.abs(newY - downY)
                // For example, a press at x=5 followed by a move to x=17 gives dx=12, so the
                // gesture is intercepted: children get ACTION_CANCEL and later moves go to
                // onTouchEvent.
                if (dy > 10 || dx > 10) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
    var downX = 0f
    var downY = 0f
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE) {
            // For example, with lastRawY=300 and rawY=312, deltaY is 12 and the window moves down
            // 12 px; the last values are then updated, so each move applies only its own step.
            var rawY = event.rawY.toInt()
            var rawX = event.rawX.toInt()
            val deltaY = rawY - lastRawY
            val deltaX = rawX - lastRawX
            lastRawY = rawY
            lastRawX = rawX
            (layoutParams as WindowManager.LayoutParams).y += deltaY
            (layoutParams as WindowManager.LayoutParams). x += deltaX
            //更新布局参数以应用更改
            val windowManager: WindowManager? = when (val systemService = context.getSystemService(Context.WINDOW_SERVICE)) {
                is WindowManager -> systemService
                else -> null
            }
            // The cast above needs this view to have been added through WindowManager with
            // WindowManager.LayoutParams; if the service is not a WindowManager, the changed
            // params are not applied.
            windowManager?.updateViewLayout(this, getLayoutParams())

            // Consuming the move keeps parents and children from reacting while dragging.
            return true
        }
        return super.onTouchEvent(event)
    }
}
