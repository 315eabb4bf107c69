/*
 * Typed readers for SettingManager values. Each passes its key and default straight to
 * getSettingValue, and the default's type selects which value type is read.
 */
package com.valdeto.desktop.common_module.setting

import com.valdeto.setting.SettingManager

/**
 * 获取Boolean类型的设置值
 */
public fun readBooleanSetting(key: String, defaultValue: Boolean): Boolean {
    return SettingManager.getSettingValue(key, defaultValue)
}


/**
 * 获取Int类型的设置值
 */
public fun readIntSetting(key: String, defaultValue: Int): Int {
    return SettingManager.getSettingValue(key, defaultValue)
}


/**
 * 获取String类型的设置值
 */
fun readStringSetting(key: String, defaultValue: String): String {
    return SettingManager.getSettingValue(key, defaultValue);
}
