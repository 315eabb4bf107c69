package com.valdeto.desktop.host_module.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 遮罩层：盖在画面上时吃掉所有触摸，下面的视图收不到
 */
class UnTouchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Consumed while shown (its click runs); a hidden mask gets no touches at all.
        super.onTouchEvent(event)
        return true
    }
}
