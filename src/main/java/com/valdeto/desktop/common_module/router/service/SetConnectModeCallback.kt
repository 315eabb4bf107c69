/*
 * Told which connect mode was set: floating when the flag is true.
 */
package com.valdeto.desktop.common_module.router.service

interface SetConnectModeCallback {

    fun onConnectModeSet(isFloatingMode: Boolean)
}
