/*
 * Returns the app model's package name, or a fixed fallback string when the model or its package
 * name is null.
 */
package com.valdeto.desktop.controlled_module.service

import com.valdeto.desktop.common_module.utils.AppUtil

object ChannelIdProvider : Function0<String> {
    override fun invoke(): String = AppUtil.appModel?.packageName ?: "com.example.remotescreen"
}
