/*
 * Stores game keyboards in a local SQLite database with two tables, one row per keyboard in the
 * board table and one row per key in the key table, linked by the keyboard id. Static methods
 * convert between beans and ContentValues or cursor rows. Each data method takes the shared
 * writable database from OpenHelperManager and hands it back when done. Every public data method
 * is synchronized on this class, and since Java locks are reentrant, the transactional methods can
 * call the query, delete and save methods inside their own transaction on the same database
 * object.
 */
package com.valdeto.desktop.gamekeyboard_module.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil;
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyBoardData;
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyDataBean;
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyboardInfo;

import java.util.ArrayList;
import java.util.List;

public class GameKeyBoardSQLiteHelper extends SQLiteOpenHelper {
    /**
     * Key table, one row per key, looked up through the keyboard id column.
     */
    private final static String TABLE_NAME = "keyboardKeyInfo";
    /**
     * Column holding the key's own id, separate from the autoincrement _id primary key;
     * updateKeyBoardWithKeys matches keys by board id plus this value.
     */
    private final static String COL_ID = "keyId";
    private final static String COL_NAME_BOARD_ID = "keyBoardId";

    private final static String COL_NAME_KEY_VALUE = "keyValue";
    private final static String COL_NAME_X = "x";
    private final static String COL_NAME_Y = "y";

    private final static String COL_NAME_HEIGHT = "height";

    private final static String COL_NAME_SCALE = "scale";
    private final static String COL_NAME_PRESS_TYPE = "pressType";
    private final static String COL_NAME_COMBINE_KEY = "combineKey";
    private final static String COL_NAME_WIDTH = "width";
    private final static String COL_NAME_DISP_NAME = "dispName";
    private final static String COL_NAME_RIGHT_MARGIN = "rightMargin";
    private final static String COL_NAME_BOTTOM_MARGIN = "bottomMargin";
    private final static String COL_NAME_KEY_TYPE = "keyType";

    /**
     * Board table, one row per keyboard; its type column lets presets be selected and replaced as
     * a group in upgradePresetKeyboards.
     */
    private final static String TABLE_BOARD_NAME = "gameKeyBoard";
    private final static String COL_NAME_BOARD_NAME = "boardName";
    private final static String COL_NAME_CAN_EDIT = "canEdit";
    private final static String COL_NAME_TYPE = "type";
    private final static String COL_NAME_THUMBNAIL = "thumbNail";
    /**
     * Alpha column, created directly by onCreate and added by onUpgrade to version-1 databases
     * with a default of 0.5.
     */
    private final static String COL_NAME_ALPHA = "aplpha";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion; only oldVersion 1 is handled there.
     */
    private final static int DATABASE_VERSION = 2;


    /**
     * The application instance serves as the context, so the helper never holds a shorter-lived
     * one; the database name comes from OpenHelperManager.
     */
    public GameKeyBoardSQLiteHelper(String databaseName) {
        super(BaseApplication.getInstance(), databaseName, null, DATABASE_VERSION);
    }

    /**
     * Runs only for a database that does not exist yet, so a fresh install gets the alpha column
     * here and never passes through the ALTER in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // create key info table
        db.execSQL(String.format("create table if not exists %s(_id integer primary key autoincrement,%s integer  not null,%s text  null,%s text null,%s text null,%s real null,%s real null,%s real null,%s real null,%s real null,%s text null,%s integer null ,%s real null ,%s real null ,%s integer null)",
                TABLE_NAME, COL_NAME_BOARD_ID, COL_ID, COL_NAME_KEY_VALUE, COL_NAME_DISP_NAME, COL_NAME_X, COL_NAME_Y, COL_NAME_WIDTH, COL_NAME_HEIGHT, COL_NAME_SCALE, COL_NAME_PRESS_TYPE, COL_NAME_COMBINE_KEY, COL_NAME_RIGHT_MARGIN, COL_NAME_BOTTOM_MARGIN, COL_NAME_KEY_TYPE));

        // create board table
        db.execSQL(String.format("create table if not exists %s(_id integer primary key autoincrement,%s text not null,%s text not null,%s integer  null,%s integer  null,%s text null,%s real null)",
                TABLE_BOARD_NAME, COL_NAME_BOARD_ID, COL_NAME_BOARD_NAME, COL_NAME_CAN_EDIT, COL_NAME_TYPE, COL_NAME_THUMBNAIL, COL_NAME_ALPHA));
    }

    /**
     * Only an upgrade from version 1 changes the schema by adding the alpha column, and existing
     * boards then read 0.5 from it; any other old version leaves the tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            //当前版本是更新版本-1的情况下，升级到当前版本（更新版本），只需要做更新版本差量字段的更新
            db.execSQL("ALTER TABLE " + TABLE_BOARD_NAME + " ADD COLUMN " + COL_NAME_ALPHA + " REAL DEFAULT 0.5");
        }
    }

    /**
     * Maps every key field to its column, taking both the board id and the key id from the bean
     * itself; combineKey is stored as 1 or 0, and cursorToKeyData reads any value above 0 back as
     * true.
     */
    public static ContentValues keyDataToValues(GameKeyDataBean keyData) {
        ContentValues valuesKeyInfo = new ContentValues();
        valuesKeyInfo.put(COL_NAME_BOARD_ID, keyData.getKeyBoardId());
        valuesKeyInfo.put(COL_ID, keyData.getKeyId());
        valuesKeyInfo.put(COL_NAME_KEY_VALUE, keyData.getKeyValue());
        valuesKeyInfo.put(COL_NAME_DISP_NAME, keyData.getDispName());

        valuesKeyInfo.put(COL_NAME_X, keyData.getX());
        valuesKeyInfo.put(COL_NAME_Y, keyData.getY());

        valuesKeyInfo.put(COL_NAME_WIDTH, keyData.getWidth());
        valuesKeyInfo.put(COL_NAME_HEIGHT, keyData.getHeight());

        valuesKeyInfo.put(COL_NAME_SCALE, keyData.getScale());
        valuesKeyInfo.put(COL_NAME_PRESS_TYPE, keyData.getPressType());
        valuesKeyInfo.put(COL_NAME_COMBINE_KEY, keyData.getCombineKey() ? 1 : 0);
        valuesKeyInfo.put(COL_NAME_KEY_TYPE, keyData.getKeyType());

        valuesKeyInfo.put(COL_NAME_RIGHT_MARGIN, keyData.getRightMargin());
        valuesKeyInfo.put(COL_NAME_BOTTOM_MARGIN, keyData.getBottomMargin());
        return valuesKeyInfo;
    }

    /**
     * type is unboxed with intValue, so a board whose type is null throws NullPointerException
     * here; canEdit is stored as 1 or 0.
     */
    public static ContentValues keyBoardToValues(GameKeyBoardData gameKeyBoardData) {
        ContentValues values = new ContentValues();
        values.put(COL_NAME_BOARD_ID, gameKeyBoardData.getKeyBoardId());
        values.put(COL_NAME_BOARD_NAME, gameKeyBoardData.getKeyBoardName());
        values.put(COL_NAME_TYPE, gameKeyBoardData.getType().intValue());
        values.put(COL_NAME_CAN_EDIT, gameKeyBoardData.getCanEdit() ? 1 : 0);
        values.put(COL_NAME_THUMBNAIL, gameKeyBoardData.getThumbNail());
        values.put(COL_NAME_ALPHA, gameKeyBoardData.getAlpha());
        return values;
    }

    /**
     * Reads one board from the cursor's current row, finding each column by name, so the cursor
     * must come from a select over the board table that includes every board column, as the select
     * * queries below do.
     */
    public static GameKeyBoardData cursorToKeyBoard(Cursor cursor) {
        String boardId = cursor.getString(cursor.getColumnIndex(COL_NAME_BOARD_ID));
        String boardName = cursor.getString(cursor.getColumnIndex(COL_NAME_BOARD_NAME));

        // Any stored value above 0 counts as editable.
        boolean canEdit = cursor.getInt(cursor.getColumnIndex(COL_NAME_CAN_EDIT)) > 0;
        int type = (cursor.getInt(cursor.getColumnIndex(COL_NAME_TYPE)));
        String thumbNail = (cursor.getString(cursor.getColumnIndex(COL_NAME_THUMBNAIL)));
        float alpha = (cursor.getFloat(cursor.getColumnIndex(COL_NAME_ALPHA)));
        return new GameKeyBoardData(boardId, boardName, canEdit, type, thumbNail, alpha);
    }

    /**
     * Builds a key from the current row of a select * over the key table, matching columns by
     * name; combineKey is true for any stored value above 0.
     */
    public static GameKeyDataBean cursorToKeyData(Cursor cursor) {
        String keyBoardId = cursor.getString(cursor.getColumnIndex(COL_NAME_BOARD_ID));
        int keyId = cursor.getInt(cursor.getColumnIndex(COL_ID));
        String keyValue = cursor.getString(cursor.getColumnIndex(COL_NAME_KEY_VALUE));
        String dispName = cursor.getString(cursor.getColumnIndex(COL_NAME_DISP_NAME));
        float x = cursor.getFloat(cursor.getColumnIndex(COL_NAME_X));
        float y = cursor.getFloat(cursor.getColumnIndex(COL_NAME_Y));
        float width = cursor.getFloat(cursor.getColumnIndex(COL_NAME_WIDTH));
        float height = cursor.getFloat(cursor.getColumnIndex(COL_NAME_HEIGHT));
        float scale = cursor.getFloat(cursor.getColumnIndex(COL_NAME_SCALE));
        int pressType = cursor.getInt(cursor.getColumnIndex(COL_NAME_PRESS_TYPE));
        int keyType = cursor.getInt(cursor.getColumnIndex(COL_NAME_KEY_TYPE));

        // Margins are stored as real and read with getFloat, so fractional parts are kept.
        float rightMargin = cursor.getFloat(cursor.getColumnIndex(COL_NAME_RIGHT_MARGIN));
        float bottomMargin = cursor.getFloat(cursor.getColumnIndex(COL_NAME_BOTTOM_MARGIN));

        boolean combineKey = cursor.getInt(cursor.getColumnIndex(COL_NAME_COMBINE_KEY)) > 0;
        return new GameKeyDataBean(keyBoardId, keyId, keyValue, dispName, x, y, width, height, scale, pressType, combineKey, keyType, rightMargin, bottomMargin);
    }

    /**
     * True only when the database and the cursor are both non-null and open; otherwise the queries
     * read no rows but still release the database.
     */
    public static boolean isDatabaseAndCursorOpen(SQLiteDatabase db, Cursor cursor) {
        return db != null && db.isOpen() && cursor != null && !cursor.isClosed();
    }

    /**
     * Raises OpenHelperManager's open count and returns the writable database of its single shared
     * helper, so nested calls within one method get the same database object and join any
     * transaction already open on it.
     */
    public static SQLiteDatabase acquireDatabase() {
        return OpenHelperManager.acquireWritableDatabase();
    }

    /**
     * Only lowers the open count; each acquireDatabase in this class is paired with one call here,
     * including on the paths where a query's cursor was not usable.
     */
    public static void releaseDatabase() {
        OpenHelperManager.releaseDatabase();
    }


    /**
     * Removes every key row for the board's id and logs how many went, 0 when none matched; when
     * called inside a transaction on the shared database, the delete joins it and is rolled back
     * with it.
     */
    public synchronized static void deleteKeyBoardKeys(GameKeyBoardData keyBoard) {
        SQLiteDatabase db = acquireDatabase();
        long rowId = db.delete(TABLE_NAME, String.format("%s = ? ", COL_NAME_BOARD_ID),
                new String[]{String.valueOf(keyBoard.getKeyBoardId())});
        LogX.i("GameKeyBoardSQLiteHelper", "deleteKeyBoardKeyData rowId=" + rowId);
        releaseDatabase();
    }

    /**
     * Removes only the board row and leaves its keys; delete returns the count of removed rows, so
     * the result is true when at least one row had this id.
     */
    public synchronized static boolean deleteKeyBoard(GameKeyBoardData keyBoard) {
        SQLiteDatabase db = acquireDatabase();
        long rowId = db.delete(TABLE_BOARD_NAME, String.format("%s = ? ", COL_NAME_BOARD_ID),
                new String[]{String.valueOf(keyBoard.getKeyBoardId())});
        releaseDatabase();
        return rowId >= 1;
    }

    /**
     * Replaces all preset keyboards in one transaction. It reads the boards of the preset type,
     * deletes their keys, deletes those board rows, then saves each supplied keyboard with its
     * keys. saveKeyBoard nests its own transaction on the same database, and a false result
     * throws, so setTransactionSuccessful is skipped and endTransaction rolls everything back,
     * deletions included. For example, with three boards to save where the second fails, the first
     * board's insert and all deletions are undone and the method returns false.
     */
    public synchronized static boolean upgradePresetKeyboards(List<GameKeyboardInfo> gameKeyboardInfoList) {

        boolean result = false;
        SQLiteDatabase db = acquireDatabase();
        db.beginTransaction();
        LogX.i("GameKeyBoardSQLiteHelper", "upgradePresetKeyboardData");
        try {
            // Read before the board rows are deleted, so the old presets' ids are still available
            // for removing their keys.
            List<GameKeyBoardData> gameKeyBoardDataList = queryPresetKeyBoards(GameKeyConstUtil.INSTANCE.getKeyTypeFour());
            for (GameKeyBoardData item : gameKeyBoardDataList) {
                deleteKeyBoardKeys(item);
            }
            // Uses the same type condition as the query above, so the board rows deleted are those
            // whose keys were just removed.
            long rowId = db.delete(TABLE_BOARD_NAME, String.format("%s = ? ", COL_NAME_TYPE),
                    new String[]{String.valueOf(GameKeyConstUtil.INSTANCE.getKeyTypeFour())});
            LogX.i("GameKeyBoardSQLiteHelper", "deletePresetKeyboard rowId=" + rowId);
            for (GameKeyboardInfo info : gameKeyboardInfoList) {
                boolean succ = saveKeyBoard(info.getGameKeyBoardData(), info.getGameKeyDataBean());
                LogX.i("GameKeyBoardSQLiteHelper", "upgradePresetKeyboardData succ=" + succ);
                if (!succ) {
                    throw new IllegalStateException("saveKeyBoard failed");
                }
            }
            // Reached only when every save succeeded; without this call endTransaction rolls the
            // work back.
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            LogX.i("GameKeyBoardSQLiteHelper", "saveKeyBoardData exception=" + e);
            result = false;
        } finally {
            db.endTransaction();
        }
        releaseDatabase();
        return result;
    }

    /**
     * Returns every board whose name equals the argument exactly, or an empty list when none match
     * or the cursor is unusable; the schema puts no unique constraint on names, so several boards
     * can come back.
     */
    public synchronized static List<GameKeyBoardData> queryKeyBoardsByName(String queryBoardName) {
        List<GameKeyBoardData> gameKeyBoardDataList = new ArrayList<>();
        SQLiteDatabase db = acquireDatabase();
        String sql = String.format("select * from %s where %s = ?", TABLE_BOARD_NAME, COL_NAME_BOARD_NAME);

        Cursor cursor = db.rawQuery(sql, new String[]{queryBoardName});
        if (isDatabaseAndCursorOpen(db, cursor)) {
            while (cursor.moveToNext()) {
                gameKeyBoardDataList.add(cursorToKeyBoard(cursor));
            }
            cursor.close();
        }
        releaseDatabase();
        return gameKeyBoardDataList;
    }

    /**
     * Returns all boards of the given type; the type is bound as text, for example 4 as "4", and
     * since the column has integer affinity SQLite converts the argument and compares it as a
     * number.
     */
    public synchronized static List<GameKeyBoardData> queryPresetKeyBoards(int type) {
        List<GameKeyBoardData> gameKeyBoardDataList = new ArrayList<>();
        SQLiteDatabase db = acquireDatabase();
        String sql = String.format("select * from %s where %s = ?", TABLE_BOARD_NAME, COL_NAME_TYPE);

        Cursor cursor = db.rawQuery(sql, new String[]{Integer.toString(type)});
        if (isDatabaseAndCursorOpen(db, cursor)) {
            while (cursor.moveToNext()) {
                gameKeyBoardDataList.add(cursorToKeyBoard(cursor));
            }
            cursor.close();
        }
        releaseDatabase();
        return gameKeyBoardDataList;
    }

    /**
     * Returns the keys of one board in the order the cursor yields them, or an empty list when the
     * board has no keys; GameKeyboardDataAdapter calls this each time it binds a card.
     */
    public synchronized static List<GameKeyDataBean> queryKeyDataByKeyBoardId(String keyBoardId) {
        List<GameKeyDataBean> roomKeyInfoList = new ArrayList<>();
        SQLiteDatabase db = acquireDatabase();
        String sql = String.format("select * from %s where %s = ?", TABLE_NAME, COL_NAME_BOARD_ID);

        Cursor cursor = db.rawQuery(sql, new String[]{keyBoardId});
        if (isDatabaseAndCursorOpen(db, cursor)) {
            while (cursor.moveToNext()) {
                roomKeyInfoList.add(cursorToKeyData(cursor));
            }
            cursor.close();
        }
        releaseDatabase();
        return roomKeyInfoList;
    }

    /**
     * 更新键盘
     */
    public synchronized static boolean updateKeyBoardRow(GameKeyBoardData keyBoard) {
        long rowId;
        SQLiteDatabase db = acquireDatabase();
        ContentValues values = keyBoardToValues(keyBoard);
        // Rewrites every board column, matched by id; update returns the affected row count, so
        // the result is false when no board has this id, and unlike updateKeyBoardWithKeys no row
        // is inserted.
        rowId = db.update(TABLE_BOARD_NAME, values, "keyBoardId=?", new String[]{String.valueOf(keyBoard.getKeyBoardId())});
        LogX.i("GameKeyBoardSQLiteHelper", "saveKeyBoardData rowId=" + rowId);
        releaseDatabase();
        return rowId >= 1;
    }

    /**
     * 更新，不完整时，插入
     */
    public synchronized static boolean updateKeyBoardWithKeys(GameKeyBoardData keyBoard,
                                                              List<GameKeyDataBean> keys) {
        // Updates the board row by id, inserting it when no row matched, then deletes all of the
        // board's stored keys and writes each given key. All of this runs in one transaction, so
        // an exception rolls back the board change and the key deletion together and returns
        // false.
        boolean result = false;
        SQLiteDatabase db = acquireDatabase();
        db.beginTransaction();

        try {
            ContentValues values = keyBoardToValues(keyBoard);
            long rowId = db.update(TABLE_BOARD_NAME, values, "keyBoardId=?", new String[]{String.valueOf(keyBoard.getKeyBoardId())});
            LogX.i("GameKeyBoardSQLiteHelper", "updateKeyBoardData rowCount=" + rowId + "   " + keyBoard.getKeyBoardId());
            // update returns 0 for a board not yet stored, so the row is inserted; after that,
            // rowId holds the new row id rather than a count.
            if (rowId < 1) {
                rowId = db.insert(TABLE_BOARD_NAME, null, values);
                LogX.i("GameKeyBoardSQLiteHelper", "updateKeyBoardData rowId=" + rowId);
            }
            // Clears the old keys before writing the new list, so any key missing from the list is
            // dropped from the board.
            deleteKeyBoardKeys(keyBoard);

            // save key info
            for (GameKeyDataBean data : keys) {
                ContentValues valuesKeyInfo = keyDataToValues(data);
                // Since this board's keys were just deleted, for keys carrying the board's id the
                // update only matches a row inserted earlier in this loop with the same key id, so
                // a repeated key id overwrites that row instead of adding a second one; otherwise
                // nothing matches and the key is inserted.
                rowId = db.update(TABLE_NAME, valuesKeyInfo, COL_NAME_BOARD_ID + "=? and " + COL_ID + " = ? "
                        , new String[]{String.valueOf(keyBoard.getKeyBoardId()), String.valueOf(data.getKeyId())});
                LogX.i("GameKeyBoardSQLiteHelper", "saveKeyBoardData updateRowId=" + rowId + "   " + data.getKeyId());
                if (rowId < 1) {
                    rowId = db.insert(TABLE_NAME, null, valuesKeyInfo);
                    LogX.i("GameKeyBoardSQLiteHelper", "saveKeyBoardData keyRowId=" + rowId);
                }

            }
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            LogX.i("GameKeyBoardSQLiteHelper", "updateKeyBoardData ex=" + e);
            result = false;
        } finally {
            db.endTransaction();
        }
        releaseDatabase();
        return result;
    }

    /**
     * Always inserts, and the board id column has no unique constraint, so saving an id already
     * stored adds a second board row. When called from upgradePresetKeyboards, this transaction
     * nests in the caller's, and ending it unsuccessfully makes the outer transaction roll back
     * too.
     */
    public synchronized static boolean saveKeyBoard(GameKeyBoardData keyBoard, List<GameKeyDataBean> keys) {
        boolean result = false;
        SQLiteDatabase db = acquireDatabase();
        db.beginTransaction();
        try {
            ContentValues values = keyBoardToValues(keyBoard);
            long rowId = db.insert(TABLE_BOARD_NAME, null, values);
            LogX.i("GameKeyBoardSQLiteHelper", "saveKeyBoardData rowId=" + rowId);

            // save key info
            for (GameKeyDataBean data : keys) {
                ContentValues valuesKeyInfo = keyDataToValues(data);
                rowId = db.insert(TABLE_NAME, null, valuesKeyInfo);
                LogX.i("GameKeyBoardSQLiteHelper", "saveKeyBoardData keyRowId=" + rowId);
                // On a failed key insert, the remaining keys are skipped and the transaction is
                // rolled back, so the method returns false.
                if (rowId == -1) {
                    throw new IllegalStateException("key insert failed");
                }
            }
            // Reached only after every key insert returned a row id; with an empty key list only
            // the board row is written.
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            LogX.i("GameKeyBoardSQLiteHelper", "saveKeyBoardData exception=" + e);
            result = false;
        } finally {
            db.endTransaction();
        }
        releaseDatabase();
        return result;
    }


}
