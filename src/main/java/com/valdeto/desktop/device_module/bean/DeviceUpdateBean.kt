package com.valdeto.desktop.device_module.bean

/**
 * One result on DeviceVm's update stream: type is the operation code (7 add device, 17 add group,
 * 18 delete group, 19 edit group, 21 delete device, 22 edit device, 34 action result, or a pushed
 * type byte); result is the server object, or the Center.ResultMsg when the operation failed.
 */
class DeviceUpdateBean(val type: Int, val result: Any?)
