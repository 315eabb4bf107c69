/*
 * Drives the update download through static state that every method shares: the tracked id, the
 * DownloadManager, a content observer, a completion receiver, a single-thread scheduler, a start
 * time and the caller's Handler. startDownload looks at the id persisted in MMKV and, based on it,
 * installs a finished newer APK, keeps polling a running download, or registers the observer and
 * enqueues a fresh download. Both the observer and startProgressTimer run progressTask every 500
 * ms, and each run reports byte counts, status and elapsed time. stopTracking shuts the scheduler
 * and unregisters the observer; ApkInstallReceiver calls it after a completion, and
 * unregisterReceiver calls it too.
 */
package com.valdeto.desktop.common_module.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase;
import com.valdeto.desktop.common_module.mmkv.ToDeskProcessor;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadApk {
    /**
     * Id polled by progressTask; enqueueDownload sets it for a new download, and startDownload
     * sets it to the stored id when a download is already in progress.
     */
    public static long downloadId;
    public static DownloadManager downloadManager;
    public static DownloadChangeObserver changeObserver;
    public static ApkInstallReceiver receiver;
    public static ScheduledExecutorService executor;
    /**
     * Set at each startDownload; reportProgress subtracts it from the current time to give
     * download_time in milliseconds.
     */
    public static long startTime;
    /**
     * The caller's Handler, used as the observer's callback handler; stopTracking removes every
     * pending callback and message on it, not only ones posted here.
     */
    public static Handler handler;

    public static long getDownloadId() {
        return downloadId;
    }

    public static DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Reads the static fields on each run, so it polls the latest tracked id and manager rather
     * than values captured when it was created.
     */
    public static Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress(getDownloadId(), getDownloadManager());
        }
    };

    public static void updateProgress(long downloadId, DownloadManager downloadManager) {
        reportProgress(downloadId, downloadManager);
    }

    public static long getStartTime() {
        return startTime;
    }

    /**
     * Each step is guarded by a null or state check. With the executor's default policy, shutdown
     * ends further periodic polls, and the observer is unregistered so that a later change cannot
     * schedule work on the shut executor. changeObserver stays set, so registerObserver
     * unregisters it once more.
     */
    public static void stopTracking(Context context) {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (changeObserver != null) {
            context.getContentResolver().unregisterContentObserver(changeObserver);
        }
    }

    /**
     * apk包名与当前app包名一致，并且版本号高于当前app版本
     *
     * @param packageInfo apk的包信息
     * @param context     上下文
     * @return boolean
     */
    public static boolean isNewerVersion(PackageInfo packageInfo, Context context) {
        // Example: an archive of the same package with versionCode 120 against an installed 118
        // gives true; an equal code, another package, a null info or a failed lookup gives false.
        if (null == packageInfo) {
            return false;
        }
        String packageName = context.getPackageName();

        if (packageName.equals(packageInfo.packageName)) {
            try {
                PackageInfo currentPackageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo.versionCode > currentPackageInfo.versionCode) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 开始下载apk
     *
     * @param context            上下文
     * @param apkDownloadUrl     url
     * @param notificationTitle  通知title
     * @param saveFileName       apk保存名
     * @param handler
     */
    public static void startDownload(Context context, String apkDownloadUrl, String notificationTitle, String saveFileName, Handler handler) {
        DownloadApk.handler = handler;
        //检查没用完的apk，如果有，先安装
        downloadManager = DownLoadUtils.getInstance(context).getDownloadManager();
        // The previous scheduler is shut down so its polls stop before a new one replaces it.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        // The old observer schedules on the old executor, so it goes with it.
        if (changeObserver != null) {
            context.getContentResolver().unregisterContentObserver(changeObserver);
            changeObserver = null;
        }
        // The new executor must exist before registerObserver runs, because the observer captures
        // the current executor; registering earlier would bind it to the shut one.
        executor = Executors.newSingleThreadScheduledExecutor();
        startTime = System.currentTimeMillis();
        // This local id shadows the static field; the stored id is persisted in MMKV, so a
        // download enqueued in an earlier run is examined here.
        long downloadId = MmkvManager.getProcessor("ToDesk").getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        //如果没有记录过下载任务、或者本地文件被删除、或者下载失败
        if (downloadId != -1) {
            DownLoadUtils instance = DownLoadUtils.getInstance(context);
            int status = instance.getDownloadStatus(downloadId);
            // Event 10 carries the URL, the stored id and its status, where -1 means
            // DownloadManager has no such record.
            TechReporterBase.instance.reportEvent("update_stat", "10", new HashMap<String, Object>() {{
                put("version_url", apkDownloadUrl);
                put("download_id", downloadId);
                put("download_status", status);
            }});

            // The method installs and returns only when the finished file exists and
            // isNewerVersion holds. An existing file that is not newer is removed from
            // DownloadManager. In every other case a new download is registered and enqueued.
            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                File file = DownLoadUtils.getInstance(context).getDownloadedFile(downloadId);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    if (null != uri) {
                        PackageInfo packageInfo = getArchivePackageInfo(context, uri.getPath());
                        if (isNewerVersion(packageInfo, context)) {
                            // 下载已成功
                            installDownloadedApk(context, downloadId);
                            return;
                        } else {
                            // 删除旧版本
                            instance.getDownloadManager().remove(downloadId);
                        }
                    }
                }
                registerObserver(context, handler);
                enqueueDownload(context, apkDownloadUrl, notificationTitle, saveFileName);
            } else if (DownloadManager.STATUS_FAILED == status || -1 == status) {
                registerObserver(context, handler);
                enqueueDownload(context, apkDownloadUrl, notificationTitle, saveFileName);
            } else {
                DownloadApk.downloadId = downloadId;
                startProgressTimer();
                LogX.errorWithTag(context.getPackageName(), "apk is already downloading");
            }

        } else {
            registerObserver(context, handler);
            enqueueDownload(context, apkDownloadUrl, notificationTitle, saveFileName);
        }
    }

    /**
     * 获取未安装的apk包信息
     *
     * @param context     上下文
     * @param archiveFile 归档文件
     * @return {@link PackageInfo}
     */
    public static PackageInfo getArchivePackageInfo(Context context, String archiveFile) {
        // Parses an uninstalled APK at the given path; returns null when the file cannot be read
        // as a package.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(archiveFile,
                PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            return packageInfo;
        }
        return null;
    }

    /**
     * Returns {downloaded bytes, total bytes, status, reason}; with no matching row the defaults
     * {-1, -1, 0, 0} remain. Example: a running download halfway through 10485760 bytes gives
     * {5242880, 10485760, STATUS_RUNNING, 0}.
     */
    public static int[] queryProgress(long downloadId, DownloadManager downloadManager) {
        int[] array = new int[]{-1, -1, 0, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                //已经下载的字节数
                array[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                //总需下载的字节数
                array[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                //状态所在的列索引
                array[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                //错误码，拿不到时为0
                array[3] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;
    }

    /**
     * Relies on the executor created in startDownload; the first poll runs immediately, then
     * repeats every 500 ms until stopTracking shuts the executor.
     */
    public static void startProgressTimer() {
        //开启轮询更新进度
        executor.scheduleAtFixedRate(progressTask, 0, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * SD卡是否可以进行读取   true 可以读取   false 不可以读取
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 注册接收器
     *
     * @param context
     */
    public static void registerReceiver(Context context) {
        // A new receiver is created on each call and kept in receiver for unregisterReceiver; with
        // a null context it is created but not registered.
        receiver = new ApkInstallReceiver();
        if (context != null) {
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    public static void registerObserver(Context context, Handler handler) {
        // An earlier observer is unregistered first, so only one observer schedules polls.
        if (changeObserver != null) {
            context.getContentResolver().unregisterContentObserver(changeObserver);
        }
        changeObserver = new DownloadChangeObserver(handler, progressTask, executor);
        context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"),
                false, changeObserver);
    }

    /**
     * 删除已存在的旧版本
     *
     * @param context
     */
    public static void deleteOldApk(Context context) {
        // Reads the APK path that ApkInstallReceiver saved under the client-type key; a null
        // value, meaning the key was never written, skips the cleanup.
        String oldApk = "";
        if (3 == EnumClientType.Client_ToC.getType() || 3 == EnumClientType.Client_ToDeskIn.getType()) {
            oldApk = MmkvManager.getProcessor("ToDesk").getString(ToDeskProcessor.clientName, null);
        } else if (3 == EnumClientType.Client_ToB.getType()) {
            oldApk = MmkvManager.getProcessor("ToDesk").getString("todesk_tob", null);
        }

        if (oldApk != null) {
            File file = new File(oldApk);
            if (file.exists()) {
                // The file is deleted only when it is not newer than the installed app, so a
                // downloaded update that has not been installed yet is kept.
                PackageInfo packageInfo = getArchivePackageInfo(context, oldApk);
                if (!isNewerVersion(packageInfo, context)) {
                    file.delete();
                    Log.e("----", "已删除");
                }
            }
        }
    }

    /**
     * 将下载任务加入到下载队列，保存下载编号
     *
     * @param context
     * @param apkDownloadUrl
     * @param notificationTitle
     * @param saveFileName
     */
    public static void enqueueDownload(Context context, String apkDownloadUrl, String notificationTitle, String saveFileName) {
        //将下载请求放入队列
        if (isExternalStorageMounted()) {
            // Runs only while external storage is mounted. The returned id becomes the tracked id
            // and is persisted so startDownload and ApkInstallReceiver can match it later. If
            // storage is not mounted, a toast is shown and nothing is enqueued.
            downloadId = DownLoadUtils.getInstance(context).enqueueDownload(apkDownloadUrl,
                    notificationTitle, context.getString(R.string.download_apk_open), saveFileName);
            MmkvManager.getProcessor("ToDesk").putLong(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);
        } else {
            ToastUtil.showCenterText(context.getString(R.string.no_sdcdar_download_failed));
        }
    }

    /**
     * 下载完成安装apk
     *
     * @param context
     * @param downloadId
     */
    public static void installDownloadedApk(Context context, long downloadId) {
        // Used when startDownload finds a finished newer APK; it builds the same install intent as
        // ApkInstallReceiver but reports no events and saves no path, and does nothing when the
        // file no longer exists on disk.
        File srcFile = DownLoadUtils.getInstance(context).getDownloadedFile(downloadId);
        if (srcFile.exists()) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            Context appContext = context.getApplicationContext();
            String packageName = appContext.getPackageName();
            String authority = new StringBuilder(packageName).append(".FileProvider").toString();
            if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                Uri apkUri = FileProvider.getUriForFile(context, authority, srcFile);//在AndroidManifest中的android:authorities值
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(Uri.fromFile(srcFile), "application/vnd.android.package-archive");
            }
            try {
                context.startActivity(install);
            } catch (Exception e) {
                ToastUtil.showCenterToastResId(R.string.operation_failed);
            }
        }
    }


    /**
     * 解除广播接收器
     *
     * @param context
     */
    public static void unregisterReceiver(Context context) {
        // stopTracking runs even when no receiver was registered, so polling and the observer are
        // torn down here as well.
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
        }
        stopTracking(context);
    }

    /**
     * Queries progress and reports it as event 8 with the time since startDownload, so a start
     * 3000 ms ago gives a download_time of 3000, then logs the four values.
     */
    public static void reportProgress(long downloadId, DownloadManager downloadManager) {
        int[] progress = queryProgress(downloadId, downloadManager);
        TechReporterBase.instance.reportEvent("update_stat", "8", new HashMap<String, Object>() {{
            put("download_id", downloadId);
            put("download_time", System.currentTimeMillis() - DownloadApk.getStartTime());
            put("download_size", progress[0]);
            put("total_size", progress[1]);
            put("progress_status", progress[2]);
            put("progress_reason", progress[3]);
        }});
        LogX.debugWithTag("downloadprogress", "------------------" + progress[0]
                + "-------------------" + progress[1]
                + "------------------" + progress[2]
                + "------------------" + progress[3]);
    }
}
