/*
 * After one second, calls updatePatternInfo with all four flags true.
 */
package com.valdeto.desktop.host_module.config

import kotlinx.coroutines.delay

private suspend fun checkPatternInfo(config: RemoteDialogConfig) {
    delay(1000)
    config.updatePatternInfo(true, true, true, true)
}
