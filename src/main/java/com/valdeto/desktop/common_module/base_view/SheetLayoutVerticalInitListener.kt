/*
 * Places a vertical SheetLayout once, after its first layout gives it a height: it unregisters
 * itself, then collapses or sets progress 0, and either way collapsedSize stays visible.
 */
package com.valdeto.desktop.common_module.base_view

import android.view.View

class SheetLayoutVerticalInitListener : View.OnLayoutChangeListener {
    //sheetlayout
    lateinit var sheetLayout: SheetLayout
    /**
     * sheetLayout must be set before this runs, or the lateinit read throws.
     */
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        //移除
        sheetLayout.removeOnLayoutChangeListener(this)
        //判断是否展开
        if (sheetLayout.isExpanded) {
            //垂直收回
            sheetLayout.collapseVertical()
        } else {
            //设置动画进度
            sheetLayout.setVerticalAnimationProgress(0f)
        }
    }
}
