package com.valdeto.todesk.module_utils

import com.valdeto.desktop.module_mmkv.MmkvManager

/**
 * 基础配置类，统一管理环境配置的访问
 * 
 * 说明：
 * - 使用委托模式，自动根据环境委托到对应的配置对象（DevConfig/GrayConfig/ProConfig）
 */
object BaseConfig : ConfigImpl(config) {

    /**
     * The server to use instead of the environment's ("host" or "host:port"); null or blank falls
     * back to the debug panel's server setting (debug_panel: server_mode set, server_address),
     * and without that to the environment's own servers. Read each time [instance] is read, so a
     * change applies to the next connection or client built.
     */
    @Volatile
    @JvmStatic
    var serverAddress: String? = null
        get() = field?.takeIf { it.isNotBlank() } ?: debugPanelServer()

    private fun debugPanelServer(): String? {
        return try {
            val panel = MmkvManager.getProcessor("debug_panel")
            if (panel.getInt("server_mode", -1) > 0) panel.getString("server_address", "").takeIf { it.isNotBlank() } else null
        } catch (e: IllegalStateException) {
            // Stores not initialised yet: no panel setting.
            null
        }
    }

    /**
     * The config in effect: the environment's, or one that sends every service to [serverAddress].
     */
    @JvmStatic
    val instance: IBaseConfig
        get() {
            val address = serverAddress
            return if (address.isNullOrBlank()) this else ServerAddressConfig(address.trim())
        }

    /**
     * Port of the center (account and device) server: the port given in [serverAddress], else 443.
     */
    @JvmStatic
    val centerPort: Int
        get() = serverAddress?.substringAfterLast(':', "")?.toIntOrNull() ?: 443
}

/**
 * Every service on one server: the center at its host, the HTTP APIs at http://address/.
 */
class ServerAddressConfig(address: String) : IBaseConfig {
    override val authHost: String = address.substringBeforeLast(':')
    override val backupAuthHost: String? = null
    override val serverIp: String = authHost
    override val placeholder: String = "http://$address/"
    override val entryUrl: String = "http://$address/"
    override val userUrl: String = "http://$address/"
    override val syncConfigUrl: String = "http://$address/config-center/sync-config"
}
