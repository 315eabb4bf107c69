package com.valdeto.desktop.host_module.constant

/**
 * RemoteModule的常量
 */
object RemoteModuleConstants {

}
