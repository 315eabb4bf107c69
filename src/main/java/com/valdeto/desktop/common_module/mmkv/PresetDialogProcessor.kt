/*
 * Declares a processor for preset dialogs under the name "preset_dlg_mmkv", built from a given
 * context.
 */
package com.valdeto.desktop.common_module.mmkv

import android.content.Context
import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl

/**
 * 预设对话框 MMKV 处理器
 */
class PresetDialogProcessor(context: Context?) : AMmkvProcessorImpl(context, "preset_dlg_mmkv") {

    companion object {

    }
}
