/*
 * Mutable record of a selectable camera with its guid and checked state.
 */
package com.valdeto.desktop.camera_module

data class SwitchCameraBean(var id: Int, var name:String, var guid: String, var isChecked: Boolean)
