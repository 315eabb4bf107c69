package com.valdeto.deskin.vm

import com.valdeto.desktop.common_module.network.net.BaseDTO

/**
 * 缓存的被控端连接信息
 */
data class CacheConnectInfo(
    var type: Int, var isNoSecret: Boolean, var deviceId: String, var devicePwd: String
) : BaseDTO()
