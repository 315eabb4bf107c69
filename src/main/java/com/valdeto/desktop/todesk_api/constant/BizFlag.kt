/*
 * Annotation kept only in source and not at runtime, declaring no values.
 */
package com.valdeto.desktop.todesk_api.constant

@Retention(AnnotationRetention.SOURCE)
annotation class BizFlag {
    companion object
}
