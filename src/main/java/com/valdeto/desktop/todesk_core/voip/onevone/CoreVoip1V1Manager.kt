/*
 * Ends the current VoIP conference by delegating to ConferenceAdapter.stopVoip().
 */
package com.valdeto.desktop.todesk_core.voip.onevone

import com.valdeto.desktop.media_module.ConferenceAdapter

object CoreVoip1V1Manager {

    /**
     * 退出当前会议
     */
    fun endConference() {
        ConferenceAdapter.stopVoip()
    }
}
