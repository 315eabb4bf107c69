package com.valdeto.desktop.record_module.bean

/**
 * Defaults give a fresh state with connecting allowed and no session; fields are vars, so copies
 * share nothing but can be edited in place.
 */
data class LocalDeviceUiState(
    var deviceName: String = "",//设备名称
    var isAllowConnect: Boolean = true,//可连接状态
    var controlledMode: Int = 0,//被控状态
    var deviceId: String = "",//设备id
    var password: String = "",//设备密码
    var isConnecting: Boolean = false,//连接中

    var isShowLoading: Boolean = false,//显示loading
    var masterControlName: String = "",//主控设备名称
    var masterAvatar: String = "",//主控头像
    var connectStartTime: Long = 0,//被控连接开始时间
)
