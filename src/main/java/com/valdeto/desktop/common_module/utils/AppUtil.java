/*
 * Keeps this app's version and install facts in static fields and counts launches in a persisted
 * key-value store under pref_app. When the class loads, a static block fills version name, code
 * and first install time from this package, but only if an app context is available. initAppModel,
 * called later, raises the launch count, builds the full AppModel with signatures through ApkUtil
 * and refreshes the version fields; setDisplayVersionName depends on that model existing. It also
 * has helpers for list emptiness, bringing the task to the front and exiting the process.
 */
package com.valdeto.desktop.common_module.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valdeto.desktop.common_module.common.AppModel;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.util.List;

public class AppUtil {

    /**
     * Null until initAppModel finds this package.
     */
    public static AppModel appModel;

    /** This app's version, read from its package; initAppModel reads it again. */
    public static String versionName = "";
    public static int versionCode;
    /** When this app was first installed, read from its package with versionName. */
    public static long firstInstallTime;

    static {
        Context context = BaseAppUtil.getAppContext();
        // With no context the fields keep their defaults: empty name, code 0 and install time 0.
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // A null version name is stored as an empty string, so these assignments never
                // leave the field null.
                versionName = info.versionName == null ? "" : info.versionName;
                versionCode = info.versionCode;
                firstInstallTime = info.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                LogX.errorWithException(e);
            }
        }
    }

    public static String getVersionName() {
        return versionName;
    }

    public static long getFirstInstallTime() {
        return firstInstallTime;
    }

    public static int getLaunchCount() {
        // A missing key reads as zero launches.
        return MmkvManager.getProcessor("pref_app").getInt(
            "launch_count", 0);
    }

    public static void initAppModel() {
        // The count rises on each call, before the package lookup and whether or not it succeeds.
        incrementLaunchCount();
        PackageInfo packageInfo;
        Context context = BaseApplication.getInstance();
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_SIGNATURES);
            // buildAppModel also saves the install time to user preferences as a side effect.
            appModel = ApkUtil.buildAppModel(packageInfo);
            versionName = packageInfo.versionName == null ? "" : packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogX.errorWithException(e);
        }
    }

    public static boolean isEmpty(List list) {
        // Null and zero-size lists both count as empty.
        return (list == null) || (list.size() == 0);
    }

    /**
     * 将本应用的任务切换到前台
     */
    public static void bringToFront(Context context) {
        ActivityManager activtyManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the 20 most recent tasks are checked, and on newer Android versions getRunningTasks
        // may return only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activtyManager
                .getRunningTasks(20);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
            LogX.infoWithTag("cstest", "moveTaskToFront packgename="+context.getPackageName()+",packname="+runningTaskInfo.baseActivity.getPackageName());
            // The first task whose base activity belongs to this package is moved to the front
            // along with home, and the loop stops; if none matches, nothing moves.
            if (runningTaskInfo.baseActivity.getPackageName().equals(
                    context.getPackageName())) {
                LogX.infoWithTag("cstest", "切换到前台");
                activtyManager.moveTaskToFront(runningTaskInfo.id,
                        ActivityManager.MOVE_TASK_WITH_HOME);
                break;
            }
        }
    }
    
    public static void setDisplayVersionName(String displayVersionName){
        // Needs initAppModel to have built appModel first.
        appModel.setDispVersionName(displayVersionName);
    }

    public static boolean incrementLaunchCount() {
        // Reads the current count and writes back one more, so 4 becomes 5, and returns the
        // store's put result.
        return MmkvManager.getProcessor("pref_app").putInt(
            "launch_count", getLaunchCount() + 1);
    }

    /**
     * A Runnable that ends the app process with exit status 0.
     */
    public static class ExitTask implements Runnable {
        @Override
        public void run() {
            System.exit(0);
            ProcessUtil.killCurrentProcess();
        }
    }
}
