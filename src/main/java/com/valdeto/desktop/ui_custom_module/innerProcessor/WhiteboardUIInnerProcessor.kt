package com.valdeto.desktop.ui_custom_module.innerProcessor

import android.content.Context
import android.graphics.Bitmap
import android.view.View

import com.valdeto.desktop.ui_custom_module.processor.WhiteboardUIProcessor

/**
 * Each method is a no-op when the float view or sketch view is absent.
 */
class WhiteboardUIInnerProcessor : WhiteboardUIProcessor() {
    fun clearBoard() {
        floatView?.sketchView?.clear()
    }

    fun drawShape(startX: Int, startY: Int, endX: Int, endY: Int) {
        floatView?.sketchView?.drawShape(startX, startY, endX, endY)
    }

    fun getResultBitmap(): Bitmap? {
        return floatView?.sketchView?.resultBitmap
    }

    fun resetSketch() {
        floatView?.sketchView?.reset()
    }

    fun setStrokeColor(strokeColor: Int) {
        floatView?.sketchView?.setStrokeColor(strokeColor)
    }
    fun setStrokeWidth(width: Int) {
        // The second argument passed to the sketch view is always 1.
        floatView?.sketchView?.setStrokeWidth(width, 1)
    }
    fun setVisible(isNeedVisible: Boolean) {
        // Visibility changes are ignored unless the whiteboard is showing.
        if (!isWhiteboardShowing) return
        floatView?.visibility = if (isNeedVisible) View.VISIBLE else View.GONE
    }
    fun showText(context: Context, text: String, startX: Int, startY: Int) {
        floatView?.sketchView?.drawText(context, text, startX, startY)
    }
}
