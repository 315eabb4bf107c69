/*
 * Places a horizontal SheetLayout once, after its first layout gives it a width: it unregisters
 * itself, then hides the sheet fully if isExpanded, or else sets progress 0.
 */
package com.valdeto.desktop.common_module.base_view

import android.view.View

class SheetLayoutHorizontalInitListener : View.OnLayoutChangeListener {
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
            //水平收回
            sheetLayout.hideHorizontal()
        } else {
            //设置动画进度
            sheetLayout.setHorizontalAnimationProgress(0f)
        }
    }
}
