/*
 * Predicates over accessibility nodes that can be combined: NodeFilterAnd needs every filter in
 * its list to match and NodeFilterOr needs any one. Each stops at the first filter that decides
 * the result.
 */
package com.valdeto.desktop.common_module.utils

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import java.util.LinkedList

/**
 * Filters a tree of {@link AccessibilityNodeInfo}.
 */
abstract class NodeFilter {
    abstract fun matches(node: AccessibilityNodeInfoCompat?) : Boolean

    /**
     * An empty list matches every node, and null entries are skipped rather than counted as
     * failures.
     */
    class NodeFilterAnd : NodeFilter() {
        var filters: LinkedList<NodeFilter> = LinkedList()
        override fun matches(node: AccessibilityNodeInfoCompat?) : Boolean {
            for (filter in filters) {
                if (filter != null && !filter.matches(node)) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * An empty list matches no node, and null entries are skipped.
     */
    class NodeFilterOr : NodeFilter() {
        var filters: LinkedList<NodeFilter> = LinkedList()
        override fun matches(node: AccessibilityNodeInfoCompat?) : Boolean {
            for (filter in filters) {
                if (filter != null && filter.matches(node)) {
                    return true
                }
            }
            return false
        }
    }
}
