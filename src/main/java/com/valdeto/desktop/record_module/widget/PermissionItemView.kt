/*
 * Row view for a permission entry. The constructor inflates its layout into itself, reads the
 * title, content and icon from XML attributes and labels the open prompt. Callers then drive its
 * checkbox, icon, open prompt and success image through setChecked, setIcon, setState and
 * setSuccessVisible. The success image and the checkbox take turns being shown.
 */
package com.valdeto.desktop.record_module.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valdeto.desktop.record_module.R

class PermissionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var title: String? = ""
    private var content: String? = ""
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    var checkBox: CheckBox? = null
        private set
    private var iconView: ImageView? = null
    private var successView: ImageView? = null
    var textviewOpen: TextView? = null
        private set

    init {
        // 加载布局文件
        val view = LayoutInflater.from(context).inflate(R.layout.accessibility_permission_item_layout, this)
        titleView = view.findViewById(R.id.tvTitle)
        contentView = view.findViewById(R.id.tvContent)
        checkBox = view.findViewById(R.id.cbCheck)
        iconView = view.findViewById(R.id.icIcon)
        successView = view.findViewById(R.id.ivSuccess)
        textviewOpen = view.findViewById(R.id.tvOpen)

        // 从构造函数的 AttributeSet 中获取自定义属性
        val a = context.obtainStyledAttributes(attrs, R.styleable.PermissionItemView, defStyleAttr, defStyleRes)
        title = a.getString(R.styleable.GestureSetItemView_gestureTitle)
        content = a.getString(R.styleable.GestureSetItemView_gestureContent)
        val icon = a.getDrawable(R.styleable.PermissionItemView_permissionIcon)
        // The TypedArray is recycled after the last read and before any of the read values is
        // applied.
        a.recycle()
        titleView?.text = title
        contentView?.text = content
        iconView?.let {
            it.setImageDrawable(icon)
        }
        textviewOpen?.text = context.getString(R.string.control_permission_open) + "?"
    }

    fun setChecked(checked: Boolean) {
        checkBox?.let {
            it.isChecked = checked
        }
    }

    fun setIcon(drawable: Drawable?) {
        iconView?.setImageDrawable(drawable)
        // Changing the icon also clears the checkbox.
        setChecked(false)
    }

    /**
     * Always hides the success image but leaves the checkbox's visibility as it was; the open
     * prompt shows only while unchecked.
     */
    fun setState(checked: Boolean, icon: Drawable?) {
        successView?.visibility = View.GONE
        checkBox?.isChecked = checked
        iconView?.let {
            it.setImageDrawable(icon)
        }
        textviewOpen?.visibility = if (checked) View.GONE else View.VISIBLE
    }

    fun setSuccessVisible(visible: Boolean) {
        successView?.visibility = if (visible) View.VISIBLE else View.GONE
        // INVISIBLE keeps the checkbox's space in the layout while the success image is shown.
        checkBox?.visibility = if (visible) View.INVISIBLE else View.VISIBLE
    }

    fun isSuccessVisible(): Boolean = successView?.visibility == View.VISIBLE
}
