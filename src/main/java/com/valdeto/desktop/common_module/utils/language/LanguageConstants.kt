/*
 * An empty annotation retained at runtime, with an empty companion object.
 */
package com.valdeto.desktop.common_module.utils.language

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class LanguageConstants {
    companion object
}
