package com.valdeto.desktop.todesk_api.bean

//视频会议信息
data class ValdetoMeetingInfo(
    var id: String,      //会议号
    var owner: ValdetoMeetingMemberInfo,  //主持人
    var password: String,   //会议密码
    var disableMsg: Boolean,    //是否禁止聊天
    var shareLink: String,      //分享链接
    var createTime: Long,       //创建时间
)
