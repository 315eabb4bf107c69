/*
 * Shows a small tips popup made of a text and an arrow. In landscape, onViewCreated rotates the
 * arrow by 180 degrees and constrains it above the text; otherwise it sits below the text. Each
 * popup layout then shifts the arrow sideways by the anchor's offset from the popup's left edge.
 */
package com.valdeto.desktop.host_module.newtoolbar

import android.graphics.Rect
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.databinding.LayoutVirtualScreenTipsBinding
import com.valdeto.desktop.host_module.view.RemotePopUpWindow

/**
 * 虚拟屏幕功能tips
 */
class ToolbarVirtualScreenTipsWindow(
    private val remoteActivity: RemoteActivity?,
    val isLandScape: Boolean
) : RemotePopUpWindow(remoteActivity) {

    private val tag = "ToolbarVirtualScreenTipsWindow"
    private lateinit var binding: LayoutVirtualScreenTipsBinding

    init {
        setContentView(R.layout.layout_virtual_screen_tips)
        setBackgroundColor(0)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = LayoutVirtualScreenTipsBinding.bind(contentView)
        val iconParams = binding.ivArrow.layoutParams as ConstraintLayout.LayoutParams
        if (isLandScape) {
            binding.ivArrow.rotation = 180f
            iconParams.bottomToTop = binding.tvTips.id
            // -1 is ConstraintLayout's UNSET, so only one vertical constraint stays active.
            iconParams.topToBottom = -1
        } else {
            iconParams.bottomToTop = -1
            iconParams.topToBottom = binding.tvTips.id
        }
    }

    override fun onPopupLayout(popupRect: Rect, anchorRect: Rect) {
        // 箭头水平对准锚点
        val dp = anchorRect.left - popupRect.left
        // Adds half the arrow's width to the anchor's left offset. For example, an anchor at left
        // 300, a popup at left 100 and a 24px arrow give a translationX of 212.
        val translationX: Float = (dp + binding.ivArrow.width / 2).toFloat()
        binding.ivArrow.translationX = translationX

    }

    override fun onDestroy() {
        super.onDestroy()

    }

}
