/*
 * Holds one station message as a Room table row: identity, account, content, link, visibility,
 * platform, device and a read flag are its columns. Equality and hashing rest on localId alone, so
 * two instances with the same localId match whatever else they hold.
 */
package com.valdeto.desktop.common_module.push

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class StationMessage {
    @PrimaryKey
    var localId: Int = 0

    // 业务属性
    @ColumnInfo
    lateinit var msgId: String;
    @ColumnInfo
    var msgShowType: Int = 0;
    @ColumnInfo
    var accountPhoneNum: String? = null;
    @ColumnInfo
    var accountUserId: String? = null;

    // 消息类型，默认为 1
    @ColumnInfo
    var msgType: Int = 1

    @ColumnInfo
    var pushTimeStamp: Int = 0;
    @ColumnInfo
    var msgTitle: String? = null;
    @ColumnInfo
    var msgContent: String? = null;
    @ColumnInfo
    var msgJumpUrl: String? = null;

    // 可见类型，默认为 1
    @ColumnInfo
    var visibleType: Int = 1

    @ColumnInfo
    var userId: String? = null;
    // 是否已读，默认消息未读
    @ColumnInfo
    var isRead: Boolean = false;
    @ColumnInfo
    var msgPlatform: String? = null;
    @ColumnInfo
    var deviceId: String? = null;


    companion object {
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps a subclass instance from equalling a plain
        // StationMessage.
        if (javaClass != other?.javaClass) return false

        other as StationMessage

        if (localId != other.localId) return false

        return true
    }

    override fun hashCode(): Int {
        // Matches equals, which also looks only at localId.
        return localId
    }

    override fun toString(): String {
        return "StationMessage(localId=$localId, msgId='$msgId', msgShowType=$msgShowType, accountPhoneNum=$accountPhoneNum, accountUserId=$accountUserId, msgType=$msgType, pushTimeStamp=$pushTimeStamp, msgTitle=$msgTitle, msgContent=$msgContent, msgJumpUrl=$msgJumpUrl, visibleType=$visibleType, userId=$userId, isRead=$isRead, msgPlatform=$msgPlatform, deviceId=$deviceId)"
    }


}
