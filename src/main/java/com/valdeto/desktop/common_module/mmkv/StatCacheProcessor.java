/*
 * Passes the store name "StatCache" to the AMmkvProcessorImpl base constructor and adds nothing
 * else.
 */
package com.valdeto.desktop.common_module.mmkv;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

public class StatCacheProcessor extends AMmkvProcessorImpl {

    public StatCacheProcessor(Context context) {
        super(context, "StatCache");
    }
}
