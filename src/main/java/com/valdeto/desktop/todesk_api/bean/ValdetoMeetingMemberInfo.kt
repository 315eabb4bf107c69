/*
 * Mutable meeting member record; all five fields have no defaults.
 */
package com.valdeto.desktop.todesk_api.bean

data class ValdetoMeetingMemberInfo(
    var id: String,
    var name: String,
    var icon: String,
    var muteAudio: Boolean,
    var disableVideo: Boolean,
)
