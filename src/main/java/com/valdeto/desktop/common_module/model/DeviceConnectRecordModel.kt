package com.valdeto.desktop.common_module.model

/**
 * 设备连接记录
 */
data class DeviceConnectRecordModel(
    val userId: String,
    val sourceId: String,
    var sourceName: String,
    var sourceHeadUrl:String,
    val destId: String,
    var destName: String,
    var destHeadUrl:String,
    var connectStartTime: Long,
    var connectEndTime: Long,
    var connectType:Int
)
