package com.valdeto.desktop.ui_kit

import android.content.Context
import android.graphics.Bitmap
import com.valdeto.desktop.common_module.router.service.ICommonService

interface IWhiteboardService : ICommonService {

    companion object{
        /**
         * Shared and mutable across all implementations; starts empty until something assigns it.
         */
        var content: String = ""
    }

    /**
     * 显示白板；mode 为控制模式（0 主控端绘制，1 被控端展示）
     */
    fun openWhiteboard(context: Context, mode: Int)

    fun closeWhiteboard(context: Context)

    fun drawText(context: Context, text: String, x: Int, y: Int)

    fun setDrawEnabled(visible: Boolean)

    fun undo()

    /**
     * hideFloat hides the whiteboard float view.
     */
    fun closeWhiteboard(context: Context, hideFloat: Boolean)

    /**
     * May return null, so callers must check before using the bitmap.
     */
    fun captureBitmap(): Bitmap?

    fun updateWhiteboardState(mode: Int)

    fun setPenColor(color: Int)

    fun clearWhiteboard()

    /**
     * drawType (start/move/end), shape type and point; the last flag is the solid/bright flag.
     */
    fun drawShape(drawType: Int, shapeType: Int, x: Int, y: Int, isBrightMode: Boolean)

    fun setTool(toolType: Int)

    fun setPenSize(sizeValue: Int)
}
