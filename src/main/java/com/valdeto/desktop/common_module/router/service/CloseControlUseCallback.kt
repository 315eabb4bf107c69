/*
 * Single callback fired once remote control use has been closed.
 */
package com.valdeto.desktop.common_module.router.service

interface CloseControlUseCallback {
    fun onControlClosed()
}
