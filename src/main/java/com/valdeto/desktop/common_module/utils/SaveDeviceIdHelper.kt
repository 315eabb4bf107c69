package com.valdeto.desktop.common_module.utils

/**
 * Holds a device ID in process memory. It is null until set and is not persisted.
 */
object SaveDeviceIdHelper {
    private var deviceId: String? = null

    fun getDeviceId(): String? {
        return deviceId
    }

    fun setDeviceId(deviceId: String?) {
        this.deviceId = deviceId
    }
}
