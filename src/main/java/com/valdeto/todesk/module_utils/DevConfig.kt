/*
 * Holds one fixed set of hosts and URLs behind IBaseConfig. URLConfig selects it for "dev" or any
 * unrecognised environment, and BaseConfig then delegates to it.
 */
package com.valdeto.todesk.module_utils

object DevConfig : IBaseConfig {

    override val authHost: String = "auth.service.example"
    override val backupAuthHost: String = "auth.backup.example"
    override val serverIp: String = "192.168.103.60"
    override val placeholder: String = ""

    override val entryUrl: String = "https://entry.service.example/"
    val localServerUrl: String = "http://$serverIp:8001/"

    override val userUrl: String = "https://user.service.example/"
    override val syncConfigUrl: String = "https://static.service.example/config-center/sync-config"

}
