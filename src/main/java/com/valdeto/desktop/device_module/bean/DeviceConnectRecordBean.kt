package com.valdeto.desktop.device_module.bean

/**
 * One row of a device's connection history: who (source) connected to which device (dest), when,
 * and for how long in milliseconds.
 */
data class DeviceConnectRecordBean(
    val destName: String,
    val sourceHeadUrl: String,
    val sourceName: String,
    val connectTime: String,
    val longConnectDuration: Long,
    val connectType: Int,
    val sourceId: String,
    val destId: String
) {
    /** The duration in seconds, as TimeUtil.formatTime takes it. */
    val connectDuration: Long get() = longConnectDuration / 1000
}
