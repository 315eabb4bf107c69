/*
 * Holds the fixed values for the "pro" environment, which URLConfig's environment value selects.
 * Here serverIp is an empty string rather than null, so a null check alone does not catch it.
 */
package com.valdeto.todesk.module_utils

object ProConfig : IBaseConfig {

    override val authHost: String = "auth.service.example"
    override val backupAuthHost: String = "auth.backup.example"
    val reservedOne: String = ""
    override val serverIp: String = ""

    override val entryUrl: String = "https://entry.service.example/"
    override val placeholder: String = ""
    override val userUrl: String = "https://user.service.example/"
    override val syncConfigUrl: String = "https://static.service.example/config-center/sync-config"

}
