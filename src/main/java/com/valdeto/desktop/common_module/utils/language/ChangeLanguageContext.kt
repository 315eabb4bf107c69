/*
 * A theme-wrapping context that replaces every applied override configuration with the contents of
 * baseConfiguration before passing it on.
 */
package com.valdeto.desktop.common_module.utils.language

import android.content.res.Configuration
import androidx.appcompat.view.ContextThemeWrapper
import com.valdeto.desktop.common_module.utils.LogX

class ChangeLanguageContext() : ContextThemeWrapper() {

    /**
     * Must be set before any override is applied.
     */
    lateinit var baseConfiguration : Configuration
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        overrideConfiguration?.setTo(baseConfiguration)
        LogX.error( " laguage====changeLanguage")
        super.applyOverrideConfiguration(overrideConfiguration)
    }


}
