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

    fun initCanvas(context: Context, paintColor:Int)
    /**
     * x, y, width and height are integers; clampToWindows is passed through unchanged.
     */
    fun setViewport(
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        clampToWindows: Boolean
    )
    fun setBackgroundColor(color: Int)

    fun setPenColor(color: Int)

    fun setStrokeWidth(width: Int)

    fun saveBoard(context: Context)

    fun loadFile(
        content:Context,
        filePath: String,
        width: Int,
        height: Int
    )

    fun setVisible(context: Context,visible: Boolean)

    fun setEditable(editable: Boolean)

    /**
     * May return null, so callers must check before using the bitmap.
     */
    fun captureBitmap(): Bitmap?

    fun undo()
    fun clearBoard()
}
