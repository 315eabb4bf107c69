/*
 * Source-retained annotation, dropped after compilation, declaring only an empty companion.
 */
package com.valdeto.desktop.ui_common_module.voip.const_

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class CallStatus {
    companion object
}
