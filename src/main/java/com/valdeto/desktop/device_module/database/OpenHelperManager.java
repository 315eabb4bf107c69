package com.valdeto.desktop.device_module.database;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.utils.LogX;

import java.util.List;

/** 统一管理对数据库的开启结束操作 */
public class OpenHelperManager {
    public static String databaseName = "myDB.db";

    @SuppressLint("StaticFieldLeak")
    public static int openCount = 0;

    public static volatile MySQLiteOpenHelper openHelper;

    /** 切换到登陆数据库（根据当前用户账号名字） */
    public static synchronized void switchToLoginDatabase() {
        // Top-shown devices are read from the current database before the helper is replaced, then
        // written into the per-user database, so they carry over on login.
        List copyList = MySQLiteOpenHelper.queryTopShownDevices();
        LogX.debugWithTag("MySQLiteOpenHelper", "loginChangeDataBase copyList size " + copyList.size() + " curThread is " + Thread.currentThread().getName());
        // The per-user file name is "myDB" plus the identity plus ".db". An empty identity gives
        // "myDB.db", the same file used when logged out.
        databaseName = "myDB" + UserPref.getIdentify() + ".db";
        LogX.debugWithTag("MySQLiteOpenHelper", "loginChangeDataBase databaseName is " + databaseName);
        // Swapped under MySQLiteOpenHelper's lock, which every database call holds while it uses
        // the helper's database, so the old one is closed only between calls.
        synchronized (MySQLiteOpenHelper.class) {
            if (openHelper != null) openHelper.close();
            openHelper = new MySQLiteOpenHelper(databaseName);
        }
        MySQLiteOpenHelper.saveDevicesBatch(copyList);
    }

    @NonNull
    public static MySQLiteOpenHelper getHelper() {
        // Lazy creation runs under MySQLiteOpenHelper's lock (not this class's, which the switches
        // hold while they query), so concurrent first calls share a single helper.
        synchronized (MySQLiteOpenHelper.class) {
            if (openHelper == null) {
                databaseName = "myDB" + UserPref.getIdentify() + ".db";
                openHelper = new MySQLiteOpenHelper(databaseName);
            }
            return openHelper;
        }
    }

    public static SQLiteDatabase openWritableDatabase() {
        openCount++;
        return getHelper().getWritableDatabase();
    }

    /** 注意：需要跟开始成对出现 */
    public static void releaseDatabase() {
        openCount--;
    }

    /** 切换到退出登陆数据库（myDB.db） */
    public static synchronized void switchToLogoutDatabase() {
        databaseName = "myDB.db";
        LogX.debugWithTag("MySQLiteOpenHelper", "logoutChangeDataBase databaseName is" + databaseName + " curThread is " + Thread.currentThread().getName());
        synchronized (MySQLiteOpenHelper.class) {
            if (openHelper != null) openHelper.close();
            openHelper = new MySQLiteOpenHelper(databaseName);
        }
    }
}
