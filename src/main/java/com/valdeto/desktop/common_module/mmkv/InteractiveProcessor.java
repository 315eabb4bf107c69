/*
 * Passes the store name "interactive_setting" to the AMmkvProcessorImpl base constructor; it
 * declares no keys of its own.
 */
package com.valdeto.desktop.common_module.mmkv;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

/**
 * 实时互动配置
 */
public class InteractiveProcessor extends AMmkvProcessorImpl {


    public InteractiveProcessor(Context context) {
        super(context, "interactive_setting");
    }

}
