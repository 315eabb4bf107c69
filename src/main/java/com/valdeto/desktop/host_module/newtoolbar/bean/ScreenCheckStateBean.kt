package com.valdeto.desktop.host_module.newtoolbar.bean

/**
 * One screen of the screen picker: the remote screen id, its number in the row (1-based), its
 * title, whether it is the shared screen now, and whether it is a virtual screen.
 */
data class ScreenCheckStateBean(
    val id: Long,
    val index: Int,
    val title: String,
    var isChecked: Boolean,
    val isVirtualScreen: Boolean
)
