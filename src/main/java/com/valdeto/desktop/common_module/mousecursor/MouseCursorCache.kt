/*
 * Keeps up to capacity cursors in arrival order, drops the oldest when full, and lets
 * CursorDecoder fetch them by position.
 */
package com.valdeto.desktop.common_module.mousecursor

import java.util.Deque
import java.util.LinkedList

class MouseCursorCache(val capacity: Int) {
    companion object {
        var minIndex = 2
        var maxIndex = 31

        @JvmStatic
        fun isValidIndex(index: Int): Boolean {
            return index >= minIndex && index <= maxIndex
        }
    }

    private val cursors: Deque<MouseCursor> = LinkedList()

    /**
     * Returns the new cursor's position, which is capacity minus one once the cache is full: with
     * capacity 3, the fourth add evicts the first and returns 2.
     */
    fun addCursor(cursor: MouseCursor): Int {
        cursors.addLast(cursor)
        if (cursors.size > capacity) {
            cursors.removeFirst()
        }
        return cursors.size - 1
    }

    fun releaseAll() {
        for (cursor in cursors) {
            cursor.argbData?.recycle()
        }
        cursors.clear()
    }

    fun getCursor(index: Int): MouseCursor? {
        if (index > maxIndex || index >= cursors.size) return null
        return cursors.elementAt(index)
    }
}
