/*
 * Holds one app's details (name, package, icon, version, install and update times) plus its
 * signature digests in the nested Signatures holder, all filled through setters and read back
 * through getters. Beyond plain storage it has two side paths. Every call to toString also hands
 * an AppModelRefreshTask for this instance to AppExecutor's IO runner before building the text.
 * saveAppIcon writes the icon as a PNG through ImageUtil and FileUtil.
 */
package com.valdeto.desktop.common_module.common;

import android.graphics.drawable.Drawable;

import app.model.actions.AppModelRefreshTask;

import com.valdeto.desktop.common_module.common.executors.AppExecutor;
import com.valdeto.desktop.common_module.utils.FileUtil;
import com.valdeto.desktop.common_module.utils.ImageUtil;
import com.valdeto.desktop.common_module.utils.LogX;

/**
 * AppModel类就是我们封装的一个数据实体类，用于保存App的信息，名称，包名，证书等等，
 * 签名信息由内部类 Signatures 存放。
 */
public class AppModel {//app实体类

    private String appName;  //app名称
    private String packageName; //app包名
    private Drawable appIcon;    //app图标

    private String versionName;
    private int versionCode;

    private int appIconResId; //app 图标资源地址
    private Signatures signatures; // 签名信息
    private long firstInstallTime;// app安装时间
    private long lastUpdateTime;// app更新时间

    private String dispVersionName;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public int getAppIconResId() {
        return appIconResId;
    }

    public String getAppName() {
        return appName;
    }

    public String getDispVersionName() {
        return dispVersionName;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public Signatures getSignatures() {
        return signatures;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppIconResId(int appIconResId) {
        this.appIconResId = appIconResId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDispVersionName(String dispVersionName) {
        this.dispVersionName = dispVersionName;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSignatures(Signatures signatures) {
        this.signatures = signatures;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // The refresh task is queued on each call, so logging or string concatenation of a model
        // triggers it too, not only explicit refreshes.
        AppExecutor.INSTANCE.runInIO(new AppModelRefreshTask(this));
        // Only the package name, app name and signatures appear in the text; version, icon and
        // times are left out.
        return "AppModel{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", signatures=" + signatures +
                '}';
    }
    /**
     * Turns the Drawable into a bitmap and saves it under a name built from app name and package,
     * e.g. "Foo" and "com.x" give "【Foo】(com.x).png". Any exception, such as from a null icon, is
     * logged and swallowed.
     */
    private Object saveIconToFile(){
        try {
            ImageUtil.saveBitmapToFile(ImageUtil.drawableToBitmap(appIcon),false, FileUtil.getImageFile(String.format("【%s】(%s).png", appName,packageName)));
        } catch (Exception e){
            LogX.e(e);
        }
        // Returns null on both success and failure, so callers cannot tell whether the file was
        // written.
        return null;
    }
    /**
     * Public entry for icon saving; delegates and likewise always returns null.
     */
    public Object saveAppIcon(){
        saveIconToFile();
        return null;
    }
    /**
     * Signatures类用于存放app的证书信息，
     * 自定义 Signatures 类用于存放app的签名信息，包含了三个签名信息，分别是md5，sha1，sha256。
     */
    public static class Signatures {//app的签名信息

        /**
         * Digest strings are stored as given, with no format or length check in the setters.
         */
        private String md5;
        private String sha1;
        private String sha256;

        public String getMd5() {
            return md5;
        }

        public String getSha1() {
            return sha1;
        }

        public String getSha256() {
            return sha256;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }

        public void setSha256(String sha256) {
            this.sha256 = sha256;
        }

        @Override
        public String toString() {
            // Only md5 is printed; sha1 and sha256 are held but never appear in the text.
            return "Signatures{" +
                    "" +
                    "" +
                    ", md5='" + md5 + '\'' +
                    '}';
        }
    }
}
