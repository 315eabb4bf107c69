package com.valdeto.desktop.todesk_core.bean

/**
 * Meeting details; owner holds the full member record of the creator.
 */
data class MeetingInfo(
    //会议号
    var id:String,
    //创建者
    var owner:MeetingMemberInfo,
    //会议密码
    var password:String,
    //禁言
    var disableMsg:Boolean,
    //分享链接
    var shareLink:String,
    //创建时间
    var createTime:Long
    )
