/*
 * Declares the single action that CenterBridge.doBreak forwards to.
 */
package com.valdeto.desktop.common_module.bridge

interface ICenterBreakManager {
    fun doBreak()
}
