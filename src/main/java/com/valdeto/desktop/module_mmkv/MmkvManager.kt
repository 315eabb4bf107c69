package com.valdeto.desktop.module_mmkv

import android.content.Context
import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl
import com.valdeto.desktop.module_mmkv.core.ExtendProcessor
import java.util.concurrent.ConcurrentHashMap

/**
 * Entry to the app's named key-value stores: init once with the application, register the
 * processors (setConfig), then look each store up by its name. A name with no registered
 * processor gets an ExtendProcessor of that name.
 */
object MmkvManager {
    private var appContext: Context? = null
    private val processors = ConcurrentHashMap<String, AMmkvProcessorImpl>()

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context =
        appContext ?: throw IllegalStateException("MmkvManager.init(context) has not been called")

    @JvmStatic
    fun setConfig(config: Collection<AMmkvProcessorImpl>) {
        for (processor in config) {
            processors[processor.processorName] = processor
        }
    }

    @JvmStatic
    fun getProcessor(name: String): AMmkvProcessorImpl =
        processors[name] ?: processors.getOrPut(name) { ExtendProcessor(getContext(), name) }

    // The same lookup under the other names that callers use.
    @JvmStatic fun getMmkv(name: String) = getProcessor(name)
    @JvmStatic fun getInstance(name: String) = getProcessor(name)
    @JvmStatic fun getDefaultMMKV(name: String) = getProcessor(name)
    @JvmStatic fun getStorage(name: String) = getProcessor(name)
    @JvmStatic fun getByName(name: String) = getProcessor(name)
    @JvmStatic fun with(name: String) = getProcessor(name)
    @JvmStatic fun withId(name: String) = getProcessor(name)
    @JvmStatic fun getRemoteInstance(name: String) = getProcessor(name)
    @JvmStatic fun getCustomizeProcessor(name: String) = getProcessor(name)
}
