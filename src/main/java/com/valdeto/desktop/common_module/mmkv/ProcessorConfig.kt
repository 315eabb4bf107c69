/*
 * Builds the full set of MMKV processors for one context, one instance of each listed processor
 * class.
 */
package com.valdeto.desktop.common_module.mmkv

import android.content.Context
import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl
import com.valdeto.desktop.module_mmkv.core.ConfigAbProcessor
import com.valdeto.desktop.module_mmkv.core.LocalABProcessor
import java.util.concurrent.CopyOnWriteArraySet

object ProcessorConfig {
    /**
     * Each call makes new processor instances. CopyOnWriteArraySet keeps insertion order and can
     * be iterated while another thread adds to it, since each iterator reads a snapshot.
     */
    fun createProcessors(context: Context) =
        CopyOnWriteArraySet<AMmkvProcessorImpl>().apply {
            add(AppInfoProcessor(context))
            add(BaseSettingProcessor(context))
            add(ConfigAbProcessor(context))
            add(LocalABProcessor(context))
            add(CustomizeProcessor(context))
            add(DebugPanelProcessor(context))
            add(RemoteProcessor(context))
            add(ToDeskProcessor(context))
            add(UserProcessor(context))
            add(SosProcessor(context))
            add(InteractiveProcessor(context))
            add(StatCacheProcessor(context))
            add(ServerIpProcessor(context))
            add(RtcConfigProcessor(context))
            add(GameKeyboardProcessor(context))
            add(PresetDialogProcessor(context))
            add(FeedbackProcessor(context))
        }
}
