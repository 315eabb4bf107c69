/*
 * Passes the store name "accountPref" to the AMmkvProcessorImpl base and nothing else.
 */
package com.valdeto.desktop.common_module.mmkv;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

public class UserProcessor extends AMmkvProcessorImpl {

    public UserProcessor(Context context) {
        super(context, "accountPref");
    }
}
