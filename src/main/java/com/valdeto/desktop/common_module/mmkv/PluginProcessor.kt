/*
 * Processor type with a private constructor and null base arguments.
 */
package com.valdeto.desktop.common_module.mmkv

import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl

class PluginProcessor private constructor() : AMmkvProcessorImpl(null, null) {

    companion object {

    }

}
