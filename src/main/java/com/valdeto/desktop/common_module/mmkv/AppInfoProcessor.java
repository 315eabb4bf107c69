/*
 * Passes the store name "pref_app" to the AMmkvProcessorImpl base constructor and adds nothing
 * else.
 */
package com.valdeto.desktop.common_module.mmkv;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

public class AppInfoProcessor extends AMmkvProcessorImpl {


    public AppInfoProcessor(Context context) {
        super(context, "pref_app");
    }
}
