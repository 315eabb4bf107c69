package com.valdeto.desktop.gamekeyboard_module.database;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * Holds the one shared helper. Callers pair acquireWritableDatabase with releaseDatabase.
 */
public class OpenHelperManager {
    @SuppressLint("StaticFieldLeak")
    public static volatile GameKeyBoardSQLiteHelper instance;

    public static int openCounter = 0;
    public static String databaseName = "gamekeyboard.db";

    @NonNull
    public static synchronized GameKeyBoardSQLiteHelper getHelper() {
        // The check is synchronized on this class; the helper's methods that call it are synchronized on
        // their own class.
        if (instance == null) {
            instance = new GameKeyBoardSQLiteHelper(databaseName);
        }
        return instance;
    }


    public static SQLiteDatabase acquireWritableDatabase() {
        ++openCounter;
        return getHelper().getWritableDatabase();
    }

    /**
     * Only decrements the counter; the database is never closed here.
     */
    public static void releaseDatabase() {
        --openCounter;
    }
}
