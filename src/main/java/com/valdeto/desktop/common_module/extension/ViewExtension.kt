package com.valdeto.desktop.common_module.extension

import android.view.View

/**
 * Shows the view, or takes it out of the layout (GONE).
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Shows the view, or hides it while it keeps its place in the layout (INVISIBLE).
 */
fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.gone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

/**
 * True when the view and all its ancestors are visible.
 */
fun View.isViewShown(): Boolean = isShown

fun View.isViewVisible(): Boolean = visibility == View.VISIBLE
