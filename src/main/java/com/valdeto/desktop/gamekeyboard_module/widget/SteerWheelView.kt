/*
 * Inflates the steer wheel layout into this ConstraintLayout and sets its background from the
 * isDirection attribute. The constructor reads the styleable attributes once, recycles the
 * TypedArray and then calls setIsDirection. Callers can call setIsDirection again later to switch
 * the background.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.gamekeyboard_module.R

/**
 * 虚拟键盘 - 摇杆 的 View
 */
class SteerWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    lateinit var tvCircle: TextView
    private lateinit var rlContain: ConstraintLayout
    private var isDirection: Boolean = true
    private var textSize: Float = 6f

    init {

        // Inflating with this as the parent attaches the layout's views to this view, so rootView
        // is this view itself.
        val rootView =LayoutInflater.from(context).inflate(R.layout.steer_wheel_view, this)
        tvCircle = rootView.findViewById(R.id.tv_circle)
        rlContain = rootView.findViewById(R.id.steelwheel)
        // When the view is built from code, attrs is null and the defaults apply, so isDirection
        // stays true.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SteelWheelView, defStyleAttr, defStyleRes)
        isDirection = typedArray.getBoolean(R.styleable.SteelWheelView_isDirection, true)
        // Falls back to ScreenUtil.dp2px(context, 6f) when the attribute is absent; the value is read
        // but not applied here.
        textSize = typedArray.getDimensionPixelSize(R.styleable.SteelWheelView_textSize,ScreenUtil.dp2px(context,6f)).toFloat()

        // The TypedArray is recycled only after every attribute has been read, because it must not
        // be used afterwards.
        typedArray.recycle()

        //根据属性设置背景
        setIsDirection(isDirection)
    }

    /**
     * true gives the direction drawable and false the WASD drawable; only rlContain's background
     * changes.
     */
    fun setIsDirection(isDirection:Boolean) {
        if (isDirection){
            rlContain.setBackgroundResource(R.drawable.ic_game_keyboard_direct)
        }else{
            rlContain.setBackgroundResource(R.drawable.ic_game_keyboard_wasd)
        }
    }


}
