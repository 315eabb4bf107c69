/*
 * Receives the ad messages from IXPushService.queryAdMessages; the list may be null.
 */
package com.valdeto.desktop.common_module.router.service

import com.valdeto.desktop.common_module.push.AdDatabaseMessage

interface QueryAdDateListCallback {
    fun onAdListResult(list: List<AdDatabaseMessage>?)
}
