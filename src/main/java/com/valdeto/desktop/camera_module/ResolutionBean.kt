/*
 * Mutable record of a selectable resolution option with its checked state.
 */
package com.valdeto.desktop.camera_module

data class ResolutionBean(var id: Int, var name: String, var isChecked: Boolean)
