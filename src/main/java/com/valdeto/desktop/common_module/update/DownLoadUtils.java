/*
 * Wraps the system DownloadManager behind a lazily created singleton that keeps the application
 * context. It checks whether the downloads provider is enabled, enqueues an APK into the app's
 * external Downloads directory, and looks up a download's status or local file by id. DownloadApk
 * goes through getInstance for each of these steps. UpdateApp calls isDownloadManagerEnabled
 * before a download and opens the provider's settings through openDownloadSettings when that check
 * fails.
 */
package com.valdeto.desktop.common_module.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;

/**
 * 下载管理工具类，注：使用之前检查系统下载管理器是否被禁用，如果禁用需要提示用户打开系统的下载管理
 */
public class DownLoadUtils {
    public DownloadManager downloadManager;
    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully constructed instance
     * to other threads.
     */
    public volatile static DownLoadUtils instance;
    public Context context;

    /**
     * Keeps the application context, so the singleton does not hold on to an activity.
     */
    public DownLoadUtils(Context context) {
        this.context = context.getApplicationContext();
        downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
    }

    /**
     * Only the context of the first call is used; later calls return the same instance whatever
     * context they pass.
     */
    public static DownLoadUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (DownLoadUtils.class) {
                if (instance == null) {
                    instance = new DownLoadUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * 系统下载管理器是否被禁用
     *
     * @return true 未禁用，false 已禁用
     */
    public boolean isDownloadManagerEnabled() {
        // Any of the three disabled states gives false, and default or enabled gives true; a
        // thrown exception, for example when the package is absent, also gives false.
        boolean enableDownload = true;
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            enableDownload = (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        } catch (Exception e) {
            e.printStackTrace();
            enableDownload = false;
        }

        return enableDownload;
    }

    /**
     * 下载文件
     *
     * @param downloadUrl         url
     * @param notificationTitle   通知栏标题
     * @param notificationMessage 通知栏内容
     * @param saveFileName        保存文件名
     */

    public long enqueueDownload(String downloadUrl, String notificationTitle,
                                String notificationMessage, String saveFileName) {
        // The request allows Wi-Fi or mobile networks but not roaming, and keeps the notification
        // visible during the download and after it completes.
        DownloadManager.Request taskRequest = new DownloadManager.Request(Uri.parse(downloadUrl));
        taskRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        taskRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        taskRequest.setAllowedOverRoaming(false);
        taskRequest.setVisibleInDownloadsUi(true);

        // The file goes to the app-specific external Downloads directory with .apk appended, so a
        // saveFileName of todesk_tob is saved as todesk_tob.apk.
        taskRequest.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, saveFileName + ".apk");

        taskRequest.setTitle(notificationTitle);
        taskRequest.setDescription(notificationMessage);
        taskRequest.setMimeType("application/vnd.android.package-archive");
        //将请求加入请求队列,会自动开启下载
        return downloadManager.enqueue(taskRequest);
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }


    /**
     * 下载状态查询
     *
     * @param downloadId 下载任务的id
     */
    public int getDownloadStatus(long downloadId) {
        // Returns the status constant of the first matching row, or -1 when there is no cursor or
        // no row, which DownloadApk.startDownload treats like a failed download; the finally block
        // closes the cursor on the early return as well.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    return cursor.getInt(columnIndex);
                }

            } finally {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * 获取下载完成的文件
     *
     * @param downloadId 下载id
     */
    public File getDownloadedFile(long downloadId) {
        // Unlike ApkInstallReceiver.getDownloadedFile, this query has no status filter, so it can
        // return a file for an unfinished download; callers check the status or exists(). Returns
        // null for id -1, no row or an empty local URI.
        File file = null;
        if (downloadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cur = downloadManager.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        file = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }

        }
        return file;
    }

    /**
     * 打开系统的下载管理
     */
    public void openDownloadSettings() {
        // Opens the system app-details page of the downloads provider so the user can enable it
        // again; NEW_TASK is needed because the stored context is the application context.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String packageName = "com.android.providers.downloads";
        intent.setData(Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }
}
