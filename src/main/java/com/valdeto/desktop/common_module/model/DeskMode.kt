package com.valdeto.desktop.common_module.model

/**
 * One row of a pick list: its type, the text shown and whether it is the chosen row.
 * [text] and [selected] are the same values under the names some lists read them by.
 */
data class DeskMode(var type: Int, var name: String, var isSelected: Boolean) {
    val text: String
        get() = name

    var selected: Boolean
        get() = isSelected
        @JvmName("setSelectedRow")
        set(value) {
            isSelected = value
        }
}
