/*
 * Room DAO for stored ad messages, keyed per user by userId and per account by accountPhoneNum
 * plus accountUserId. Reads return one row by msgId and userId, the newest row, or a user's whole
 * list in newest-received order. Deletes go by account, or by adId with or without the user. The
 * builder in StationMessageDatabase does not allow main-thread queries, so Room rejects these
 * blocking calls on the main thread.
 */
package belvitec.android.xpush.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.valdeto.desktop.common_module.push.AdDatabaseMessage

@Dao
interface AdMessageDao {

    /**
     * Room's default conflict strategy is ABORT, so an insert whose primary key already exists
     * throws.
     */
    @Insert
    fun insert(fileItemDownload: AdDatabaseMessage)

    /**
     * LIMIT 1 keeps a single row when msgId and userId repeat. The result is null when nothing
     * matches.
     */
    @Query("SELECT localId, msgId, accountPhoneNum, accountUserId, userId, adId, adTitle, adIsRead, startTimestamp," +
            " expireTimestamp, deviceId, visibleType, platform, position, imgUrl, refUrl, hotTips, adMsgPlatform FROM AdDatabaseMessage " +
            "WHERE msgId = :msgId AND userId = :userId  LIMIT 1")
    fun findByMsgAndUser(msgId:String, userId: String): AdDatabaseMessage?

    @Update
    fun update(task: AdDatabaseMessage): Int

    /**
     * 获取广告消息列表
     */
    @Query("SELECT localId, msgId, accountPhoneNum, accountUserId, userId, adId, adTitle, adIsRead, startTimestamp, expireTimestamp, deviceId, visibleType, platform, position, imgUrl, refUrl, hotTips, adMsgPlatform, localReceiveTime " +
            "FROM AdDatabaseMessage " +
            "WHERE userId = :userId " +
            "ORDER BY localReceiveTime DESC")
    /**
     * Returns an empty list when userId has no rows.
     */
    fun listMessages(
        userId: String
    ): List<AdDatabaseMessage>

    /**
     * 获取消息总数
     */
    @Query("SELECT count(*) FROM AdDatabaseMessage WHERE userId = :userId")
    fun countMessages(userId: String): Int

    /**
     * 获取广告消息本地存储的最后一条信息
     */
    @Query("SELECT localId, msgId, accountPhoneNum, accountUserId, userId, adId, adTitle, adIsRead, startTimestamp, expireTimestamp, platform, position, imgUrl, refUrl, hotTips, adMsgPlatform, deviceId, visibleType, msgId FROM AdDatabaseMessage " +
            "WHERE userId = :userId " +
            "ORDER BY localReceiveTime DESC LIMIT 1")
    /**
     * Newest-received first, as in listMessages; null when the user has no rows.
     */
    fun findLatest(userId: String): AdDatabaseMessage?

    /**
     * 删除广告消息记录
     */
    @Query("DELETE FROM AdDatabaseMessage WHERE accountPhoneNum = :accountPhoneNum AND accountUserId = :accountUserId")
    fun deleteMessages(accountPhoneNum: String, accountUserId: String): Int

    /**
     * Removes the ad from every user's rows, while deleteByAdIdAndUserId below limits it to one
     * user. Both return the number of rows deleted.
     */
    @Query("delete from AdDatabaseMessage where adId = :adId")
    fun deleteByAdId(adId: String): Int

    @Query("delete from AdDatabaseMessage where adId = :adId and userId = :userId")
    fun deleteByAdIdAndUserId(adId: String, userId: String): Int
}
