/*
 * After a one-second delay, reapplies config's current screen, cursor, clipboard and audio flags
 * through updatePatternInfo.
 */
package com.valdeto.desktop.host_module.config

import kotlinx.coroutines.delay

private suspend fun checkPatternInfo(config: RemoteDialogConfig) {
    delay(1000)
    config.updatePatternInfo(
        config.isScreenSharing,
        config.isCursorVisible,
        config.isClipboardEnabled,
        config.isAudioEnabled
    )
}
