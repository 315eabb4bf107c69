/*
 * Declares the MMKV processor named "FeedbackProcessor" and a feedback switch kept in its
 * companion object.
 */
package com.valdeto.desktop.common_module.mmkv

import android.content.Context
import com.valdeto.desktop.module_mmkv.cofig.AMmkvProcessorImpl

class FeedbackProcessor(context: Context?) : AMmkvProcessorImpl(context, "FeedbackProcessor") {
    companion object {
        private var feedbackEnabled: Boolean = false

        /**
         * 反馈开关设置
         * @param enabled Boolean
         */
        fun setEnabled(enabled: Boolean) {
            // The setter only writes the companion field, so every instance sees the value and
            // nothing is stored.
            feedbackEnabled = enabled
        }
    }
}
