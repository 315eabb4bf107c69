/*
 * Hooks a toolbar page fires when shown, after a selection, and on enable changes.
 */
package com.valdeto.desktop.host_module.newtoolbar

interface IToolbarPageOnCallback {
    fun onPageShown()

    fun onSelectionDone()

    fun onEnabledChanged(enabled: Boolean)
}
