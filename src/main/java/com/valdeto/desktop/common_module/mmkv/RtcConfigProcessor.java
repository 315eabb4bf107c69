/*
 * Passes the store name "rtc_config" to the AMmkvProcessorImpl base constructor and adds nothing
 * else.
 */
package com.valdeto.desktop.common_module.mmkv;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

public class RtcConfigProcessor extends AMmkvProcessorImpl {

    public RtcConfigProcessor(Context context) {
        super(context, "rtc_config");
    }
}
