/*
 * String names for an input-method config file, its two keys and a lock-screen activity.
 */
package com.valdeto.desktop.common_module.constant

object IMEConfigConstants {

    const val IME_CONFIG_FILE_NAME = "ime_config"

    const val LOCK_SCREEN_ACTIVITY = "LockScreenActivity"

    const val IME_MAPPING_KEY = "ime_mapping"

    const val IME_NAME_KEY = "ime_name"
}
