/*
 * Application subclass that logs device and package details to Crashlytics before handing initApp
 * to the base class. On creation it initializes routing, app utilities and screen auto-sizing, but
 * only in the main process. On configuration changes it re-applies auto-sizing to the current
 * activity.
 */
package com.valdeto.deskin;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valdeto.deskin.utils.AppInitUtils;
import com.valdeto.desktop.common_module.base_activity.BaseActivity;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.utils.MyAutoSizeUtils;
import com.valdeto.desktop.common_module.utils.ProcessUtil;

import java.util.Arrays;

public class MyApplicationLike extends BaseApplication {
    public final void logDeviceInfo() {
        int googlePlayAvailableFlag = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        String packageResourcePath = getPackageResourcePath();
        String sourceDir = getApplicationInfo().sourceDir;
        // Split names and split source dirs are read only on API 26 (O) and up; older devices log
        // placeholder arrays instead.
        boolean isPlusVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        String[] splitNames = isPlusVersion ? getApplicationInfo().splitNames : new String[]{"no split names"};
        String[] splitDirs = isPlusVersion ? getApplicationInfo().splitSourceDirs : new String[]{"no split dirs"};

        String[] supportedAbis = getSupportedAbis();
        String msg = "MyApplicationLike, googlePlayAvailableFlag : " + googlePlayAvailableFlag
                + ", packageResourcePath : " + packageResourcePath
                + ", sourceDir : " + sourceDir
                + ", splitNames : " + Arrays.toString(splitNames)
                + ", splitDirs : " + Arrays.toString(splitDirs)
                + ", supportedAbis : " + Arrays.toString(supportedAbis);
        FirebaseCrashlytics.getInstance().log(msg);
    }

    /**
     * Prefers the API 21+ SUPPORTED_ABIS list when it is non-empty; otherwise returns CPU_ABI
     * followed by CPU_ABI2 when the latter is set, or CPU_ABI alone.
     */
    public final String[] getSupportedAbis() {
        if (Build.VERSION.SDK_INT >= 21) {
            String[] abis = Build.SUPPORTED_ABIS;
            if (abis.length > 0) {
                return abis;
            }
        }
        String abi2 = Build.CPU_ABI2;
        if (!TextUtils.isEmpty(abi2)) {
            return new String[]{Build.CPU_ABI, abi2};
        }
        return new String[]{Build.CPU_ABI};
    }

    @Override
    public void initApp() {
        // Device info is recorded before base initialization runs, so the log entry exists even if
        // that initialization throws.
        logDeviceInfo();
        super.initApp();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the application's shared activity reference when set, otherwise the base activity's
        // top activity.
        Activity mActivity = BaseApplication.mActivity;
        if (mActivity != null) {
            MyAutoSizeUtils.adaptActivity(mActivity);
        } else {
            MyAutoSizeUtils.adaptActivity(BaseActivity.getTopActivity());
        }
    }

    public final void initComponents() {
        // Secondary processes of the app skip routing, app utility and auto-size setup entirely.
        if (ProcessUtil.isMainProcess(this)) {
            //初始化ARouter
            ARouter.init(this);
            AppInitUtils.INSTANCE.init(this);
            //屏幕适配
            MyAutoSizeUtils.initAutoSize(this);
        }
    }

    @Override
    public void onCreate() {
        // Base application setup completes before component initialization starts.
        super.onCreate();
        //组件初始化
        initComponents();
    }
}
