/*
 * Passes the fixed processor name "default" to AMmkvProcessorImpl, so every instance uses that
 * same name.
 */
package com.valdeto.desktop.module_mmkv.core;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

/**
 * 全局基础数据
 */
public class DefaultProcessor extends AMmkvProcessorImpl {
    public DefaultProcessor(Context context) {
        super(context, "default");
    }
}
