package com.valdeto.desktop.device_module.bean

/**
 * A debounced device-list reload request: after a login the first tab is selected, after adding a
 * group the tab of addGroupId is.
 */
class DeviceListUpdateBean(val isUserLogin: Boolean, val isAddGroup: Boolean, val addGroupId: Int)
