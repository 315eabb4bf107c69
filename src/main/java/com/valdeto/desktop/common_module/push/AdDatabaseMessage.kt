/*
 * Room entity describing one stored ad message: its ids, account and device targeting, image and
 * link URLs, hot tips, validity window and read state. Identity rests only on localId, which is
 * both the primary key and the sole input to equals and hashCode. showLevel exists only in memory
 * and is not saved.
 */
package com.valdeto.desktop.common_module.push

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity
@TypeConverters
class AdDatabaseMessage {
    /**
     * Because equals and hashCode use only this key, two instances with the same localId compare
     * equal even when every other field differs.
     */
    @PrimaryKey
    var localId: Int = 0 // 主键id
    @ColumnInfo
    lateinit var msgId: String //消息id
    @ColumnInfo
    var accountPhoneNum: String? = null //手机号
    @ColumnInfo
    var accountUserId: String? = null // 账号ID
    @ColumnInfo
    var userId: String? = null //针对单个账号
    @ColumnInfo
    lateinit var adId: String //广告ID
    @ColumnInfo
    var platform: String? = null //平台
    @ColumnInfo
    var position: String? = null //广告位

    @ColumnInfo
    var imgUrl: String? = null
    @ColumnInfo
    var refUrl: String? = null

    @ColumnInfo
    var hotTips: List<HotTipsDb>? = null

    @ColumnInfo
    var startTimestamp: Int = 0
    @ColumnInfo
    var expireTimestamp: Int = 0
    @ColumnInfo
    var adTitle: String? = null
    @ColumnInfo
    var adIsRead: Int = 0
    @ColumnInfo
    var adMsgPlatform: String? = null

    @ColumnInfo
    var deviceId: String? = null //针对单个设备
    @ColumnInfo
    var visibleType: Int = 1 //广告是否有效
    @ColumnInfo
    var localReceiveTime: Long = 0L // 消息接收到的本地时间
    @Ignore
    var showLevel: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass, rather than using is, means an instance of a subclass never equals
        // an instance of this class.
        if (javaClass != other?.javaClass) return false

        other as AdDatabaseMessage

        if (localId != other.localId) return false

        return true
    }

    override fun hashCode(): Int {
        return localId
    }


    /**
     * This throws if msgId or adId has not been assigned yet.
     */
    override fun toString(): String {
        return "AdDatabaseMessage(localId=$localId, msgId='$msgId', accountPhoneNum=$accountPhoneNum, accountUserId=$accountUserId, userId=$userId, adId='$adId', platform=$platform, position=$position, imgUrl=$imgUrl, refUrl=$refUrl, hotTips=$hotTips, startTimestamp=$startTimestamp, expireTimestamp=$expireTimestamp, adTitle=$adTitle, adIsRead=$adIsRead, adMsgPlatform=$adMsgPlatform, deviceId=$deviceId, visibleType=$visibleType, localReceiveTime=$localReceiveTime, showLevel=$showLevel)"
    }

    companion object {
    }
}
