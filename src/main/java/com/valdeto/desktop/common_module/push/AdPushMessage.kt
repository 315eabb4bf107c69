package com.valdeto.desktop.common_module.push

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

/**
 * 广告推送消息
 */
@Parcelize
data class AdPushMessage(
    val msgId: String?,
    val userId: String?,
    val operation: Int = 1,
    val adId: String?,
    val platform: String?,
    val position: String?,
    val imgUrl: String?,
    val refUrl: String?,
    val title: String?,
    /**
     * 提示语
     */
    val hotTips: List<HotTips>?,
    val startTimestamp: Int?,
    val expireTimestamp: Int?,
    val pushMsgPlatform: String?,
    /**
     * 显示对象类型
     */
    val visibleType: Int,
    /**
     * 本地接收时间
     */
    val localReceiveTime: Long
): BaseDTO(), Parcelable {
}
