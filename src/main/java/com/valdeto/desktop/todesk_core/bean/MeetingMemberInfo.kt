package com.valdeto.desktop.todesk_core.bean

/**
 * Member details; the two flags mark muted audio and disabled video.
 */
data class MeetingMemberInfo(
    //成员id
    var id:String,
    //成员昵称
    var name:String,
    //成员头像
    var icon:String,
    //禁止音频
    var muteAudio:Boolean,
    //禁止视频
    var disableVideo:Boolean,
    )
