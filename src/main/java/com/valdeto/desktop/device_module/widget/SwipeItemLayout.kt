package com.valdeto.desktop.device_module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A list item whose first child is the content and whose other children are menu buttons laid out
 * to its right; swiping left scrolls the menu into view.
 */
class SwipeItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** Total width of the menu children, the farthest the item scrolls. */
    val menuWidth: Int
        get() = (1 until childCount).sumOf { getChildAt(it).measuredWidth }

    val isOpen: Boolean
        get() = scrollX > 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        var x = width
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            child.layout(x, 0, x + child.measuredWidth, child.measuredHeight)
            x += child.measuredWidth
        }
    }

    fun dragTo(offset: Int) = scrollTo(offset.coerceIn(0, menuWidth), 0)

    fun open() = scrollTo(menuWidth, 0)

    fun close() = scrollTo(0, 0)

    /**
     * Drives the SwipeItemLayout items of a RecyclerView: a horizontal drag moves the touched
     * item, release opens it past half the menu width and closes it otherwise; touching another
     * item first closes the open one. At most one item is open.
     */
    class OnSwipeItemTouchListener(context: Context) : RecyclerView.OnItemTouchListener {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var touched: SwipeItemLayout? = null
        private var opened: SwipeItemLayout? = null
        private var downX = 0f
        private var downY = 0f
        private var startScroll = 0
        private var dragging = false

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.x
                    downY = e.y
                    dragging = false
                    touched = findSwipeItem(rv.findChildViewUnder(e.x, e.y))
                    if (opened != null && opened != touched) {
                        closeOpenedItem()
                        return true
                    }
                    startScroll = touched?.scrollX ?: 0
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = e.x - downX
                    if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.y - downY)) {
                        dragging = true
                        rv.parent?.requestDisallowInterceptTouchEvent(true)
                        return true
                    }
                }
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            val item = touched ?: return
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> if (dragging) item.dragTo(startScroll - (e.x - downX).toInt())
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (dragging && item.scrollX > item.menuWidth / 2) {
                        item.open()
                        opened = item
                    } else {
                        item.close()
                        if (opened == item) opened = null
                    }
                    dragging = false
                }
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

        fun closeOpenedItem() {
            opened?.close()
            opened = null
        }

        private fun findSwipeItem(view: View?): SwipeItemLayout? = when (view) {
            is SwipeItemLayout -> view
            is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findSwipeItem(view.getChildAt(it)) }
            else -> null
        }
    }
}
