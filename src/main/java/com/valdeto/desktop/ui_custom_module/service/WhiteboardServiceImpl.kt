/*
 * Routes whiteboard requests to InnerProcessorManager's whiteboardProcessor, passing arguments on
 * unchanged except in drawShape. Every call is a safe call, so with no processor registered each
 * method does nothing and captureBitmap returns null.
 */
package com.valdeto.desktop.ui_custom_module.service

import android.content.Context
import android.graphics.Bitmap

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.ui_custom_module.InnerProcessorManager
import com.valdeto.desktop.ui_kit.IWhiteboardService

@Route(path = "/ui_custom_module/service/whiteboard")
class WhiteboardServiceImpl : IWhiteboardService {

    override fun openWhiteboard(context: Context, mode: Int) {
        InnerProcessorManager.getInstance()
            .whiteboardProcessor?.showWhiteboard(context, mode)
    }

    override fun closeWhiteboard(context: Context) {
        // This one-argument overload calls hide, unlike the two-argument overload further down.
        InnerProcessorManager.getInstance().whiteboardProcessor?.hide(context)
    }

    override fun drawText(context: Context, text: String, x: Int, y: Int) {
        InnerProcessorManager.getInstance().whiteboardProcessor
            ?.showText(context, text, x, y)
    }

    override fun setDrawEnabled(visible: Boolean) {
        // The flag is handed to setVisible.
        InnerProcessorManager.getInstance().whiteboardProcessor?.setVisible(visible)
    }

    override fun undo() {
        // Undo is carried out by resetSketch.
        InnerProcessorManager.getInstance().whiteboardProcessor?.resetSketch()
    }

    /**
     * Forwards hideFloat to hideFloatView; the whiteboard itself stays.
     */
    override fun closeWhiteboard(context: Context, hideFloat: Boolean) {
        InnerProcessorManager.getInstance()
            .whiteboardProcessor?.hideFloatView(context, hideFloat)
    }


    override fun captureBitmap(): Bitmap? {
        // Null when no processor is registered or getResultBitmap returns null.
        return InnerProcessorManager.getInstance()
            .whiteboardProcessor?.getResultBitmap()
    }

    /**
     * The mode is passed to setControlMode as is.
     */
    override fun updateWhiteboardState(mode: Int) {
        InnerProcessorManager.getInstance()
            .whiteboardProcessor?.setControlMode(mode)
    }

    override fun setPenColor(color: Int) {
        InnerProcessorManager.getInstance().whiteboardProcessor?.setStrokeColor(color)
    }


    override fun clearWhiteboard() {
        InnerProcessorManager.getInstance().whiteboardProcessor?.clearBoard()
    }

    /**
     * Only the first four values are passed on; isBrightMode does not reach drawShape.
     */
    override fun drawShape(
        drawType: Int,
        shapeType: Int,
        x: Int,
        y: Int,
        isBrightMode: Boolean
    ) {
        InnerProcessorManager.getInstance().whiteboardProcessor
            ?.drawShape(drawType, shapeType, x, y)
    }

    /**
     * The value passed to setToolType selects the tool.
     */
    override fun setTool(toolType: Int) {
        InnerProcessorManager.getInstance().whiteboardProcessor
            ?.setToolType(toolType)
    }

    override fun setPenSize(sizeValue: Int) {
        // The size value becomes the stroke width unchanged.
        InnerProcessorManager.getInstance().whiteboardProcessor
            ?.setStrokeWidth(sizeValue)
    }
}
