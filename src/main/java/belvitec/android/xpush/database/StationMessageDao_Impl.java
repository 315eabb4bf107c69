/*
 * Stores and reads push-message rows in the StationMessage table of a Room database, mapping each
 * StationMessage object to fifteen columns. The constructor builds an insert adapter, an update
 * adapter and a delete adapter keyed by localId, plus three reusable delete statements, all bound
 * to the same database. The public methods either bind their arguments into these shared objects
 * or into pooled one-off queries. Each write runs in its own transaction, which is committed only
 * when the statement finishes without throwing. Each read opens a cursor, copies rows into new
 * StationMessage objects, and closes the cursor and releases its query in a finally block.
 */
package belvitec.android.xpush.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valdeto.desktop.common_module.push.StationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements StationMessageDao against a single RoomDatabase. Every method runs its SQL
 * synchronously on the calling thread and returns only after the cursor or transaction is
 * finished.
 */
public final class StationMessageDao_Impl implements StationMessageDao {
  /**
   * The database that every adapter and statement below is bound to. It also owns the transactions
   * that the write methods begin and end.
   */
  public final RoomDatabase __db;

  /**
   * Writes a full row per message with INSERT OR REPLACE. A row that clashes with an existing key
   * or unique value replaces the old row instead of making the insert fail.
   */
  public final EntityInsertionAdapter<StationMessage> __insertionAdapterOfStationMessage;

  /**
   * Removes the row whose localId equals the given message's localId. No other column of the
   * message is read.
   */
  public final EntityDeletionOrUpdateAdapter<StationMessage> __deletionAdapterOfStationMessage;

  /**
   * Rewrites all fifteen columns of the row found by the message's localId, keeping the column
   * order of the insert adapter.
   */
  public final EntityDeletionOrUpdateAdapter<StationMessage> __updateAdapterOfStationMessage;

  /**
   * Compiled once and reused by every call. Each use must acquire it, bind, execute and then
   * release it, so the next caller gets a statement free to rebind.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByMsgId;

  /**
   * Shared in the same way as the msgId-only delete, but it takes two arguments: msgId first, then
   * userId.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByMsgIdAndUserId;

  /**
   * Shared statement with no arguments, so acquiring it needs no binding step.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StationMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStationMessage = new EntityInsertionAdapter<StationMessage>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound localId of 0 into NULL. A message whose localId is still 0 is then
        // not stored under key 0, and the column's own rule supplies the value. Any other localId
        // is written as given, and OR REPLACE overwrites a row that already has it.
        return "INSERT OR REPLACE INTO `StationMessage` (`localId`,`msgId`,`msgShowType`,`accountPhoneNum`,`accountUserId`,`msgType`,`pushTimeStamp`,`msgTitle`,`msgContent`,`msgJumpUrl`,`visibleType`,`userId`,`isRead`,`msgPlatform`,`deviceId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StationMessage value) {
        // Bind positions follow the column order in the INSERT text, with localId at 1 and
        // deviceId at 15. Moving a column there means moving its bind index here too, or values
        // land in the wrong columns.
        stmt.bindLong(1, value.getLocalId());
        // A null string is bound as SQL NULL through bindNull because Android's bindString rejects
        // a null argument with an exception. Each nullable text column below follows the same
        // pattern.
        if (value.msgId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.msgId);
        }
        stmt.bindLong(3, value.getMsgShowType());
        if (value.getAccountPhoneNum() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccountPhoneNum());
        }
        if (value.getAccountUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccountUserId());
        }
        stmt.bindLong(6, value.getMsgType());
        stmt.bindLong(7, value.getPushTimeStamp());
        if (value.getMsgTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMsgTitle());
        }
        if (value.getMsgContent() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMsgContent());
        }
        if (value.getMsgJumpUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMsgJumpUrl());
        }
        stmt.bindLong(11, value.getVisibleType());
        if (value.getUserId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUserId());
        }
        // The boolean is stored as 1 or 0. The readers below turn any nonzero value back into
        // true, so a stored 5 would also read as read.
        final int _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        if (value.getMsgPlatform() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMsgPlatform());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDeviceId());
        }
      }
    };
    this.__deletionAdapterOfStationMessage = new EntityDeletionOrUpdateAdapter<StationMessage>(__db) {
      @Override
      public String createQuery() {
        // Deletes by the local key only, so two messages with the same msgId but different
        // localIds are treated as separate rows.
        return "DELETE FROM `StationMessage` WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StationMessage value) {
        // Only the localId is bound; the message's other fields play no part in which row is
        // removed.
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfStationMessage = new EntityDeletionOrUpdateAdapter<StationMessage>(__db) {
      @Override
      public String createQuery() {
        // If the new values break a constraint, OR ABORT cancels this one statement and undoes its
        // changes. The resulting exception also keeps the surrounding transaction in update from
        // being marked successful.
        return "UPDATE OR ABORT `StationMessage` SET `localId` = ?,`msgId` = ?,`msgShowType` = ?,`accountPhoneNum` = ?,`accountUserId` = ?,`msgType` = ?,`pushTimeStamp` = ?,`msgTitle` = ?,`msgContent` = ?,`msgJumpUrl` = ?,`visibleType` = ?,`userId` = ?,`isRead` = ?,`msgPlatform` = ?,`deviceId` = ? WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StationMessage value) {
        // Parameter 1 sets localId to the message's current value, and parameter 16 matches the
        // same value in the WHERE clause. The row's key therefore never changes through this
        // adapter.
        stmt.bindLong(1, value.getLocalId());
        if (value.msgId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.msgId);
        }
        stmt.bindLong(3, value.getMsgShowType());
        if (value.getAccountPhoneNum() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccountPhoneNum());
        }
        if (value.getAccountUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccountUserId());
        }
        stmt.bindLong(6, value.getMsgType());
        stmt.bindLong(7, value.getPushTimeStamp());
        if (value.getMsgTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMsgTitle());
        }
        if (value.getMsgContent() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMsgContent());
        }
        if (value.getMsgJumpUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMsgJumpUrl());
        }
        stmt.bindLong(11, value.getVisibleType());
        if (value.getUserId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUserId());
        }
        final int _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        if (value.getMsgPlatform() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMsgPlatform());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDeviceId());
        }
        // Binds the WHERE key. When no row has this localId, the update changes nothing and handle
        // reports 0 rows.
        stmt.bindLong(16, value.getLocalId());
      }
    };
    this.__preparedStmtOfDeleteByMsgId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with this msgId regardless of user. A bound NULL matches no row,
        // because msgId = NULL is never true in SQL.
        final String _query = "delete from StationMessage where msgId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMsgIdAndUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold, so only the given user's row for that msgId is removed.
        final String _query = "delete from StationMessage where msgId = ? and userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so each execution empties the whole table.
        final String _query = "delete from StationMessage";
        return _query;
      }
    };
  }

  /**
   * Counts the stored rows for one user. A null userId binds NULL, and because NULL = NULL is not
   * true in SQL, the count is then 0.
   */
  @Override
  public int countByUserId(final String userId) {
    final String _sql = "SELECT COUNT(*) FROM StationMessage WHERE userId = ?";
    // Takes a query object from Room's pool, sized for one argument. The release call in the
    // finally block returns it to the pool even if reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    // Room checks here that the call is not made from inside a suspending transaction, where a
    // blocking query could run on the wrong connection.
    __db.assertNotSuspendingTransaction();
    // The false argument means the cursor is not copied into memory, and null means there is no
    // cancellation signal. The cursor reads the live result until it is closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) yields exactly one row even when nothing matches, so an unknown user gives 0 from
      // the row itself. The fallback 0 covers a cursor that has no row.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts rows that match both msgId and userId. Normally this is 0 or 1 per user, but the result
   * is whatever the table holds. A null in either argument yields 0.
   */
  @Override
  public int countByMsgId(final String msgId, final String userId) {
    final String _sql = "SELECT COUNT(*) FROM StationMessage WHERE msgId = ? and userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (msgId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, msgId);
    }
    if (userId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes every row with the given msgId across all users and returns the number of rows
   * removed, which is 0 when none match.
   */
  public int deleteByMsgId(final String msgId) {
    __db.assertNotSuspendingTransaction();
    // Acquires the shared statement; it must not be used by another caller until it is released at
    // the end.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMsgId.acquire();
    if (msgId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, msgId);
    }
    // The transaction begins after binding. If executeUpdateDelete throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the delete back.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction has ended, so a concurrent caller
      // cannot rebind it mid-execution.
      __preparedStmtOfDeleteByMsgId.release(_stmt);
    }
  }

  /**
   * Deletes only the rows where both ids match, for example one user's copy of a message that
   * other users also hold. Returns the number of rows deleted.
   */
  public int deleteByMsgIdAndUserId(final String msgId, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMsgIdAndUserId.acquire();
    if (msgId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, msgId);
    }
    if (userId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, userId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByMsgIdAndUserId.release(_stmt);
    }
  }

  /**
   * Inserts or replaces one message inside its own transaction. The key the database assigns is
   * not returned, so the caller's object keeps whatever localId it had.
   */
  @Override
  public void insert(final StationMessage msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds every field of the message into the INSERT OR REPLACE statement and executes it
      // once.
      __insertionAdapterOfStationMessage.insert(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the row matching the message's localId and returns the number of rows changed: 1 on a
   * match, 0 when no row has that key.
   */
  @Override
  public int update(final StationMessage msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle binds the message into the UPDATE OR ABORT statement and returns the rows it
      // touched. The running total only ever holds that one count.
      _total += __updateAdapterOfStationMessage.handle(msg);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the first row matching both ids, or null when there is none. With no ORDER BY, SQLite
   * decides which of several duplicates comes first.
   */
  @Override
  public StationMessage findByIds(final String msgId, final String userId) {
    final String _sql = "select * from StationMessage where msgId = ? and userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (msgId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, msgId);
    }
    if (userId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before any row is read. A column missing from
      // the result throws here instead of silently reading another column.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfMsgShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgShowType");
      final int _cursorIndexOfAccountPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "accountPhoneNum");
      final int _cursorIndexOfAccountUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountUserId");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfPushTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "pushTimeStamp");
      final int _cursorIndexOfMsgTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTitle");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgJumpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "msgJumpUrl");
      final int _cursorIndexOfVisibleType = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfMsgPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "msgPlatform");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final StationMessage _result;
      // Only the first row is read into the result. Any further matches stay unread in the cursor
      // and are discarded when it closes.
      if (_cursor.moveToFirst()) {
        _result = new StationMessage();
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _result.setLocalId(_tmpLocalId);
        // msgId is assigned through the object's public field, while every other column goes
        // through a setter. A getString on a NULL column gives null.
        _result.msgId = _cursor.getString(_cursorIndexOfMsgId);
        final int _tmpMsgShowType;
        _tmpMsgShowType = _cursor.getInt(_cursorIndexOfMsgShowType);
        _result.setMsgShowType(_tmpMsgShowType);
        final String _tmpAccountPhoneNum;
        _tmpAccountPhoneNum = _cursor.getString(_cursorIndexOfAccountPhoneNum);
        _result.setAccountPhoneNum(_tmpAccountPhoneNum);
        final String _tmpAccountUserId;
        _tmpAccountUserId = _cursor.getString(_cursorIndexOfAccountUserId);
        _result.setAccountUserId(_tmpAccountUserId);
        final int _tmpMsgType;
        _tmpMsgType = _cursor.getInt(_cursorIndexOfMsgType);
        _result.setMsgType(_tmpMsgType);
        final int _tmpPushTimeStamp;
        _tmpPushTimeStamp = _cursor.getInt(_cursorIndexOfPushTimeStamp);
        _result.setPushTimeStamp(_tmpPushTimeStamp);
        final String _tmpMsgTitle;
        _tmpMsgTitle = _cursor.getString(_cursorIndexOfMsgTitle);
        _result.setMsgTitle(_tmpMsgTitle);
        final String _tmpMsgContent;
        _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
        _result.setMsgContent(_tmpMsgContent);
        final String _tmpMsgJumpUrl;
        _tmpMsgJumpUrl = _cursor.getString(_cursorIndexOfMsgJumpUrl);
        _result.setMsgJumpUrl(_tmpMsgJumpUrl);
        final int _tmpVisibleType;
        _tmpVisibleType = _cursor.getInt(_cursorIndexOfVisibleType);
        _result.setVisibleType(_tmpVisibleType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final boolean _tmpIsRead;
        final int _tmp;
        // The stored integer becomes a boolean: 0 is false and any other value is true, matching
        // the 1/0 written by the insert and update adapters.
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        _result.setRead(_tmpIsRead);
        final String _tmpMsgPlatform;
        _tmpMsgPlatform = _cursor.getString(_cursorIndexOfMsgPlatform);
        _result.setMsgPlatform(_tmpMsgPlatform);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _result.setDeviceId(_tmpDeviceId);
      } else {
        // No match gives null rather than an empty object, so callers must check before using the
        // result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every message of every user, newest pushTimeStamp first. An empty table yields an
   * empty list, never null.
   */
  @Override
  public List<StationMessage> listAll() {
    final String _sql = "select * from StationMessage order by pushTimeStamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfMsgShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgShowType");
      final int _cursorIndexOfAccountPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "accountPhoneNum");
      final int _cursorIndexOfAccountUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountUserId");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfPushTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "pushTimeStamp");
      final int _cursorIndexOfMsgTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTitle");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgJumpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "msgJumpUrl");
      final int _cursorIndexOfVisibleType = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfMsgPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "msgPlatform");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      // The list is presized to the cursor's row count, so adding each mapped row never grows the
      // backing array.
      final List<StationMessage> _result = new ArrayList<StationMessage>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // returns false after the last.
      while (_cursor.moveToNext()) {
        final StationMessage _item;
        _item = new StationMessage();
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        final int _tmpMsgShowType;
        _tmpMsgShowType = _cursor.getInt(_cursorIndexOfMsgShowType);
        _item.setMsgShowType(_tmpMsgShowType);
        final String _tmpAccountPhoneNum;
        _tmpAccountPhoneNum = _cursor.getString(_cursorIndexOfAccountPhoneNum);
        _item.setAccountPhoneNum(_tmpAccountPhoneNum);
        final String _tmpAccountUserId;
        _tmpAccountUserId = _cursor.getString(_cursorIndexOfAccountUserId);
        _item.setAccountUserId(_tmpAccountUserId);
        final int _tmpMsgType;
        _tmpMsgType = _cursor.getInt(_cursorIndexOfMsgType);
        _item.setMsgType(_tmpMsgType);
        final int _tmpPushTimeStamp;
        _tmpPushTimeStamp = _cursor.getInt(_cursorIndexOfPushTimeStamp);
        _item.setPushTimeStamp(_tmpPushTimeStamp);
        final String _tmpMsgTitle;
        _tmpMsgTitle = _cursor.getString(_cursorIndexOfMsgTitle);
        _item.setMsgTitle(_tmpMsgTitle);
        final String _tmpMsgContent;
        _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
        _item.setMsgContent(_tmpMsgContent);
        final String _tmpMsgJumpUrl;
        _tmpMsgJumpUrl = _cursor.getString(_cursorIndexOfMsgJumpUrl);
        _item.setMsgJumpUrl(_tmpMsgJumpUrl);
        final int _tmpVisibleType;
        _tmpVisibleType = _cursor.getInt(_cursorIndexOfVisibleType);
        _item.setVisibleType(_tmpVisibleType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        _item.setRead(_tmpIsRead);
        final String _tmpMsgPlatform;
        _tmpMsgPlatform = _cursor.getString(_cursorIndexOfMsgPlatform);
        _item.setMsgPlatform(_tmpMsgPlatform);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _item.setDeviceId(_tmpDeviceId);
        // Each row becomes a new, separate StationMessage; rows share no objects with each other
        // or with the cursor.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one page of messages, newest pushTimeStamp first, skipping offset rows and returning
   * at most limit rows.
   */
  @Override
  public List<StationMessage> listPage(final String userId, final int offset, final int limit) {
    // In SQLite's LIMIT a,b form, the first bound value is the offset and the second is the row
    // count. For example, offset 20 with limit 10 returns rows 21 to 30 of the ordered result, and
    // fewer when the result runs out.
    final String _sql = "select * from StationMessage where visibleType = 1 or visibleType = 2 and userId = ? order by pushTimeStamp DESC limit ?,?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    // offset and limit take positions 2 and 3, after userId at position 1, following the order of
    // the question marks in the SQL text.
    int _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfMsgShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgShowType");
      final int _cursorIndexOfAccountPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "accountPhoneNum");
      final int _cursorIndexOfAccountUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountUserId");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfPushTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "pushTimeStamp");
      final int _cursorIndexOfMsgTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTitle");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgJumpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "msgJumpUrl");
      final int _cursorIndexOfVisibleType = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfMsgPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "msgPlatform");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      // The row count here is already capped by LIMIT, so the list holds at most limit items.
      final List<StationMessage> _result = new ArrayList<StationMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StationMessage _item;
        _item = new StationMessage();
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        final int _tmpMsgShowType;
        _tmpMsgShowType = _cursor.getInt(_cursorIndexOfMsgShowType);
        _item.setMsgShowType(_tmpMsgShowType);
        final String _tmpAccountPhoneNum;
        _tmpAccountPhoneNum = _cursor.getString(_cursorIndexOfAccountPhoneNum);
        _item.setAccountPhoneNum(_tmpAccountPhoneNum);
        final String _tmpAccountUserId;
        _tmpAccountUserId = _cursor.getString(_cursorIndexOfAccountUserId);
        _item.setAccountUserId(_tmpAccountUserId);
        final int _tmpMsgType;
        _tmpMsgType = _cursor.getInt(_cursorIndexOfMsgType);
        _item.setMsgType(_tmpMsgType);
        final int _tmpPushTimeStamp;
        _tmpPushTimeStamp = _cursor.getInt(_cursorIndexOfPushTimeStamp);
        _item.setPushTimeStamp(_tmpPushTimeStamp);
        final String _tmpMsgTitle;
        _tmpMsgTitle = _cursor.getString(_cursorIndexOfMsgTitle);
        _item.setMsgTitle(_tmpMsgTitle);
        final String _tmpMsgContent;
        _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
        _item.setMsgContent(_tmpMsgContent);
        final String _tmpMsgJumpUrl;
        _tmpMsgJumpUrl = _cursor.getString(_cursorIndexOfMsgJumpUrl);
        _item.setMsgJumpUrl(_tmpMsgJumpUrl);
        final int _tmpVisibleType;
        _tmpVisibleType = _cursor.getInt(_cursorIndexOfVisibleType);
        _item.setVisibleType(_tmpVisibleType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        _item.setRead(_tmpIsRead);
        final String _tmpMsgPlatform;
        _tmpMsgPlatform = _cursor.getString(_cursorIndexOfMsgPlatform);
        _item.setMsgPlatform(_tmpMsgPlatform);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _item.setDeviceId(_tmpDeviceId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a message by msgId alone, ignoring userId, and returns the first match or null when
   * none exists. A null msgId always gives null.
   */
  @Override
  public StationMessage findById(final String msgId) {
    final String _sql = "select * from StationMessage where msgId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (msgId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, msgId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfMsgShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgShowType");
      final int _cursorIndexOfAccountPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "accountPhoneNum");
      final int _cursorIndexOfAccountUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountUserId");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfPushTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "pushTimeStamp");
      final int _cursorIndexOfMsgTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTitle");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgJumpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "msgJumpUrl");
      final int _cursorIndexOfVisibleType = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfMsgPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "msgPlatform");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final StationMessage _result;
      // When several users hold the same msgId, the first row SQLite produces is the one mapped.
      if (_cursor.moveToFirst()) {
        _result = new StationMessage();
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _result.setLocalId(_tmpLocalId);
        _result.msgId = _cursor.getString(_cursorIndexOfMsgId);
        final int _tmpMsgShowType;
        _tmpMsgShowType = _cursor.getInt(_cursorIndexOfMsgShowType);
        _result.setMsgShowType(_tmpMsgShowType);
        final String _tmpAccountPhoneNum;
        _tmpAccountPhoneNum = _cursor.getString(_cursorIndexOfAccountPhoneNum);
        _result.setAccountPhoneNum(_tmpAccountPhoneNum);
        final String _tmpAccountUserId;
        _tmpAccountUserId = _cursor.getString(_cursorIndexOfAccountUserId);
        _result.setAccountUserId(_tmpAccountUserId);
        final int _tmpMsgType;
        _tmpMsgType = _cursor.getInt(_cursorIndexOfMsgType);
        _result.setMsgType(_tmpMsgType);
        final int _tmpPushTimeStamp;
        _tmpPushTimeStamp = _cursor.getInt(_cursorIndexOfPushTimeStamp);
        _result.setPushTimeStamp(_tmpPushTimeStamp);
        final String _tmpMsgTitle;
        _tmpMsgTitle = _cursor.getString(_cursorIndexOfMsgTitle);
        _result.setMsgTitle(_tmpMsgTitle);
        final String _tmpMsgContent;
        _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
        _result.setMsgContent(_tmpMsgContent);
        final String _tmpMsgJumpUrl;
        _tmpMsgJumpUrl = _cursor.getString(_cursorIndexOfMsgJumpUrl);
        _result.setMsgJumpUrl(_tmpMsgJumpUrl);
        final int _tmpVisibleType;
        _tmpVisibleType = _cursor.getInt(_cursorIndexOfVisibleType);
        _result.setVisibleType(_tmpVisibleType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        _result.setRead(_tmpIsRead);
        final String _tmpMsgPlatform;
        _tmpMsgPlatform = _cursor.getString(_cursorIndexOfMsgPlatform);
        _result.setMsgPlatform(_tmpMsgPlatform);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _result.setDeviceId(_tmpDeviceId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same row filter and newest-first order as listPage but without paging, so the whole
   * matching set is read into memory in one call.
   */
  @Override
  public List<StationMessage> listByUser(final String userId) {
    // The single bound argument fills the userId placeholder; a null userId binds NULL, which
    // matches no row in the userId comparison.
    final String _sql = "select * from StationMessage where visibleType = 1 or visibleType = 2 and userId = ? order by pushTimeStamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfMsgShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgShowType");
      final int _cursorIndexOfAccountPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "accountPhoneNum");
      final int _cursorIndexOfAccountUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountUserId");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfPushTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "pushTimeStamp");
      final int _cursorIndexOfMsgTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTitle");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      final int _cursorIndexOfMsgJumpUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "msgJumpUrl");
      final int _cursorIndexOfVisibleType = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfMsgPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "msgPlatform");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final List<StationMessage> _result = new ArrayList<StationMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StationMessage _item;
        _item = new StationMessage();
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        final int _tmpMsgShowType;
        _tmpMsgShowType = _cursor.getInt(_cursorIndexOfMsgShowType);
        _item.setMsgShowType(_tmpMsgShowType);
        final String _tmpAccountPhoneNum;
        _tmpAccountPhoneNum = _cursor.getString(_cursorIndexOfAccountPhoneNum);
        _item.setAccountPhoneNum(_tmpAccountPhoneNum);
        final String _tmpAccountUserId;
        _tmpAccountUserId = _cursor.getString(_cursorIndexOfAccountUserId);
        _item.setAccountUserId(_tmpAccountUserId);
        final int _tmpMsgType;
        _tmpMsgType = _cursor.getInt(_cursorIndexOfMsgType);
        _item.setMsgType(_tmpMsgType);
        final int _tmpPushTimeStamp;
        _tmpPushTimeStamp = _cursor.getInt(_cursorIndexOfPushTimeStamp);
        _item.setPushTimeStamp(_tmpPushTimeStamp);
        final String _tmpMsgTitle;
        _tmpMsgTitle = _cursor.getString(_cursorIndexOfMsgTitle);
        _item.setMsgTitle(_tmpMsgTitle);
        final String _tmpMsgContent;
        _tmpMsgContent = _cursor.getString(_cursorIndexOfMsgContent);
        _item.setMsgContent(_tmpMsgContent);
        final String _tmpMsgJumpUrl;
        _tmpMsgJumpUrl = _cursor.getString(_cursorIndexOfMsgJumpUrl);
        _item.setMsgJumpUrl(_tmpMsgJumpUrl);
        final int _tmpVisibleType;
        _tmpVisibleType = _cursor.getInt(_cursorIndexOfVisibleType);
        _item.setVisibleType(_tmpVisibleType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final boolean _tmpIsRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp != 0;
        _item.setRead(_tmpIsRead);
        final String _tmpMsgPlatform;
        _tmpMsgPlatform = _cursor.getString(_cursorIndexOfMsgPlatform);
        _item.setMsgPlatform(_tmpMsgPlatform);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _item.setDeviceId(_tmpDeviceId);
        _result.add(_item);
      }
      // Returns the filled list, which is empty rather than null when no row qualifies.
      return _result;
    } finally {
      _cursor.close();
      // Returns the pooled query object only after the cursor is closed, so the query is never
      // reused while its rows are still being read.
      _statement.release();
    }
  }
}
