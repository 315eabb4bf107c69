/*
 * Lets callers choose the processor name, which goes to AMmkvProcessorImpl and is also stored
 * here.
 */
package com.valdeto.desktop.module_mmkv.core;

import android.content.Context;

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl;

public class ExtendProcessor extends AMmkvProcessorImpl {
    /**
     * Public copy of the constructor's name, readable without going through the base class.
     */
    public String processorName2;
    public ExtendProcessor(Context context, String processorName) {
        super(context, processorName);
        processorName2 = processorName;
    }

}
