/*
 * A marker annotation kept only in source, with an empty companion object.
 */
package com.valdeto.desktop.net_service_module.center.core

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class DisconnectType {
    companion object
}
