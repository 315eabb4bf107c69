package belvitec.android.xpush.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that slides left to show its menu (the delete button) at the right edge: the row
 * content at the full row width with the menu after it. Let go past half the menu's width it
 * opens, otherwise it closes; the list scrolling closes it too.
 */
class LeftSlideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private val container = LinearLayout(context)
    private var contentView: View? = null
    private var menuView: View? = null
    private var recyclerView: RecyclerView? = null
    private var statusChangeListener: ((Boolean) -> Unit)? = null
    private var isOpen = false

    init {
        isHorizontalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        container.orientation = LinearLayout.HORIZONTAL
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Puts the row content in, in place of the one from an earlier bind.
     */
    fun addContentView(view: View) {
        contentView?.let { container.removeView(it) }
        contentView = view
        val rowWidth = if (width > 0) width else resources.displayMetrics.widthPixels
        container.addView(view, 0, LinearLayout.LayoutParams(rowWidth, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    fun setMenuView(view: View) {
        replaceMenu(view, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Shows the given view as a menu of the given width in pixels, slid fully open.
     */
    fun expandMenuView(menuWidth: Int, view: View) {
        replaceMenu(view, menuWidth)
        post { openMenu() }
    }

    fun setRecyclerView(recyclerView: RecyclerView?) {
        if (recyclerView == null || this.recyclerView === recyclerView) return
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && isOpen) closeMenu()
            }
        })
    }

    fun setStatusChangeListener(listener: (Boolean) -> Unit) {
        statusChangeListener = listener
    }

    fun openMenu() {
        smoothScrollTo(menuView?.width ?: 0, 0)
        changeStatus(true)
    }

    fun closeMenu() {
        smoothScrollTo(0, 0)
        changeStatus(false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val content = contentView ?: return
        if (w > 0 && content.layoutParams.width != w) {
            content.layoutParams = content.layoutParams.apply { width = w }
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            val menuWidth = menuView?.width ?: 0
            if (menuWidth > 0 && scrollX > menuWidth / 2) openMenu() else closeMenu()
            return true
        }
        return handled
    }

    private fun replaceMenu(view: View, menuWidth: Int) {
        menuView?.let { container.removeView(it) }
        menuView = view
        container.addView(view, LinearLayout.LayoutParams(menuWidth, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    private fun changeStatus(open: Boolean) {
        if (isOpen == open) return
        isOpen = open
        statusChangeListener?.invoke(open)
    }
}
