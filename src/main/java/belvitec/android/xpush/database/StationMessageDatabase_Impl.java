/*
 * Room database implementation that owns four tables (StationMessage, AdDatabaseMessage,
 * HotTipsDb, ShowTimeWinDb) and hands out one DAO per entity group. createOpenHelper wires an
 * open-helper delegate that creates the tables and the identity row on a fresh file. The delegate
 * also compares the on-disk schema with the expected columns, drops everything on a destructive
 * migration, and forwards create, open and destructive-migration events to any registered
 * callbacks. onOpen stores the live connection and starts the invalidation tracker, so observers
 * of the four tables are notified of changes. clearAllTables wipes the data, and the DAO accessors
 * build their instance lazily.
 */
package belvitec.android.xpush.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class StationMessageDatabase_Impl extends StationMessageDatabase {
    /**
     * Both DAO fields are read without a lock on the accessor fast path, so volatile is what lets
     * a thread that sees a non-null value also see a fully constructed DAO.
     */
    public volatile AdMessageDao adMessageDao;
    public volatile StationMessageDao stationMessageDao;

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // The tracker watches exactly these four table names; the two empty maps declare that
        // there are no shadow tables and no views to map onto them.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "StationMessage", "AdDatabaseMessage", "HotTipsDb", "ShowTimeWinDb");
    }

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The Delegate carries schema version 2. The first hash string must equal the one that
        // createAllTables writes into room_master_table; RoomOpenHelper compares the stored value
        // with it when opening.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(2) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Each Column takes name, SQL type, not-null flag, primary-key position, default
                // value and created-from marker. localId at position 1 is the single primary-key
                // column, and the capacity of 15 matches the 15 columns listed.
                HashMap hashMap = new HashMap(15);
                hashMap.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, 1));
                // The default "''" must match the DEFAULT '' clause in the CREATE statement
                // exactly, because TableInfo equality also compares default values.
                hashMap.put("msgId", new TableInfo.Column("msgId", "TEXT", false, 0, "''", 1));
                hashMap.put("msgShowType", new TableInfo.Column("msgShowType", "INTEGER", true, 0, null, 1));
                hashMap.put("accountPhoneNum", new TableInfo.Column("accountPhoneNum", "TEXT", false, 0, null, 1));
                hashMap.put("accountUserId", new TableInfo.Column("accountUserId", "TEXT", false, 0, null, 1));
                hashMap.put("msgType", new TableInfo.Column("msgType", "INTEGER", true, 0, null, 1));
                hashMap.put("pushTimeStamp", new TableInfo.Column("pushTimeStamp", "INTEGER", true, 0, null, 1));
                hashMap.put("msgTitle", new TableInfo.Column("msgTitle", "TEXT", false, 0, null, 1));
                hashMap.put("msgContent", new TableInfo.Column("msgContent", "TEXT", false, 0, null, 1));
                hashMap.put("msgJumpUrl", new TableInfo.Column("msgJumpUrl", "TEXT", false, 0, null, 1));
                hashMap.put("visibleType", new TableInfo.Column("visibleType", "INTEGER", true, 0, null, 1));
                hashMap.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                hashMap.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, 1));
                hashMap.put("msgPlatform", new TableInfo.Column("msgPlatform", "TEXT", false, 0, null, 1));
                hashMap.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, 1));
                // Empty foreign-key and index sets: any foreign key or index present on disk makes
                // the comparison below fail.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("StationMessage", hashMap, hashSet, hashSet2);
                TableInfo foundInfo = TableInfo.read(supportSQLiteDatabase, "StationMessage");
                if (!tableInfo.equals(foundInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "StationMessage(com.valdeto.desktop.common_module.push.StationMessage).\n Expected:\n" + tableInfo + "\n Found:\n" + foundInfo);
                }
                // AdDatabaseMessage expects 19 columns. Insertion order in the map does not
                // matter, only the set of names and their attributes.
                HashMap hashMap2 = new HashMap(19);
                hashMap2.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, 1));
                hashMap2.put("msgId", new TableInfo.Column("msgId", "TEXT", false, 0, "''", 1));
                hashMap2.put("accountPhoneNum", new TableInfo.Column("accountPhoneNum", "TEXT", false, 0, null, 1));
                hashMap2.put("accountUserId", new TableInfo.Column("accountUserId", "TEXT", false, 0, null, 1));
                hashMap2.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                hashMap2.put("adId", new TableInfo.Column("adId", "TEXT", false, 0, "''", 1));
                hashMap2.put("platform", new TableInfo.Column("platform", "TEXT", false, 0, null, 1));
                hashMap2.put("position", new TableInfo.Column("position", "TEXT", false, 0, null, 1));
                hashMap2.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0, null, 1));
                hashMap2.put("refUrl", new TableInfo.Column("refUrl", "TEXT", false, 0, null, 1));
                hashMap2.put("hotTips", new TableInfo.Column("hotTips", "TEXT", false, 0, null, 1));
                hashMap2.put("startTimestamp", new TableInfo.Column("startTimestamp", "INTEGER", true, 0, null, 1));
                hashMap2.put("expireTimestamp", new TableInfo.Column("expireTimestamp", "INTEGER", true, 0, null, 1));
                hashMap2.put("adTitle", new TableInfo.Column("adTitle", "TEXT", false, 0, null, 1));
                hashMap2.put("adIsRead", new TableInfo.Column("adIsRead", "INTEGER", true, 0, null, 1));
                hashMap2.put("adMsgPlatform", new TableInfo.Column("adMsgPlatform", "TEXT", false, 0, null, 1));
                hashMap2.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, 1));
                hashMap2.put("visibleType", new TableInfo.Column("visibleType", "INTEGER", true, 0, null, 1));
                hashMap2.put("localReceiveTime", new TableInfo.Column("localReceiveTime", "INTEGER", true, 0, null, 1));
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(0);
                TableInfo tableInfo2 = new TableInfo("AdDatabaseMessage", hashMap2, hashSet3, hashSet4);
                TableInfo foundInfo2 = TableInfo.read(supportSQLiteDatabase, "AdDatabaseMessage");
                if (!tableInfo2.equals(foundInfo2)) {
                    return new RoomOpenHelper.ValidationResult(false, "AdDatabaseMessage(com.valdeto.desktop.common_module.push.AdDatabaseMessage).\n Expected:\n" + tableInfo2 + "\n Found:\n" + foundInfo2);
                }
                // HotTipsDb has four columns; tipPriority is the only not-null column besides the
                // key.
                HashMap hashMap3 = new HashMap(4);
                hashMap3.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, 1));
                hashMap3.put("tip", new TableInfo.Column("tip", "TEXT", false, 0, null, 1));
                hashMap3.put("wins", new TableInfo.Column("wins", "TEXT", false, 0, null, 1));
                hashMap3.put("tipPriority", new TableInfo.Column("tipPriority", "INTEGER", true, 0, null, 1));
                HashSet hashSet5 = new HashSet(0);
                HashSet hashSet6 = new HashSet(0);
                TableInfo tableInfo3 = new TableInfo("HotTipsDb", hashMap3, hashSet5, hashSet6);
                TableInfo foundInfo3 = TableInfo.read(supportSQLiteDatabase, "HotTipsDb");
                if (!tableInfo3.equals(foundInfo3)) {
                    return new RoomOpenHelper.ValidationResult(false, "HotTipsDb(com.valdeto.desktop.common_module.push.HotTipsDb).\n Expected:\n" + tableInfo3 + "\n Found:\n" + foundInfo3);
                }
                // ShowTimeWinDb stores beginTime and endTime as nullable TEXT, not INTEGER, and
                // the check requires exactly that.
                HashMap hashMap4 = new HashMap(3);
                hashMap4.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, 1));
                hashMap4.put("beginTime", new TableInfo.Column("beginTime", "TEXT", false, 0, null, 1));
                hashMap4.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, 1));
                HashSet hashSet7 = new HashSet(0);
                HashSet hashSet8 = new HashSet(0);
                TableInfo tableInfo4 = new TableInfo("ShowTimeWinDb", hashMap4, hashSet7, hashSet8);
                TableInfo foundInfo4 = TableInfo.read(supportSQLiteDatabase, "ShowTimeWinDb");
                if (!tableInfo4.equals(foundInfo4)) {
                    return new RoomOpenHelper.ValidationResult(false, "ShowTimeWinDb(com.valdeto.desktop.common_module.push.ShowTimeWinDb).\n Expected:\n" + tableInfo4 + "\n Found:\n" + foundInfo4);
                }
                // Reached only when all four tables matched their expected descriptions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Each CREATE statement must agree column-for-column with the maps in
                // onValidateSchema, or validation fails the next time it runs. IF NOT EXISTS makes
                // a repeated call harmless.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `StationMessage` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msgId` TEXT DEFAULT '', `msgShowType` INTEGER NOT NULL, `accountPhoneNum` TEXT, `accountUserId` TEXT, `msgType` INTEGER NOT NULL, `pushTimeStamp` INTEGER NOT NULL, `msgTitle` TEXT, `msgContent` TEXT, `msgJumpUrl` TEXT, `visibleType` INTEGER NOT NULL, `userId` TEXT, `isRead` INTEGER NOT NULL, `msgPlatform` TEXT, `deviceId` TEXT)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `AdDatabaseMessage` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msgId` TEXT DEFAULT '', `accountPhoneNum` TEXT, `accountUserId` TEXT, `userId` TEXT, `adId` TEXT DEFAULT '', `platform` TEXT, `position` TEXT, `imgUrl` TEXT, `refUrl` TEXT, `hotTips` TEXT, `startTimestamp` INTEGER NOT NULL, `expireTimestamp` INTEGER NOT NULL, `adTitle` TEXT, `adIsRead` INTEGER NOT NULL, `adMsgPlatform` TEXT, `deviceId` TEXT, `visibleType` INTEGER NOT NULL, `localReceiveTime` INTEGER NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `HotTipsDb` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tip` TEXT, `wins` TEXT, `tipPriority` INTEGER NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `ShowTimeWinDb` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `beginTime` TEXT, `endTime` TEXT)");
                // room_master_table keeps a single row under the fixed id 42. INSERT OR REPLACE
                // overwrites that row rather than adding another, so the stored identity hash
                // always matches the one passed to RoomOpenHelper.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd7b8da9a4c21d768059570cdf12f21d9')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Only the four entity tables are dropped; room_master_table is left in place.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `StationMessage`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `AdDatabaseMessage`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `HotTipsDb`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `ShowTimeWinDb`");
                // mCallbacks is null when no callbacks were registered. The size is read once
                // before the loop, and every callback is told about the destructive migration
                // after all drops have run.
                if (StationMessageDatabase_Impl.this.mCallbacks != null) {
                    int size = StationMessageDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) StationMessageDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Forwards the first-creation event to each registered callback in list order;
                // nothing happens when the list is null.
                if (StationMessageDatabase_Impl.this.mCallbacks != null) {
                    int size = StationMessageDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) StationMessageDatabase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // mDatabase is assigned before the tracker is initialised, so the tracker and the
                // onOpen callbacks below all work with this same connection.
                StationMessageDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                StationMessageDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (StationMessageDatabase_Impl.this.mCallbacks != null) {
                    int size = StationMessageDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) StationMessageDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            // Left empty because onPreMigrate removes nothing that would need restoring.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            // Removes Room's FTS content-sync triggers before migration steps run, so they cannot
            // fire against tables that a migration is altering.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }
        }, "d7b8da9a4c21d768059570cdf12f21d9", "e9a6a47aa012981249b1c05495d3c0bd")).build());
    }

    /**
     * Empties every table in one transaction, then checkpoints the log and, outside a transaction,
     * compacts the file.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the database was built to allow main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        // The four deletes share one transaction, so either all tables are emptied or, if any
        // statement throws, none are.
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `StationMessage`");
            db.execSQL("DELETE FROM `AdDatabaseMessage`");
            db.execSQL("DELETE FROM `HotTipsDb`");
            db.execSQL("DELETE FROM `ShowTimeWinDb`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs in finally; without a preceding setTransactionSuccessful it
            // rolls the deletes back.
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead log into the main file. The returned cursor
            // is closed at once because only the side effect is wanted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so the file is compacted only when no outer
            // transaction still holds this connection.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override // belvitec.android.xpush.database.StationMessageDatabase
    public StationMessageDao stationMessageDao() {
        // The local variable carries the value read under the lock out of the synchronized block,
        // avoiding a second volatile read after the lock is released.
        StationMessageDao stationMessageDao;
        // Lock-free fast path once the DAO exists. The null check is repeated under the lock, so
        // two racing first callers still create only one StationMessageDao_Impl.
        if (this.stationMessageDao != null) {
            return this.stationMessageDao;
        }
        synchronized (this) {
            if (this.stationMessageDao == null) {
                this.stationMessageDao = new StationMessageDao_Impl(this);
            }
            stationMessageDao = this.stationMessageDao;
        }
        return stationMessageDao;
    }

    @Override // belvitec.android.xpush.database.StationMessageDatabase
    public AdMessageDao adMessageDao() {
        // Same double-checked pattern as stationMessageDao, guarded by the same monitor (this).
        // Creating one DAO therefore briefly blocks first-time creation of the other.
        AdMessageDao adMessageDao;
        if (this.adMessageDao != null) {
            return this.adMessageDao;
        }
        synchronized (this) {
            if (this.adMessageDao == null) {
                this.adMessageDao = new AdMessageDao_Impl(this);
            }
            adMessageDao = this.adMessageDao;
        }
        return adMessageDao;
    }
}
