/*
 * Passes the fixed processor name "local_ab" to AMmkvProcessorImpl, so every instance uses that
 * same name.
 */
package com.valdeto.desktop.module_mmkv.core;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

/**
 * 本地偏好配置
 */
public class LocalABProcessor extends AMmkvProcessorImpl{

    public LocalABProcessor(Context context) {
        super(context, "local_ab");
    }

}
