/*
 * The properties each environment object supplies; BaseConfig forwards them, and
 * ServerAddressConfig implements all of them.
 */
package com.valdeto.todesk.module_utils

interface IBaseConfig {
    val authHost: String
    val backupAuthHost: String?
    val syncConfigUrl: String
    val serverIp: String?
    val placeholder: String?
    val entryUrl: String
    val userUrl: String?
}
