/*
 * Holds the single Room database file StationMessage.db with the station and ad message tables,
 * and hands out one shared instance per process through getDatabase. The first call builds it from
 * the application context, so a passed Activity is not retained; later calls return the cached
 * instance. The schema is at version 2, and MIGRATION_1_2 lets an existing version-1 file keep its
 * station messages while it adds the ad tables. Both DAOs are obtained from this instance.
 */
package belvitec.android.xpush.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.valdeto.desktop.common_module.push.AdDatabaseMessage
import com.valdeto.desktop.common_module.push.StationMessage

/**
 * ClassName:  StationMessageDatabase
 *
 * @Description: 推送信息数据库
 */
@Database(
    entities = [StationMessage::class, AdDatabaseMessage::class],
    version = 2,
    exportSchema = false
)
abstract class StationMessageDatabase : RoomDatabase() {
    companion object {

        /**
         * Volatile, so the unlocked first read in getDatabase sees only a fully built database.
         */
        @Volatile
        private var instance: StationMessageDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): StationMessageDatabase? {
            // Fast path that skips the lock once the instance exists.
            if (null == instance) {
                synchronized(StationMessageDatabase::class.java) {
                    // Second check under the lock, so two threads that both saw null do not each
                    // build a database.
                    if (null == instance) {
                        instance = buildDatabase(context)
                    }
                }
            }

            return instance
        }

        private fun buildDatabase(context: Context): StationMessageDatabase {
            // build() does not open the file. It opens on the first query, which is when any
            // migration runs.
            instance = Room.databaseBuilder(
                context.applicationContext,
                StationMessageDatabase::class.java,
                "StationMessage.db"
            ).addMigrations(MIGRATION_1_2).build()
            return instance as StationMessageDatabase
        }

        /**
         * Room runs this when it opens a version-1 file. An older version with no migration path
         * makes opening throw, because no destructive fallback is configured.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            // IF NOT EXISTS makes the statements harmless when the tables already exist. Column
            // types, nullability and defaults must match the AdDatabaseMessage entity, or Room's
            // schema check fails when the file opens.
            override fun migrate(database: SupportSQLiteDatabase) {
                // 创建新表
                database.execSQL(
                    "create table IF NOT EXISTS AdDatabaseMessage" + "(localId " + "INTEGER primary " +
                            "key" + " " + "AUTOINCREMENT " + "NOT" + " " + "NULL " + "DEFAULT " +
                            "0," + "msgId " + "TEXT NOT " + "NULL " + "DEFAULT '',accountPhoneNum " +
                            "TEXT," +
                            "accountUserId TEXT,userId TEXT,adId TEXT NOT NULL DEFAULT '',platform " +
                            "TEXT,position TEXT,imgUrl TEXT," +
                            "refUrl TEXT,hotTips TEXT,startTimestamp INTEGER NOT NULL DEFAULT 0," +
                            "expireTimestamp INTEGER NOT NULL DEFAULT 0" +
                            ",adTitle TEXT,adIsRead INTEGER NOT NULL DEFAULT 0,adMsgPlatform TEXT,deviceId " +
                            "TEXT,visibleType INTEGER NOT NULL DEFAULT 1,localReceiveTime " +
                            "INTEGER NOT" + " " + "NULL " + "DEFAULT 0)"
                )

                // HotTipsDb and ShowTimeWinDb are not in the entities list, so Room neither
                // validates them nor provides DAOs for them.
                database.execSQL(
                    "create table IF NOT EXISTS HotTipsDb(localId INTEGER" + " " + "primary key " +
                            "AUTOINCREMENT NOT NULL DEFAULT 0,tip" + " " + "TEXT,wins TEXT,tipPriority INTEGER NOT NULL DEFAULT 0)"
                )

                database.execSQL("create table IF NOT EXISTS ShowTimeWinDb(localId INTEGER" + " " + "primary key AUTOINCREMENT NOT NULL DEFAULT 0,beginTime TEXT,endTime TEXT)")
            }
        }

    }

    /**
     * 获取 StationMessageDao
     */
    abstract fun stationMessageDao(): StationMessageDao

    /**
     * 获取 AdMessageDao
     */
    abstract fun adMessageDao(): AdMessageDao
}
