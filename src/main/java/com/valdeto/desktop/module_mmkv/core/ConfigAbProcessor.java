/*
 * Passes the fixed processor name "config_ab" to AMmkvProcessorImpl, so every instance uses that
 * same name.
 */
package com.valdeto.desktop.module_mmkv.core;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

/**
 * 偏好配置
 */
public class ConfigAbProcessor extends AMmkvProcessorImpl {
    public ConfigAbProcessor(Context context) {
        super(context, "config_ab");
    }
}
