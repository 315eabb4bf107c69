package com.valdeto.desktop.host_module.constant

/**
 * ConfigModule的响应常量
 */
object ConfigResConstants {

}
