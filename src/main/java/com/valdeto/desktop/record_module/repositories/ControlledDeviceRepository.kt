/*
 * Exposes the device's controlled mode integer and its can-be-controlled flag by passing each get
 * or set straight through to a ControlledModeDataSource's base setting calls.
 */
package com.valdeto.desktop.record_module.repositories

import android.content.Context
import com.valdeto.desktop.controlled_module.datasource.ControlledModeDataSource

class ControlledDeviceRepository(private val context: Context) {

    /**
     * Created on the first call to any of the four accessors, then reused by each later call.
     */
    private val controlledModeDataSource by lazy {
        ControlledModeDataSource()
    }

    fun setControlledMode(controlledType: Int) {
        controlledModeDataSource.setBaseSettingInt(controlledType)
    }

    fun getControlledMode(): Int {
        return controlledModeDataSource.getBaseSettingInt()
    }

    /**
     * 获取当前的设备是否可以被控状态
     */
    fun getIsControlled(): Boolean {
        return controlledModeDataSource.getBaseSettingBool()
    }

    /**
     * 设置当前的设备是否可以被控状态
     */
    fun setIsControlled(isControlled: Boolean) {
        controlledModeDataSource.setBaseSettingBool(isControlled)
    }


}
