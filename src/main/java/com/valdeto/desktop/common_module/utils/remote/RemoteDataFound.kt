/*
 * Stores and reads int and boolean settings in MMKV processors selected by id, optionally
 * mirroring them under keys specific to the user and controlled device. The base_setting flag
 * saveByControlledKey, true when unset, decides whether setters also write key + phone +
 * controlledId. The getSynced methods copy that suffixed value into the plain key and return it,
 * or, with the flag off, reset the plain key to 0 or false.
 */
package com.valdeto.desktop.common_module.utils.remote

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.mmkv.BaseSettingProcessor
import com.valdeto.desktop.module_mmkv.MmkvManager

object RemoteDataFound {

    fun setBoolean(id: String, key: String, value: Boolean) {
        val isSaveToLocal = MmkvManager.getProcessor("base_setting")
            .getBoolean(BaseSettingProcessor.saveByControlledKey, true)

        MmkvManager.getProcessor(id).putBoolean(key, value)

        // The plain key is written every time; the suffixed key only when the flag is on, so key
        // k, phone P and id C give kPC.
        if (!isSaveToLocal) {
            return
        }

        MmkvManager.getProcessor(id).putBoolean(key + UserPref.getPhone()
            + ControlConnector.getInstance().controlledId, value)
    }

    fun setInt(id: String, key: String, value: Int) {
        val isSaveToLocal = MmkvManager.getProcessor("base_setting")
            .getBoolean(BaseSettingProcessor.saveByControlledKey, true)

        MmkvManager.getProcessor(id).putInt(key, value)
        if (!isSaveToLocal) return
        
        MmkvManager.getProcessor(id).putInt(key + UserPref.getPhone()
            + ControlConnector.getInstance().controlledId, value)
    }

    fun getInt(id: String, key: String): Int {
        return MmkvManager.getProcessor(id).getInt(key, 0)
    }

    /**
     * Returns -1 when the suffixed key was never stored.
     */
    fun getControlledInt(id: String, key: String): Int {
        return MmkvManager.getProcessor(id).getInt(key + UserPref.getPhone()
            + ControlConnector.getInstance().controlledId, -1)
    }

    /**
     * With the flag on, it reads key plus phone only, without the controlled id that the setters
     * append.
     */
    fun getUserPrefInt(id: String, key: String): Int {
        return if (!MmkvManager.getProcessor("base_setting")
            .getBoolean(BaseSettingProcessor.saveByControlledKey, true)) {
            MmkvManager.getProcessor(id).getInt(key, -1)
        } else {
            MmkvManager.getProcessor(id)
                .getInt(key + UserPref.getPhone(), -1)
        }
    }

    fun isSyncEnabled(): Boolean {
        return MmkvManager.getProcessor("base_setting")
            .getBoolean(BaseSettingProcessor.saveByControlledKey, true)
    }

    fun getSyncedInt(id: String, key: String): Int {
        val isSyncEnabled = isSyncEnabled()
        if (!isSyncEnabled) {
            // With sync off, the plain key is reset to 0, discarding any value setInt stored
            // there.
            MmkvManager.getProcessor(id).putInt(key, 0)
            return 0
        }
        val result = MmkvManager.getProcessor(id)
            .getInt(key + UserPref.getPhone() + ControlConnector.getInstance().controlledId, 0)
        MmkvManager.getProcessor(id).putInt(key, result)
        return result
    }

    /**
     * Same as getSyncedInt, but a missing suffixed key yields default; with sync off it still
     * returns 0.
     */
    fun getSyncedIntOrDefault(id: String, key: String, default: Int): Int {
        val isSyncEnabled = isSyncEnabled()
        if (!isSyncEnabled) {
            MmkvManager.getProcessor(id).putInt(key, 0)
            return 0
        }
        val result = MmkvManager.getProcessor(id)
            .getInt(key + UserPref.getPhone() + ControlConnector.getInstance().controlledId, default)
        MmkvManager.getProcessor(id).putInt(key, result)
        return result
    }

    fun getSyncedBoolean(id: String, key: String): Boolean {
        val isSyncEnabled = isSyncEnabled()
        if (!isSyncEnabled) {
            // Boolean counterpart: sync off resets the plain key to false.
            MmkvManager.getProcessor(id).putBoolean(key, false)
            return false
        }
        val result = MmkvManager.getProcessor(id)
            .getBoolean(key + UserPref.getPhone() + ControlConnector.getInstance().controlledId, false)
        MmkvManager.getProcessor(id).putBoolean(key, result)
        return result
    }
}
