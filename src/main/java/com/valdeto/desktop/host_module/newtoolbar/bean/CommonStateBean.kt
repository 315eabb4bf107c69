package com.valdeto.desktop.host_module.newtoolbar.bean

/**
 * One row of a toolbar choice list: its id, the text shown, whether it is the current choice,
 * whether it can be chosen, and an optional image shown at its right (a drawable id).
 */
data class CommonStateBean(
    val id: Int,
    val title: String,
    var isChecked: Boolean = false,
    var isEnabled: Boolean = true,
    val rightImageSource: Int? = null
)
