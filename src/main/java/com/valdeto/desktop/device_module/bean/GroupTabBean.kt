/*
 * Pairs a controlled device group with a mutable checked flag.
 */
package com.valdeto.desktop.device_module.bean

data class GroupTabBean(
    val controlledDeviceGroupBean: ControlledDeviceGroupBean,
    var isCheck: Boolean)
