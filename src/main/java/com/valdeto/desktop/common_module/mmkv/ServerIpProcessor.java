/*
 * Passes the store name "server_ip" to the AMmkvProcessorImpl base constructor and adds nothing
 * else.
 */
package com.valdeto.desktop.common_module.mmkv;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

public class ServerIpProcessor extends AMmkvProcessorImpl {

    public ServerIpProcessor(Context context) {
        super(context, "server_ip");
    }
}
