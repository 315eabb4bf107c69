/*
 * Forwards whiteboard drawing commands to the sketch view inside the float view managed by
 * WhiteboardUIProcessor. Every call goes through getFloatView()?.sketchView?, so while either one
 * is null the commands do nothing and getResultBitmap returns null.
 */
package com.valdeto.desktop.ui_custom_module.innerProcessor

import android.content.Context
import android.graphics.Bitmap
import android.view.View

import com.valdeto.desktop.ui_custom_module.processor.WhiteboardUIProcessor

class WhiteboardUIInnerProcessor : WhiteboardUIProcessor() {
    fun clearBoard() {
        getFloatView()?.sketchView?.clear()
    }

    fun drawShape(drawType: Int, shapeType: Int, x: Int, y: Int) {
        getFloatView()?.sketchView?.drawShape(drawType, shapeType, x, y)
    }

    fun getResultBitmap(): Bitmap? {
        return getFloatView()?.sketchView?.resultBitmap
    }

    fun resetSketch() {
        getFloatView()?.sketchView?.reset()
    }

    fun setStrokeColor(strokeColor: Int) {
        getFloatView()?.sketchView?.setStrokeColor(strokeColor)
    }
    fun setToolType(type: Int) {
        getFloatView()?.sketchView?.setStrokeType(type)
    }
    fun setStrokeWidth(width: Int) {
        getFloatView()?.sketchView?.setStrokeWidth(width, 1)
    }
    /**
     * Does nothing unless the float view is showing; hiding uses GONE, so the view also gives up
     * its layout space.
     */
    fun setVisible(isNeedVisible: Boolean) {
        if (!getIsShowing()) return
        getFloatView()?.visibility = if (isNeedVisible) View.VISIBLE else View.GONE
    }
    fun showText(context: Context, text: String, startX: Int, startY: Int) {
        getFloatView()?.sketchView?.drawText(context, text, startX, startY)
    }
}
