/*
 * Inflates key_direction_view and shows the arrow image for one of the four arrow-key types.
 * setKeyType picks the image by comparing an Int against KeyTypeEnum values.
 */
package com.valdeto.desktop.gamekeyboard_module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdeto.desktop.gamekeyboard_module.R
import com.valdeto.desktop.gamekeyboard_module.bean.KeyTypeEnum

class GameKeyboardKeyDirectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {


    /**
     * Bound in init from iv_key_img, so setKeyType can use it right after construction.
     */
    lateinit var ivKeyImg: ImageView
    private var keyType = KeyTypeEnum.KEY_TYPE_KEY_UP.type


    init {
        LayoutInflater.from(context).inflate(R.layout.key_direction_view, this)
            .run {
                this@GameKeyboardKeyDirectionView.ivKeyImg = findViewById(R.id.iv_key_img)

            }
    }


    /**
     * Matches by exact equality: KEY_TYPE_KEY_LEFT.type, 1024, shows the left arrow, and 256 shows
     * up. Any other value, such as KEY_TYPE_STEER_UP's 16, leaves the image as it was.
     */
    fun setKeyType(keyType: Int) {
        if (keyType == KeyTypeEnum.KEY_TYPE_KEY_UP.type) {
            ivKeyImg.setImageResource(R.drawable.ic_game_keyboard_direct_up)
        } else if (keyType == KeyTypeEnum.KEY_TYPE_KEY_DOWN.type) {
            ivKeyImg.setImageResource(R.drawable.ic_game_keyboard_direct_down)
        } else if (keyType == KeyTypeEnum.KEY_TYPE_KEY_LEFT.type) {
            ivKeyImg.setImageResource(R.drawable.ic_game_keyboard_direct_left)
        } else if (keyType == KeyTypeEnum.KEY_TYPE_KEY_RIGHT.type) {
            ivKeyImg.setImageResource(R.drawable.ic_game_keyboard_direct_right)
        }
    }
}
