/*
 * Passes the store name "sos_table" to the AMmkvProcessorImpl base constructor and nothing else.
 */
package com.valdeto.desktop.common_module.mmkv;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

public class SosProcessor extends AMmkvProcessorImpl {

    public SosProcessor(Context context) {
        super(context, "sos_table");
    }
}
