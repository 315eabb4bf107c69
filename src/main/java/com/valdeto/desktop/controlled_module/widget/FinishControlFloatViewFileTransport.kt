/*
 * Shows a floating panel, placed in a window through WindowManager, with a finish action and an
 * expand/collapse toggle, and lets the user drag it up and down. Taps go to the child views until
 * onInterceptTouchEvent sees a mostly vertical move. Then onTouchEvent moves the window by raw-Y
 * steps, using lastRawY, which both methods share.
 */
package com.valdeto.desktop.controlled_module.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout

import com.valdeto.desktop.common_module.extension.setVisible
import com.valdeto.desktop.controlled_module.R
import com.valdeto.desktop.controlled_module.databinding.FinishControlledFloatFileBinding

import kotlin.math.abs

class FinishControlFloatViewFileTransport(context: Context) : ConstraintLayout(context) {
    val binding = FinishControlledFloatFileBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Starts collapsed; each toggle tap flips it.
     */
    private var expanded = false
    var onFinishClick: (() -> Unit)? = null

    private var downX = 0f
    private var downY = 0f
    /**
     * Set on ACTION_DOWN during interception, so the first drag step is measured from the press
     * point.
     */
    private var lastRawY = 0

    init {
        setBackgroundResource(R.drawable.shape_bg_finish_control_float)
        bindClickListeners()
    }

    fun bindClickListeners() {
        binding.apply {
            llEnd.setOnClickListener { _ ->
                onFinishClick?.invoke()
            }
            buttonExpand.setOnClickListener { _ ->
                expanded = !expanded
                llEnd.setVisible(expanded)
                ivIcon.setVisible(expanded)
                tvContent.setVisible(expanded)
                ivArrow.rotation = if (expanded) 0f else 180f
            }
        }
    }

    // Take over the gesture once it turns into a mainly vertical drag.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawY = ev.rawY.toInt()
                downX = ev.x
                downY = ev.y
            }
            
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                val dy = abs(ev.y - downY)
                // For example, dx 4 and dy 12 is taken as a drag, while dy 8 still counts as a
                // tap.
                if (dy > 10f && dy > dx) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    // Moves the floating window vertically along with the finger.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Claiming the down keeps later moves coming here when no clickable child took the
            // press.
            MotionEvent.ACTION_DOWN -> return true

            MotionEvent.ACTION_MOVE -> {
                val currentY = event.rawY.toInt()
                val dy = currentY - lastRawY
                lastRawY = currentY

                (layoutParams as WindowManager.LayoutParams).y += dy
                context.getSystemService(Context.WINDOW_SERVICE)
                    .let { it as? WindowManager }
                    ?.updateViewLayout(this, layoutParams)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    companion object
}
