/*
 * Room DAO for in-station messages, stored per user by userId and identified by msgId within a
 * user. countByMsgId lets a caller test for a duplicate before insert. listPage reads
 * newest-received first through LIMIT and OFFSET. Deletes go by msgId across all users, or for one
 * user only.
 */
package belvitec.android.xpush.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.valdeto.desktop.common_module.push.StationMessage

@Dao
interface StationMessageDao {
    @Query("SELECT COUNT(*) FROM StationMessage WHERE userId = :userId")
    fun countByUserId(userId: String): Int

    /**
     * A result above zero means this user already holds msgId, so checking it before insert avoids
     * a second row.
     */
    @Query("SELECT COUNT(*) FROM StationMessage WHERE msgId = :msgId and userId = :userId")
    fun countByMsgId(msgId: String, userId: String): Int

    /**
     * Drops the message from every user's rows, not just one.
     */
    @Query("delete from StationMessage where msgId = :msgId")
    fun deleteByMsgId(msgId: String): Int

    @Query("delete from StationMessage where msgId = :msgId and userId = :userId")
    fun deleteByMsgIdAndUserId(msgId: String, userId: String): Int

    /**
     * Uses the default ABORT strategy, so a clashing primary key throws instead of replacing the
     * row.
     */
    @Insert
    fun insert(task: StationMessage)

    @Update
    fun update(task: StationMessage): Int

    @Query(
        "SELECT localId, userId, msgId, title, content, timestamp, fromNotify, " +
                "authProcess, authState, linkAddressList, autoAddLinks, encryptedLinks, localReceiveTime, commandId, transactionId FROM StationMessage " +
                "WHERE msgId = :msgId AND userId = :userId"
    )
    fun findByIds(msgId: String, userId: String): StationMessage

    /**
     * 获取所有站内信
     */
    @Query("SELECT localId, userId, msgId, title, content, timestamp, fromNotify, " +
            "authProcess, authState, linkAddressList, autoAddLinks, encryptedLinks, localReceiveTime, commandId, transactionId FROM StationMessage")
    /**
     * Spans all users and has no ORDER BY, so the row order is not defined.
     */
    fun listAll(): List<StationMessage>

    /**
     * 获取站内信列表(支持分页)
     */
    @Query("SELECT localId, userId, msgId, title, content, timestamp, fromNotify, " +
            "authProcess, authState, linkAddressList, autoAddLinks, encryptedLinks, localReceiveTime, commandId, transactionId " +
            "FROM StationMessage " +
            "WHERE userId = :userId " +
            "ORDER BY localReceiveTime DESC " +
            "LIMIT :pageSize OFFSET :offset")
    /**
     * Offset counts rows, not pages: page 3 at pageSize 20 needs offset 40 and returns rows 41 to
     * 60. An offset past the end returns an empty list.
     */
    fun listPage(
        userId: String,
        offset: Int,
        pageSize: Int
    ): List<StationMessage>

    @Query("SELECT * FROM StationMessage WHERE localId = :localId")
    fun findById(localId: String): StationMessage

    @Query("SELECT * FROM StationMessage WHERE userId = :userId")
    fun listByUser(userId: String): List<StationMessage>
}
