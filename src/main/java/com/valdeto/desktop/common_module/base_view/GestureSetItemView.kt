/*
 * A settings row with a title, an optional description and a checkbox, all set from the
 * gestureTitle, gestureContent and gestureEnable XML attributes. The enabled state is fixed at
 * inflation. A click on the checkbox sends its new state to the GestureCheckBack listener.
 * setChecked changes the state without calling back, because only the click listener notifies.
 */
package com.valdeto.desktop.common_module.base_view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.common.EnumClientType

/**
 * @Description: 手势设置item
 */
class GestureSetItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var title: String? = ""
    private var content: String? = ""
    private var enable: Boolean = true


    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var checkBox: CheckBox? = null

    private var checkBack: GestureCheckBack? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.gesture_set_item_layout, this)
        titleView = view.findViewById<TextView>(R.id.tvTitle)
        contentView = view.findViewById<TextView>(R.id.tvContent)
        checkBox = view.findViewById<CheckBox>(R.id.cbCheck)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GestureSetItemView, defStyleAttr, defStyleRes)
        title = typedArray.getString(R.styleable.GestureSetItemView_gestureTitle)
        content = typedArray.getString(R.styleable.GestureSetItemView_gestureContent)
        enable = typedArray.getBoolean(R.styleable.GestureSetItemView_gestureEnable,true)
        typedArray.recycle()
        titleView?.text = title
        contentView?.text = content
        // An absent or empty description hides its view, so the row shows only the title.
        contentView?.visibility = if (TextUtils.isEmpty(content)) GONE else VISIBLE
        checkBox?.isEnabled = enable
        if(!enable) {
            // When the enum's type value is 3, the disabled box is faded; otherwise it gets a
            // different drawable.
            if (3 == EnumClientType.Client_ToDeskIn.type) {
                checkBox?.alpha = 0.5f
            } else {
                checkBox?.setButtonDrawable(R.drawable.sic_cb4_blue_enable)
            }
        }

        checkBox?.setOnClickListener {
            // Runs after the click has toggled the box, so it passes the new state; with no
            // listener set, nothing is notified.
            checkBack?.onCheckChanged(checkBox?.isChecked)
        }
    }

    fun setChecked(check:Boolean){
        checkBox?.isChecked = check
    }

    fun setOnGestureCheckBackListener(l: GestureCheckBack?) {
        this.checkBack = l
    }

    interface GestureCheckBack {
        fun onCheckChanged(checked: Boolean?)
    }
}
