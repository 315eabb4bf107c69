/*
 * Handles the system broadcast for a finished DownloadManager download and installs the APK only
 * when the finished id matches the one persisted in the ToDesk MMKV store. onReceive reports the
 * completion and passes the id to installApk. installApk schedules DownloadApk.stopTracking two
 * seconds later, saves the file path for DownloadApk.deleteOldApk and starts the package installer
 * with a content or file URI, depending on the OS level. getDownloadedFile maps the id to a local
 * file, and only for successful downloads.
 */
package com.valdeto.desktop.common_module.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase;
import com.valdeto.desktop.common_module.mmkv.ToDeskProcessor;
import com.valdeto.desktop.common_module.utils.AppUtil;
import com.valdeto.desktop.common_module.utils.ToastUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;

import java.io.File;
import java.util.HashMap;

public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // Falls back to -1 when the broadcast carries no id.
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            TechReporterBase.instance.reportEvent("update_stat", "7", new HashMap<String, Object>() {{
                put("download_id", downloadApkId);
            }});
            installApk(context, downloadApkId);
        }
    }

    public final void installApk(Context context, long downloadApkId) {

        // Polling is stopped two seconds after any completion broadcast, even one for another
        // download, so the 500 ms progress poll can run a few more times before its executor shuts
        // down.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadApk.stopTracking(context);
            }
        }, 2000);

        // 获取存储ID
        long downloadId = MmkvManager.getProcessor("ToDesk").getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        // Only the download that DownloadApk.enqueueDownload last persisted is installed;
        // completions of other downloads fall through without a message.
        if (downloadApkId == downloadId) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = downloadManager.getUriForDownloadedFile(downloadApkId);

            // A null URI from DownloadManager means there is no usable file, so a failure toast is
            // shown and event 10 is reported.
            if (uri != null) {
                // The path is saved under a key chosen by comparing 3 with each client type's
                // getType value, so that deleteOldApk can later find the file.
                if (3 == EnumClientType.Client_ToC.getType() || 3 == EnumClientType.Client_ToDeskIn.getType()) {
                    MmkvManager.getProcessor("ToDesk").putString(ToDeskProcessor.clientName, uri.getPath());
                }else if (3 == EnumClientType.Client_ToB.getType() ){
                    MmkvManager.getProcessor("ToDesk").putString("todesk_tob", uri.getPath());
                }
                // FLAG_ACTIVITY_NEW_TASK is set on both paths because the installer is started
                // from a receiver context, which has no task of its own.
                Intent install = new Intent(Intent.ACTION_VIEW);
                File srcFile = getDownloadedFile(downloadManager, downloadApkId);
                // From API 24 a file URI handed to another app is rejected, so the APK is shared
                // through the FileProvider with authority package name plus .FileProvider and a
                // read grant; older releases get a plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                    Uri apkUri = FileProvider.getUriForFile(context, AppUtil.appModel.getPackageName() + ".FileProvider", srcFile);//在AndroidManifest中的android:authorities值
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setDataAndType(Uri.fromFile(srcFile), "application/vnd.android.package-archive");
                }
                // Event 9 is sent before the installer starts; if startActivity throws, for
                // example when no activity handles the intent, a toast is shown and event 10
                // follows.
                try {
                    TechReporterBase.instance.reportEvent("update_stat", "9", null);
                    context.startActivity(install);
                } catch (Exception e) {
                    ToastUtil.showCenterToastResId(R.string.operation_failed);
                    TechReporterBase.instance.reportEvent("update_stat", "10", null);

                }
            } else {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                TechReporterBase.instance.reportEvent("update_stat", "10", null);
            }
        }
    }

    /**
     * Returns null for id -1, a missing cursor or row, a download not in STATUS_SUCCESSFUL, or an
     * empty local URI; otherwise returns the file at the path of COLUMN_LOCAL_URI.
     */
    public File getDownloadedFile(DownloadManager downloadManager, long downloadApkId) {
        File file = null;
        if (downloadApkId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadApkId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = downloadManager.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        file = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }

        }
        return file;
    }
}
