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

/**
 * Room-style DAO over the AdDatabaseMessage table. Every write opens its own transaction and marks
 * it successful only after the statement runs, so an exception leaves the table unchanged.
 */
public final class AdMessageDao_Impl implements AdMessageDao {
  /**
   * Shared database handle; every method calls __db.b() on it before touching the database.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<AdDatabaseMessage> __insertionAdapterOfAdDatabaseMessage;

  /**
   * One converter instance serves both directions for the hotTips column, writing with toJson2 and
   * reading with fromJson.
   */
  public final HotTipsDbConverter __hotTipsDbConverter = new HotTipsDbConverter();

  public final EntityDeletionOrUpdateAdapter<AdDatabaseMessage> __deletionAdapterOfAdDatabaseMessage;

  public final EntityDeletionOrUpdateAdapter<AdDatabaseMessage> __updateAdapterOfAdDatabaseMessage;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByAdId;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByAdIdAndUserId;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByMsgId;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByMsgIdAndUserId;

  public final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  public AdMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdDatabaseMessage = new EntityInsertionAdapter<AdDatabaseMessage>(__db) {
      @Override
      public String d() {
        // nullif(?, 0) turns a localId of 0 into NULL, so SQLite assigns a fresh row id; a nonzero
        // localId that already exists replaces that row because of OR REPLACE.
        return "INSERT OR REPLACE INTO `AdDatabaseMessage` (`localId`,`msgId`,`accountPhoneNum`,`accountUserId`,`userId`,`adId`,`platform`,`position`,`imgUrl`,`refUrl`,`hotTips`,`startTimestamp`,`expireTimestamp`,`adTitle`,`adIsRead`,`adMsgPlatform`,`deviceId`,`visibleType`,`localReceiveTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(SupportSQLiteStatement stmt, AdDatabaseMessage value) {
        // The order of these bindings must match the column list in d(), because parameters are
        // bound by position, not by name.
        stmt.u0(1, value.getLocalId());
        if (value.msgId == null) {
          stmt.d1(2);
        } else {
          stmt.m0(2, value.msgId);
        }
        if (value.getAccountPhoneNum() == null) {
          stmt.d1(3);
        } else {
          stmt.m0(3, value.getAccountPhoneNum());
        }
        if (value.getAccountUserId() == null) {
          stmt.d1(4);
        } else {
          stmt.m0(4, value.getAccountUserId());
        }
        if (value.getUserId() == null) {
          stmt.d1(5);
        } else {
          stmt.m0(5, value.getUserId());
        }
        if (value.adId == null) {
          stmt.d1(6);
        } else {
          stmt.m0(6, value.adId);
        }
        if (value.getPlatform() == null) {
          stmt.d1(7);
        } else {
          stmt.m0(7, value.getPlatform());
        }
        if (value.getPosition() == null) {
          stmt.d1(8);
        } else {
          stmt.m0(8, value.getPosition());
        }
        if (value.getImgUrl() == null) {
          stmt.d1(9);
        } else {
          stmt.m0(9, value.getImgUrl());
        }
        if (value.getRefUrl() == null) {
          stmt.d1(10);
        } else {
          stmt.m0(10, value.getRefUrl());
        }
        // hotTips is stored as text made by the converter; when it returns null the column becomes
        // NULL instead of holding an empty string.
        final String _tmp = __hotTipsDbConverter.toJson2(value.getHotTips());
        if (_tmp == null) {
          stmt.d1(11);
        } else {
          stmt.m0(11, _tmp);
        }
        // The timestamps, adIsRead, visibleType and localReceiveTime are bound as numbers with no
        // null check, so these getters never yield null here.
        stmt.u0(12, value.getStartTimestamp());
        stmt.u0(13, value.getExpireTimestamp());
        if (value.getAdTitle() == null) {
          stmt.d1(14);
        } else {
          stmt.m0(14, value.getAdTitle());
        }
        stmt.u0(15, value.getAdIsRead());
        if (value.getAdMsgPlatform() == null) {
          stmt.d1(16);
        } else {
          stmt.m0(16, value.getAdMsgPlatform());
        }
        if (value.getDeviceId() == null) {
          stmt.d1(17);
        } else {
          stmt.m0(17, value.getDeviceId());
        }
        stmt.u0(18, value.getVisibleType());
        stmt.u0(19, value.getLocalReceiveTime());
      }
    };
    this.__deletionAdapterOfAdDatabaseMessage = new EntityDeletionOrUpdateAdapter<AdDatabaseMessage>(__db) {
      @Override
      public String d() {
        // Deletion matches only on localId, so an entity that was never inserted or still holds 0
        // deletes nothing.
        return "DELETE FROM `AdDatabaseMessage` WHERE `localId` = ?";
      }

      @Override
      public void g(SupportSQLiteStatement stmt, AdDatabaseMessage value) {
        stmt.u0(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfAdDatabaseMessage = new EntityDeletionOrUpdateAdapter<AdDatabaseMessage>(__db) {
      @Override
      public String d() {
        // UPDATE OR ABORT rolls back just this statement on a constraint violation, and the row to
        // change is picked by localId alone.
        return "UPDATE OR ABORT `AdDatabaseMessage` SET `localId` = ?,`msgId` = ?,`accountPhoneNum` = ?,`accountUserId` = ?,`userId` = ?,`adId` = ?,`platform` = ?,`position` = ?,`imgUrl` = ?,`refUrl` = ?,`hotTips` = ?,`startTimestamp` = ?,`expireTimestamp` = ?,`adTitle` = ?,`adIsRead` = ?,`adMsgPlatform` = ?,`deviceId` = ?,`visibleType` = ?,`localReceiveTime` = ? WHERE `localId` = ?";
      }

      @Override
      public void g(SupportSQLiteStatement stmt, AdDatabaseMessage value) {
        stmt.u0(1, value.getLocalId());
        if (value.msgId == null) {
          stmt.d1(2);
        } else {
          stmt.m0(2, value.msgId);
        }
        if (value.getAccountPhoneNum() == null) {
          stmt.d1(3);
        } else {
          stmt.m0(3, value.getAccountPhoneNum());
        }
        if (value.getAccountUserId() == null) {
          stmt.d1(4);
        } else {
          stmt.m0(4, value.getAccountUserId());
        }
        if (value.getUserId() == null) {
          stmt.d1(5);
        } else {
          stmt.m0(5, value.getUserId());
        }
        if (value.adId == null) {
          stmt.d1(6);
        } else {
          stmt.m0(6, value.adId);
        }
        if (value.getPlatform() == null) {
          stmt.d1(7);
        } else {
          stmt.m0(7, value.getPlatform());
        }
        if (value.getPosition() == null) {
          stmt.d1(8);
        } else {
          stmt.m0(8, value.getPosition());
        }
        if (value.getImgUrl() == null) {
          stmt.d1(9);
        } else {
          stmt.m0(9, value.getImgUrl());
        }
        if (value.getRefUrl() == null) {
          stmt.d1(10);
        } else {
          stmt.m0(10, value.getRefUrl());
        }
        final String _tmp = __hotTipsDbConverter.toJson2(value.getHotTips());
        if (_tmp == null) {
          stmt.d1(11);
        } else {
          stmt.m0(11, _tmp);
        }
        stmt.u0(12, value.getStartTimestamp());
        stmt.u0(13, value.getExpireTimestamp());
        if (value.getAdTitle() == null) {
          stmt.d1(14);
        } else {
          stmt.m0(14, value.getAdTitle());
        }
        stmt.u0(15, value.getAdIsRead());
        if (value.getAdMsgPlatform() == null) {
          stmt.d1(16);
        } else {
          stmt.m0(16, value.getAdMsgPlatform());
        }
        if (value.getDeviceId() == null) {
          stmt.d1(17);
        } else {
          stmt.m0(17, value.getDeviceId());
        }
        stmt.u0(18, value.getVisibleType());
        stmt.u0(19, value.getLocalReceiveTime());
        // Parameter 20 is the WHERE key, bound to the same localId as parameter 1, so the row is
        // matched by its current localId and that column is written back unchanged.
        stmt.u0(20, value.getLocalId());
      }
    };
    this.__preparedStmtOfDeleteByAdId = new SharedSQLiteStatement(__db) {
      @Override
      public String d() {
        final String _query = "delete from AdDatabaseMessage where adId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAdIdAndUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String d() {
        final String _query = "delete from AdDatabaseMessage where adId = ? and userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMsgId = new SharedSQLiteStatement(__db) {
      @Override
      public String d() {
        final String _query = "delete from AdDatabaseMessage where msgId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMsgIdAndUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String d() {
        final String _query = "delete from AdDatabaseMessage where msgId = ? and userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String d() {
        // Removes rows whose expireTimestamp is strictly less than the bound value; a row that
        // expires exactly at that value is kept.
        final String _query = "delete from AdDatabaseMessage where expireTimestamp < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AdDatabaseMessage message) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfAdDatabaseMessage.h(message);
      // The transaction is flagged successful only when the insert returns normally; __db.g() in
      // finally then commits, or rolls back if an exception came first.
      __db.t();
    } finally {
      __db.g();
    }
  }

  @Override
  public int update(final AdDatabaseMessage message) {
    __db.b();
    __db.c();
    try {
      int _total = 0;
      _total += __updateAdapterOfAdDatabaseMessage.h(message);
      __db.t();
      return _total;
    } finally {
      __db.g();
    }
  }

  @Override
  public int deleteByAdId(final String adId) {
    __db.b();
    // The statement is acquired from a shared holder and must be handed back through f() in
    // finally, even if execution throws, or later calls cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAdId.a();
    if (adId == null) {
      _stmt.d1(1);
    } else {
      _stmt.m0(1, adId);
    }
    __db.c();
    try {
      // Returns the number of rows deleted, which can be 0.
      final int _result = _stmt.D();
      __db.t();
      return _result;
    } finally {
      __db.g();
      __preparedStmtOfDeleteByAdId.f(_stmt);
    }
  }

  @Override
  public int deleteByAdIdAndUserId(final String adId, final String userId) {
    __db.b();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAdIdAndUserId.a();
    if (adId == null) {
      _stmt.d1(1);
    } else {
      _stmt.m0(1, adId);
    }
    if (userId == null) {
      _stmt.d1(2);
    } else {
      _stmt.m0(2, userId);
    }
    __db.c();
    try {
      final int _result = _stmt.D();
      __db.t();
      return _result;
    } finally {
      __db.g();
      __preparedStmtOfDeleteByAdIdAndUserId.f(_stmt);
    }
  }

  @Override
  public AdDatabaseMessage findByMsgAndUser(final String adId, final String userId) {
    final String _sql = "select * from AdDatabaseMessage where adId = ? and userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.g(_sql, 2);
    int _argIndex = 1;
    if (adId == null) {
      _statement.d1(_argIndex);
    } else {
      _statement.m0(_argIndex, adId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.d1(_argIndex);
    } else {
      _statement.m0(_argIndex, userId);
    }
    __db.b();
    // The cursor is read outside any transaction, so the single query sees only what was committed
    // when it ran.
    final Cursor _cursor = DBUtil.b(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once per query, so the reading code does not depend on
      // the column order of select *.
      final int _cursorIndexOfLocalId = CursorUtil.b(_cursor, "localId");
      final int _cursorIndexOfMsgId = CursorUtil.b(_cursor, "msgId");
      final int _cursorIndexOfAccountPhoneNum = CursorUtil.b(_cursor, "accountPhoneNum");
      final int _cursorIndexOfAccountUserId = CursorUtil.b(_cursor, "accountUserId");
      final int _cursorIndexOfUserId = CursorUtil.b(_cursor, "userId");
      final int _cursorIndexOfAdId = CursorUtil.b(_cursor, "adId");
      final int _cursorIndexOfPlatform = CursorUtil.b(_cursor, "platform");
      final int _cursorIndexOfPosition = CursorUtil.b(_cursor, "position");
      final int _cursorIndexOfImgUrl = CursorUtil.b(_cursor, "imgUrl");
      final int _cursorIndexOfRefUrl = CursorUtil.b(_cursor, "refUrl");
      final int _cursorIndexOfHotTips = CursorUtil.b(_cursor, "hotTips");
      final int _cursorIndexOfStartTimestamp = CursorUtil.b(_cursor, "startTimestamp");
      final int _cursorIndexOfExpireTimestamp = CursorUtil.b(_cursor, "expireTimestamp");
      final int _cursorIndexOfAdTitle = CursorUtil.b(_cursor, "adTitle");
      final int _cursorIndexOfAdIsRead = CursorUtil.b(_cursor, "adIsRead");
      final int _cursorIndexOfAdMsgPlatform = CursorUtil.b(_cursor, "adMsgPlatform");
      final int _cursorIndexOfDeviceId = CursorUtil.b(_cursor, "deviceId");
      final int _cursorIndexOfVisibleType = CursorUtil.b(_cursor, "visibleType");
      final int _cursorIndexOfLocalReceiveTime = CursorUtil.b(_cursor, "localReceiveTime");
      final AdDatabaseMessage _result;
      // Only the first row is read; any further matching rows are ignored.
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
        _result.setHotTips(__hotTipsDbConverter.fromJson(_tmp));
        // startTimestamp and expireTimestamp are read with getInt, while localReceiveTime is read
        // with getLong, so any stored value beyond the int range does not come back intact.
        _result.setStartTimestamp(_cursor.getInt(_cursorIndexOfStartTimestamp));
        _result.setExpireTimestamp(_cursor.getInt(_cursorIndexOfExpireTimestamp));
        _result.setAdTitle(_cursor.getString(_cursorIndexOfAdTitle));
        _result.setAdIsRead(_cursor.getInt(_cursorIndexOfAdIsRead));
        _result.setAdMsgPlatform(_cursor.getString(_cursorIndexOfAdMsgPlatform));
        _result.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
        _result.setVisibleType(_cursor.getInt(_cursorIndexOfVisibleType));
        _result.setLocalReceiveTime(_cursor.getLong(_cursorIndexOfLocalReceiveTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so both happen on every path,
      // including null results and exceptions.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AdDatabaseMessage findLatest(final String adId) {
    final String _sql = "select * from AdDatabaseMessage where adId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.g(_sql, 1);
    int _argIndex = 1;
    if (adId == null) {
      _statement.d1(_argIndex);
    } else {
      _statement.m0(_argIndex, adId);
    }
    __db.b();
    final Cursor _cursor = DBUtil.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.b(_cursor, "localId");
      final int _cursorIndexOfMsgId = CursorUtil.b(_cursor, "msgId");
      final int _cursorIndexOfAccountPhoneNum = CursorUtil.b(_cursor, "accountPhoneNum");
      final int _cursorIndexOfAccountUserId = CursorUtil.b(_cursor, "accountUserId");
      final int _cursorIndexOfUserId = CursorUtil.b(_cursor, "userId");
      final int _cursorIndexOfAdId = CursorUtil.b(_cursor, "adId");
      final int _cursorIndexOfPlatform = CursorUtil.b(_cursor, "platform");
      final int _cursorIndexOfPosition = CursorUtil.b(_cursor, "position");
      final int _cursorIndexOfImgUrl = CursorUtil.b(_cursor, "imgUrl");
      final int _cursorIndexOfRefUrl = CursorUtil.b(_cursor, "refUrl");
      final int _cursorIndexOfHotTips = CursorUtil.b(_cursor, "hotTips");
      final int _cursorIndexOfStartTimestamp = CursorUtil.b(_cursor, "startTimestamp");
      final int _cursorIndexOfExpireTimestamp = CursorUtil.b(_cursor, "expireTimestamp");
      final int _cursorIndexOfAdTitle = CursorUtil.b(_cursor, "adTitle");
      final int _cursorIndexOfAdIsRead = CursorUtil.b(_cursor, "adIsRead");
      final int _cursorIndexOfAdMsgPlatform = CursorUtil.b(_cursor, "adMsgPlatform");
      final int _cursorIndexOfDeviceId = CursorUtil.b(_cursor, "deviceId");
      final int _cursorIndexOfVisibleType = CursorUtil.b(_cursor, "visibleType");
      final int _cursorIndexOfLocalReceiveTime = CursorUtil.b(_cursor, "localReceiveTime");
      final AdDatabaseMessage _result;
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
        _result.setHotTips(__hotTipsDbConverter.fromJson(_tmp));
        _result.setStartTimestamp(_cursor.getInt(_cursorIndexOfStartTimestamp));
        _result.setExpireTimestamp(_cursor.getInt(_cursorIndexOfExpireTimestamp));
        _result.setAdTitle(_cursor.getString(_cursorIndexOfAdTitle));
        _result.setAdIsRead(_cursor.getInt(_cursorIndexOfAdIsRead));
        _result.setAdMsgPlatform(_cursor.getString(_cursorIndexOfAdMsgPlatform));
        _result.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
        _result.setVisibleType(_cursor.getInt(_cursorIndexOfVisibleType));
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
    // AND binds tighter than OR, so this reads visibleType = 1 or (visibleType = 2 and userId =
    // ?); rows with visibleType 1 match for every user, and only type 2 rows are filtered by
    // userId. Both branches still require position = 'hottip', and the newest localReceiveTime
    // comes first.
    final String _sql = "select * from AdDatabaseMessage where (visibleType = 1 or visibleType = 2 and userId = ?) and position = 'hottip' order by localReceiveTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.g(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.d1(_argIndex);
    } else {
      _statement.m0(_argIndex, userId);
    }
    __db.b();
    final Cursor _cursor = DBUtil.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.b(_cursor, "localId");
      final int _cursorIndexOfMsgId = CursorUtil.b(_cursor, "msgId");
      final int _cursorIndexOfAccountPhoneNum = CursorUtil.b(_cursor, "accountPhoneNum");
      final int _cursorIndexOfAccountUserId = CursorUtil.b(_cursor, "accountUserId");
      final int _cursorIndexOfUserId = CursorUtil.b(_cursor, "userId");
      final int _cursorIndexOfAdId = CursorUtil.b(_cursor, "adId");
      final int _cursorIndexOfPlatform = CursorUtil.b(_cursor, "platform");
      final int _cursorIndexOfPosition = CursorUtil.b(_cursor, "position");
      final int _cursorIndexOfImgUrl = CursorUtil.b(_cursor, "imgUrl");
      final int _cursorIndexOfRefUrl = CursorUtil.b(_cursor, "refUrl");
      final int _cursorIndexOfHotTips = CursorUtil.b(_cursor, "hotTips");
      final int _cursorIndexOfStartTimestamp = CursorUtil.b(_cursor, "startTimestamp");
      final int _cursorIndexOfExpireTimestamp = CursorUtil.b(_cursor, "expireTimestamp");
      final int _cursorIndexOfAdTitle = CursorUtil.b(_cursor, "adTitle");
      final int _cursorIndexOfAdIsRead = CursorUtil.b(_cursor, "adIsRead");
      final int _cursorIndexOfAdMsgPlatform = CursorUtil.b(_cursor, "adMsgPlatform");
      final int _cursorIndexOfDeviceId = CursorUtil.b(_cursor, "deviceId");
      final int _cursorIndexOfVisibleType = CursorUtil.b(_cursor, "visibleType");
      final int _cursorIndexOfLocalReceiveTime = CursorUtil.b(_cursor, "localReceiveTime");
      // getCount() only sizes the list up front; an empty result gives an empty list, never null.
      final List<AdDatabaseMessage> _result = new ArrayList<AdDatabaseMessage>(_cursor.getCount());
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
        _item.setHotTips(__hotTipsDbConverter.fromJson(_tmp));
        _item.setStartTimestamp(_cursor.getInt(_cursorIndexOfStartTimestamp));
        _item.setExpireTimestamp(_cursor.getInt(_cursorIndexOfExpireTimestamp));
        _item.setAdTitle(_cursor.getString(_cursorIndexOfAdTitle));
        _item.setAdIsRead(_cursor.getInt(_cursorIndexOfAdIsRead));
        _item.setAdMsgPlatform(_cursor.getString(_cursorIndexOfAdMsgPlatform));
        _item.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
        _item.setVisibleType(_cursor.getInt(_cursorIndexOfVisibleType));
        _item.setLocalReceiveTime(_cursor.getLong(_cursorIndexOfLocalReceiveTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
