package com.valdeto.desktop.ui_common_module.whiteboard

/**
 * Receives draw events as x and y coordinates, a color and the stroke path serialized as JSON
 * text.
 */
interface IWhiteboardDrawCallback {
    fun onPointDraw(x: Int, y: Int, color: Int, pathJson: String)
    fun onLineDraw(x: Int, y: Int, color: Int, pathJson: String)
    fun onShapeDraw(x: Int, y: Int, color: Int, pathJson: String)
}
