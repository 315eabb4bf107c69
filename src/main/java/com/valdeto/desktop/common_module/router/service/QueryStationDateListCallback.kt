/*
 * Receives the station message lists from IXPushService queries; the list may be null.
 */
package com.valdeto.desktop.common_module.router.service

import com.valdeto.desktop.common_module.push.StationMessage

interface QueryStationDateListCallback {
    fun onStationListResult(list: List<StationMessage>?)
}
