/*
 * After a 100 ms delay, reads the four stored custom shortcut keys from the customize store and
 * reports code 2 to config as either empty or saved.
 */
package com.valdeto.desktop.host_module.config

import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor
import com.valdeto.desktop.module_mmkv.MmkvManager
import kotlinx.coroutines.delay

// 查看自定义快捷键设置结果
private suspend fun keyboardHeadCheck(config: RemoteDialogConfig) {
    delay(100L)
    val keyArray = arrayOf(
        MmkvManager.getProcessor("customize").getString(CustomizeProcessor.customizeKey1, ""),
        MmkvManager.getProcessor("customize").getString(CustomizeProcessor.customizeKey2, ""),
        MmkvManager.getProcessor("customize").getString(CustomizeProcessor.customizeKey3, ""),
        MmkvManager.getProcessor("customize").getString(CustomizeProcessor.customizeKey4, "")
    )
    // This stays true only if all four strings are empty, and a missing entry reads as empty. For
    // keys "", "", "F5", "" the loop stops at index 2 and the saved path runs.
    var isEmpty = true
    for (i in 0..3) {
        if ("" != keyArray[i]) {
            isEmpty = false
            break
        }
    }
    if (isEmpty) {
        config.onCustomizeKeysEmpty(2)
    } else {
        config.onCustomizeKeysSaved(2)
    }
}
