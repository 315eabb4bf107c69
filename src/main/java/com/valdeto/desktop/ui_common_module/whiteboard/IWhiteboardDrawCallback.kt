package com.valdeto.desktop.ui_common_module.whiteboard

/**
 * Receives draw events as the stroke type, the x and y coordinates and a text (SketchView passes
 * an empty one).
 */
interface IWhiteboardDrawCallback {
    fun onPointDraw(operType: Int, x: Int, y: Int, text: String)
    fun onLineDraw(operType: Int, x: Int, y: Int, text: String)
    fun onShapeDraw(operType: Int, x: Int, y: Int, text: String)
}
