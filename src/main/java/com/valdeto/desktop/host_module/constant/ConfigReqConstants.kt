package com.valdeto.desktop.host_module.constant

/**
 * ConfigModule的请求常量
 */
object ConfigReqConstants
