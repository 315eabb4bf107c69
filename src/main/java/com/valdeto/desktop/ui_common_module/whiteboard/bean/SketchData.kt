package com.valdeto.desktop.ui_common_module.whiteboard.bean

import android.graphics.Path

/**
 * What a whiteboard shows: its strokes and texts in drawing order, so undo removes the last one.
 */
class SketchData {
    val records: MutableList<Record> = mutableListOf()

    /**
     * One stroke (path from startX/startY to endX/endY) or, for text, the text at startX/startY.
     */
    class Record(
        val strokeType: Int,
        val color: Int,
        val alpha: Int,
        val size: Int,
        val startX: Float,
        val startY: Float,
    ) {
        val path = Path()
        var endX = startX
        var endY = startY
        var text: String? = null
    }
}
