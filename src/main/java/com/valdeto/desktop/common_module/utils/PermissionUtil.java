/*
 * Requests runtime permissions through XXPermissions and opens battery-optimisation, auto-start or
 * app settings screens. When isSpecialDevice is true, requestPermissions shows a top-anchored info
 * dialog with the given title and content, keeps it in the static permissionDialog weak reference,
 * and dismisses it once XXPermissions reports a grant or a denial.
 * requestIgnoreBatteryOptimizations asks for whitelisting from API level M on; when the app is
 * already whitelisted, or on older levels, it calls requestRunInBackground, which posts a
 * help-guide event and opens the battery settings list or a vendor screen. The static arrays are
 * ready-made permission groups for callers.
 */
package com.valdeto.desktop.common_module.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.base_activity.BaseActivity;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {

    /**
     * Weak, so the static field doesn't keep the dialog or its Activity alive; get() can return
     * null after collection, and each use here checks for that.
     */
    public static WeakReference<Dialog> permissionDialog;

    public static String[] emptyPermissions = new String[]{};


    public static String[] phoneLogPermissions = new String[] {
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PHONE_NUMBERS
    };

    public static String[] storagePermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Like storagePermissions, but with the media read permissions in place of
     * READ_EXTERNAL_STORAGE.
     */
    public static String[] mediaPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void dismissPermissionDialog()
    {
        // Acts only where isSpecialDevice is true, the same condition under which
        // requestPermissions shows the dialog. The reference is cleared only if the dialog was
        // still showing.
        if(isSpecialDevice())
        {
            if(permissionDialog != null && permissionDialog.get() != null)
            {
                if(permissionDialog.get().isShowing())
                {
                    permissionDialog.get().dismiss();
                    permissionDialog = null;
                }
            }
        }
    }

    /**
     * Checks the brand helpers in a fixed order and opens the first match's auto-start or security
     * screen; any other device gets the app permission settings through JumpUtil.
     */
    public static void jumpToVendorPermissionSettings() {
        if (PhoneUtil.isHuawei()) {
            PhoneUtil.openHuaweiAutoStart();
        }
        else if (PhoneUtil.isLetv()) {
            PhoneUtil.openLetvAutoStart();
        }
        else if (PhoneUtil.isMeizu()) {
            PhoneUtil.openMeizuSafeCenter();
        }
        else if (PhoneUtil.isOppo()) {
            PhoneUtil.openColoredAutoStart();
        }
        else if (PhoneUtil.isSamsung()) {
            PhoneUtil.openSamsungSmartManager();
        }
        else if (PhoneUtil.isSmartisan()) {
            PhoneUtil.openSmartisanSecurity();
        }
        else if (PhoneUtil.isVivo()) {
            PhoneUtil.openIqooSecure();
        }
        else if (PhoneUtil.isXiaomi()) {
            PhoneUtil.openMiuiAutoStart();
        }
        else {
            JumpUtil.openPermissionSettings(BaseAppUtil.getAppContext());
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(
                Context.POWER_SERVICE);
        // Returns false both when the PowerManager service is unavailable and when the app isn't
        // whitelisted.
        if (powerManager != null) {
            return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return false;
    }

    public static boolean isSpecialDevice()
    {
        return PhoneUtil.isXiaomi() || PhoneUtil.isHuawei();
    }

    public static boolean hasPermissions(Context context, String[] allPermissions) {
        // Any exception from XXPermissions.isGranted is reported as not granted instead of being
        // thrown.
        try{
            return XXPermissions.isGranted(context, allPermissions);
        }catch (Exception e)
        {
           return false;
        }
    }
    /**
     * 设置忽略电池优化
     *
     */
    public static boolean requestIgnoreBatteryOptimizations(Context context) {
        // Returns true only when the whitelist request screen was started; both fallback paths
        // return false even though they also open a settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isIgnoringBatteryOptimizations(context)) {
                //已经在忽略电池优化的白名单中
                // 直接跳转 电池优化 忽略电池优化 页面
                requestRunInBackground();
                return false;
            } else {
                //如果不在白名单内，会提示设置允许
                return startIgnoreBatteryOptimizationIntent(context);
            }
        } else {
            //直接跳转 电池优化 忽略电池优化 页面
            requestRunInBackground();
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean startIgnoreBatteryOptimizationIntent(Context context) {
        // A failed start is caught and returns false; for example, a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK makes startActivity throw.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void requestPermission(Context context, String permission, String dialogTitle, String dialogContent, final IOnGetPermissions callback)
    {
        // Wraps the single permission in an array and delegates to requestPermissions.
        requestPermissions(context, new String[]{permission}, dialogTitle, dialogContent, callback);
    }

    public static void requestPermissions(final Context context, String [] permissions, final String dialogTitle, String dialogContent, final IOnGetPermissions callback)
    {
        try
        {
            // The info dialog appears only when isSpecialDevice is true, a requested permission is
            // missing and the title is non-empty; XXPermissions is asked in every case.
            if(PermissionUtil.isSpecialDevice() && !PermissionUtil.hasPermissions(context, permissions))
            {
                if(!TextUtils.isEmpty(dialogTitle))
                {
                    showPermissionInfoDialog(dialogTitle, dialogContent);
                }
            }
            LogX.infoWithTag("PermissionUtil", "permissions=" + Arrays.toString(permissions));
            XXPermissions.with(context).permission(permissions).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean isFinish) {
                    PermissionUtil.dismissPermissionDialog();
                    if(callback != null)
                    {
                        callback.onGranted(isFinish);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean Astauupdate) {
                    PermissionUtil.dismissPermissionDialog();
                    // The missing-permission dialog is shown only when Astauupdate is true, a
                    // title was given and the context is an Activity; callback.onDenied runs in
                    // every case.
                    if(Astauupdate && !TextUtils.isEmpty(dialogTitle))
                    {
                        if(context instanceof Activity)
                        {
                            DialogUtil.showMissPermissionDialog((Activity)context, permissions, dialogTitle, "common_missing_permission");
                        }
                    }
                    if(callback != null)
                    {
                        callback.onDenied();
                    }

                }
            });
        }catch (Exception e)
        {
            // An exception while setting up the request is only logged, and in that case the
            // callback is never called.
            LogX.error("PermissionUtil 请求权限报错="+e.toString());
        }
    }

    public static void requestRunInBackground() {
        //帮助引导页面展示
        BusProvider.getInstance().post(Action.SHOW_HELP_GUIDE, null);

        LogX.error("requestRunInBack 获取当前机型="+ Build.BRAND +"::"+ PhoneUtil.isHuawei());
        try {
            Intent intent;
            // From API level M, opens the battery optimisation list from the application context,
            // which requires FLAG_ACTIVITY_NEW_TASK. Older levels, or a start that throws, fall
            // back to the vendor screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseAppUtil.getAppContext().startActivity(intent);
            } else {
                jumpToVendorPermissionSettings();
            }
        } catch (Exception e) {
            LogX.infoWithTag("PermissionUtil", "requestRunInBack, e=" + e);
            jumpToVendorPermissionSettings();
        }
    }

    public static void launchApp(@NonNull String packageName) {
        // getLaunchIntentForPackage returns null for a package that isn't installed or has no
        // launcher activity, and the next line then throws NullPointerException.
        Intent intent = BaseAppUtil.getAppContext().getPackageManager().getLaunchIntentForPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseAppUtil.getAppContext().startActivity(intent);
    }

    public static void launchComponent(@NonNull String packageName,
                                       @NonNull String componentName) {
        Intent intent = new Intent();
        // Starts an explicit component from the application context, which is why
        // FLAG_ACTIVITY_NEW_TASK is added; an unknown component makes startActivity throw to the
        // caller.
        intent.setComponent(new ComponentName(packageName, componentName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseAppUtil.getAppContext().startActivity(intent);

    }

    public static void showPermissionInfoDialog(String title, String content)
    {
        // Dismisses any earlier dialog first so that only the new one stays referenced.
        dismissPermissionDialog();
        // Built on the top Activity from BaseActivity.getTopActivity2 with the
        // common_permission_info_dialog layout at full width.
        permissionDialog = new WeakReference<Dialog>(DialogUtil.createDialog(BaseActivity.getTopActivity2(), R.layout.common_permission_info_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "permissionInfo"));

        if(permissionDialog != null && permissionDialog.get() != null)
        {
            // The title shown is the given title with the common_permission_name_subfix string
            // appended.
            String nameSuffix = BaseAppUtil.getAppContext().getString(R.string.common_permission_name_subfix);
            ((TextView)permissionDialog.get().findViewById(R.id.tvTitle)).setText(title+nameSuffix);
            ((TextView)permissionDialog.get().findViewById(R.id.tvContent)).setText(content);

            // Window settings applied after creation: full width, pinned to the top, no dimming
            // behind, and closable by a touch outside.
            permissionDialog.get().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            permissionDialog.get().setCanceledOnTouchOutside(true);
            permissionDialog.get().getWindow().setGravity(Gravity.TOP);
            permissionDialog.get().getWindow().setDimAmount(0);
            permissionDialog.get().show();
        }
    }
    /**
     * Result callback for requestPermissions; onDenied has an empty default, so an implementer may
     * handle grants only.
     */
    public interface IOnGetPermissions{
        void onGranted(boolean isAll);
        default void onDenied() {
        }
    }
}
