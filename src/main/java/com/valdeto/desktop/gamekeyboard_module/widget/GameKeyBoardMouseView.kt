/*
 * Inflates mouse_view and shows one icon for a mouse-button type or an up or down steer type.
 * setMouseType picks the icon by comparing an Int against KeyTypeEnum values.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdeto.desktop.gamekeyboard_module.R
import com.valdeto.desktop.gamekeyboard_module.bean.KeyTypeEnum

class GameKeyBoardMouseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Assigned during init, so it is already set before setMouseType can run.
     */
    lateinit var mouseIcon: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.mouse_view, this).run {
            this@GameKeyBoardMouseView.mouseIcon = findViewById(R.id.iv_mouse_icon)

        }
    }

    /**
     * Types are matched by exact equality, so a combined mask such as 2 or 8, giving 10, matches
     * nothing. Any unmatched value, including KEY_TYPE_NORMAL's 1, leaves the current icon
     * unchanged.
     */
    fun setMouseType(type: Int){
        if(type == KeyTypeEnum.KEY_TYPE_MOUSE_LEFT.type){
            mouseIcon.setImageResource(R.drawable.ic_mouse_all_left_click)
        }else if(type == KeyTypeEnum.KEY_TYPE_MOUSE_MID.type){
            mouseIcon.setImageResource(R.drawable.ic_mouse_all_mid_click)
        }else if(type == KeyTypeEnum.KEY_TYPE_MOUSE_RIGHT.type){
            mouseIcon.setImageResource(R.drawable.ic_mouse_all_right_click)
        }else if(type == KeyTypeEnum.KEY_TYPE_STEER_DOWN.type){
            mouseIcon.setImageResource(R.drawable.ic_game_keyboard_trolly_down)
        }else if(type == KeyTypeEnum.KEY_TYPE_STEER_UP.type){
            mouseIcon.setImageResource(R.drawable.ic_game_keyboard_trolly_up)
        }
    }
}
