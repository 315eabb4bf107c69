/*
 * Source-retained marker annotation, removed at compile time, with an empty companion.
 */
package com.valdeto.desktop.ui_common_module.voip.const_

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class CallControlType{
    companion object
}
