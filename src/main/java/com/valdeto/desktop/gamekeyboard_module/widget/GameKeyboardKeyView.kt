/*
 * A key on the game keyboard, drawn from the key_view layout, that shows one label whose text and
 * size callers set and read back through the inner TextView.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.gamekeyboard_module.R

class GameKeyboardKeyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), View.OnTouchListener {

    private lateinit var tvKeyTextView: TextView
    /**
     * Read on every access, so it always reflects the last text set, not a cached copy.
     */
    val keyText: String
        get() = tvKeyTextView.text.toString()

    init {
        // Passing this as the root attaches the inflated layout to this view, so the returned view
        // is this view and the lookup below searches it.
        val view = LayoutInflater.from(context).inflate(R.layout.key_view, this)
        tvKeyTextView = view.findViewById(R.id.tv_key_text)
    }

    fun setKetText(key: String) {
        tvKeyTextView.text = key
    }

    fun setKeyTextSize(size: Float) {
        tvKeyTextView.textSize = size
    }

    /**
     * Returning false leaves the event unconsumed, so after the toast the touch still reaches the
     * view's own handling.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        ToastUtil.showCenterText("GameKeyboardKeyView")
        return false
    }
}
