/*
 * Passes the store name "debug_panel" to the AMmkvProcessorImpl base constructor; it declares no
 * keys of its own.
 */
package com.valdeto.desktop.common_module.mmkv;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

/**
 * 调试面板设置配置
 */
public class DebugPanelProcessor extends AMmkvProcessorImpl {

    public DebugPanelProcessor(Context context) {
        super(context, "debug_panel");
    }

}
