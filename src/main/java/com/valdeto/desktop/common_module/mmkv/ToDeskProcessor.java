/*
 * Passes the store name "ToDesk" to the AMmkvProcessorImpl base and exposes a client name that is
 * fixed once.
 */
package com.valdeto.desktop.common_module.mmkv;

import android.content.Context;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

public class ToDeskProcessor extends AMmkvProcessorImpl {
    /**
     * Set during class initialization: "deskin" when Client_ToDeskIn's type is 3, otherwise
     * "todesk"; being final, it never changes afterward.
     */
    public static final String clientName = EnumClientType.Client_ToDeskIn.getType() == 3 ? "deskin" : "todesk";

    public ToDeskProcessor(Context context) {
        super(context, "ToDesk");
    }

}
