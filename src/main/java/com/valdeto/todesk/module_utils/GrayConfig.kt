/*
 * Holds the fixed values for the "gray" environment, which BaseConfig reaches through URLConfig's
 * selection. Unlike the other environments, authHost here is a numeric address rather than a host
 * name.
 */
package com.valdeto.todesk.module_utils

object GrayConfig : IBaseConfig {
    override val authHost: String = "203.0.113.10"
    override val backupAuthHost: String = "auth.backup.example"
    val reservedValue: String = ""
    override val serverIp: String = "203.0.113.20"
    override val placeholder: String = ""
    override val entryUrl: String = "https://entry.service.example/"
    override val userUrl: String = "https://user.service.example/"
    override val syncConfigUrl: String = "https://static.service.example/config-center/sync-config"

}
