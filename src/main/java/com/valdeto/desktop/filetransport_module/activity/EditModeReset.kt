package com.valdeto.desktop.filetransport_module.activity

import kotlinx.coroutines.delay

/**
 * Leaves edit mode only after a 50 ms pause, then refreshes the toolbar to match the new mode.
 */
suspend fun resetEditModeAfterDelay(activity: FileTransportListActivity) {
    delay(50)
    FileTransportListActivity.callSetEditMode(activity, false)
    FileTransportListActivity.callUpdateToolbarState(activity)
}
