/*
 * Maps AdDatabaseMessage objects to rows of the AdDatabaseMessage table and back, backing the
 * AdMessageDao interface. The constructor builds one adapter or shared statement per write and
 * keeps it for the object's life. Writes run inside a transaction on __db that commits only when
 * the statement returns normally. Reads bind their arguments into a pooled RoomSQLiteQuery, run it
 * through DBUtil.query and copy each cursor row into a new AdDatabaseMessage, with hotTips passed
 * through __hotTipsDbConverter. The insert and update adapters bind the same 19 columns in the
 * same order, so adding a column means changing both and all three row readers.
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

import com.valdeto.desktop.common_module.push.AdDatabaseMessage;
import com.valdeto.desktop.common_module.push.HotTipsDbConverter;

import java.util.ArrayList;
import java.util.List;

public final class AdMessageDao_Impl implements AdMessageDao {
  /**
   * Shared database handle; every method calls __db.assertNotSuspendingTransaction() on it before touching the database.
   */
  public final RoomDatabase __db;

  /**
   * Writes a whole message with INSERT OR REPLACE; a row that clashes with a unique constraint is
   * removed first, so saving an existing message overwrites it rather than failing.
   */
  public final EntityInsertionAdapter<AdDatabaseMessage> __insertionAdapterOfAdDatabaseMessage;

  /**
   * Turns the hotTips value into a string for column 11 on every write and back into an object on
   * every read; one instance serves all adapters and queries.
   */
  public final HotTipsDbConverter __hotTipsDbConverter = new HotTipsDbConverter();

  /**
   * Deletes a row by its localId alone; the other fields of the passed message play no part in
   * which row goes.
   */
  public final EntityDeletionOrUpdateAdapter<AdDatabaseMessage> __deletionAdapterOfAdDatabaseMessage;

  /**
   * Rewrites every column of the row whose localId matches the message's own localId.
   */
  public final EntityDeletionOrUpdateAdapter<AdDatabaseMessage> __updateAdapterOfAdDatabaseMessage;

  /**
   * Reusable compiled statement that removes every row with the bound adId, whichever user owns
   * it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByAdId;

  /**
   * Removes only rows whose adId and userId both match, so other users' copies of the same ad
   * stay.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByAdIdAndUserId;

  /**
   * Removes every row with the bound msgId.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByMsgId;

  /**
   * Removes rows matching both msgId and userId.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByMsgIdAndUserId;

  /**
   * Removes rows whose expireTimestamp is strictly below the bound value; a row with exactly that
   * value stays, e.g. a bound 1000 keeps a row expiring at 1000 and deletes one at 999.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  /**
   * Only builds adapters and statement holders; each holder compiles its SQL later, when a DAO
   * method first acquires it.
   */
  public AdMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdDatabaseMessage = new EntityInsertionAdapter<AdDatabaseMessage>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound localId of 0 into NULL, so a message still holding 0 goes in with
        // no explicit key, while any other id, e.g. 7, is written as 7 and replaces a clashing
        // row.
        return "INSERT OR REPLACE INTO `AdDatabaseMessage` (`localId`,`msgId`,`accountPhoneNum`,`accountUserId`,`userId`,`adId`,`platform`,`position`,`imgUrl`,`refUrl`,`hotTips`,`startTimestamp`,`expireTimestamp`,`adTitle`,`adIsRead`,`adMsgPlatform`,`deviceId`,`visibleType`,`localReceiveTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdDatabaseMessage value) {
        // The placeholders are positional, so the bind indexes 1 to 19 must follow the column list
        // in createQuery exactly; each nullable string is bound as SQL NULL when absent.
        stmt.bindLong(1, value.getLocalId());
        if (value.msgId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.msgId);
        }
        if (value.getAccountPhoneNum() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccountPhoneNum());
        }
        if (value.getAccountUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccountUserId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        if (value.adId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.adId);
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPlatform());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPosition());
        }
        if (value.getImgUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImgUrl());
        }
        if (value.getRefUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRefUrl());
        }
        // hotTips has no direct SQL type, so it is stored as the converter's string; a null result
        // from the converter is stored as NULL.
        final String _tmp = __hotTipsDbConverter.toJson2(value.getHotTips());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        // Both timestamps are bound as 64-bit integers.
        stmt.bindLong(12, value.getStartTimestamp());
        stmt.bindLong(13, value.getExpireTimestamp());
        if (value.getAdTitle() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAdTitle());
        }
        // adIsRead and visibleType are plain ints, so they are bound directly, with no null
        // branch.
        stmt.bindLong(15, value.getAdIsRead());
        if (value.getAdMsgPlatform() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAdMsgPlatform());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDeviceId());
        }
        stmt.bindLong(18, value.getVisibleType());
        stmt.bindLong(19, value.getLocalReceiveTime());
      }
    };
    this.__deletionAdapterOfAdDatabaseMessage = new EntityDeletionOrUpdateAdapter<AdDatabaseMessage>(__db) {
      @Override
      public String createQuery() {
        // Only localId identifies the row; if no row has it, nothing is deleted and no error
        // follows.
        return "DELETE FROM `AdDatabaseMessage` WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdDatabaseMessage value) {
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfAdDatabaseMessage = new EntityDeletionOrUpdateAdapter<AdDatabaseMessage>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement and throws on a constraint clash, and the caller's
        // transaction then rolls back. The trailing placeholder is the WHERE key.
        return "UPDATE OR ABORT `AdDatabaseMessage` SET `localId` = ?,`msgId` = ?,`accountPhoneNum` = ?,`accountUserId` = ?,`userId` = ?,`adId` = ?,`platform` = ?,`position` = ?,`imgUrl` = ?,`refUrl` = ?,`hotTips` = ?,`startTimestamp` = ?,`expireTimestamp` = ?,`adTitle` = ?,`adIsRead` = ?,`adMsgPlatform` = ?,`deviceId` = ?,`visibleType` = ?,`localReceiveTime` = ? WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdDatabaseMessage value) {
        // Binds indexes 1 to 19 exactly as the insert adapter does, so both write paths store the
        // same layout.
        stmt.bindLong(1, value.getLocalId());
        if (value.msgId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.msgId);
        }
        if (value.getAccountPhoneNum() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccountPhoneNum());
        }
        if (value.getAccountUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccountUserId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        if (value.adId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.adId);
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPlatform());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPosition());
        }
        if (value.getImgUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getImgUrl());
        }
        if (value.getRefUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRefUrl());
        }
        // Same conversion as on insert, so an updated row reads back through stringToObject the
        // same way.
        final String _tmp = __hotTipsDbConverter.toJson2(value.getHotTips());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        stmt.bindLong(12, value.getStartTimestamp());
        stmt.bindLong(13, value.getExpireTimestamp());
        if (value.getAdTitle() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAdTitle());
        }
        stmt.bindLong(15, value.getAdIsRead());
        if (value.getAdMsgPlatform() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAdMsgPlatform());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDeviceId());
        }
        stmt.bindLong(18, value.getVisibleType());
        stmt.bindLong(19, value.getLocalReceiveTime());
        // Index 20 feeds the WHERE clause; it reuses localId, so the SET on localId writes the
        // value already there and the row keeps its key.
        stmt.bindLong(20, value.getLocalId());
      }
    };
    this.__preparedStmtOfDeleteByAdId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With a NULL adId this matches no row, since adId = NULL is never true in SQL.
        final String _query = "delete from AdDatabaseMessage where adId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAdIdAndUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from AdDatabaseMessage where adId = ? and userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMsgId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from AdDatabaseMessage where msgId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMsgIdAndUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from AdDatabaseMessage where msgId = ? and userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The cutoff is supplied at execution time.
        final String _query = "delete from AdDatabaseMessage where expireTimestamp < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AdDatabaseMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds all 19 columns and executes; under OR REPLACE a clash deletes the old row instead of
      // throwing.
      __insertionAdapterOfAdDatabaseMessage.insert(message);
      // The transaction is flagged successful only when the insert returns normally; __db.endTransaction() in
      // finally then commits, or rolls back if an exception came first.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final AdDatabaseMessage message) {
    // The single update runs in its own transaction, so a thrown abort leaves the table as it was.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows changed: 1 when a row with that localId exists, 0 when
      // none does.
      _total += __updateAdapterOfAdDatabaseMessage.handle(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countMessages(final String userId) {
    // count(*) always yields one row, so the cursor has a result even when no message matches.
    final String _sql = "SELECT count(*) FROM AdDatabaseMessage WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null userId is bound as NULL, and userId = NULL matches nothing, so the count is 0.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The 0 fallback covers an empty cursor; with count(*) the first row normally holds the
      // count.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteMessages(final String accountPhoneNum, final String accountUserId) {
    __db.assertNotSuspendingTransaction();
    // The statement is compiled on each call instead of being drawn from a shared holder.
    final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM AdDatabaseMessage WHERE accountPhoneNum = ? AND accountUserId = ?");
    if (accountPhoneNum == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, accountPhoneNum);
    }
    if (accountUserId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, accountUserId);
    }
    // Arguments are bound before the transaction starts; the delete then runs inside it and
    // returns the number of rows removed, 0 if both values match no row.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  public int deleteByAdId(final String adId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; it must be given back with release so later
    // calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAdId.acquire();
    if (adId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, adId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // release sits in finally after endTransaction, so the shared statement returns to its
      // holder even when the delete throws.
      __preparedStmtOfDeleteByAdId.release(_stmt);
    }
  }

  public int deleteByAdIdAndUserId(final String adId, final String userId) {
    __db.assertNotSuspendingTransaction();
    // Both arguments must match; a null in either binds NULL and so removes nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAdIdAndUserId.acquire();
    if (adId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, adId);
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
      __preparedStmtOfDeleteByAdIdAndUserId.release(_stmt);
    }
  }

  @Override
  public AdDatabaseMessage findByMsgAndUser(final String adId, final String userId) {
    // Despite the method name, the first argument is matched against adId, not msgId.
    final String _sql = "select * from AdDatabaseMessage where adId = ? and userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Binding is positional: index 1 is adId and index 2 is userId, in the order of the WHERE
    // clause.
    int _argIndex = 1;
    if (adId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, adId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before any row is read; a missing column
      // throws here, so a schema mismatch fails before any object is built.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfAccountPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "accountPhoneNum");
      final int _cursorIndexOfAccountUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountUserId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrl");
      final int _cursorIndexOfRefUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "refUrl");
      final int _cursorIndexOfHotTips = CursorUtil.getColumnIndexOrThrow(_cursor, "hotTips");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final int _cursorIndexOfExpireTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTimestamp");
      final int _cursorIndexOfAdTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "adTitle");
      final int _cursorIndexOfAdIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "adIsRead");
      final int _cursorIndexOfAdMsgPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "adMsgPlatform");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfVisibleType = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleType");
      final int _cursorIndexOfLocalReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localReceiveTime");
      final AdDatabaseMessage _result;
      // Only the first row is used; with no ORDER BY, which of several matching rows comes first
      // is not fixed by SQL.
      if (_cursor.moveToFirst()) {
        _result = new AdDatabaseMessage();
        _result.setLocalId(_cursor.getInt(_cursorIndexOfLocalId));
        _result.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _result.setAccountPhoneNum(_cursor.getString(_cursorIndexOfAccountPhoneNum));
        _result.setAccountUserId(_cursor.getString(_cursorIndexOfAccountUserId));
        _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _result.adId = _cursor.getString(_cursorIndexOfAdId);
        _result.setPlatform(_cursor.getString(_cursorIndexOfPlatform));
        _result.setPosition(_cursor.getString(_cursorIndexOfPosition));
        _result.setImgUrl(_cursor.getString(_cursorIndexOfImgUrl));
        _result.setRefUrl(_cursor.getString(_cursorIndexOfRefUrl));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfHotTips);
        // A null or empty hotTips column is handed to the converter as is; what it returns for
        // that case decides the message's hotTips.
        _result.setHotTips(__hotTipsDbConverter.stringToObject(_tmp));
        _result.setStartTimestamp(_cursor.getInt(_cursorIndexOfStartTimestamp));
        _result.setExpireTimestamp(_cursor.getInt(_cursorIndexOfExpireTimestamp));
        _result.setAdTitle(_cursor.getString(_cursorIndexOfAdTitle));
        _result.setAdIsRead(_cursor.getInt(_cursorIndexOfAdIsRead));
        _result.setAdMsgPlatform(_cursor.getString(_cursorIndexOfAdMsgPlatform));
        _result.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
        _result.setVisibleType(_cursor.getInt(_cursorIndexOfVisibleType));
        _result.setLocalReceiveTime(_cursor.getLong(_cursorIndexOfLocalReceiveTime));
      } else {
        // No matching row gives null instead of an empty object, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are both released in finally, so an exception while mapping a row
      // cannot leak either.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AdDatabaseMessage findLatest(final String adId) {
    // Sorting by localReceiveTime descending puts the newest copy first, e.g. rows received at 300
    // and 500 return the one at 500; rows with equal times come in no fixed order.
    final String _sql = "select * from AdDatabaseMessage where adId = ? order by localReceiveTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (adId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, adId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfAccountPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "accountPhoneNum");
      final int _cursorIndexOfAccountUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountUserId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrl");
      final int _cursorIndexOfRefUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "refUrl");
      final int _cursorIndexOfHotTips = CursorUtil.getColumnIndexOrThrow(_cursor, "hotTips");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final int _cursorIndexOfExpireTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTimestamp");
      final int _cursorIndexOfAdTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "adTitle");
      final int _cursorIndexOfAdIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "adIsRead");
      final int _cursorIndexOfAdMsgPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "adMsgPlatform");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfVisibleType = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleType");
      final int _cursorIndexOfLocalReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localReceiveTime");
      final AdDatabaseMessage _result;
      // Only the top row after sorting is mapped; the rest of the cursor is ignored.
      if (_cursor.moveToFirst()) {
        _result = new AdDatabaseMessage();
        _result.setLocalId(_cursor.getInt(_cursorIndexOfLocalId));
        _result.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _result.setAccountPhoneNum(_cursor.getString(_cursorIndexOfAccountPhoneNum));
        _result.setAccountUserId(_cursor.getString(_cursorIndexOfAccountUserId));
        _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _result.adId = _cursor.getString(_cursorIndexOfAdId);
        _result.setPlatform(_cursor.getString(_cursorIndexOfPlatform));
        _result.setPosition(_cursor.getString(_cursorIndexOfPosition));
        _result.setImgUrl(_cursor.getString(_cursorIndexOfImgUrl));
        _result.setRefUrl(_cursor.getString(_cursorIndexOfRefUrl));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfHotTips);
        _result.setHotTips(__hotTipsDbConverter.stringToObject(_tmp));
        _result.setStartTimestamp(_cursor.getInt(_cursorIndexOfStartTimestamp));
        _result.setExpireTimestamp(_cursor.getInt(_cursorIndexOfExpireTimestamp));
        _result.setAdTitle(_cursor.getString(_cursorIndexOfAdTitle));
        _result.setAdIsRead(_cursor.getInt(_cursorIndexOfAdIsRead));
        _result.setAdMsgPlatform(_cursor.getString(_cursorIndexOfAdMsgPlatform));
        _result.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
        _result.setVisibleType(_cursor.getInt(_cursorIndexOfVisibleType));
        // localReceiveTime is read with getLong, the same width it was bound with.
        _result.setLocalReceiveTime(_cursor.getLong(_cursorIndexOfLocalReceiveTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AdDatabaseMessage> listMessages(final String userId) {
    // SQL binds AND tighter than OR, so this keeps every row with visibleType 1 for any user, plus
    // visibleType 2 rows owned by userId, and then only those whose position is hottip.
    final String _sql = "select * from AdDatabaseMessage where (visibleType = 1 or visibleType = 2 and userId = ?) and position = 'hottip' order by localReceiveTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId still returns visibleType 1 rows, because the NULL comparison only drops the
    // visibleType 2 branch.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfAccountPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "accountPhoneNum");
      final int _cursorIndexOfAccountUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountUserId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrl");
      final int _cursorIndexOfRefUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "refUrl");
      final int _cursorIndexOfHotTips = CursorUtil.getColumnIndexOrThrow(_cursor, "hotTips");
      final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestamp");
      final int _cursorIndexOfExpireTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTimestamp");
      final int _cursorIndexOfAdTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "adTitle");
      final int _cursorIndexOfAdIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "adIsRead");
      final int _cursorIndexOfAdMsgPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "adMsgPlatform");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfVisibleType = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleType");
      final int _cursorIndexOfLocalReceiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localReceiveTime");
      // Capacity is taken from the cursor's row count, so the list is sized to the result before
      // the loop fills it.
      final List<AdDatabaseMessage> _result = new ArrayList<AdDatabaseMessage>(_cursor.getCount());
      // moveToNext starts before the first row, so every row is visited once in cursor order; an
      // empty result gives an empty list, not null.
      while (_cursor.moveToNext()) {
        final AdDatabaseMessage _item;
        _item = new AdDatabaseMessage();
        _item.setLocalId(_cursor.getInt(_cursorIndexOfLocalId));
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.setAccountPhoneNum(_cursor.getString(_cursorIndexOfAccountPhoneNum));
        _item.setAccountUserId(_cursor.getString(_cursorIndexOfAccountUserId));
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _item.adId = _cursor.getString(_cursorIndexOfAdId);
        _item.setPlatform(_cursor.getString(_cursorIndexOfPlatform));
        _item.setPosition(_cursor.getString(_cursorIndexOfPosition));
        _item.setImgUrl(_cursor.getString(_cursorIndexOfImgUrl));
        _item.setRefUrl(_cursor.getString(_cursorIndexOfRefUrl));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfHotTips);
        _item.setHotTips(__hotTipsDbConverter.stringToObject(_tmp));
        _item.setStartTimestamp(_cursor.getInt(_cursorIndexOfStartTimestamp));
        _item.setExpireTimestamp(_cursor.getInt(_cursorIndexOfExpireTimestamp));
        _item.setAdTitle(_cursor.getString(_cursorIndexOfAdTitle));
        _item.setAdIsRead(_cursor.getInt(_cursorIndexOfAdIsRead));
        _item.setAdMsgPlatform(_cursor.getString(_cursorIndexOfAdMsgPlatform));
        _item.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
        _item.setVisibleType(_cursor.getInt(_cursorIndexOfVisibleType));
        _item.setLocalReceiveTime(_cursor.getLong(_cursorIndexOfLocalReceiveTime));
        // Rows are appended in the query's newest-first order, so the list keeps that order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen whether the loop completes or
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
