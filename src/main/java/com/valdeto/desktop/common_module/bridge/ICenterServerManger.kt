/*
 * Server lifecycle contract behind CenterBridge's start, stop and restart calls.
 */
package com.valdeto.desktop.common_module.bridge

interface ICenterServerManger {
    fun startServer()
    fun stopServer()
    fun restartServer()
}
