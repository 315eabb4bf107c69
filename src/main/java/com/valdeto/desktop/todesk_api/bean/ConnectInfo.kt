package com.valdeto.desktop.todesk_api.bean

/**
 * 远控主控端信息
 */
data class ConnectInfo(
    var masterAvatar: String = "",  //主控端头像
    var masterName: String = "",    //主控端名称
    var connectStartTime: Long = 0,   //远控开始时间
)
