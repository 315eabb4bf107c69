/*
 * Groups named namespaces for hit events; only Account holds state, a thread-safe queue of pending
 * event maps that any thread may add to or drain.
 */
package com.valdeto.desktop.common_module.event_track.core.hit

import java.util.concurrent.ConcurrentLinkedQueue

object HitConstant {

    object Plugin

    object Account {
        var pendingEvents = ConcurrentLinkedQueue<java.util.HashMap<String, Any?>>()
    }

    object AccessDevice

    object AccessProcess

    object Signin

    object My
    object Save
    object AdBanner
    object Client

    object Guide
    object Home
    object DeviceList
    object CustomKeyboard
    object CustomPay

    object AntiFraud
    object Connect
    object Performance
}
