/*
 * Turns an update URL or a version JSON into a VersionInfoBo for a listener, and starts the APK
 * download through DownloadApk with a title and file name picked by client type. The static
 * methods pass receiver registration, old-APK cleanup and teardown on to DownloadApk. Both
 * listeners are public fields, and forceListener also has a setter.
 */
package com.valdeto.desktop.common_module.update;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.mmkv.ToDeskProcessor;
import com.valdeto.desktop.common_module.update.model.VersionInfoBo;
import com.valdeto.desktop.common_module.utils.LogX;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateApp {

    public Context context;

    public UpdateApp(Context context) {
        this.context = context;
    }

    public static void registerDownloadReceiver(Context context) {
        DownloadApk.registerReceiver(context);
    }

    public static void deleteOldApk(Context context) {
        DownloadApk.deleteOldApk(context);
    }

    public static void unregisterDownloadReceiver(Context context) {
        DownloadApk.unregisterReceiver(context);
    }

    /**
     * With a non-empty URL, apkListener is called with force when it is set; otherwise
     * forceListener is called with advise. The content is the update alert string resource.
     */
    public void notifyUpdate(String url) {
        VersionInfoBo versionInfoBo = new VersionInfoBo();
        versionInfoBo.setUrl(url);
        String updateMe = context.getString(R.string.System_Alter_Update);
        versionInfoBo.setContent(updateMe);
        if (!TextUtils.isEmpty(versionInfoBo.getUrl())) {
            if (null != apkListener) {
                apkListener.onUpdateInfo("force", versionInfoBo);
            } else {
                forceListener.onUpdateInfo("advise", versionInfoBo);
            }
        }
    }

    /**
     * version is required: if it is missing or the JSON is invalid, the error is logged and no
     * listener is called. The optional content array becomes numbered lines, so ["Fix
     * crash","Faster"] gives 1.Fix crash and 2.Faster on separate lines; a missing array leaves
     * the content empty.
     */
    public void parseUpdateInfo(String json) {
        //发现新的版本
        VersionInfoBo versionInfo = new VersionInfoBo();
        // 解析版本信息
        try {
            JSONObject jsonObject = new JSONObject(json);
            versionInfo.setVersion(jsonObject.getString("version"));

            JSONArray updateInfo = jsonObject.optJSONArray("content");
            StringBuilder log = new StringBuilder();
            if (null != updateInfo) {
                for (int i = 0; i < updateInfo.length(); i++) {
                    log.append(i + 1).append(".").append(updateInfo.get(i));
                    if (i != updateInfo.length() - 1)
                        log.append("\n");
                }
            }
            versionInfo.setContent(log.toString());

        } catch (Exception e) {
            LogX.errorWithException(e);
            return;
        }
        // Only forceListener is notified, and only when it is set.
        if (null != forceListener) {
            forceListener.onUpdateInfo("advise", versionInfo);
        }
    }

    public IsForceListener forceListener;
    public HanNewApkListener apkListener;

    public interface IsForceListener {
        void onUpdateInfo(String isForce, VersionInfoBo versionInfoBo);
    }

    public interface HanNewApkListener {
        void onUpdateInfo(String isForce, VersionInfoBo versionInfoBo);
    }

    public void setForceListener(IsForceListener forceListener) {
        this.forceListener = forceListener;
    }

    /**
     * A null URL is ignored. When the system downloader is enabled, the first client type whose
     * getType equals 3 picks the notification title and the save name, with both ToB types saving
     * as todesk_tob; if none matches, no download starts. When the downloader is disabled, its
     * settings page opens instead.
     */
    public void startDownload(String downloadUrl, Handler handler) {
        if (downloadUrl == null)
            return;
        if (DownLoadUtils.getInstance(context).isDownloadManagerEnabled()) {
            if (3 == EnumClientType.Client_ToC.getType()) {
                DownloadApk.startDownload(context, downloadUrl, "ToDesk", ToDeskProcessor.clientName, handler);
            } else if (3 == EnumClientType.Client_ToDeskIn.getType()) {
                DownloadApk.startDownload(context, downloadUrl, "DeskIn", ToDeskProcessor.clientName, handler);
            } else if (3 == EnumClientType.Client_ToB.getType()) {
                String clientName = "todesk_tob";
                DownloadApk.startDownload(context, downloadUrl, "ToDesk_tob", clientName, handler);
            } else if (3 == EnumClientType.Client_Deskin_ToB.getType()) {
                String clientName = "todesk_tob";
                DownloadApk.startDownload(context, downloadUrl, "DeskIn_tob", clientName, handler);
            }
        } else {
            //如果下载管理被关闭，那么启动系统管理去打开下载
            DownLoadUtils.getInstance(context).openDownloadSettings();
        }
    }

}
