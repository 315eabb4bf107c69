/*
 * When run, asks the PresetDialogManager singleton to try showing the dialog keyed "7".
 */
package com.valdeto.desktop.host_module.activity

import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager

internal class RemoteActivitySpecialRunnable : Runnable {
    override fun run() {
        PresetDialogManager.getInstance().tryShowDlg("7")
    }
}
